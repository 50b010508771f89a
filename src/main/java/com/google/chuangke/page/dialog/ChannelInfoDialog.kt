/*
 * Full-screen transparent overlay drawn over the player, showing the channel's number and name
 * plus either the live programme guide (current and next) or, for playback, the programme name and
 * a seek bar. The show methods and updateProgress write into views bound in onCreate, so the
 * dialog must be created before they are called. When Config's playbackMode is 1, left and right
 * key-downs build a seek target in seekPosition with a growing step, and the matching key-up sends
 * it to PlayerController. Other key-downs and key-ups go to MainActivity's onKeyDown, and the
 * search key is swallowed.
 */
package com.google.chuangke.page.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import app.store.BoxRepository
import com.google.chuangke.common.Config
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.EpgBean
import com.google.chuangke.page.MainActivity
import com.google.chuangke.player.PlayerController
import com.google.heatlivebackup.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.max

@SuppressLint("ClickableViewAccessibility")
class ChannelInfoDialog(private val activity: Activity) : Dialog(activity, R.style.Dialog) {

    private lateinit var tvNumber: TextView // 频道号
    private lateinit var tvCurEpg: TextView // 当前的节目
    private lateinit var tvNextEpg: TextView // 下一个节目
    private lateinit var ivStatus: ImageView  // 正在播放动画
    private lateinit var tvName: TextView // channel name
    private lateinit var mSb: SeekBar // 播放进度
    private lateinit var mTvStartTime: TextView // 开始时间
    private lateinit var mTvEndTime: TextView // 结束时间
    private lateinit var mLlProcess: LinearLayout //播放进度条
    private lateinit var mLine: View // 线
    private lateinit var mLlLive: LinearLayout // 直播布局
    private lateinit var mLlPlayback: LinearLayout // 回放布局


    /**
     * Binds every view field; until this runs the lateinit fields are unset, and any show or
     * update call throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_channel_info)
        tvNumber = findViewById(R.id.tv_dialog_channel_info_number)
        tvCurEpg = findViewById(R.id.tv_dialog_channel_info_epg)
        tvNextEpg = findViewById(R.id.tv_dialog_channel_info_next)
        ivStatus = findViewById(R.id.iv_dialog_channel_info_playing)
        tvName = findViewById(R.id.tv_dialog_channel_info_logo)
        mSb = findViewById(R.id.sb_dialog_action_bar_process)
        mLlProcess = findViewById(R.id.ll_dialog_action_bar_process)
        mTvStartTime = findViewById(R.id.tv_dialog_action_bar_start_time)
        mTvEndTime = findViewById(R.id.tv_dialog_action_bar_end_time)
        mLine = findViewById(R.id.line)
        mLlLive = findViewById(R.id.ll_dialog_channel_info_live)
        mLlPlayback = findViewById(R.id.ll_dialog_channel_info_playback)
    }

    /**
     * Clears the theme background, stretches the window over the whole screen and turns off
     * dimming so the video behind stays fully visible.
     */
    override fun onStart() {
        super.onStart()
        val window = window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window.setDimAmount(0.0f)
    }

    /**
     * Live mode hides the progress bar, and the first entry returned for the current time is
     * treated as the programme now on air.
     */
    fun showLiveChannel(channelBean: ChannelBean) {
        mLlProcess.visibility = View.GONE
        mLlPlayback.visibility = View.GONE
        mLlLive.visibility = View.VISIBLE
        mLine.visibility = View.VISIBLE
        tvNextEpg.visibility = View.VISIBLE
        tvNumber.text = channelBean.channelNumber.toString()
        tvName.text = channelBean.name
        ivStatus.setBackgroundResource(R.drawable.palyinging_animation_blue)
        // The cast needs the resource set just above to be an animation drawable.
        val ds = ivStatus.background as AnimationDrawable
        ds.start()
        val epgs = BoxRepository.getInstance().getEpg(channelBean, Date())
        // With a current programme but no next one, the next line shows "--".
        if (epgs.isNotEmpty()) {
            tvCurEpg.text = epgs[0].name
            tvNextEpg.text = "Next: --"
            val endTime = epgs[0].endTime
            if (endTime != null) {
                // The next programme is looked up from the current one's end time, so a missing
                // end time leaves the "--" placeholder.
                val nextEpg =
                    BoxRepository.getInstance().getNextEpg(channelBean.channelId!!, endTime.toInt())
                if (nextEpg != null && nextEpg.isNotEmpty()) {
                    tvNextEpg.text = "Next: " + nextEpg[0].name
                }
            }
        } else {
            tvCurEpg.text = "--"
            tvNextEpg.text = "Next: --"
        }

    }

    @SuppressLint("SetTextI18n")
    fun showPlaybackChannel(channelBean: ChannelBean, epgBean: EpgBean) {

        mLlProcess.visibility = View.VISIBLE
        mLine.visibility = View.GONE
        mLlLive.visibility = View.GONE
        mLlPlayback.visibility = View.VISIBLE
        tvNextEpg.visibility = View.GONE
        tvNumber.text = channelBean.channelNumber.toString()
        tvName.text = channelBean.name
        tvCurEpg.text = epgBean.name

    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // 拦截搜索按键事件，不拦截返回
        return interceptSearchKey(event)
    }

