package com.google.chuangke.page.menu

import androidx.lifecycle.Observer

/**
 * Same forwarding observer as FragmentObserver; kind selects a branch but every branch invokes the
 * callback identically.
 */
class FragmentObserverAlt(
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
