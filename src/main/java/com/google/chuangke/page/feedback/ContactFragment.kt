/*
 * A dialog fragment that shows fixed contact instructions followed by the entries stored as a JSON
 * array under "contactUs" in the "traveler_cfg_data" preferences. onCreateView inflates the
 * layout, onViewCreated fills the text, and onStart resizes the window once the dialog exists.
 */
package com.google.chuangke.page.feedback

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.google.heatlivebackup.R

class ContactFragment : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.info_contact_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        // 设置对话框的宽度和高度
        val attributes = dialog?.window?.attributes
        val scale = requireActivity().resources.displayMetrics.density

        // Converts dp to pixels with rounding: at density 2.0, 470 dp gives 470*2+0.5 = 940.5,
        // which toInt truncates to 940 px.
        attributes?.height = (470 * scale + 0.5f).toInt()
        attributes?.width = (380 * scale + 0.5f).toInt()

        // Writing the attributes back is what applies the new size; with no dialog or window the
        // whole step does nothing.
        dialog?.window?.attributes = attributes
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val contactText = view.findViewById<TextView>(R.id.contact_tv)
        contactText.text = """You can contact us together with following info:
(1) Machine MAC number;
(2) Photo(s)/video(s) of the issue;
(3) Short description of the issue by email/WhatsApp/online chat on our official website.
"""
        // The contacts MainActivity stored (getContactList), one a line.
        val contacts = JSONArray.parseArray(requireContext().getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE).getString("contactUs", null))
        // Each element must be a JSON object or the cast throws; its values are joined with ": ",
        // so a two-value object gives "a: b". A null parse result appends nothing.
        contacts?.forEach { contactText.append((it as JSONObject).values.joinToString(": ") + "\n") }
    }

}
