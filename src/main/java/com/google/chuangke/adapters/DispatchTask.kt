/*
 * Looks up the submenu row holder at index, stores it in the caller's ObjectRef and requests focus
 * on its view; kind is kept, but every value takes the same branch.
 */
package com.google.chuangke.adapters

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlin.jvm.internal.Ref

/**
 * Moves focus to a submenu row.
 */
class DispatchTask(
    val target: Any?,
    val index: Int,
    val extra: Any?,
    val kind: Int
) : Runnable {

    /**
     * Fixes kind at 2 and passes position as index and the adapter as extra.
     */
    constructor(
        selectedHolder: Ref.ObjectRef<BaseViewHolder?>,
        adapter: SubMenuAdapter,
        position: Int
    ) : this(selectedHolder, position, adapter, 2)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            else -> {
                val selectedHolder = target as Ref.ObjectRef<BaseViewHolder?>
                val adapter = extra as SubMenuAdapter
                val holder = adapter.recyclerView.findViewHolderForAdapterPosition(index) as BaseViewHolder?
                selectedHolder.element = holder
                holder?.itemView?.requestFocus()
            }
        }
    }
}
