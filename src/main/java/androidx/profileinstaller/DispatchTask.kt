package androidx.profileinstaller

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.chuangke.adapters.SubMenuAdapter
import util.ObserverList
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.jvm.internal.Ref

/**
 * kind 0 forwards a diagnostics result, 1 notifies observers, anything else moves focus to a
 * submenu row.
 */
class DispatchTask(
    val target: Any?,
    val index: Int,
    val extra: Any?,
    val kind: Int
) : Runnable {

    /**
     * Builds the focus variant, kind 2, with the position carried in index and the adapter in
     * extra.
     */
    constructor(
        selectedHolder: Ref.ObjectRef<BaseViewHolder?>,
        adapter: SubMenuAdapter,
        position: Int
    ) : this(selectedHolder, position, adapter, 2)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> ProfileInstaller.notifyResult(target as ProfileInstaller.DiagnosticsCallback, index, extra)
            1 -> {
                val holders = target as CopyOnWriteArraySet<ObserverList.Holder<Any>>
                val event = extra as ObserverList.Event<Any>
                for (holder in holders) {
                    // Removed holders are skipped, which is safe only because a
                    // CopyOnWriteArraySet iterates a snapshot.
                    if (!holder.removed) {
                        // An index of -1 notifies without recording a flag.
                        if (index != -1) {
                            holder.flags.add(index)
                        }
                        holder.pending = true
                        event.invoke(holder.listener)
                    }
                }
            }
            else -> {
                val selectedHolder = target as Ref.ObjectRef<BaseViewHolder?>
                val adapter = extra as SubMenuAdapter
                // The holder is null when that row is not laid out; selectedHolder is still
                // overwritten with null.
                val holder = adapter.recyclerView.findViewHolderForAdapterPosition(index) as BaseViewHolder?
                selectedHolder.element = holder
                holder?.itemView?.requestFocus()
            }
        }
    }
}
