/*
 * A Robolectric test of ConfigOptions.isEnabled with mode 1 and a 1000 ms timeout, run on the
 * shadow clock.
 */
package app.core

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** The key filter behind the click throttle (MainScreenTest presses the double-Back exit). */
@RunWith(RobolectricTestRunner::class)
class ConfigOptionsTest {

    @Test
    fun isEnabled_dropsClicksWithinTheTimeout() {
        val clicks = ConfigOptions(ConfigOptions.ConfigBuilder().apply { mode = 1; timeout = 1000 })

        assertTrue(clicks.isEnabled())
        ShadowSystemClock.advanceBy(Duration.ofMillis(400))
        // At 400 ms the call is still inside the 1000 ms window, so it is dropped.
        assertFalse(clicks.isEnabled())
        ShadowSystemClock.advanceBy(Duration.ofMillis(700))
        // This call comes 1100 ms after the first but only 700 ms after the dropped one. It
        // passes, so a dropped call does not restart the timeout.
        assertTrue(clicks.isEnabled())
    }
}
