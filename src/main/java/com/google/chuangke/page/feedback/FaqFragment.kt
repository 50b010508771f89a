/*
 * A dialog fragment listing the FAQ entries stored as a JSON array under "faq" in the
 * "traveler_cfg_data" preferences. onViewCreated parses that string into list, hands it to a
 * FaqAdapter and sets a BackKeyListener on the dialog; onStart then sizes the window. The lateinit
 * fields are valid only after onViewCreated has run.
 */
package com.google.chuangke.page.feedback

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.google.heatlivebackup.R
import com.google.chuangke.page.BackKeyListener

class FaqFragment : DialogFragment() {
    lateinit var recyclerView: RecyclerView
    lateinit var faqAdapter: FaqAdapter
    lateinit var list: ArrayList<JSONObject>

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_feedback_faq, container, false)
    }

    override fun onStart() {
        super.onStart()
        // 设置弹窗的宽度和高度
        val attributes = dialog?.window?.attributes
        val scale = requireActivity().resources.displayMetrics.density

        // 550 by 420 dp converted to pixels with rounding, e.g. 550 dp at density 1.5 is 825.5,
        // which becomes 825 px.
        attributes?.height = (550 * scale + 0.5f).toInt()
        attributes?.width = (420 * scale + 0.5f).toInt()

        dialog?.window?.attributes = attributes
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.rv_fragment_feedback_faq)

        val sp = requireContext().getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
        val faq = sp.getString("faq", null)
        val faqArray = JSONArray.parseArray(faq)
        list = ArrayList()
        // A null parse result leaves list empty; any element that is not a JSON object makes the
        // cast throw.
        faqArray?.forEach { list.add(it as JSONObject) }

        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        faqAdapter = FaqAdapter()
        recyclerView.adapter = faqAdapter
        // The adapter numbers rows by their positions in this data.
        faqAdapter.setNewInstance(list)

        // The listener is set on the dialog rather than a view, so it gets the keys the dialog
        // receives.
        dialog?.setOnKeyListener(BackKeyListener())
    }

}
