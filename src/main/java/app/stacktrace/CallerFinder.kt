/*
 * Groups three optional reflected methods, with a shared all-null EMPTY set and a mutable cached
 * slot.
 */
package app.stacktrace

import java.lang.reflect.Method

class CallerFinder {
    class CallerMethods(
        val callerClass: Method?,
        val caller: Method?,
        val stackTrace: Method?
    )

    companion object {
        val EMPTY = CallerMethods(null, null, null)
        var cached: CallerMethods? = null
    }

}
