package app.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * Sticky event posted when the public IP or the network changes. Its companion holds the helpers
 * for the "traveler_cfg_data" preferences and toasts.
 */
class IpUpdatedEvent {
    companion object {
        /**
         * Same preferences file as Config's saved tag and channel, so keys here share one
         * namespace with those.
         */
        private const val PREFS = "traveler_cfg_data"

        /** Lower-case digits for hex strings (the MD5 sent to the server). */
        @JvmField
        val HEX_DIGITS = "0123456789abcdef".toCharArray()

        @JvmStatic
        fun saveString(context: Context, key: String, value: String?) {
            // apply writes in the background. A read made right after still sees the new value.
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply()
        }

        @JvmStatic
        fun saveInt(context: Context, key: String, value: Int) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(key, value).apply()
        }

        /** An int saved with [saveInt]; -1 when none. */
        @JvmStatic
        fun getParam(context: Context, key: String): Int =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key, -1)

        @JvmStatic
        fun showToast(context: Context, text: String) {
            // Posted to the main looper so that any thread can call this.
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(context.applicationContext, text, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
