package app.core

import android.content.DialogInterface
import com.google.chuangke.page.SplashActivity

class DialogClickListener(val instance: Any, val which: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, idx: Int) {
        when (which) {
            0 -> (instance as PlayerReleaser).let {
                PlayerReleaser.releaseAll()
            }
            else -> (instance as SplashActivity).let {
                it.finish()
            }
        }
    }
}
