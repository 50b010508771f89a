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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.click.ClickDispatcher
import com.google.chuangke.base.BaseFragment
import com.google.chuangke.base.BaseKeyListener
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

    /**
     * Position selected in the result list whenever a search returns at least one channel.
     */
    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Maps a letter key to its character: index 0 is 'A', so KEYCODE_A + n appends letters[n].
     */
    val letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
    /**
     * Current query text. Appending stops at 30 characters, and it is emptied when the fragment is
     * hidden.
     */
    val inputBuilder = StringBuilder()
    val searchViewModel by viewModel<MenuSearchViewModel>()

    lateinit var searchText: TextView
    lateinit var keyGrid: VerticalGridView
    lateinit var zeroKeyView: TextView
    lateinit var deleteIcon: ImageView
    lateinit var clearIcon: ImageView
    lateinit var countText: TextView
    lateinit var resultGrid: VerticalGridView
    lateinit var resultCountText: TextView
    lateinit var bottomCatcher: View
    lateinit var dotKeyView: TextView
    lateinit var spaceKeyView: TextView

    lateinit var backText: TextView

    lateinit var keyAdapter: ArrayObjectAdapter
    lateinit var channelAdapter: ArrayObjectAdapter

    override fun getLayoutResId(): Int = R.layout.fragment_menu_search

    override fun initViews(view: View) {
        searchText = view.findViewById(R.id.tv_fragment_menu_search_input)
        keyGrid = view.findViewById(R.id.rv_fragment_menu_search_key)
        zeroKeyView = view.findViewById(R.id.tv_fragment_menu_search_0)
        deleteIcon = view.findViewById(R.id.iv_fragment_menu_search_delete)
        clearIcon = view.findViewById(R.id.iv_fragment_menu_search_clear)
        countText = view.findViewById(R.id.tv_fragment_menu_search_count)
        resultGrid = view.findViewById(R.id.rv_fragment_menu_search_result)
        resultCountText = view.findViewById(R.id.tv_fragment_menu_search_result_count)
        val keyLayout: LinearLayout = view.findViewById(R.id.ll_fragment_menu_search_key)
        bottomCatcher = view.findViewById(R.id.line_fragment_menu_search_result)
        dotKeyView = view.findViewById(R.id.tv_fragment_menu_search_dot)
        spaceKeyView = view.findViewById(R.id.tv_fragment_menu_search_space)
        backText = view.findViewById(R.id.tv_fragment_menu_search_back)

        // Five keys per row. Key handlers that move focus by child index depend on this layout.
        keyGrid.setNumColumns(5)
        keyGrid.setGravity(Gravity.CENTER_HORIZONTAL)
        keyAdapter = ArrayObjectAdapter(SearchKeyPresenter())
        keyGrid.adapter = ItemBridgeAdapter(keyAdapter).also {
            it.setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
                override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder) {
                    super.onCreate(viewHolder)
                    // Each keypad cell shares one click handler, so a key's behaviour comes from
                    // its bound item, not from its view.
                    viewHolder.itemView.setOnClickListener(
                        SearchKeypadClickListener(
                            this@MenuSearchFragment, 2
                        )
                    )
                }
            })
        }
        resultGrid.layoutManager =
            LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        channelAdapter = ArrayObjectAdapter(SearchChannelPresenter())
        resultGrid.adapter = ItemBridgeAdapter(channelAdapter).also {
            it.setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
                override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder) {
                    super.onCreate(viewHolder)
                    // Every result row gets the same click handler, attached once when the view
                    // holder is created.
                    viewHolder.itemView.setOnClickListener(
                        SearchActionClickListener(this@MenuSearchFragment, 2)
                    )
                }
            })
        }
    }

    override fun bindListeners() {
        backText.run {
            // The back label also handles key events, so D-pad right on it can move focus.
            setOnClickListener(ClickDispatcher(this@MenuSearchFragment, 4))
            setOnKeyListener(RightKeyListener())
        }
        // The intercept sees keys before the grid moves focus, so edge navigation out of the
        // keypad can be redirected.
        keyGrid.setOnKeyInterceptListener(
            MenuKeyInterceptor(
                this@MenuSearchFragment, 1
            )
        )
        // Delete, clear, zero, dot and space each pair a key listener with a separate click
        // listener, so D-pad navigation and confirm presses are handled independently.
        deleteIcon.setOnKeyListener(BaseKeyListener(this@MenuSearchFragment, 2))
        clearIcon.setOnKeyListener(
            KeyDispatchListener(this@MenuSearchFragment, 1)
        )
        zeroKeyView.run {
            setOnKeyListener(SearchKeyDispatchListener(this@MenuSearchFragment, 1))
            setOnClickListener(SearchKeypadClickListener(this@MenuSearchFragment, 1))
        }
        dotKeyView.run {
            setOnKeyListener(SearchKeyListener(this@MenuSearchFragment))
            setOnClickListener(SearchActionClickListener(this@MenuSearchFragment, 1))
        }
        spaceKeyView.run {
            // Type 1 is the search keyboard branch: letter and digit keys append to the query, DEL
            // removes one character, and UP or DOWN is consumed.
            setOnKeyListener(FragmentKeyListener(this@MenuSearchFragment, 1))
            setOnClickListener(MenuClickListener(this@MenuSearchFragment, 2))
        }
        deleteIcon.setOnClickListener(SearchKeypadClickListener(this@MenuSearchFragment, 0))
        clearIcon.setOnClickListener(SearchActionClickListener(this@MenuSearchFragment, 0))
        // The line under the results catches key events when focus reaches the bottom edge.
        bottomCatcher.setOnKeyListener(SearchKeyDispatchListener(this@MenuSearchFragment, 0))
    }

    @SuppressLint("SetTextI18n")
    override fun observeData() {
        searchViewModel.run {
            // The count label and list are replaced on every emission, so an empty result clears
            // stale rows.
            searchResults.observe(this@MenuSearchFragment, Observer {
                resultCountText.text = getString(R.string.menu_search_result) + "${it.size}"
                channelAdapter.setItems(it, null)
                if (it.size > 0) {
                    // Focus only moves to the first row when there is one to select.
                    resultGrid.selectedPosition = DEFAULT_INDEX // 每次将默认的选中项设置为第一项
                }
            })
            // Inside run the view model is the innermost receiver, so this observes the view
            // model's letters, not the fragment's alphabet string.
            letters.observe(this@MenuSearchFragment, Observer {
                keyAdapter.setItems(it, null)
                // The delay lets the grid lay out the new keys before focus is requested on the
                // first one.
                keyGrid.postDelayed(FocusFirstItemTask(this@MenuSearchFragment), 100)
            })
        }
    }

    @SuppressLint("SetTextI18n")
    fun refreshSearch() {
        // Label, counter and query always come from the same builder, so they cannot drift apart.
        searchText.text = inputBuilder
        // For example, five typed characters show "5/30".
        countText.text = inputBuilder.length.toString() + "/30"
        searchViewModel.searchChannels(inputBuilder.toString())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    /**
     * Hiding resets the query, labels and results, so the next time the fragment is shown it
     * starts empty. The view model is not queried here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            searchText.text = ""
            inputBuilder.setLength(0)
            countText.text = getString(R.string.menu_search_default_count).toString()
            resultCountText.text = getString(R.string.menu_search_result) + "0"
            channelAdapter.clear()
        }
    }
}

/**
 * MenuSearchFragment.kt EOF
 */
