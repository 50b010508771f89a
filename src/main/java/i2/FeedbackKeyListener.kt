package i2

import android.view.KeyEvent
import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.chuangke.adapters.FeedbackAdapter

/**
 * Hands a key pressed on a feedback row, with the row's position, to the adapter's key listener;
 * the key is not consumed.
 */
class FeedbackKeyListener(
    private val adapter: FeedbackAdapter,
    private val holder: BaseViewHolder
) : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            adapter.keyListener?.onKey(v, holder.layoutPosition, event, keyCode)
        }
        return false
    }
}
