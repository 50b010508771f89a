/*
 * Builds a leanback menu page of four vertical grids (tags, channels, programmes, dates) that are
 * tied to ChannelViewModel. Selecting a tag calls loadChannels, selecting a channel calls loadEpg,
 * and selecting a date calls selectDate. The LiveData observers in initData then fill the adapters
 * and choose a row, and choosing a row fires the next listener in the chain. onViewCreated builds
 * the adapters and click listeners and then calls loadTags, which starts the chain. The fields
 * firstLoad, favoriteId and pendingPosition carry context from the selection listeners to the
 * observers, and onHiddenChanged decides how much to reload each time the page is shown again.
 */
package com.google.chuangke.page.menu

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.click.ClickDispatcher
import app.click.MenuClickListener
import com.google.chuangke.base.BaseFragment
import com.google.chuangke.common.Config
import com.google.chuangke.data.ChannelViewModel
import com.google.chuangke.data.MenuFavoriteViewModel
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.TagBean
import com.google.chuangke.page.MenuFragment
import com.google.chuangke.page.NoOpClickListener
import com.google.chuangke.page.dialog.LockKeyboardDialog
import com.google.chuangke.page.presenter.ChannelPresenter
import com.google.chuangke.page.presenter.EpgPresenter
import com.google.chuangke.page.presenter.TagPresenter
import com.google.chuangke.page.presenter.WeekPresenter
import com.google.heatlivebackup.R
import java.util.Date
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Hosts the channel menu's tag, channel, programme and date grids. Only one pair is shown at a
 * time: tags with channels, or channels with programmes and dates. A chosen channel or programme
 * goes to the given listener.
 */
class ChannelFragment(private val menuFragment: MenuFragment, val listener: OnChannelSelectedListener) : BaseFragment() {

    companion object {
        /**
         * Channel row selected whenever a channel list arrives, except on the first delivery after
         * showEpgTab.
         */
        const val INITIAL_INDEX = 0
    }

    val channelViewModel by viewModel<ChannelViewModel>()
    val favoriteViewModel by viewModel<MenuFavoriteViewModel>()
    /**
     * Emptied by clearCache, which onDestroyView also calls.
     */
    private val channelCache = mutableMapOf<Any, Any?>()
    /**
     * Set to true by showEpgTab and cleared by the channels observer or by onHiddenChanged. While
     * it is true, the next channel list restores the current channel instead of selecting
     * INITIAL_INDEX.
     */
    private var firstLoad = true
    var passwordDialog: LockKeyboardDialog? = null
    var navigating = false
    /**
     * Set only when a password-protected tag is selected while Config reports locked. loadChannels
     * is skipped for that tag, so this field holds the tag position whose channels were left
     * unloaded.
     */
    var pendingPosition: Int? = null

    // -4 while the favorites tag is selected, otherwise 0
    private var favoriteId = 0L

    //region ---- View

    lateinit var tagGrid: VerticalGridView
    lateinit var channelGrid: VerticalGridView
    private lateinit var epgGrid: VerticalGridView
    private lateinit var weekGrid: VerticalGridView

    private lateinit var leftIcon: ImageView
    private lateinit var rightIcon: ImageView

    private lateinit var describeText: TextView
    private lateinit var noFavoriteText: TextView
    private lateinit var lockLayout: LinearLayout
    private lateinit var arrowLayout: LinearLayout
    lateinit var passwordText: TextView
    private lateinit var bgView: View

    //endregion

    //region ---- Data

    lateinit var channelAdapter: ArrayObjectAdapter
    private lateinit var epgAdapter: ArrayObjectAdapter
    private lateinit var weekAdapter: ArrayObjectAdapter
    lateinit var tagAdapter: ArrayObjectAdapter
    lateinit var weekPresenter: WeekPresenter
    lateinit var channelPresenter: ChannelPresenter
    val passwordBuilder = StringBuilder("")

    //endregion

    override fun clearCache() {
        channelCache.clear()
    }

