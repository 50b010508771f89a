/*
 * Shows a five-column settings grid with two fixed entries, lock setting and clear history, and
 * gives each item view a MenuClickListener from app.click with mode 7, so clicks are handled
 * outside this fragment. The items are set in initViews; initData does nothing.
 */
package com.google.chuangke.page.menu

import android.view.View
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.VerticalGridView
import app.click.MenuClickListener
import com.google.chuangke.base.BaseFragment
import com.google.chuangke.page.presenter.MenuSettingPresenter
import com.google.chuangke.page.presenter.MenuSettingType
import com.google.heatlivebackup.R

/**
 * 功能描述: 设置界面
 */
class MenuSettingFragment : BaseFragment() {

    lateinit var recyclerView: VerticalGridView
    lateinit var adapter: ArrayObjectAdapter

    override fun getLayoutId(): Int = R.layout.fragment_menu_setting

    override fun initViews(view: View) {
        recyclerView = view.findViewById(R.id.vg_fragment_menu_setting)
        recyclerView.setNumColumns(5)
        recyclerView.adapter = ItemBridgeAdapter(
            ArrayObjectAdapter(MenuSettingPresenter()).also { adapter = it }).apply {
            setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
                override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder) {
                    super.onCreate(viewHolder)
                    viewHolder.itemView.setOnClickListener(MenuClickListener(this@MenuSettingFragment, 7))
                }
            })
        }
        adapter.setItems(
            listOf(MenuSettingType.LOCK_SETTING, MenuSettingType.CLEAR_HISTORY), null
        )
    }

    override fun initData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}

/**
 * MenuSettingFragment.kt EOF
 */
