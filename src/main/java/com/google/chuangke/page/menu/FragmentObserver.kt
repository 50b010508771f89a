/*
 * Forwards each LiveData change to the given callback, and both kinds forward it the same way.
 */
package com.google.chuangke.page.menu

import androidx.lifecycle.Observer

class FragmentObserver(
    private val callback: (Any?) -> Unit,
    private val kind: Int,
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                callback.invoke(value)
            }

            else -> {
                callback.invoke(value)
            }
        }
    }
}
