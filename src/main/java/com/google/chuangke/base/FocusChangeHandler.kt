/*
 * Focus listener shared by BaseScalePresenter2 items and MenuLockFragment, picking its behaviour
 * by the owner's runtime type; other owners are ignored. Presenter items get focus-tag tracking,
 * activated-state handling, selection, 1.2 scaling and bold text. The fragment resets step and
 * shows its keyboard when it gains focus, and dismisses keyboardDialog when focus leaves.
 */
package com.google.chuangke.base

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.google.chuangke.page.menu.MenuLockFragment

class FocusChangeHandler(val owner: Any) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (owner) {
            is BaseScalePresenter2<*> -> {
                owner.selectionTags[hasFocus] = view.tag
                // Example: A gained focus earlier, so the true entry is A; when A then loses
                // focus, the false entry is also A, so A stays activated and becomes focusedView.
                // When B then gains focus, the entries differ and A is deactivated.
                val keepActivated =
                    owner.selectionTags[true] == owner.selectionTags[false] && owner.activatable
                if (keepActivated) {
                    view.isActivated = !hasFocus
                    owner.focusedView = view
                } else {
                    owner.focusedView?.isActivated = false
                }
                view.isSelected = hasFocus
                if (hasFocus) {
                    // 获取焦点时放大
                    ViewCompat.animate(view)
                        .scaleX(1.2f)
                        .scaleY(1.2f)
                        .translationZ(1.1f)
                        .start()
                } else {
                    // 丢失焦点时还原
                    ViewCompat.animate(view)
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .translationZ(0f)
                        .start()
                }
                for (id in owner.getTextViewIds()) {
                    view.findViewById<TextView>(id).setTypeface(if (hasFocus) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
                }
            }
            is MenuLockFragment -> {
                if (hasFocus) {
                    owner.step = 0
                    owner.showKeyboard()
                } else {
                    owner.keyboardDialog?.dismiss()
                }
            }
        }
    }
}
