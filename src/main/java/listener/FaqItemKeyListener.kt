package listener

import android.view.KeyEvent
import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.chuangke.page.feedback.FaqAdapter

/**
 * Key listener of a FAQ row; it consumes nothing, so moving between rows is the list's own focus
 * search.
 */
class FaqItemKeyListener(
    private val holder: BaseViewHolder,
    private val adapter: FaqAdapter
) : View.OnKeyListener {
    /**
     * Returning false lets every key fall through to the view's and the list's default handling.
     */
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean = false
}
