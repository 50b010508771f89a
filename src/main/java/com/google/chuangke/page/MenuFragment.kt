/*
 * Shows a vertical menu grid and swaps the matching child fragment into a content frame as the
 * selection moves. Each child fragment is created on its first selection, kept in a field, and
 * from then on only hidden or shown. A key intercept on the grid turns the back key into showing
 * or hiding the channel fragment, or into pulling focus back to the grid. Hiding this whole
 * fragment resets the selection to the channel entry. initViews must run before initData, since
 * the listeners use the lateinit grid and content frame.
 */
package com.google.chuangke.page

import android.animation.LayoutTransition
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView
import com.google.chuangke.base.BaseFragment
import com.google.chuangke.page.menu.ChannelFragment
import com.google.chuangke.page.menu.MenuInfoFragment
import com.google.chuangke.page.menu.MenuSettingFragment
import com.google.chuangke.page.menu.OnChannelSelectedListener
import com.google.chuangke.page.presenter.MenuPresenter
import com.google.heatlivebackup.R

class MenuFragment(private val mOnChannelSelectedListener: OnChannelSelectedListener) :
    BaseFragment() {
    private val menuTypes: MutableList<MenuType> = ArrayList()

    private var channelFragment: ChannelFragment? = null
    private var infoFragment: MenuInfoFragment? = null
    private var settingFragment: MenuSettingFragment? = null
    private var selectedIndex = 0
    private var initialSelection = true
    /**
     * Public flag set to true whenever this fragment is hidden or shown, and when back hides the
     * channel fragment; nothing in this class sets it back to false.
     */
    var needsFocus = true

    /**
     * The order of this list fixes the grid positions that the selection listener switches on:
     * CHANNEL is 0, INFO is 1 and SETTING is 2. Reordering or adding entries here means the when
     * branches must change too.
     */
    init {
        // 添加菜单
        menuTypes.add(MenuType.CHANNEL)
        menuTypes.add(MenuType.INFO)
        menuTypes.add(MenuType.SETTING)
    }

    private lateinit var mRvMenu: VerticalGridView
    private lateinit var mMenuAdapter: ArrayObjectAdapter
    private lateinit var mFlContent: FrameLayout


    override fun getLayoutId(): Int {
        return R.layout.fragment_menu
    }

    override fun clearCache() {
        cache.clear()
    }

    override fun initViews(view: View) {
        // 动画
        val layoutTransition = LayoutTransition()
        // Child views added, removed, shown or hidden under the root layout animate over 500 ms.
        layoutTransition.setDuration(500L)
        view.findViewById<ConstraintLayout>(R.id.root_fragment_menu).layoutTransition =
            layoutTransition
        mRvMenu = view.findViewById(R.id.rv_fragment_menu_menu)
        mFlContent = view.findViewById(R.id.fl_fragment_menu_content)
        val menuPresenter = MenuPresenter().apply {
            activatable = true
        }
        mMenuAdapter = ArrayObjectAdapter(menuPresenter)
        mRvMenu.adapter = ItemBridgeAdapter(mMenuAdapter).apply {
            setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
                override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder) {
                    super.onCreate(viewHolder)
                    viewHolder.itemView.setOnClickListener(NoOpClickListener())
                }
            })
        }
        mMenuAdapter.setItems(menuTypes, null)
        mRvMenu.requestFocus()
        mRvMenu.setSelectedPositionSmooth(0)

        val tvVersion = view.findViewById<TextView>(R.id.tv_fragment_menu_version)
        val packageInfo = requireActivity().packageManager.getPackageInfo(
            requireActivity().packageName,
            0
        )
        tvVersion.text = packageInfo?.versionName
    }

    override fun initData() {
        mRvMenu.setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                parent: RecyclerView,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
                super.onChildViewHolderSelected(parent, child, position, subposition)
                if (initialSelection) {
                    initialSelection = false
                }

                selectedIndex = position
                // All existing child fragments are hidden first, and the selected one is shown or
                // added in the same commit, so at most one is ever visible. For example, the first
                // move from 0 to 2 hides the channel fragment and adds a new setting fragment.
                // Moving back to 0 then shows the existing channel fragment without recreating it.
                childFragmentManager.beginTransaction().apply {
                    channelFragment?.let {
                        hide(it)
                    }
                    infoFragment?.let {
                        hide(it)
                    }
                    settingFragment?.let {
                        hide(it)
                    }
                    when (position) {
                        0 -> {
                            // Only the channel entry sets the content background; entries 1 and 2
                            // leave whatever background is already there.
                            mFlContent.background =
                                ContextCompat.getDrawable(
                                    requireActivity(),
                                    R.color.transparent
                                )
                            channelFragment?.let {
                                show(it)
                            } ?: let {
                                channelFragment =
                                    ChannelFragment(this@MenuFragment, mOnChannelSelectedListener)
                                add(
                                    R.id.fl_fragment_menu_content,
                                    channelFragment!!,
                                    "mChannelFragment"
                                )
                            }
                        }
                        1 -> {
                            infoFragment?.let {
                                show(it)
                            } ?: let {
                                infoFragment =
                                    MenuInfoFragment()
                                add(
                                    R.id.fl_fragment_menu_content,
                                    infoFragment!!,
                                    "mMenuInfoFragment"
                                )
                            }
                        }
                        2 -> {
                            settingFragment?.let {
                                show(it)
                            } ?: let {
                                settingFragment = MenuSettingFragment()
                                add(
                                    R.id.fl_fragment_menu_content,
                                    settingFragment!!,
                                    "mMenuSettingFragment"
                                )
                            }
                        }
                    }
                }.commit()
            }
        })
        // Only back-key events whose action is not ACTION_DOWN are handled. Returning true
        // consumes the event; returning false lets it continue.
        mRvMenu.setOnKeyInterceptListener { event ->
            if (event.action != KeyEvent.ACTION_DOWN) {
                // 处理返回键
                if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                    // With the grid focused, a hidden channel fragment is shown again, and the
                    // result of its onKeyDown(BACK) becomes the answer. A visible one is hidden
                    // and the key is passed on. If no channel fragment exists yet, run yields
                    // nothing and the final false is returned.
                    if (mRvMenu.isFocused) {
                        channelFragment?.run {
                            if (this.isHidden) {
                                this.show()
                                return@setOnKeyInterceptListener this.onKeyDown(KeyEvent.KEYCODE_BACK)
                            } else {
                                needsFocus = true
                                this.hide()
                                return@setOnKeyInterceptListener false
                            }
                        }
                    } else {
                        // When focus is inside the content area, it is first pulled back to the
                        // grid and the key is consumed, so the next back press reaches the branch
                        // above.
                        mRvMenu.requestFocus()
                        return@setOnKeyInterceptListener true
                    }
                }
            }
            return@setOnKeyInterceptListener false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // On hide, if another entry was selected, the grid moves back to position 0 and showEpgTab
        // is called on the channel fragment; the selection listener then shows the channel
        // fragment. On show, focus returns to the grid.
        if (hidden) {
            needsFocus = true
            if (selectedIndex != 0) {
                mRvMenu.setSelectedPositionSmooth(0)
                channelFragment?.showEpgTab()
            }
        } else {
            needsFocus = true
            mRvMenu.requestFocus()
        }
    }
}
