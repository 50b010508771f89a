/*
 * Shows an on-screen search keypad and a result grid for channel search. Typed characters
 * accumulate in inputBuilder, which listeners that receive this fragment, such as
 * FragmentKeyListener, also change; each change is followed by refreshSearch, which updates the
 * input and counter text and asks MenuSearchViewModel for matching channels. The view model's
 * searchResults and letters LiveData then fill the result and key adapters. The lateinit views are
 * assigned in initViews, so initData, onViewInitialized and refreshSearch may only run after it.
 */
package com.google.chuangke.page.menu

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.Observer
import app.click.ClickDispatcher
import com.google.chuangke.base.BaseFragment
import com.google.chuangke.data.MenuSearchViewModel
import com.google.chuangke.page.KeyDispatchListener
import com.google.chuangke.page.presenter.SearchChannelPresenter
import com.google.chuangke.page.presenter.SearchKeyPresenter
import com.google.heatlivebackup.R
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 功能描述: 搜索界面
 */
class MenuSearchFragment : BaseFragment() {

    companion object {
        /**
         * Position selected in the result grid each time a non-empty result list arrives.
         */
        const val DEFAULT_INDEX = 0
    }

    /**
     * Maps a letter key to its character: index 0 is 'A', so KEYCODE_A + n appends alphabet[n].
     */
    val alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
    /**
     * The search text; FragmentKeyListener stops adding letters or digits at 30 characters, and it
     * is emptied when the fragment is hidden.
     */
    val inputBuilder = StringBuilder()
    val searchViewModel by viewModel<MenuSearchViewModel>()

    lateinit var searchText: TextView
    lateinit var mRvKey: VerticalGridView
    lateinit var mTvChar0: TextView
    lateinit var mIvDelete: ImageView
    lateinit var mIvClear: ImageView
    lateinit var countText: TextView
    lateinit var mRvResult: VerticalGridView
    lateinit var resultCountText: TextView
    lateinit var bottomCatcher: View
    lateinit var mTvCharDot: TextView
    lateinit var mTvCharSpace: TextView

    lateinit var mTvBack: TextView

    lateinit var mKeyAdapter: ArrayObjectAdapter
    lateinit var mChannelAdapter: ArrayObjectAdapter

    override fun getLayoutId(): Int = R.layout.fragment_menu_search

