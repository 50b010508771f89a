/*
 * Focus listener for BaseScalePresenter items. A focused item is marked selected, animates to 1.05
 * vertical scale with raised elevation, and its listed text views turn bold; losing focus reverses
 * all three.
 */
package com.google.chuangke.base

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat

class BaseScalePresenterFocusListener(val presenter: BaseScalePresenter<*>): View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        presenter.selectionTags[hasFocus] = view.tag
        val changed = presenter.selectionTags[true] == presenter.selectionTags[false]
        view.isSelected = hasFocus
        if (hasFocus) {
            // 获取焦点时放大
            ViewCompat.animate(view)
                .scaleY(1.05f)
                .translationZ(1.1f)
                .start()
        } else {
            // 丢失焦点时还原
            ViewCompat.animate(view)
                .scaleY(1.0f)
                .translationZ(0f)
                .start()
        }
        for (id in presenter.getTextViewIds()) {
            // Every id from getTextViewIds must exist in this item view, otherwise setTypeface is
            // called on null and throws.
            view.findViewById<TextView>(id).setTypeface(if (hasFocus) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        }
    }
}
