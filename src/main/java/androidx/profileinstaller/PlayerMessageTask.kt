/*
 * Runs one of three actions chosen by kind, casting subject and argument to the types that branch
 * expects, so a mismatched pair throws ClassCastException at run time. Kind 8 moves the activated
 * highlight in the main activity's submenu, kind 9 restarts playback on a new URL and shows a
 * loading dialog, and any other kind starts HLS playback from a JSON payload.
 */
package androidx.profileinstaller

import android.app.Activity
import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.chuangke.MyApplication
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.page.MainActivity
import com.google.chuangke.page.dialog.LoadingDialogHelper
import com.google.chuangke.player.LibEventListener
import com.google.chuangke.player.PlayerController
import com.google.chuangke.player.PlayerManager
import com.google.chuangke.player.TvCarAuth
import io.binstream.libtvcar.Libtvcar
import kotlin.jvm.internal.Ref

class PlayerMessageTask(
    val kind: Int,
    val subject: Any?,
    val argument: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            8 -> {
                val activity = subject as MainActivity
                // The position is read from the IntRef when the task runs, so it is the ref's
                // value at that moment, not when the task was posted.
                val positionRef = argument as Ref.IntRef
                val subMenuAdapter = activity.submenuAdapter
                val position = positionRef.element
                val itemCount = subMenuAdapter.itemCount
                val recyclerView = subMenuAdapter.recyclerView
                // Visits positions 0 to itemCount-1, and does nothing when the adapter is empty;
                // rows that are not laid out have no holder and return null, so only visible rows
                // are cleared.
                for (j in 1..itemCount) {
                    val holder = recyclerView.findViewHolderForAdapterPosition(j - 1) as BaseViewHolder?
                    if (holder != null) {
                        holder.itemView.isActivated = false
                    }
                }
                // The adapter records the position whether or not the row below currently has a
                // holder.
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
                Libtvcar.release()
                // With a null URL the library is still released and the dialog still shown, but
                // playback is not restarted.
                if (url != null) {
                    val playerManager = PlayerManager.getInstance()
                    playerManager.currentUrl = url
                    playerManager.restart()
                }
                val playerView = PlayerController.getInstance().playerView
                if (playerView != null) {
                    val context = playerView.context
                    if (context is Activity) {
                        LoadingDialogHelper.instance.show(context)
                    }
                }
            }
            else -> {
                val listener = subject as LibEventListener
                val data = argument as JSONObject
                val url = data.getString("url")
                // The MIME type marks the stream as HLS; a missing "url" key gives null from
                // getString.
                PlayerController.getInstance().play(listener.auth.startTime, url, "application/x-mpegURL")
            }
        }
    }
}
