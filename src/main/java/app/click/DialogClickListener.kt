/*
 * Dismisses an AlertDialog on click, then posts a CHECK_DEVICE_AUTH LoadInfoEvent on the default
 * EventBus.
 */
package app.click

import android.view.View

class DialogClickListener(private val target: Any, private val type: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The when has only an else branch, so every type takes this path.
        when (type) {
            else -> {
                val targetDialog = target as android.app.AlertDialog
                targetDialog.dismiss()
                
                val bus = org.greenrobot.eventbus.EventBus.getDefault()
                val loadInfoEvent = com.google.chuangke.page.LoadInfoEvent(com.google.chuangke.page.LoadInfo.CHECK_DEVICE_AUTH)
                bus.post(loadInfoEvent)
            }
        }
    }
}
