/*
 * Shows the app version and the account state on the menu's info page, and attaches click handlers
 * to its action labels. initViews binds the views, fills in the version name, builds eventFilter
 * and then calls refreshUser. refreshUser reads a JSON user record from the "traveler_cfg_data"
 * preferences and sets the login label and account line from it. initData attaches one listener to
 * each action label.
 */
package com.google.chuangke.page.menu

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.google.chuangke.MyApplication
import com.google.chuangke.base.BaseFragment
import com.google.heatlivebackup.R
import app.core.ConfigOptions
import app.click.ActionClickListener
import app.click.ClickDispatcher
import com.google.chuangke.page.feedback.FeedbackFragment

class MenuInfoFragment : BaseFragment() {
    private var versionText: TextView? = null
    private var updateText: TextView? = null
    /**
     * Because this is lateinit, refreshUser and initData throw if either is called before
     * initViews has assigned it.
     */
    lateinit var mTvLogin: TextView
    private var feedbackText: TextView? = null
    private var faqText: TextView? = null
    private var contactText: TextView? = null
    private var accountText: TextView? = null
    /**
     * This is public and lateinit, so reading it before initViews assigns it throws.
     */
    lateinit var eventFilter: ConfigOptions

    override fun getLayoutId(): Int =
        R.layout.fragment_menu_info

    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    override fun initViews(view: View) {
        versionText = view.findViewById(R.id.version_detail_tv)
        updateText = view.findViewById(R.id.tv_fragment_menu_info_update)
        mTvLogin = view.findViewById(R.id.tv_fragment_menu_info_login)
        feedbackText = view.findViewById(R.id.tv_fragment_menu_info_feedback)
        faqText = view.findViewById(R.id.tv_fragment_menu_info_faq)
        contactText = view.findViewById(R.id.tv_fragment_menu_info_contact)
        accountText = view.findViewById(R.id.account_detail_tv)

        // versionName can be null, and setting a null text leaves the field empty rather than
        // showing N/A.
        var version: String? = null
        try {
            val packageManager = requireActivity().packageManager
            val packageInfo =
                packageManager.getPackageInfo(requireActivity().packageName, 0)
            version = packageInfo.versionName
        } catch (e: Exception) {
            // A NameNotFoundException, or any other exception from the lookup, falls back to the
            // N/A string.
            version = getString(R.string.menu_info_not_available)
        }
        versionText!!.text = version

        // The builder carries mode 1 and a timeout of 2000 into the ConfigOptions constructor.
        val builder = ConfigOptions.ConfigBuilder()
        builder.mode = 1
        builder.timeout = 2000
        eventFilter = ConfigOptions(builder)
        refreshUser()
    }

    /**
     * Shows the stored account; with no stored user info, "N/A" and the login label.
     */
    fun refreshUser() {
        // This is public so it can be called again after the stored user changes, but only after
        // initViews has bound mTvLogin and accountText.
        val context = MyApplication.context
        val sharedPreferences =
            context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
        // An absent userInfo means nobody is logged in (fastjson parses "" to null).
        val user = JSON.parseObject(
            sharedPreferences.getString(
                "userInfo",
                ""
            )
        )
        if (user == null) {
            mTvLogin.text = getString(R.string.menu_login)
            accountText!!.text = getString(R.string.menu_info_not_available)
            return
        }
        // Test accounts (isTest == 1) keep the login label and the "N/A" account line the layout
        // (or a logout) set.
        val isTest = user.getInteger("isTest")
        // getInteger returns null when isTest is absent, and that case takes the logged-in branch
        // below.
        if (isTest != null && isTest == 1) {
            // 体验账号
        } else {
            // account ID
            mTvLogin.text = "Logout"
            // For example, {"code":"A1","endDate_str":"soon"} shows "Account ID: A1" with "Expiry
            // Date: soon" on the next line; a missing key appears as the text null.
            accountText!!.text =
                "Account ID: " + user.getString("code") + "\nExpiry Date: " + user.getString("endDate_str")
        }
    }

    override fun clearCache() {}
    override fun initData() {
        // Each label gets its own handler object built from this fragment and a number, and the
        // handlers do not share state here.
        updateText!!.setOnClickListener(ClickDispatcher(this, 2))
        // The unqualified MenuClickListener resolves to this package's class, which is a different
        // class from app.click.MenuClickListener on the contact label.
        mTvLogin.setOnClickListener(MenuClickListener(this, 1))
        // showNow commits the feedback dialog at once on the activity's fragment manager, not on
        // this fragment's child manager.
        feedbackText!!.setOnClickListener { FeedbackFragment().showNow(requireActivity().supportFragmentManager, "mFeedbackFragment") }
        faqText!!.setOnClickListener(ActionClickListener(this, 6))
        contactText!!.setOnClickListener(app.click.MenuClickListener(this, 5))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