    override fun onViewInitialized() {
        // The fully qualified name selects the page.menu MenuClickListener, not the app.click one
        // imported above and used for tag rows.
        passwordText.setOnClickListener(com.google.chuangke.page.menu.MenuClickListener(this, 0))
        // The arrow icons switch panes just as a held D-pad key does: the right icon shows
        // programmes and dates, and the left icon shows tags.
        rightIcon.setOnClickListener { setTabMode(false) }
        leftIcon.setOnClickListener { setTabMode(true) }
        tagGrid.setOnKeyInterceptListener(::onKeyInterceptTagGrid)
        tagGrid.setOnChildViewHolderSelectedListener(
            object : OnChildViewHolderSelectedListener() {
                override fun onChildViewHolderSelected(parent: RecyclerView?, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
                    // Every tag, the first one included, loads its channels and sets the lock and
                    // favorite state.
                    super.onChildViewHolderSelected(parent, child, position, subposition)
                    // The row view's tag field carries the TagBean for this position.
                    val tagBean = child!!.itemView.tag as TagBean
                    favoriteId = if (tagBean.id == -4L) -4L else 0L
                    // Example: selecting a tag with passwordAccess 1 at position 3 while locked
                    // stores 3 in pendingPosition and shows the lock layout. The previous channel
                    // list stays in the adapter but is hidden.
                    if (tagBean.passwordAccess!! == 1  && !Config.getInstance().unlocked) {
                        pendingPosition = position
                        setLockVisible(true)
                    } else {
                        setLockVisible(false)
                        // loadChannels takes the tag's grid position, not its id, so tagAdapter's
                        // order must match the view model's tag list. The tags observer keeps them
                        // in step.
                        channelViewModel.loadChannels(position)
                    }
                }
            })
        channelGrid.setOnKeyInterceptListener(::onKeyInterceptChannelGrid)
        channelGrid.setOnChildViewHolderSelectedListener(
            object : OnChildViewHolderSelectedListener() {
                @SuppressLint("SetTextI18n")
                override fun onChildViewHolderSelected(parent: RecyclerView?, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
                    super.onChildViewHolderSelected(parent, child, position, subposition)
                    // A tag with no channels (Search) leaves no row selected.
                    if (child == null) return
                    // The tag comes from the tag grid's current selection, so the programme list
                    // always belongs to the tag selected at this moment. Date() passes the current
                    // time.
                    channelViewModel.loadEpg(tagAdapter[tagGrid.selectedPosition] as TagBean, child.itemView.tag as ChannelBean, Date())
                }
            })

        epgGrid.setOnChildViewHolderSelectedListener(
            object : OnChildViewHolderSelectedListener() {
                @SuppressLint("SetTextI18n")
                override fun onChildViewHolderSelected(parent: RecyclerView?, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
                    super.onChildViewHolderSelected(parent, child, position, subposition)
                }
            })

        weekGrid.setOnChildViewHolderSelectedListener(
            object : OnChildViewHolderSelectedListener() {
                @SuppressLint("SetTextI18n")
                override fun onChildViewHolderSelected(parent: RecyclerView?, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
                    super.onChildViewHolderSelected(parent, child, position, subposition)
                    // Each date row carries a Date in its view tag, and selecting the row hands
                    // that Date to selectDate.
                    channelViewModel.selectDate(child!!.itemView.tag as Date)
                }
            })

        // Only the date grid uses MenuKeyInterceptor. The tag and channel grids use the local
        // interceptors below.
        weekGrid.setOnKeyInterceptListener(MenuKeyInterceptor(this, 0))
    }

