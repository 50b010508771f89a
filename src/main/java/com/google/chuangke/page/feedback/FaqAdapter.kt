/*
 * Binds each FAQ JSON object to a numbered row with its question and answer, and gives every row
 * view a FaqItemKeyListener built from the holder and this adapter.
 */
package com.google.chuangke.page.feedback

import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.heatlivebackup.R
import listener.FaqItemKeyListener

class FaqAdapter :
    BaseQuickAdapter<JSONObject, BaseViewHolder>
        (R.layout.item_fragment_feedback_faq, null) {
    override fun convert(holder: BaseViewHolder, item: JSONObject) {
        // The shown number is the item's index in data plus one, e.g. index 2 shows "3"; equal
        // duplicate objects all get the number of the first match.
        val indexOf = if (data.isNotEmpty()) data.indexOf(item) else -1
        holder.setText(R.id.tv_item_fragment_feedback_faq_id, (indexOf + 1).toString())
        holder.setText(R.id.tv_item_fragment_feedback_faq_answer, item.getString("answer"))
        holder.setText(R.id.tv_item_fragment_feedback_faq_question, item.getString("question"))
        holder.itemView.setOnKeyListener(FaqItemKeyListener(holder, this))
    }
}
