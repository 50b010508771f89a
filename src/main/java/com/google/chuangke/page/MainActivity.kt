/*
 * Runs the live-TV screen by building a player view and handing it, with a new ExoPlayer, to the
 * shared PlayerController, loading view-model data and firing the FAQ, contact and attention
 * requests. Remote keys reach onKeyDown, which checks them in a fixed order: menu/settings first,
 * then the open channel menu fragment, then catch-up mode (playbackMode 1), then the live keys for
 * channel stepping, typed numbers, info and voice search. The bottom menu and submenu rows move
 * focus between themselves and pass aspect-ratio picks to the controller. EventBus events from
 * elsewhere can start live playback, hide the channel menu or report a VOD exit. Whenever a menu
 * or dialog closes, focus goes back to mFocusCatcher so later keys reach this activity.
 */
package com.google.chuangke.page

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.leanback.widget.HorizontalGridView
import androidx.recyclerview.widget.LinearLayoutManager
import network.EventLogger
import com.alibaba.fastjson.JSONObject
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.chuangke.MyApplication
import com.google.chuangke.adapters.MenuAdapter
import com.google.chuangke.adapters.SubMenuAdapter
import com.google.chuangke.common.Config
import com.google.chuangke.data.MainViewModel
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.EpgBean
import com.google.chuangke.entity.TagBean
import com.google.chuangke.page.dialog.ChannelInfoDialogHelper
import com.google.chuangke.page.dialog.LoadingDialogHelper
import com.google.chuangke.page.feedback.FeedbackFragment
import com.google.chuangke.page.menu.OnChannelSelectedListener
import com.google.chuangke.player.EpgAdapter
import com.google.chuangke.player.PlayerController
import com.google.chuangke.player.PlayerEventListener
import com.google.chuangke.player.VodPlayCallback
import com.google.chuangke.view.OnViewKeyListener
import com.google.chuangke.view.OnViewStateChangeListener
import com.google.heatlivebackup.R
import app.core.AttentionCallback
import app.core.ChannelTagPair
import app.core.ConfigOptions
import app.core.ContactUsCallback
import app.core.FaqCallback
import app.core.HideChannelDialogEvent
import app.core.PlayerReleaser
import app.core.VodExitEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.util.IpUpdatedEvent

/**
 * Live TV main screen: hosts the player, the bottom menus and the remote key handling.
 */
class MainActivity : SpeechActivity(), OnChannelSelectedListener {
    /**
     * Supplied lazily by Koin, so the first use creates or fetches the MainViewModel.
     */
    val viewModel: MainViewModel by viewModel()

    private lateinit var mRl: RelativeLayout
    private lateinit var mLlMenuRoot: LinearLayout
    /**
     * Nullable and reassignable because resetPlayerView swaps in a new view, and
     * PlayerController's reference must then be updated to match.
     */
    private var playerView: StyledPlayerView? = null
    /**
     * Created on the first live centre/enter press, then only shown and hidden, not rebuilt.
     */
    private var menuFragment: MenuFragment? = null
    private lateinit var mRvMenu: HorizontalGridView
    private lateinit var menuAdapter: MenuAdapter
    private lateinit var mRvSubmenu: HorizontalGridView
    lateinit var submenuAdapter: SubMenuAdapter
    lateinit var mFocusCatcher: View
    /**
     * Index into exo_size_mode_arr of the ratio last applied; it marks the selected submenu item
     * when the scale entry regains focus.
     */
    private var sizeModeIndex = 0

    lateinit var mTvNo: TextView
    /**
     * Ensures each typed number queues only one delayed commit message.
     */
    var isNumberShown = false
    /**
     * Digits typed on the remote, capped at four in onKeyDown.
     */
    val numberBuilder = StringBuilder()

