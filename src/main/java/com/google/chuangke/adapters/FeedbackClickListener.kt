package com.google.chuangke.adapters

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.heatlivebackup.R

/**
 * Click on a feedback row: it becomes the checked one (the one Submit sends), its check mark shows
 * and the previous row's hides; then the adapter's click listener is told.
 */
class FeedbackClickListener(
    private val adapter: FeedbackAdapter,
    private val holder: BaseViewHolder,
    private val imageView: ImageView
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The position is read at click time, so it stays right after rows move.
        val position = holder.layoutPosition
        // The previous row's icon is hidden only while its view is laid out; an off-screen row
        // gives null and is skipped.
        adapter.getViewByPosition(adapter.checkedPosition, R.id.icon_is_check)?.visibility = View.INVISIBLE
        adapter.checkedPosition = position
        imageView.visibility = View.VISIBLE
        adapter.clickListener?.onClick(v, position)
    }
}
