package listener

import android.view.KeyEvent
import android.view.View
import com.google.chuangke.page.presenter.BasePresenter

/** Key listener of every BasePresenter item: hands the key to the presenter and never consumes it. */
class ObserverAdapter(private val presenter: BasePresenter<*>) : View.OnKeyListener {
    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        presenter.onItemKey(view, keyCode, event)
        // Returning false lets default handling and focus search go on after the presenter has
        // seen the key.
        return false
    }
}
