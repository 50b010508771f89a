package com.google.chuangke.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.heatlivebackup.R

/**
 * Rows are plain strings. Click and key handling is delegated to listeners bound per row.
 */
class FeedbackAdapter : ViewListenerAdapter<String>(R.layout.feedback_item) {

  /**
   * A value of -1 means no row is checked.
   */
  @JvmField
  var checkedPosition = -1

  override fun convert(holder: BaseViewHolder, item: String) {
    val textView = holder.getView<TextView>(R.id.feedback_content)
    val imageView = holder.getView<ImageView>(R.id.icon_is_check)
    textView.text = item
    // a recycled row shows the tick only if it is the checked one
    imageView.visibility = if (holder.layoutPosition == checkedPosition) View.VISIBLE else View.INVISIBLE

    // The listeners are rebuilt on every bind, so a recycled view never keeps the handlers from
    // its previous row.
    holder.itemView.setOnClickListener(FeedbackClickListener(this, holder, imageView))
    holder.itemView.setOnKeyListener(RowKeyListener(this, holder))
  }
}
