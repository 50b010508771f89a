package app.core

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** The key filter behind the double-Back exit and the click throttle. */
@RunWith(RobolectricTestRunner::class)
class ConfigOptionsTest {

    @Test
    fun isValid_needsTwoPressesWithinTheWindow() {
        // As MainActivity builds its Back filter.
        val back = ConfigOptions(ConfigOptions.ConfigBuilder().apply { timeout = 2000L; limitCount = 2 })

        assertFalse(back.isValid())
        ShadowSystemClock.advanceBy(Duration.ofMillis(2500))
        // The first press has left the window.
        assertFalse(back.isValid())
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500))
        assertTrue(back.isValid())
        // The count starts again after an accepted double press.
        assertFalse(back.isValid())
    }

    @Test
    fun isEnabled_dropsClicksWithinTheTimeout() {
        val clicks = ConfigOptions(ConfigOptions.ConfigBuilder().apply { mode = 1; timeout = 1000 })

        assertTrue(clicks.isEnabled())
        ShadowSystemClock.advanceBy(Duration.ofMillis(400))
        assertFalse(clicks.isEnabled())
        ShadowSystemClock.advanceBy(Duration.ofMillis(700))
        assertTrue(clicks.isEnabled())
    }
}
