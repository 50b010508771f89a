package app.core

import android.app.Activity
import android.app.AlertDialog
import com.google.heatlivebackup.R

/**
 * Shows message in a blocking dialog whose Exit button releases everything through releaser.
 */
class ExitDialogTask(
    private val activity: Activity,
    private val message: String?,
    private val releaser: PlayerReleaser
) : Runnable {

    /**
     * Builds and shows a dialog, so it must run on the main thread; background work should post it
     * there.
     */
    override fun run() {
        // The dialog cannot be cancelled, so Exit is the only way to dismiss it; activity must
        // still be able to show windows.
        AlertDialog.Builder(activity, R.style.XUpdate_DialogTheme)
            .setMessage(message)
            .setPositiveButton(
                "Exit",
                DialogClickListener(releaser, 0)
            )
            .setCancelable(false)
            .create().show()
    }
}
