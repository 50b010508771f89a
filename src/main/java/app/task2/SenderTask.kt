package app.task2

import android.content.Intent
import android.os.Bundle
import com.google.android.exoplayer2.source.j_2
import org.acra.config.CoreConfiguration
import org.acra.sender.LegacySenderService
import org.acra.sender.c_2

// Action 0 forwards to j_2.O, any other action sends the pending reports and stops the service
class SenderTask(
    @JvmField val target: Any?,
    @JvmField val action: Int,
    @JvmField val payload: Any?,
    @JvmField val argument: Any?
) : Runnable {
    public override fun run() {
        when (action) {
            0 -> {
                // Each cast throws ClassCastException if the constructor arguments do not match
                // the action; only the argument may be null here.
                val source = target as j_2.a_2
                val listener = payload as j_2
                val data = argument as LoadData?
                listener.O(source.a, source.b, data)
            }
            else -> {
                val service = target as LegacySenderService
                val configuration = payload as CoreConfiguration
                val intent = argument as Intent
                // A missing extras bundle is replaced by an empty one, so the send call never
                // receives null; the service stops itself right after, on the same thread.
                c_2(service, configuration).c(false, intent.extras ?: Bundle())
                service.stopSelf()
            }
        }
    }
}
