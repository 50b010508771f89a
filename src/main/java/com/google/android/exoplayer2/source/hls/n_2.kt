package com.google.android.exoplayer2.source.hls

import android.util.SparseArray
import okhttp3.Route
import java.util.LinkedHashSet

/**
 * Only type 1 holds Routes; any other type gives a SparseArray.
 */
class n_2(type: Int) {

    /**
     * The field is typed as Cloneable because it can hold either container.
     */
    @JvmField
    val a: Cloneable = if (type == 1) LinkedHashSet<Route>()
    else SparseArray<Any>()

    /**
     * Removes a route from the store.
     *
     * @param route The route to remove.
     */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun a(route: Route) {
        (a as MutableSet<Route>).remove(route)
    }
}
