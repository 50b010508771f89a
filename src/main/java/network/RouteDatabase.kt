package network

import android.util.SparseArray
import okhttp3.Route
import java.util.LinkedHashSet

/**
 * Only type 1 holds Routes; any other type gives a SparseArray.
 */
class RouteDatabase(type: Int) {

    /**
     * The field is typed as Cloneable because it can hold either container.
     */
    @JvmField
    val failedRoutes: Cloneable = if (type == 1) LinkedHashSet<Route>()
    else SparseArray<Any>()

    /**
     * Removes a route from the store.
     *
     * @param route The route to remove.
     */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun connected(route: Route) {
        (failedRoutes as MutableSet<Route>).remove(route)
    }
}
