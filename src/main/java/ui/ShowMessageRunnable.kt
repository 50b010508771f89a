package ui

import android.widget.Toast
import com.google.chuangke.MyApplication
import com.google.heatlivebackup.R

/**
 * Shows a player message on the thread it is posted to (the main thread); kind 1: the channel has no stream now.
 */
class ShowMessageRunnable(val kind: Int) : Runnable {
    override fun run() {
        // Any other kind shows nothing.
        if (kind == 1) {
            Toast.makeText(MyApplication.context, R.string.player_stream_unavailable, Toast.LENGTH_LONG).show()
        }
    }
}
