package androidx.profileinstaller

import android.app.Activity
import android.content.Context
import android.graphics.SurfaceTexture
import android.util.Pair
import android.view.Surface
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerImpl
import com.google.android.exoplayer2.ExoPlayerImplInternal
import com.google.android.exoplayer2.MediaSourceList
import com.google.android.exoplayer2.PlayerMessage
import com.google.android.exoplayer2.PlaylistTimeline
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView
import com.google.chuangke.MyApplication
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.page.MainActivity
import com.google.chuangke.page.dialog.LoadingDialogHelper
import com.google.chuangke.player.LibEventListener
import com.google.chuangke.player.PlayerController
import com.google.chuangke.player.PlayerManager
import com.google.chuangke.player.TvCarAuth
import io.binstream.libtvcar.Libtvcar
import request.ChannelRequestTask
import util.Assertions
import util.Logger
import video.TrackInfo
import video.VideoListener
import java.util.Arrays
import kotlin.jvm.internal.Ref

/**
 * Runnable whose kind picks one of several player, UI or channel actions; subject and argument are
 * cast to the types that kind expects.
 */
class PlayerMessageTask(
    val kind: Int,
    val subject: Any?,
    val argument: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> ProfileInstallerInitializer.startInstall(subject as ProfileInstallerInitializer, argument as Context)
            1 -> {
                val player = subject as ExoPlayerImpl
                val update = argument as ExoPlayerImplInternal.PlaybackInfoUpdate
                // Acks are counted down per update; the playback info is applied only once the
                // count reaches zero, so partial updates just collect their discontinuity and
                // play-when-ready reasons.
                player.pendingOperationAcks -= update.operationAcks
                val pendingAcks = player.pendingOperationAcks
                if (update.positionDiscontinuity) {
                    player.pendingDiscontinuityReason = update.discontinuityReason
                    player.pendingDiscontinuity = true
                }
                if (update.hasPlayWhenReadyChangeReason) {
                    player.pendingPlayWhenReadyChangeReason = update.playWhenReadyChangeReason
                }
                if (pendingAcks == 0) {
                    val newTimeline = update.playbackInfo.timeline
                    // When the timeline goes from non-empty to empty, the masked seek position is
                    // reset so it is not applied to a timeline without windows.
                    if (!player.playbackInfo.timeline.isEmpty() && newTimeline.isEmpty()) {
                        player.maskingWindowIndex = -1
                        player.maskingWindowPositionMs = 0L
                    }
                    if (!newTimeline.isEmpty()) {
                        val timelines = Arrays.asList(*(newTimeline as PlaylistTimeline).timelines)
                        // Each child timeline is paired by index with a media source holder
                        // snapshot, so both lists must be the same length.
                        Assertions.checkState(timelines.size == player.mediaSourceHolderSnapshots.size)
                        for (i in timelines.indices) {
                            player.mediaSourceHolderSnapshots[i].timeline = timelines[i]
                        }
                    }
                    var positionDiscontinuity = true
                    // Unset time until a discontinuity start position is known
                    var discontinuityWindowStartPositionUs = -9223372036854775807L
                    if (player.pendingDiscontinuity) {
                        // A pending discontinuity that lands on the same period at the same
                        // position is not reported as a position change.
                        if (update.playbackInfo.periodId == player.playbackInfo.periodId &&
                            update.playbackInfo.requestedContentPositionUs == player.playbackInfo.positionUs
                        ) {
                            positionDiscontinuity = false
                        }
                        if (positionDiscontinuity) {
                            if (!newTimeline.isEmpty() && !update.playbackInfo.periodId.isAd()) {
                                val playbackInfo = update.playbackInfo
                                val periodId = playbackInfo.periodId
                                val requestedPositionUs = playbackInfo.requestedContentPositionUs
                                val periodUid = periodId.periodUid
                                val period = player.period
                                newTimeline.getPeriodByUid(periodUid, period)
                                // Window-relative start: a requested 2,000,000 us in a period
                                // whose positionInWindowUs is 500,000 gives 2,500,000 us.
                                discontinuityWindowStartPositionUs = requestedPositionUs + period.positionInWindowUs
                            } else {
                                // For ads or an empty timeline the requested content position is
                                // used without a period offset.
                                discontinuityWindowStartPositionUs = update.playbackInfo.requestedContentPositionUs
                            }
                        }
                    } else {
                        positionDiscontinuity = false
                    }
                    // Cleared before the update so that a later batch starts without a stale
                    // discontinuity.
                    player.pendingDiscontinuity = false
                    player.updatePlaybackInfo(
                        update.playbackInfo,
                        1,
                        player.pendingPlayWhenReadyChangeReason,
                        false,
                        positionDiscontinuity,
                        player.pendingDiscontinuityReason,
                        discontinuityWindowStartPositionUs,
                        -1,
                        false
                    )
                }
            }
            2 -> {
                val message = argument as PlayerMessage
                try {
                    // The empty synchronized block waits for any thread that holds the message
                    // monitor before delivery.
                    synchronized(message) {}
                    try {
                        message.target.handleMessage(message.type, message.payload)
                    } finally {
                        // The message is marked processed even when handleMessage throws.
                        message.markAsProcessed(true)
                    }
                } catch (e: ExoPlaybackException) {
                    Logger.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e)
                    // Delivery errors are logged and rethrown unchecked, because run() cannot
                    // throw ExoPlaybackException.
                    throw RuntimeException(e)
                }
            }
            3 -> {
                val listener = subject as MediaSourceList.ForwardingEventListener
                val eventParameters = argument as Pair<*, *>
                listener.mediaSourceList.eventListener.onDrmEvent(
                    eventParameters.first as Int,
                    eventParameters.second as MediaSource.MediaPeriodId
                )
            }
            4 -> {
                val dispatcher = subject as AudioRendererEventListener.EventDispatcher
                val error = argument as Exception
                dispatcher.listener.onAudioError(error)
            }
            5 -> {
                val dispatcher = subject as DrmSessionEventListener.EventDispatcher
                (argument as DrmSessionEventListener).onDrmEvent(dispatcher.windowIndex, dispatcher.mediaPeriodId)
            }
            6 -> {
                val dispatcher = subject as VideoListener.Dispatcher
                val trackInfo = argument as TrackInfo
                dispatcher.listener.onTrackInfoChanged(trackInfo)
            }
            7 -> {
                val view = subject as SphericalGLSurfaceView
                val newSurfaceTexture = argument as SurfaceTexture
                // The old texture and surface are kept so they can be released only after
                // listeners have the new surface.
                val oldSurfaceTexture = view.surfaceTexture
                val oldSurface = view.surface
                val newSurface = Surface(newSurfaceTexture)
                view.surfaceTexture = newSurfaceTexture
                view.surface = newSurface
                for (listener in view.videoSurfaceListeners) {
                    listener.onVideoSurfaceCreated(newSurface)
                }
                oldSurfaceTexture?.release()
                oldSurface?.release()
            }
            8 -> {
                val activity = subject as MainActivity
                val positionRef = argument as Ref.IntRef
                val subMenuAdapter = activity.submenuAdapter
                val position = positionRef.element
                val itemCount = subMenuAdapter.itemCount
                val recyclerView = subMenuAdapter.recyclerView
                // Clears activation on every visible row; rows that are not laid out give null and
                // are skipped.
                for (j in 1..itemCount) {
                    val holder = recyclerView.findViewHolderForAdapterPosition(j - 1) as BaseViewHolder?
                    if (holder != null) {
                        holder.itemView.isActivated = false
                    }
                }
                // selectedPosition is stored even when the selected row is not laid out, so the
                // highlight can be applied later.
                subMenuAdapter.selectedPosition = position
                val selected = recyclerView.findViewHolderForAdapterPosition(position) as BaseViewHolder?
                if (selected != null) {
                    selected.itemView.isActivated = true
                }
            }
            9 -> {
                val url = subject as String?
                val channelBean = argument as ChannelBean
                // Release the previously playing source first
                TvCarAuth.getInstance()
                // Release happens before a new URL is set, and it runs even when url is null.
                Libtvcar.release()
                if (url != null) {
                    val playerManager = PlayerManager.getInstance()
                    playerManager.currentUrl = url
                    playerManager.restart()
                }
                val playerView = PlayerController.getInstance().playerView
                if (playerView != null) {
                    val context = playerView.context
                    if (context is Activity) {
                        LoadingDialogHelper.Holder.instance.show(context)
                    }
                }
                // userInfo must hold JSON with an "id" field; the "" default does not yield a user
                // id.
                val userId = JSON.parseObject(
                    MyApplication.getContext()
                        .getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
                        .getString("userInfo", "")
                ).getInteger("id")
                val channelId = channelBean.channelId
                // A channel request starts only when a channel id exists; it runs on its own
                // thread, so the result arrives asynchronously.
                if (channelId != null) {
                    val cid = channelId.toLong()
                    val channelRequestTask = ChannelRequestTask(userId, cid.toInt())
                    Thread(channelRequestTask).start()
                }
            }
            else -> {
                val listener = subject as LibEventListener
                val data = argument as JSONObject
                val url = data.getString("url")
                // The URL is always played as an HLS stream.
                PlayerController.getInstance().play(listener.session.target, url, "application/x-mpegURL")
            }
        }
    }
}
