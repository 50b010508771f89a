package app.classnames

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

object ClassNameCache {

    // store the names of classes in the cache
    @JvmField
    val cache: ConcurrentHashMap<KClass<*>, String> = ConcurrentHashMap<KClass<*>, String>()

    /**
     * Gets the name of the given KClass
     */
    @JvmStatic
    fun nameOf(c: KClass<*>): String {
        // Two threads may both miss and compute the name; the later put overwrites an equal value.
        var name: String? = cache[c]
        if (name == null) {
            name = c.java.name
            cache[c] = name
        }
        return name!!
    }
}