    override fun initViews(view: View) {
        searchText = view.findViewById(R.id.tv_fragment_menu_search_input)
        mRvKey = view.findViewById(R.id.rv_fragment_menu_search_key)
        mTvChar0 = view.findViewById(R.id.tv_fragment_menu_search_0)
        mIvDelete = view.findViewById(R.id.iv_fragment_menu_search_delete)
        mIvClear = view.findViewById(R.id.iv_fragment_menu_search_clear)
        countText = view.findViewById(R.id.tv_fragment_menu_search_count)
        mRvResult = view.findViewById(R.id.rv_fragment_menu_search_result)
        resultCountText = view.findViewById(R.id.tv_fragment_menu_search_result_count)
        val keyLayout: LinearLayout = view.findViewById(R.id.ll_fragment_menu_search_key)
        bottomCatcher = view.findViewById(R.id.line_fragment_menu_search_result)
        mTvCharDot = view.findViewById(R.id.tv_fragment_menu_search_dot)
        mTvCharSpace = view.findViewById(R.id.tv_fragment_menu_search_space)
        mTvBack = view.findViewById(R.id.tv_fragment_menu_search_back)

        mRvKey.setNumColumns(5)
        mRvKey.setGravity(Gravity.CENTER_HORIZONTAL)
        mKeyAdapter = ArrayObjectAdapter(SearchKeyPresenter())
        // Each key item view gets its click listener when its view holder is created, so items
        // added later by setItems are covered too.
        mRvKey.adapter = ItemBridgeAdapter(mKeyAdapter).also {
            it.setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
                override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder) {
                    super.onCreate(viewHolder)
                    viewHolder.itemView.setOnClickListener(
                        SearchKeypadClickListener(
                            this@MenuSearchFragment, 2
                        )
                    )
                }
            })
        }
        mChannelAdapter = ArrayObjectAdapter(SearchChannelPresenter())
        // Result items use SearchActionClickListener with mode 2, while the clear icon uses mode 0
        // and the dot key mode 1 of the same class.
        mRvResult.adapter = ItemBridgeAdapter(mChannelAdapter).also {
            it.setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
                override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder) {
                    super.onCreate(viewHolder)
                    viewHolder.itemView.setOnClickListener(
                        SearchActionClickListener(this@MenuSearchFragment, 2)
                    )
                }
            })
        }
    }

    override fun initData() {
        mTvBack.run {
            setOnClickListener(ClickDispatcher(this@MenuSearchFragment, 4))
            setOnKeyListener(RightKeyListener())
        }
        // The key grid's intercept listener sees key events before its focused child does.
        mRvKey.setOnKeyInterceptListener(
            MenuKeyInterceptor(
                this@MenuSearchFragment, 1
            )
        )
        // This is the FragmentKeyListener from the base package, fully qualified because the plain
        // name resolves to this package's class of the same name, used below.
        mIvDelete.setOnKeyListener(com.google.chuangke.base.FragmentKeyListener(this@MenuSearchFragment))
        mIvClear.setOnKeyListener(
            KeyDispatchListener(this@MenuSearchFragment, 1)
        )
        mTvChar0.run {
            setOnKeyListener(SearchKeyDispatchListener(this@MenuSearchFragment, 1))
            setOnClickListener(SearchKeypadClickListener(this@MenuSearchFragment, 1))
        }
        mTvCharDot.run {
            setOnKeyListener(SearchKeyListener(this@MenuSearchFragment))
            setOnClickListener(SearchActionClickListener(this@MenuSearchFragment, 1))
        }
        mTvCharSpace.run {
            // This package's FragmentKeyListener with type 1: while the space key has focus,
            // letter, digit and delete keys edit inputBuilder, down is swallowed and up jumps into
            // the key grid.
            setOnKeyListener(FragmentKeyListener(this@MenuSearchFragment, 1))
            setOnClickListener(MenuClickListener(this@MenuSearchFragment, 2))
        }
        mIvDelete.setOnClickListener(SearchKeypadClickListener(this@MenuSearchFragment, 0))
        mIvClear.setOnClickListener(SearchActionClickListener(this@MenuSearchFragment, 0))
        bottomCatcher.setOnKeyListener(SearchKeyDispatchListener(this@MenuSearchFragment, 0))
    }

    @SuppressLint("SetTextI18n")
    override fun onViewInitialized() {
        searchViewModel.run {
            searchResults.observe(this@MenuSearchFragment, Observer {
                // The label followed by the count, e.g. 12 matches shows the menu_search_result
                // text then 12.
                resultCountText.text = getString(R.string.menu_search_result) + "${it.size}"
                mChannelAdapter.setItems(it, null)
                if (it.size > 0) {
                    // Skipped for an empty list, which has no first item.
                    mRvResult.selectedPosition = DEFAULT_INDEX // 每次将默认的选中项设置为第一项
                }
            })
            // Inside run the view model is the innermost receiver, so letters is the view
            // model's list of key characters for the on-screen grid.
            letters.observe(this@MenuSearchFragment, Observer {
                mKeyAdapter.setItems(it, null)
                // FocusFirstItemTask runs from the grid's message queue about 100 ms after the new
                // keys are set, not inside this observer call.
                mRvKey.postDelayed(FocusFirstItemTask(this@MenuSearchFragment), 100)
            })
        }
    }

    @SuppressLint("SetTextI18n")
    fun refreshSearch() {
        searchText.text = inputBuilder
        // E.g. input "AB1" shows "3/30".
        countText.text = inputBuilder.length.toString() + "/30"
        // Each edit starts a new keyword query; results come back through searchResults, observed
        // in onViewInitialized.
        searchViewModel.getChannelListByKeyword(inputBuilder.toString())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding resets input, counters and results directly without calling refreshSearch, so no
        // query is sent for the empty text.
        if (hidden) {
            searchText.text = ""
            inputBuilder.setLength(0)
            countText.text = getString(R.string.menu_search_default_count)
            resultCountText.text = getString(R.string.menu_search_result) + "0"
            mChannelAdapter.clear()
        }
    }
}

/**
 * MenuSearchFragment.kt EOF
 */