    /**
     * Key-ups always reach the default dispatch. A search key-down returns true so nothing else
     * handles it, and every other key-down, back included, goes through normal dispatch to
     * onKeyDown.
     */
    fun interceptSearchKey(event: KeyEvent):Boolean{
        if (event.action == KeyEvent.ACTION_UP){
            return super.dispatchKeyEvent(event)
        }
        return when (event.keyCode) {
            KeyEvent.KEYCODE_SEARCH -> {
                return true
            }
            else -> super.dispatchKeyEvent(event)
        }
    }

    /**
     * Fraction of the duration added per seek key-down; it grows by 0.001 on each repeat and is
     * reset on key-up.
     */
    private var seekStep = 0.001f

    /**
     * Pending seek target in milliseconds, drawn on the bar but only sent to the player on key-up.
     */
    private var seekPosition : Long = 0

    /**
     * True between the first seek key-down and its key-up, so repeats build on seekPosition
     * instead of restarting from the player's position.
     */
    private var isSeeking  = false

    /**
     * Each key-down moves the target by the larger of seekStep × duration and 5 s. With a one-hour
     * duration of 3,600,000 ms, the first step is max(3,600, 5,000) = 5,000 ms, the second is
     * 0.002 × 3,600,000 = 7,200 ms and the third is 10,800 ms, so holding the key speeds up the
     * seek.
     */
    fun handleSeekKey(keyCode: Int, event: KeyEvent ){
        val duration = PlayerController.getInstance().playerDuration
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.action == KeyEvent.ACTION_DOWN) {
            if(!isSeeking){
                seekPosition = PlayerController.getInstance().playerPosition
            }
            seekPosition += max((seekStep * duration).toInt(), 5000).toLong()
            // Reaching or passing the end puts the target 10 s before the end.
            if (seekPosition >= duration){
                seekPosition = duration - 10000
            }
            // Progress is drawn through ChannelInfoDialogHelper's dialog, and only when that
            // dialog is non-null.
            ChannelInfoDialogHelper.instance.dialog?.updateProgress(duration,seekPosition)
            seekStep += 0.001f
            isSeeking = true

        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.action == KeyEvent.ACTION_DOWN) {
            if(!isSeeking){
                seekPosition = PlayerController.getInstance().playerPosition
            }
            seekPosition -= max((duration * seekStep).toInt(), 5000).toLong()
            // A target at or below zero is set to 10 ms.
            if (seekPosition <= 0){
                seekPosition = 10
            }
            ChannelInfoDialogHelper.instance.dialog?.updateProgress(duration,seekPosition)
            seekStep += 0.001f
            isSeeking = true
        } else if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.action == KeyEvent.ACTION_UP) ||
            keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.action == KeyEvent.ACTION_UP
        ) {
            // Every key-up commits seekPosition; without a preceding key-down (isSeeking false) it
            // is first set to a fixed ±5 s from the current position.
            if(!isSeeking  && keyCode ==  KeyEvent.KEYCODE_DPAD_RIGHT){
                seekPosition = PlayerController.getInstance().playerPosition + 5000//+5秒
            }
            if(!isSeeking && keyCode ==  KeyEvent.KEYCODE_DPAD_LEFT){
                seekPosition = PlayerController.getInstance().playerPosition - 5000// -5秒
            }
            ChannelInfoDialogHelper.instance.dialog?.updateProgress(duration,seekPosition)

            // Resetting the step and the flag makes the next press start again from the player's
            // real position. Playback is resumed if it was paused.
            seekStep = 0.001f
            isSeeking = false
           PlayerController.getInstance().seekTo(seekPosition)
            if(!PlayerController.getInstance().player.isPlaying){
                PlayerController.getInstance().resumePlayback()
            }
        }

    }

    /**
     * Millisecond values are formatted as a time of day in GMT, which prints them as elapsed time,
     * so 3,723,000 ms shows as 01:02:03. The SeekBar uses the same millisecond values for its max
     * and progress.
     */
    fun updateProgress(duration:Long,position:Long){
        mSb.max = duration.toInt()
        mSb.progress = position.toInt()
        val sdf = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        sdf.timeZone = TimeZone.getTimeZone("GMT+00:00")
        mTvEndTime.text = sdf.format(duration)
        mTvStartTime.text = sdf.format(position)
    }

    /**
     * The dismiss timer restarts on each seek key-down, so the overlay stays up while the key is
     * held.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Seeking is only handled when playbackMode is 1; otherwise keys go to MainActivity.
        if (Config.getInstance().playbackMode == 1) {
            if((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT  || keyCode == KeyEvent.KEYCODE_DPAD_LEFT)){
                val helper = ChannelInfoDialogHelper.instance
                helper.restartDismissTimer { helper.dismissDialog() }
                handleSeekKey(keyCode,event)
                return true
            }
        }
        return (activity as MainActivity).onKeyDown(keyCode,event)
    }

    /**
     * Seek key-ups reach the commit branch of handleSeekKey from here.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (Config.getInstance().playbackMode == 1) {
            if((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT)){
                handleSeekKey(keyCode,event)
                return true
            }

        }
        return (activity as MainActivity).onKeyDown(keyCode,event)
    }







}
