package com.google.chuangke.page.menu

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.google.chuangke.MyApplication
import com.google.chuangke.base.BaseFragment
import com.google.heatlivebackup.R
import app.core.ConfigOptions

class MenuInfoFragment : BaseFragment() {
    private var versionText: TextView? = null
    private var updateText: TextView? = null
    private var loginText: TextView? = null
    private var feedbackText: TextView? = null
    private var faqText: TextView? = null
    private var contactText: TextView? = null
    private var accountText: TextView? = null
    private var mConfig: ConfigOptions? = null

    override val layoutId: Int
        get() = R.layout.fragment_menu_info

    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    override fun initViews(view: View) {
        versionText = view.findViewById(R.id.version_detail_tv)
        updateText = view.findViewById(R.id.tv_fragment_menu_info_update)
        loginText = view.findViewById(R.id.tv_fragment_menu_info_login)
        feedbackText = view.findViewById(R.id.tv_fragment_menu_info_feedback)
        faqText = view.findViewById(R.id.tv_fragment_menu_info_faq)
        contactText = view.findViewById(R.id.tv_fragment_menu_info_contact)
        accountText = view.findViewById(R.id.account_detail_tv)

        var version: String? = null
        try {
            val packageManager = requireActivity().packageManager
            val packageInfo =
                packageManager.getPackageInfo(requireActivity().packageName, 0)
            version = packageInfo.versionName
        } catch (e: Exception) {
            version = getString(R.string.menu_info_not_available)
        }
        // Falls back to the "not available" string only when the package lookup throws; a null
        // versionName is shown as is.
        versionText!!.text = version

        val builder = ConfigOptions.ConfigBuilder()
        builder.type = 1
        builder.timeout = 2000
        mConfig = ConfigOptions(builder)
        val context = MyApplication.appContext
        // Same preferences file and key space that MenuLockFragment reads the lock from.
        val sharedPreferences =
            context.getSharedPreferences("traveler_cfg_data", 0)
        // An absent userInfo yields an empty string, which fastjson parses to null, so user is
        // null and the next line throws.
        val user = JSON.parseObject(
            sharedPreferences.getString(
                "userInfo",
                ""
            )
        )
        // Test accounts (isTest == 1) keep the layout's default login text and show no account
        // line.
        val tesetUser = user.getInteger("isTest")
        if (tesetUser != null && tesetUser == 1) {
            // 体验账号
        } else {
            // account ID
            loginText!!.text = "Logout"
            accountText!!.text =
                "Account ID: " + user.getString("code") + "\nExpiry Date: " + user.getString("endDate_str")
        }
    }

    override fun clearCache() {}
    override fun initListeners() {
        updateText!!.setOnClickListener { onClick(it) }
        loginText!!.setOnClickListener { onClick(it) }
        feedbackText!!.setOnClickListener { onClick(it) }
        faqText!!.setOnClickListener { onClick(it) }
        contactText!!.setOnClickListener { onClick(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    private fun onClick(v: View) {
        val id = v.id
        if (id == R.id.tv_fragment_menu_info_update) { // 检测更新
            Toast.makeText(activity, "The app is up to date", Toast.LENGTH_SHORT).show()
        } else if (id == R.id.tv_fragment_menu_info_login) { // 登录
            val text: String = RegisterActivity.Companion.LOGOUT
            // The intent starts only when the label equals menu_login; test accounts keep that
            // default, while other accounts are relabelled "Logout" and never match here.
            if (getString(R.string.menu_login).equals(loginText!!.text.toString())) startActivity(
                Intent(
                    activity,
                    RegisterActivity::class.java
                ).putExtra("extra", text)
            ).also {
                // Runs only when startActivity ran, because also is chained onto that call inside
                // the if.
                dispatchInfo()
            }
        } else if (id == R.id.tv_fragment_menu_info_feedback) { // Feedback
            startActivity(Intent(activity, FeedbackActivity::class.java))
        } else if (id == R.id.tv_fragment_menu_info_faq) { // FAQ
            // The FAQ address is the market base from the config built in initViews with "faq"
            // appended, so that base must end with a slash.
            val uri = Uri.parse(mConfig!!.getB2cMarket() + "faq")
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } else if (id == R.id.tv_fragment_menu_info_contact) { // Customer Service
            startActivity(Intent(activity, ListDetailActivity::class.java).apply {
                putExtra("category", "contact")
            }).also { dispatchInfo() }
        }
    }
}
