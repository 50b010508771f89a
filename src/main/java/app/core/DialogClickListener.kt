/*
 * Dialog button handler chosen by kind: 0 needs a PlayerReleaser target and tears the app down
 * through releaseAll, and any other value finishes a SplashActivity target.
 */
package app.core

import android.content.DialogInterface
import com.google.chuangke.page.SplashActivity

class DialogClickListener(val target: Any, val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> (target as PlayerReleaser).let {
                PlayerReleaser.releaseAll()
            }
            else -> (target as SplashActivity).let {
                it.finish()
            }
        }
    }
}