    override fun initData() {
        // Focus moves to the tag grid before the items are replaced. When Config has no
        // currentTag, or its id is not in the list, indexOfFirst gives -1 and row 0 is chosen. A
        // changed selection fires the tag listener, which loads that tag's channels.
        channelViewModel.tags.observe(this, Observer {
            tagGrid.requestFocus()
            tagAdapter.setItems(it, null)
            if (it.isNotEmpty()) {
                val index = it.indexOfFirst { tag -> tag.id == Config.getInstance().currentTag?.id }
                tagGrid.setSelectedPositionSmooth(if (index < 0) 0 else index)
            }
        })
        channelViewModel.channels.observe(this, Observer { channels ->
            channelAdapter.setItems(channels, null)

            // The no-favorites notice appears only for an empty list while favoriteId is -4. For
            // any other tag, an empty list leaves an empty channel grid visible.
            if (channels.isEmpty() && favoriteId == -4L) {
                noFavoriteText.visibility = View.VISIBLE
                channelGrid.visibility = View.GONE
            } else {
                noFavoriteText.visibility = View.GONE
                channelGrid.visibility = View.VISIBLE
            }

            // On the first delivery after showEpgTab, the current channel is restored instead of
            // jumping to the top. The 100 ms delay gives the grid time to lay out the new items.
            if (firstLoad) {
                firstLoad = false
                // LiveData observers run on the main thread, so myLooper() is the main looper here
                // and the !! holds.
                Handler(Looper.myLooper()!!).postDelayed(ScrollToCurrentChannel(channels, this), 100)
            } else {
                // Each later delivery, such as after picking another tag, selects row 0. That
                // fires the channel listener, which loads the row's programmes.
                if (channels.isNotEmpty()) channelGrid.setSelectedPositionSmooth(INITIAL_INDEX)
            }
        })
        channelViewModel.epgs.observe(this, Observer {
            epgAdapter.setItems(it, null)
            if (it.isNotEmpty()) {
                // select the programme that is on air now, else the first one
                val now = (System.currentTimeMillis() / 1000).toInt()
                // A missing beginTime counts as Int.MAX_VALUE and a missing endTime as 0, so a
                // programme missing either bound never matches. The match range is half-open: at
                // now = 1000, a programme running 900–1000 does not match, but one running
                // 1000–1100 does.
                val index = it.indexOfFirst { epg -> (epg.beginTime ?: Int.MAX_VALUE) <= now && (epg.endTime ?: 0) > now }
                epgGrid.setSelectedPositionSmooth(if (index < 0) 0 else index)
            }
        })
        channelViewModel.weeks.observe(this, Observer {
            weekAdapter.setItems(it, null)
            // Row 7 is the same row that showEpgTab selects, so both paths land on the same date.
            weekGrid.selectedPosition = 7
        })
    }

