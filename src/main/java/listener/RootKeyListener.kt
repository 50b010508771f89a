package listener

import android.view.View
import com.google.chuangke.page.presenter.BasePresenter

/**
 * Focus listener of every BasePresenter item. The item focus leaves while the presenter is
 * rightFocused stays activated (the tag, channel or day whose column was left); the presenter
 * remembers it in activatedView and clears it when another item of the column gains focus. selectionTags holds
 * the item last focused (true) and last unfocused (false).
 */
class RootKeyListener(private val presenter: BasePresenter<*>) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        // Views without a tag leave selectionTags unchanged, so the comparison uses the last
        // tagged views.
        view.tag?.let { presenter.selectionTags[hasFocus] = it }
        // Equal entries mean the view changing focus is the one that last gained it.
        if (presenter.selectionTags[true] == presenter.selectionTags[false] && presenter.rightFocused) {
            // Losing focus activates the view, and gaining focus clears it again.
            view.isActivated = !hasFocus
            presenter.activatedView = view
        } else {
            presenter.activatedView?.isActivated = false
        }
    }
}
