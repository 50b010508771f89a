/*
 * Runnable that moves focus to the first child view of the fragment's mRvKey when run.
 */
package com.google.chuangke.page.menu

import androidx.core.view.get

class FocusFirstItemTask(
    private val fragment: MenuSearchFragment
) : Runnable {
    override fun run() {
        fragment.mRvKey.apply {
            this[0].also {
                it.requestFocus()
            }
        }
    }
}
