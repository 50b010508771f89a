/*
 * Shows MenuSearchFragment inside this activity's layout by adding it to the
 * fl_activity_live_search container during initData.
 */
package com.google.chuangke.page.menu

import com.google.chuangke.base.BaseActivity
import com.google.heatlivebackup.R

class LiveSearchActivity : BaseActivity() {
    override fun getLayoutId(): Int =
        R.layout.activity_live_search

    override fun initViews() {
    }

    override fun initData() {
        val transaction = supportFragmentManager.beginTransaction()
        // The fragment is added rather than replaced, and commit schedules the transaction instead
        // of running it at once.
        transaction.add(R.id.fl_activity_live_search, MenuSearchFragment(), "mMenuSearchFragment")
        transaction.commit()
    }
}
