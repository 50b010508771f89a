/*
 * Robolectric tests of Config: which API names getUrl maps under the server address, and that
 * currentTag and currentPlayChannel are read back by a freshly built instance.
 */
package com.google.chuangke.common

import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.TagBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules of Config that the server requests and the start-up channel rest on. */
@RunWith(RobolectricTestRunner::class)
class ConfigTest {

    @After
    fun reset() {
        // getInstance returns cachedConfig, so clearing it makes each test start from a newly
        // built Config.
        Config.cachedConfig = null
    }

    @Test
    fun getUrl_mapsEveryApiNameUnderTheServerAddress_andNothingElse() {
        val config = Config.getInstance()
        // No address yet: every request is dropped.
        assertNull(config.getUrl("userinfo"))

        config.updateServerAddress("http://127.0.0.1:8080")
        for (name in listOf(
            "getinfo", "logdeviceinfo", "testable", "logintest", "userinfo", "logout", "loginByCode",
            "getFaqList", "getContactList", "getAttentionList", "buildpalybackuid", "getdata", "feedback"
        )) {
            assertEquals("http://127.0.0.1:8080/api/$name.htm", config.getUrl(name))
        }
        // A name outside the list still maps to null, even with an address set.
        assertNull(config.getUrl("getDataList"))
        // baseUrl is the address with a trailing slash.
        assertEquals("http://127.0.0.1:8080/", config.baseUrl)
    }

    @Test
    fun currentTagAndChannel_surviveANewInstance() {
        Config.getInstance().currentTag = TagBean(7, "News")
        Config.getInstance().currentPlayChannel = ChannelBean().apply { id = 42; name = "One" }

        // PlayerReleaser drops the instance on exit; the next start reads the saved state.
        Config.cachedConfig = null
        // This instance has no in-memory state from before, so the asserted values can only come
        // from what the setters saved.
        val config = Config.getInstance()

        assertEquals(7L, config.currentTag!!.id)
        assertEquals("News", config.currentTag!!.name)
        assertEquals(42L, config.currentPlayChannel!!.id)
        assertEquals("One", config.currentPlayChannel!!.name)
    }
}
