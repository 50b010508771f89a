/*
 * Shows MenuLockFragment inside this activity's layout by adding it to the fl_activity_live_search
 * container during initData.
 */
package com.google.chuangke.page.menu

import com.google.chuangke.base.BaseActivity
import com.google.heatlivebackup.R

class LiveLockActivity : BaseActivity() {

    override fun getLayoutId(): Int =
        R.layout.activity_lock

    override fun initViews() {
    }

    override fun initData() {
        val transaction = supportFragmentManager.beginTransaction()
        // The lock fragment is added under the tag mMenuSearchFragment, the same tag
        // LiveSearchActivity gives its search fragment.
        transaction.add(R.id.fl_activity_live_search, MenuLockFragment(), "mMenuSearchFragment")
        transaction.commit()
    }
}
