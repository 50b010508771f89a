package app.core

import android.os.SystemClock

/**
 * Key and click filter. Mode 0 counts presses: [isValid] is true once `limitCount` presses fall
 * within `timeout` ms (double Back to exit). Mode 1 throttles: [isEnabled] is true when at least
 * `timeout` ms passed since the last accepted call.
 */
class ConfigOptions(private val builder: ConfigBuilder) {
    private val presses = ArrayDeque<Long>()
    private var lastAccepted = 0L

    /**
     * Each call counts as one press. With limitCount 2 and timeout 2000, a second press within 2 s
     * returns true.
     */
    fun isValid(): Boolean {
        val now = SystemClock.elapsedRealtime()
        presses.addLast(now)
        while (presses.isNotEmpty() && now - presses.first() > builder.timeout) presses.removeFirst()
        if (presses.size >= builder.limitCount) {
            // Cleared so that a third quick press starts a new count.
            presses.clear()
            return true
        }
        return false
    }

    fun isEnabled(): Boolean {
        val now = SystemClock.elapsedRealtime()
        // lastAccepted 0 means nothing was accepted yet, so the first call always passes.
        if (lastAccepted != 0L && now - lastAccepted < builder.timeout) return false
        lastAccepted = now
        return true
    }

    class ConfigBuilder {
        var mode = 0
        var timeout = 0L
        var limitCount = 2
        var bufferMs = 0
    }
}