    // hides the typed channel number after a delay
    private val handler = Handler(Looper.myLooper()!!, Handler.Callback { msg: Message ->
        when (msg.what) {
            0x110 -> {
                mTvNo.visibility = View.GONE
                // Not empty here, because the message is only sent after a digit is appended. Four
                // digits at most keep the value within 9999.
                viewModel.changeChannelByNumber(numberBuilder.toString().toInt())
                // Clearing the builder lets the next number start fresh.
                numberBuilder.setLength(0)
                isNumberShown = false
                true
            }
            else -> {
                // Returning false passes any other message on to the Handler's own handleMessage.
                false
            }
        }
    })

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initViews() {
        // Registered here and unregistered in onDestroy. The subscriber methods below only receive
        // events between those two calls.
        EventBus.getDefault().register(this)

        mTvNo = findViewById(R.id.tv_activity_main_no)
        mFocusCatcher = findViewById(R.id.focus_catcher)
        mRvMenu = findViewById(R.id.rv_menu)
        mRvSubmenu = findViewById(R.id.rv_submenu)
        mLlMenuRoot = findViewById(R.id.ll_menu_root)
        mRl = findViewById(R.id.rl_activity_main)

        menuAdapter = MenuAdapter()
        mRvMenu.adapter = menuAdapter
        submenuAdapter = SubMenuAdapter(mRvSubmenu)
        mRvSubmenu.adapter = submenuAdapter
        // Focus starts on the catcher, so the first remote keys reach onKeyDown rather than a menu
        // row.
        mFocusCatcher.requestFocus()

        // Needs mRl, which was found just above, because the new player view is inserted into it.
        resetPlayerView()

        // The factory is stored on the controller before the player is built from it. The
        // controller's own epgList and pause view are then set up, and a PlayerEventListener tied
        // to this controller is attached.
        PlayerController.getInstance().apply {
            this.playerView = this@MainActivity.playerView
            mediaSourceFactory = DefaultMediaSourceFactory(MyApplication.context)
            player = ExoPlayer.Builder(MyApplication.context).setMediaSourceFactory(
                this.mediaSourceFactory!!
            ).build()
            player!!.volume = 1F
            initPauseView()
            epgList.layoutManager = LinearLayoutManager(MyApplication.context, LinearLayoutManager.VERTICAL, false)
            epgAdapter = EpgAdapter()
            epgList.adapter = epgAdapter
            player!!.addListener(PlayerEventListener(this))
        }

        // Runs after the player exists, so whatever playback initData starts has a player to use.
        viewModel.initData()

        // The listeners below tell menu items apart by comparing these labels with the scale and
        // info_feedback strings, so the array text and those strings must match.
        menuAdapter.setList(resources.getStringArray(R.array.menu_arr).toList())
        // faq
        val faqParams = JSONObject()
        faqParams["category"] = "live"
        // Fire-and-forget requests. Each result goes to its callback object, not back to this
        // activity.
        EventLogger.getInstance().request("getFaqList", faqParams, FaqCallback(), null)
        // contact us
        EventLogger.getInstance().request("getContactList", JSONObject(), ContactUsCallback(), null)

        // AttentionCallback
        val attentionParams = JSONObject()
        attentionParams["appPackage"] = MyApplication.context.packageName
        EventLogger.getInstance().request("getAttentionList", attentionParams, AttentionCallback(), null)
    }

    /**
     * Builds the search terms from each non-empty recognition result: first the whole phrase, then
     * its space-separated words. Example: ["news channel"] becomes ["news channel", "news",
     * "channel"]. The view model is searched only when at least one term was gathered, so a null
     * or all-empty list does nothing.
     */
    override fun onResultsReceived(spokenList: ArrayList<String>?) {
        val results2Search = ArrayList<String>()
        if (spokenList != null) {
            var i = 0
            val len = spokenList.size
            while (i < len) {
                if (!TextUtils.isEmpty(spokenList[i])) {
                    results2Search.add(spokenList[i])
                    val words = spokenList[i]
                        .split(" ")
                    if (words.isNotEmpty()) {
                        var j = 0
                        val wordLen = words.size
                        while (j < wordLen) {
                            results2Search.add(words[j])
                            j++
                        }
                    }
                }
                i++
            }
        }
        if (results2Search.isNotEmpty()) {
            viewModel.searchKeywords(results2Search)
        }
    }

