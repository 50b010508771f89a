package app.click

import android.view.View
import com.google.android.exoplayer2.ui.R

class DialogClickListener(private val type: Int, private val target: Any) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                val outerView = (target as com.google.android.exoplayer2.ui.StyledPlayerControlView.a_2).`this$0$`
                if (outerView.q0 != null) {
                    val isCommandAvailable = outerView.q0.isCommandAvailable(29)
                    if (isCommandAvailable) {
                        val parametersBuilder = outerView.q0.trackSelectionParameters.buildUpon()

                        val nextParameters = parametersBuilder
                            .clearOverridesOfType(1)
                            .enableTrackType(1)
                            .build()
                            
                        outerView.q0.trackSelectionParameters = nextParameters
                        
                        val autoText = outerView.getResources().getString(R.string.exo_track_selection_auto)
                        outerView.n.b[1] = autoText
                        outerView.t.dismiss()
                    }
                }
            }
            else -> {
                val targetDialog = target as android.app.AlertDialog
                targetDialog.dismiss()
                
                val bus = h5.c_2.b()
                val loadInfoEvent = com.google.chuangke.page.LoadInfoEvent(com.google.chuangke.page.LoadInfo.CHECK_DEVICE_AUTH)
                bus.e(loadInfoEvent)
            }
        }
    }
}