    override fun initViews(view: View) {
        // The 400 ms layout transition animates the visibility swaps between the tag pane and the
        // programme/date pane.
        view.findViewById<ConstraintLayout>(R.id.root_fragment_channel).layoutTransition = LayoutTransition().apply { setDuration(400) }
        tagGrid = view.findViewById(R.id.rv_fragment_channel_tag)
        channelGrid = view.findViewById(R.id.rv_fragment_channel_channel)
        epgGrid = view.findViewById(R.id.rv_fragment_channel_program)
        weekGrid = view.findViewById(R.id.rv_fragment_channel_date)
        leftIcon = view.findViewById(R.id.iv_fragment_channel_left)
        rightIcon = view.findViewById(R.id.iv_fragment_channel_right)
        lockLayout = view.findViewById(R.id.ll_fragment_channels_channel_lock)
        arrowLayout = view.findViewById(R.id.ll_fragment_channel_arrow)
        passwordText = view.findViewById(R.id.tv_fragment_channels_channel_password)
        describeText = view.findViewById(R.id.tv_fragment_channel_describe)
        noFavoriteText = view.findViewById(R.id.no_favorite_notice_tv)
        bgView = view.findViewById(R.id.bg_view)
        // For D-pad left and right, every down event is consumed whether or not it switches panes.
        // Other keys and all up events return false.
        view.findViewById<View>(R.id.root_fragment_channel).setOnKeyListener { v, keyCode, event ->
            if (event?.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        // Only every sixth down event of a held key switches panes, because
                        // (repeatCount + 1) % 6 is 0 at repeatCount 5, 11, 17 and so on. A single
                        // tap (repeatCount 0) never switches; the key must be held through five
                        // repeats.
                        if ((event.repeatCount + 1) % 6 == 0) {
                            // Applies the same view states as setTabMode(false), but only while
                            // the tag grid is showing.
                            if (tagGrid.visibility == View.VISIBLE) {
                                epgGrid.visibility = View.VISIBLE
                                weekGrid.visibility = View.VISIBLE
                                describeText.text = getString(R.string.txt_epg)
                                describeText.gravity = Gravity.END
                                tagGrid.visibility = View.GONE
                                leftIcon.visibility = View.VISIBLE
                                rightIcon.visibility = View.GONE
                            }
                        }
                        true
                    }
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        if ((event.repeatCount + 1) % 6 == 0) {
                            // Mirror of the right-key branch: it applies setTabMode(true)'s view
                            // states, but only while the programme grid is showing.
                            if (epgGrid.visibility == View.VISIBLE) {
                                tagGrid.visibility = View.VISIBLE
                                describeText.text = getString(R.string.txt_category)
                                describeText.gravity = Gravity.START
                                epgGrid.visibility = View.GONE
                                weekGrid.visibility = View.GONE
                                leftIcon.visibility = View.GONE
                                rightIcon.visibility = View.VISIBLE
                            }
                        }
                        true
                    }
                    else -> false
                }
            } else false
        }
    }

    override fun getLayoutId() = R.layout.fragment_channel

    /**
     * On the first tag row, DPAD_LEFT is swallowed so focus cannot leave the menu leftward. For
     * every other row and key, returning false lets the grid handle the event.
     */
    private fun onKeyInterceptTagGrid(event: KeyEvent?): Boolean {
        if (event?.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (tagGrid.selectedPosition == 0)
                        return true
                }
            }
        }
        return false
    }

    /**
     * Up on the first channel and down on the last are consumed, so focus stays inside the channel
     * grid at both ends. With an empty adapter, size() - 1 is -1, so down is never blocked there.
     */
    private fun onKeyInterceptChannelGrid(event: KeyEvent?): Boolean {
        if (event?.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (channelGrid.selectedPosition == 0)
                        return true
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (channelGrid.selectedPosition == channelAdapter.size() - 1)
                        return true
                }
            }
        }
        return false
    }

    /**
     * Prepares the page for its next showing. Setting firstLoad makes the next channel list scroll
     * to the current channel, and the week presenter and grid return to row 7.
     */
    fun showEpgTab() {
        firstLoad = true
        navigating = false
        setTabMode(true)
        weekPresenter.reset()
        weekGrid.setSelectedPositionSmooth(7)
    }

    /**
     * If [showTags] is true this shows the tag grid with the category title, and false shows
     * programmes and dates with the programme title, as the arrow keys do.
     */
    fun setTabMode(showTags: Boolean) {
        tagGrid.visibility = if (showTags) View.VISIBLE else View.GONE
        leftIcon.visibility = if (showTags) View.GONE else View.VISIBLE
        rightIcon.visibility = if (showTags) View.VISIBLE else View.GONE
        epgGrid.visibility = if (showTags) View.GONE else View.VISIBLE
        weekGrid.visibility = if (showTags) View.GONE else View.VISIBLE
        if (!showTags) {
            describeText.text = getString(R.string.txt_epg)
            describeText.gravity = Gravity.END
        } else {
            describeText.text = getString(R.string.txt_category)
            describeText.gravity = Gravity.START
        }
    }

    /**
     * Locking hides the channel grid, arrows and background behind the lock layout. Unlocking
     * returns early when the arrows are already visible, so the tag listener's call on every
     * unlocked tag change does not pull focus back to the tag grid each time.
     */
    fun setLockVisible(locked: Boolean) {
        if (locked) {
            lockLayout.visibility = View.VISIBLE
            arrowLayout.visibility = View.GONE
            channelGrid.visibility = View.GONE
            bgView.visibility = View.GONE
        } else {
            if (arrowLayout.visibility == View.VISIBLE)
                return
            lockLayout.visibility = View.GONE
            arrowLayout.visibility = View.VISIBLE
            channelGrid.visibility = View.VISIBLE
            bgView.visibility = View.VISIBLE
            tagGrid.requestFocus()
        }
    }

    /** MenuFragment shows and hides this page itself on Back from its menu list. */
    fun show() {
        parentFragmentManager.beginTransaction().show(this).commit()
    }

    fun hide() {
        parentFragmentManager.beginTransaction().hide(this).commit()
    }

    /** Back reaches this page only from the menu list; the page has no use for it, so it is not consumed. */
    fun onKeyDown(keyCode: Int) = false

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties channelCache when the view is torn down.
        clearCache()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Acts only when MenuFragment has set needsFocus, and clears it at once, so each request
        // is handled a single time.
        if (!menuFragment.needsFocus) return

        menuFragment.needsFocus = false
        if (hidden) {
            // Hiding resets the page to the tag pane and sets firstLoad, ready for the next show.
            showEpgTab()
        } else {
            // With an empty channel list there is nothing to compare against, so a full refresh is
            // requested.
            if (channelAdapter.size() == 0) {
                channelViewModel.refresh()
            } else {
                // Example: if the player changed channel while the menu was hidden,
                // currentPlayChannel no longer matches the selected channel id, so the tag's list
                // is reloaded. Because firstLoad is still true from the hide, that list then
                // scrolls to the current channel.
                val currentTagId = (tagAdapter[tagGrid.selectedPosition] as TagBean).id
                val currentChannelId = (channelAdapter[channelGrid.selectedPosition] as ChannelBean).id
                // A changed tag only triggers a full refresh when isFavorite is off. Otherwise, a
                // changed channel reloads just the current tag's list.
                if (Config.getInstance().currentTag?.id != currentTagId && !Config.getInstance().isFavorite) {
                    channelViewModel.refresh()
                } else if (Config.getInstance().currentPlayChannel?.id != currentChannelId) {
                    channelViewModel.loadChannels(tagGrid.selectedPosition)
                } else {
                    // Nothing changed, so no new list will arrive. firstLoad is cleared here so
                    // that a later, unrelated delivery does not perform the current-channel
                    // scroll. The rows are then rebound so they redraw.
                    firstLoad = false
                    channelGrid.requestFocus()
                    channelAdapter.notifyArrayItemRangeChanged(0, channelAdapter.size())
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // tagGrid must already be bound by initViews at this point, because lateinit would throw
        // otherwise.
        tagAdapter = ArrayObjectAdapter(TagPresenter().apply { rightFocused = true })
        tagGrid.adapter = ItemBridgeAdapter(tagAdapter).apply { setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
            override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder) {
                super.onCreate(viewHolder)
                // Tag rows use app.click.MenuClickListener with code 4, channel rows use
                // ClickDispatcher with 1, and programme rows use ChannelClickListener with 1.
                viewHolder.itemView.setOnClickListener(MenuClickListener(this@ChannelFragment, 4))
            }
        }) }

        channelPresenter = ChannelPresenter().apply { rightFocused = false }
        channelAdapter = ArrayObjectAdapter(channelPresenter)
        channelGrid.adapter = ItemBridgeAdapter(channelAdapter).apply {
            this.setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
                override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder) {
                    super.onCreate(viewHolder)
                    viewHolder.itemView.setOnClickListener(ClickDispatcher(this@ChannelFragment, 1))
                    // The long-click listener receives this row's view holder and the bridge
                    // adapter that bound it.
                    viewHolder.itemView.setOnLongClickListener(ChannelLongClickListener(this@ChannelFragment, viewHolder, this@apply))
                }
            }) }

        epgAdapter = ArrayObjectAdapter(EpgPresenter())
        epgGrid.adapter = ItemBridgeAdapter(epgAdapter).apply { setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
            override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder) {
                super.onCreate(viewHolder)
                viewHolder.itemView.setOnClickListener(ChannelClickListener(this@ChannelFragment, 1))
            }
        }) }

        weekPresenter = WeekPresenter()
        weekAdapter = ArrayObjectAdapter(weekPresenter)
        weekGrid.adapter = ItemBridgeAdapter(weekAdapter).apply { setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
            override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder) {
                super.onCreate(viewHolder)
                // Date rows get a click listener that does nothing, so choosing a date works
                // through selection alone.
                viewHolder.itemView.setOnClickListener(NoOpClickListener())
            }
        }) }

        // Called last, after every adapter exists, so the observers in initData can fill them.
        // This call starts the tags → channels → programmes chain.
        channelViewModel.loadTags()
    }
}