    override fun initData() {
        // Set up with a 2000 ms timeout and a limit of 2. In onKeyDown, its isValid() decides
        // whether BACK releases all players or only shows the exit toast. Because it is lateinit,
        // BACK must not arrive before this runs.
        backEventFilter = ConfigOptions(ConfigOptions.ConfigBuilder().apply { timeout = 2000L
            limitCount = 2 })

        // A click on the catcher, such as a touch, is replayed as a centre key-down, so it behaves
        // like pressing OK.
        mFocusCatcher.setOnClickListener {
            onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        }

        // static views
        menuAdapter.setOnViewStateChangeListener(object : OnViewStateChangeListener {
            // When a menu item gains focus, the submenu content switches. Scale lists the size
            // modes and pre-marks sizeModeIndex. Feedback clears the list. Other items keep the
            // current list and mark position DEFAULT_VALUE. The marking is posted so it runs after
            // the grid has bound the new list. The safe call skips it when no view exists at that
            // position.
            override fun onStateChanged(view: View, position: Int, hasFocus: Boolean) {
                if (hasFocus) {
                    var sizeModePosition = DEFAULT_VALUE
                    if (menuAdapter.getItem(position) == resources.getString(R.string.scale)) {
                        submenuAdapter.setList(resources.getStringArray(R.array.exo_size_mode_arr).toList())
                        sizeModePosition = sizeModeIndex
                    } else if (menuAdapter.getItem(position) == resources.getString(R.string.info_feedback)) {
                        submenuAdapter.setList(ArrayList())
                    }
                    mRvSubmenu.post {
                        submenuAdapter.getViewByPosition(sizeModePosition, R.id.ll_submenu_root)?.isSelected = true
                    }
                }
            }
        })
        // Clicking the feedback entry opens the feedback dialog. The same action is also bound to
        // centre in the key listener below.
        menuAdapter.setOnViewClickListener { v: View?, position: Int ->
            if (menuAdapter.getItem(position) == resources.getString(R.string.info_feedback)) {
                FeedbackFragment(1).showNow(supportFragmentManager, "mFeedbackFragment")
            }
        }
        // Left and right move focus within the row and stop at either end. Up enters the submenu
        // at item 0, but only when the submenu has items. Back hides the whole bar and returns
        // focus to the catcher.
        menuAdapter.setOnViewKeyListener(object : OnViewKeyListener {
            override fun onKey(v: View, position: Int, event: KeyEvent, keyCode: Int) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    val nextPos = position + 1
                    if (nextPos <= menuAdapter.itemCount - 1) {
                        menuAdapter.getViewByPosition(nextPos, R.id.ll_menu_root)?.requestFocus()
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    val prevPos = position - 1
                    if (prevPos >= 0) {
                        menuAdapter.getViewByPosition(prevPos, R.id.ll_menu_root)?.requestFocus()
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && submenuAdapter.itemCount != 0) {
                    mRvSubmenu.post {
                        submenuAdapter.getViewByPosition(0, R.id.ll_submenu_root)?.requestFocus()
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    if (menuAdapter.getItem(position) == resources.getString(R.string.info_feedback)) {
                        FeedbackFragment(1).showNow(supportFragmentManager, "mFeedbackFragment")
                    }
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mLlMenuRoot.visibility = View.GONE
                    mFocusCatcher.requestFocus()
                }
            }

        })

        // The clicked position is passed straight to setAspectRatio as an index into the size-mode
        // list. This only happens while the selected menu item is scale, and the index is kept so
        // the choice is re-marked later.
        submenuAdapter.setOnViewClickListener { v: View?, position: Int ->
            if (menuAdapter.getItem(menuAdapter.selectedPosition) == resources.getString(R.string.scale)) {
                PlayerController.getInstance().setAspectRatio(position)
                sizeModeIndex = position
            }

        }
        submenuAdapter.setOnViewKeyListener(object : OnViewKeyListener {
            override fun onKey(v: View, position: Int, event: KeyEvent, keyCode: Int) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // sub menu
                    val nextPos = position + 1
                    // The last item has position itemCount - 1, so right is ignored there.
                    if (position < submenuAdapter.itemCount - 1) {
                        submenuAdapter.getViewByPosition(nextPos, R.id.ll_submenu_root)?.requestFocus()
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // sub menu
                    val prevPos = position - 1
                    if (prevPos >= 0) {
                        submenuAdapter.getViewByPosition(prevPos, R.id.ll_submenu_root)?.requestFocus()
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // Down returns focus to the main menu row.
                    mRvMenu.requestFocus()
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    if (menuAdapter.getItem(menuAdapter.selectedPosition) == resources.getString(R.string.scale)) {
                        PlayerController.getInstance().setAspectRatio(position)
                        sizeModeIndex = position
                    }
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mLlMenuRoot.visibility = View.GONE
                    mFocusCatcher.requestFocus()
                }
            }
        })
    }

    /**
     * Removes any previous player view and inserts a new, non-focusable one at index 0, so it is
     * drawn beneath mRl's other children and D-pad focus never lands on it. Callers must then give
     * the new view to PlayerController, as initViews and onVodExitEvent do.
     */
    private fun resetPlayerView() {
        if (playerView != null) {
            mRl.removeView(playerView)
        }
        playerView = StyledPlayerView(this).apply {
            isFocusable = false
        }
        mRl.addView(playerView, 0)
    }

    /**
     * Unregisters from the event bus so no events reach a destroyed activity, drops a typed
     * number's pending switch, and closes an open info dialog.
     */
    override fun onDestroy() {
        super.onDestroy()
        // a typed number's pending switch would play on the released player
        handler.removeMessages(0x110)
        EventBus.getDefault().unregister(this)
        ChannelInfoDialogHelper.instance.apply {
            val infoDialog = dialog
            if (infoDialog != null && infoDialog.isShowing) {
                infoDialog.dismiss()
                mFocusCatcher.requestFocus()
            }
        }
        LoadingDialogHelper.instance.restoreFocus(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVodExitEvent(event: VodExitEvent) {
        // Returning from VOD resets the playback mode to live and gives the controller a new player view,
        // since the old one is discarded.
        Config.getInstance().playbackMode = 0
        resetPlayerView()
        PlayerController.getInstance().apply {
            this.playerView = this@MainActivity.playerView
            initPauseView()
        }
    }

    private lateinit var backEventFilter: ConfigOptions
    /**
     * Key-up events are ignored. The order of the checks below sets priority: the bottom-menu keys
     * come first, the channel menu's claim on centre/enter comes next, and catch-up mode returns
     * before any live handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_UP) {
            return false
        }
        // Menu and settings keys take priority over every playback mode: they close the info and loading
        // dialogs, hide the channel menu fragment and open the bottom menu with focus on its first
        // item.
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SETTINGS) {
            //dissmiss dialog
            ChannelInfoDialogHelper.instance.dismissDialog()
            LoadingDialogHelper.instance.restoreFocus(this)
            if (menuFragment != null && !menuFragment!!.isHidden) {
                menuFragment?.let {
                    supportFragmentManager.beginTransaction().apply {
                        hide(it)
                        commit()
                    }
                }
            }
            mLlMenuRoot.visibility = View.VISIBLE
            mRvMenu.post {
                menuAdapter.getViewByPosition(0, R.id.ll_menu_root)?.requestFocus()
            }
            return true
        }

        // While the channel menu fragment is visible, returning false leaves centre/enter to
        // default handling, so the menu is not shown again.
        if (menuFragment != null && menuFragment!!.isVisible) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                return false
            }
        }

        // Catch-up mode (playbackMode 1) has its own key map and returns before the live handling below; any key it does
        // not handle falls through to the system.
        if (Config.getInstance().playbackMode == 1) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // The dialog is built on the first catch-up BACK and reused afterwards. Its key
                // listener sets the system UI flag on down and right presses.
                if (epgBackDialog == null) {
                    epgBackDialog = AlertDialog.Builder(
                        this,
                        R.style.XUpdate_DialogTheme
                    ).setTitle(resources.getString(R.string.epg_back_tip))
                        .setPositiveButton(
                            "PlackBack", null
                        ).setNegativeButton(
                            "Live", app.core.DialogClickListener2(this, 1)
                        ).create()
                    epgBackDialog!!.setCanceledOnTouchOutside(false)
                    epgBackDialog!!.setOnKeyListener { dialog, keyCode, event ->
                        if (event.action == KeyEvent.ACTION_DOWN) {
                            when (keyCode) {
                                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT ->
                                    (dialog as AlertDialog).window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                            }
                        }
                        false
                    }
                }
                // The buttons are fetched after show(), so the styling and the focus request act
                // on the dialog's actual buttons. Focus starts on the negative "Live" button.
                epgBackDialog!!.show()
                epgBackDialog!!.apply {
                    val positiveButton = getButton(AlertDialog.BUTTON_POSITIVE)
                    val negativeButton = getButton(AlertDialog.BUTTON_NEGATIVE)
                    updateButtonStyle(context, positiveButton)
                    updateButtonStyle(context, negativeButton)
                    negativeButton.requestFocus()
                }
                return true
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                // Centre/enter in catch-up shows the info dialog with the current EPG entry. It
                // also toggles playback: a playing player is paused with the pause view shown,
                // otherwise resumePlayback() is called.
                ChannelInfoDialogHelper.instance.showWithEpg(
                    this,
                    Config.getInstance().currentPlayChannel,
                    Config.getInstance().currentPlayEpg
                )
                // toggle play / pause
                PlayerController.getInstance().apply {
                    if (player != null) {
                        if (player!!.isPlaying) {
                            if (player != null) {
                                pauseView.visibility = View.VISIBLE
                                player!!.pause()
                            }
                        } else {
                            resumePlayback()
                        }
                    }
                }
                return true
            } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                // Voice search starts with the microphone permission request, using request code
                // 304. The same request is made in live mode.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.RECORD_AUDIO),
                    304
                )
                return true
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == 2007
            ) {
                // These keys only show the info dialog with the current EPG entry in catch-up
                // mode, and do not change channel.
                ChannelInfoDialogHelper.instance.showWithEpg(
                    this,
                    Config.getInstance().currentPlayChannel,
                    Config.getInstance().currentPlayEpg
                )
                return true
            }
            // Any other key in catch-up mode goes to default handling and never reaches the live
            // mappings.
            return false
        }

        // In live mode, centre/enter closes any info dialog, restores focus from the loading
        // dialog, then shows the channel menu. The fragment is added to android.R.id.content under
        // tag "mMenuFragment" the first time, and only shown after that.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            // dismiss info
            ChannelInfoDialogHelper.instance.apply {
                val infoDialog = dialog
                if (infoDialog != null && infoDialog.isShowing) {
                    infoDialog.dismiss()
                    mFocusCatcher.requestFocus()
                }
            }
            LoadingDialogHelper.instance.restoreFocus(this)

            if (menuFragment == null || !menuFragment!!.isVisible) {
                menuFragment?.let {
                    supportFragmentManager.beginTransaction().let { transaction ->
                        transaction.show(it)
                        transaction.commit()
                    }
                } ?: supportFragmentManager.beginTransaction().let { transaction ->
                    menuFragment = MenuFragment(this)
                    transaction.add(android.R.id.content, menuFragment!!, "mMenuFragment")
                    transaction.commit()
                }
            }
            return true
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // hide menu if showing
            if (menuFragment != null && menuFragment!!.isVisible) {
                hideMenuFragment()
            } else if (backEventFilter.isValid()) {
                PlayerReleaser.releaseAll()
            } else {
                IpUpdatedEvent.showToast(this, getString(R.string.main_exit_app))
            }
            return true
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // channel up
            if (menuFragment != null && !menuFragment!!.isHidden) {
                return false
            }
            viewModel.playPrevious()
            return false
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // channel down
            if (menuFragment != null && !menuFragment!!.isHidden) {
                return false
            }
            viewModel.playNext()
            return false
        } else if (keyCode == KeyEvent.KEYCODE_PAGE_UP) {
            // tv up
            if (menuFragment != null && !menuFragment!!.isHidden) {
                return false
            }
            viewModel.watchHistoryPrevious()
            return false
        } else if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
            // tv down
            if (menuFragment != null && !menuFragment!!.isHidden) {
                return false
            }
            viewModel.watchHistoryAfter()
            return false
        } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {// input number to play
            if (menuFragment != null && menuFragment!!.isVisible) {
                hideMenuFragment()
            }
            // Extra digits beyond four are dropped but the text is still refreshed. Example: 1, 2,
            // 3, 4, 5 shows "1234".
            if (numberBuilder.length < 4) {
                numberBuilder.append(keyCode - KeyEvent.KEYCODE_0)
            }
            mTvNo.text = numberBuilder
            if (!isNumberShown) {
                mTvNo.visibility = View.VISIBLE
                isNumberShown = true
                // The delayed commit is queued only on the first digit, because isNumberShown
                // stays true until the message is handled.
                handler.sendEmptyMessageDelayed(0x110, 3000L)
            }
            return true
        } else if (keyCode == KeyEvent.KEYCODE_TV || keyCode == 2007 || keyCode == KeyEvent.KEYCODE_INFO) {
            // The non-null assertion requires a current channel to exist when this key arrives.
            ChannelInfoDialogHelper.instance.show(this, Config.getInstance().currentPlayChannel!!)
            return true
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            if (menuFragment != null && menuFragment!!.isVisible) {
                hideMenuFragment()
            }
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.RECORD_AUDIO),
                304
            )
            return true
        }
        return false
    }

    /**
     * Only used in catch-up mode. It stays null until the first catch-up BACK builds it.
     */
    private var epgBackDialog: AlertDialog? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayLiveEvent(event: ChannelTagPair) {
        // Event-driven playback reuses the menu-selection path with no EPG, so it always takes the
        // normal-play branch.
        onChannelSelected(event.tag, event.channel, null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHideChannelDialogEvent(event: HideChannelDialogEvent) {
        hideMenuFragment()
    }

    /**
     * Does nothing when the fragment is missing or already hidden. Otherwise it commits the hide,
     * then after 100 ms waits for the fragment view's next animation frame before moving focus
     * back to the catcher.
     */
    private fun hideMenuFragment() {
        if (menuFragment != null && !menuFragment!!.isHidden) {
            menuFragment?.let {
                supportFragmentManager.beginTransaction().apply {
                    hide(it)
                    commit()
                }
            }
            Handler(Looper.myLooper()!!).postDelayed({
                menuFragment?.let { fragment ->
                    fragment.view?.postOnAnimation{
                        mFocusCatcher.requestFocus()
                    }
                }
            }, 100L)
        }
    }

    /**
     * The channel menu is hidden first. Tag id -4 sets the favourite flag. With no EPG entry the
     * view model plays live. With an EPG entry, tags with id <= 0 update the config through
     * changeCurrentConfig, while positive ids write the tag and channel to Config directly. A
     * playback request is then sent with the entry's begin time, end time and channel id, and
     * VodPlayCallback handles the response with the entry and this activity.
     */
    override fun onChannelSelected(tagBean: TagBean, channelBean: ChannelBean, epg: EpgBean?) {
        hideMenuFragment()
        Config.getInstance().isFavorite = (tagBean.id == -4L)

        if (epg == null) {
            // normal play
            viewModel.onChannelPlay(tagBean, channelBean)
        } else {// play epg
            viewModel.apply {
                if (tagBean.id <= 0) {
                    changeCurrentConfig(channelBean)
                } else {
                    Config.getInstance().currentTag = tagBean
                    Config.getInstance().currentPlayChannel = channelBean
                }
            }
            val params = JSONObject()
            params["begintime"] = epg.beginTime
            params["endtime"] = epg.endTime
            params["channelId"] = epg.channelId
            EventLogger.getInstance().request(
                "buildpalybackuid",
                params,
                VodPlayCallback(epg, this),
                null
            )
        }
    }

    companion object {
        /**
         * Submenu position marked as selected when a non-scale menu item gains focus.
         */
        const val DEFAULT_VALUE = 0
    }

}

/** The dialog button look of the splash screen's dialog: selector text colour and background. */
private fun updateButtonStyle(context: Context, button: Button) {
    // Uses the selector colour list so the text colour follows the button's state. The padding of
    // 20 on each side is in pixels, as setPadding takes.
    button.setTextColor(context.resources.getColorStateList(R.color.selector_dialog_text, null))
    button.setBackgroundResource(R.drawable.selector_dialog_button)
    button.setPadding(20, 0, 20, 0)
}
