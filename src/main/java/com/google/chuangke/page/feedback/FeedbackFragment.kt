/*
 * A dialog fragment that lists feedback reasons from one of two string-array resources, chosen by
 * the constructor's type. It then wires submit, cancel and item listeners, each of which receives
 * this fragment. onViewCreated finds the views, fills the adapter and attaches the listeners,
 * while onStart sizes the window.
 */
package com.google.chuangke.page.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.leanback.widget.VerticalGridView
import app.click.ActionClickListener
import app.click.MenuClickListener
import com.google.chuangke.adapters.FeedbackAdapter
import com.google.chuangke.base.FragmentKeyListener
import com.google.heatlivebackup.R
import listener.FeedbackItemListener
import listener.FeedbackSelectListener

class FeedbackFragment : DialogFragment {
    /**
     * Fixed at construction and only compared with 0 in onViewCreated.
     */
    val type: Int

    /**
     * JvmOverloads also emits a no-argument constructor, which the fragment framework uses to
     * recreate the fragment; that path gets type 0.
     */
    @JvmOverloads
    constructor(type: Int = 0) {
        this.type = type
    }

    lateinit var mFeedbackRv: VerticalGridView
    lateinit var mSubmitBt: TextView
    lateinit var mCancelBt: TextView
    lateinit var mFeedbackAdapter: FeedbackAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_feedback_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        val attributes = dialog?.window?.attributes
        val scale = requireActivity().resources.displayMetrics.density

        // 416 by 380 dp converted to pixels with rounding: at density 2.0, 416 dp is 832.5,
        // truncated to 832 px.
        attributes?.height = (416 * scale + 0.5f).toInt()
        attributes?.width = (380 * scale + 0.5f).toInt()

        dialog?.window?.attributes = attributes
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mFeedbackRv = view.findViewById(R.id.feedback_rv)
        mSubmitBt = view.findViewById(R.id.feedback_submit_bt)
        mCancelBt = view.findViewById(R.id.feedback_cancel_bt)

        mFeedbackAdapter = FeedbackAdapter()
        mFeedbackRv.adapter = mFeedbackAdapter
        // Type 0 uses feedback_content_arr; any other value, for example 1, uses
        // feedback_content_arr_live.
        if (this.type == 0) {
            val stringArray = requireActivity().resources.getStringArray(R.array.feedback_content_arr)
            // Converted to a list because setList takes a Collection, not an array.
            val stringList: MutableList<String> = stringArray.toMutableList()
            mFeedbackAdapter.setList(stringList)
        } else {
            val stringArray = requireActivity().resources.getStringArray(R.array.feedback_content_arr_live)
            val stringList: MutableList<String> = stringArray.toMutableList()
            mFeedbackAdapter.setList(stringList)
        }
        // Posted so focus is requested after the current message, once the grid has been attached
        // and laid out.
        mFeedbackRv.post { mFeedbackRv.requestFocus() }


        // Only the cancel button gets the fragment key listener; the submit button gets a click
        // listener alone.
        mCancelBt.setOnKeyListener(FragmentKeyListener(this))
        mSubmitBt.setOnClickListener(ActionClickListener(this, 4))
        mCancelBt.setOnClickListener(MenuClickListener(this, 3))
        // Both adapter listeners hold this fragment, so item clicks and key events are handled
        // with access to it.
        mFeedbackAdapter.clickListener = FeedbackItemListener(this)
        mFeedbackAdapter.keyListener = FeedbackSelectListener(this)
    }

}
