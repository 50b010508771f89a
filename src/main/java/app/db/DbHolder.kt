/*
 * Holds the process-wide ObjectBox store and a set of static helpers. initialize(context) declares
 * twelve entities with fixed IDs and UIDs in a ModelBuilder, registers the matching generated
 * entity info objects on a BoxStoreBuilder, and assigns the opened store to store. That call must
 * happen before anything reads store. The other members are independent utilities: surrogate-pair
 * conversion, mapping regex flags between characters and bits, an HTTP method check, and
 * collection-to-array copying that copes with a collection whose size changes while it is
 * iterated. The only shared value is EMPTY_ARRAY, which the one-argument collectionToArray returns
 * for empty input.
 */
package app.db

import android.content.Context
import com.google.chuangke.entity.ChannelBean_
import com.google.chuangke.entity.ChannelCollectionBean_
import com.google.chuangke.entity.ChannelHistoryBean_
import com.google.chuangke.entity.EpgBean_
import com.google.chuangke.entity.InfoBean_
import com.google.chuangke.entity.TagBean_
import com.google.chuangke.entity.VodBean_
import com.google.chuangke.entity.VodFavoriteBean_
import com.google.chuangke.entity.VodHistoryBean_
import com.google.chuangke.entity.VodHistoryItemBean_
import com.google.chuangke.entity.VodItemBean_
import com.google.chuangke.entity.VodTagBean_
import io.objectbox.BoxStore
import java.util.Arrays
import io.objectbox.BoxStoreBuilder
import io.objectbox.ModelBuilder
import io.objectbox.model.EntityFlags

object DbHolder {

    @JvmField
    val dnsServers = arrayOf(
        "8.8.8.8",      // Google
        "1.1.1.1",      // Cloudflare
        "208.67.222.222",// OpenDNS
        "8.8.4.4"       // Google Secondary
    )
    /**
     * DNS-over-HTTPS endpoint URLs, exposed to Java the same way as dnsServers.
     */
    @JvmField
    val dohUrls = arrayOf(
        "https://dns.google/dns-query",          // Google DoH
        "https://cloudflare-dns.com/dns-query",   // Cloudflare DoH
        "https://doh.opendns.com/dns-query"        // OpenDNS DoH
    )
    // Main db instance.
    lateinit var store: BoxStore

    /**
     * A single zero-length array that every empty result of the one-argument collectionToArray
     * shares, so empty input allocates nothing. Because its length is zero, no caller can write
     * into it.
     */
    @JvmField
    val EMPTY_ARRAY = arrayOf<Any?>()

    /**
     * Joins a high surrogate (the receiver) and a low surrogate into one code point. Additive
     * operators bind tighter than the infix shl, so the subtraction happens before the shift. For
     * example, 0xD83D with low 0xDE00 gives (0x3D shl 10) + 0x10000 + 0x200 = 0x1F600.
     */
    @JvmStatic
    fun Int.toCodePoint(low: Int): Int = (this - Character.MIN_HIGH_SURROGATE.code shl 10) + Character.MIN_SUPPLEMENTARY_CODE_POINT + low - Character.MIN_LOW_SURROGATE.code

    /**
     * Inverse of toCodePoint. The receiver must be a supplementary code point (0x10000 to
     * 0x10FFFF); smaller values make offset negative and produce chars that are not surrogates.
     */
    @JvmStatic
    fun Int.toChars(): String {
        val offset = this - Character.MIN_SUPPLEMENTARY_CODE_POINT
        val resultArray = CharArray(2)
        // The top 10 bits of the offset become the high surrogate. For 0x1F600, offset 0xF600 shr
        // 10 = 0x3D, giving 0xD83D.
        resultArray[0] = ((offset shr 10) + Character.MIN_HIGH_SURROGATE.code).toChar()
        // The low 10 bits become the low surrogate: 0xF600 and 0x3FF = 0x200, giving 0xDC00 +
        // 0x200 = 0xDE00.
        resultArray[1] = ((offset and 0x3ff) + Character.MIN_LOW_SURROGATE.code).toChar()
        return String(resultArray)
    }

    /**
     * Maps one flag character code to its bit. Any character not listed gives 0, so callers can OR
     * results together without testing for unknown characters. regexFlagsToString reverses this
     * mapping.
     */
    @JvmStatic
    fun Int.charToRegexFlag(): Int = when (this) {
        ','.code -> 0x400
        'F'.code -> 0x100
        'H'.code -> 0x80
        'X'.code -> 0x200
        'i'.code -> 2
        'm'.code -> 8
        's'.code -> 4
        'u'.code -> 0x20
        'w'.code -> 0x40
        'x'.code -> 0x10
        else -> 0
    }

    @JvmStatic
    fun Int.regexFlagsToString(): String {
        // Characters are appended in the fixed order F, H, X, i, m, s, u, w, x, ',' whatever order
        // the bits were set in. For example, flags 2 or 8 (value 10) always yields "im". Bits with
        // no mapping are ignored.
        val result = StringBuffer(9)
        if (this and 0x100 != 0) result.append('F')
        if (this and 0x80 != 0) result.append('H')
        if (this and 0x200 != 0) result.append('X')
        if (this and 2 != 0) result.append('i')
        if (this and 8 != 0) result.append('m')
        if (this and 4 != 0) result.append('s')
        if (this and 0x20 != 0) result.append('u')
        if (this and 0x40 != 0) result.append('w')
        if (this and 0x10 != 0) result.append('x')
        if (this and 0x400 != 0) result.append(',')
        // Interning means equal flag sets return the same String instance.
        return result.toString().intern()
    }

    /**
     * Keeps only bits 10 to 15. For a 16-bit value this is true exactly for 0xD800 to 0xDBFF.
     */
    @JvmStatic
    fun Int.isHighSurrogate(): Boolean = (this and 0xfc00) == Character.MIN_HIGH_SURROGATE.code

    /**
     * Same mask as isHighSurrogate, matching 0xDC00 to 0xDFFF for a 16-bit value.
     */
    @JvmStatic
    fun Int.isLowSurrogate(): Boolean = (this and 0xfc00) == Character.MIN_LOW_SURROGATE.code

    // Builds the entity model and opens the store under <filesDir>/objectbox.
    @JvmStatic
    fun initialize(context: Context) {
        val modelBuilder = ModelBuilder().apply {
            // The last entity ID and UID must repeat the highest entity declared below, which is
            // InfoBean (12). The last index ID must repeat the highest index, VodItemBean.vodId
            // (7). Relation ID 0 means no relations are declared.
            lastEntityId(12, 1452292571419912789L)
            lastIndexId(7, 6225164223460500675L)
            lastRelationId(0, 0L)
        }

        // Entity and property IDs and UIDs identify the schema already stored on disk, so they
        // must not change once data exists. Each entity's lastPropertyId repeats its highest
        // property's ID and UID; for ChannelBean that is wid (10).
        modelBuilder.entity("ChannelBean").apply {
            id(1, 2868185084841696437L)
            lastPropertyId(10, 4050346342674463350L)
            flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR)
            property("id", 6).apply {
                id(1, 2845537154471718623L)
                flags(131)
            }
            property("channelId", 6).apply {
                id(2, 7541055638864211604L)
                flags(10)
                indexId(1, 6266240153670287281L)
            }
            property("name", 9).id(3, 3484515392667485858L)
            property("channelNumber", 5).apply {
                id(4, 8665596859105005654L)
                flags(10)
                indexId(2, 2222623317196893059L)
            }
            property("tags", 9).id(5, 4206574016404179638L)
            property("intOrder", 5).apply {
                id(6, 4139643345713003828L)
                flags(2)
            }
            property("playback", 5).apply {
                id(7, 2693645829951944408L)
                flags(2)
            }
            property("countryCode", 9).id(8, 3525430724526229080L)
            property("uid", 9).id(9, 8082386373282568050L)
            property("wid", 9).id(10, 4050346342674463350L)
        }.entityDone()
        modelBuilder.entity("ChannelCollectionBean").apply {
            id(2, 3974426241912500230L)
            lastPropertyId(3, 564519137434548784L)
            flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR)
            property("id", 6).apply {
                id(1, 47258942759270733L)
                flags(3)
            }
            property("unid", 6).apply {
                id(2, 1825455592741913149L)
                flags(2)
            }
            property("createTime", 5).apply {
                id(3, 564519137434548784L)
                flags(2)
            }
        }.entityDone()
        modelBuilder.entity("ChannelHistoryBean").apply {
            id(3, 279167289587376932L)
            lastPropertyId(3, 449191421622509974L)
            flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR)
            property("id", 6).apply {
                id(1, 6398879740323687805L)
                flags(3)
            }
            property("unid", 6).apply {
                id(2, 425174412196558589L)
                flags(10)
                indexId(3, 1813740274563960468L)
            }
            property("createTime", 5).apply {
                id(3, 449191421622509974L)
                flags(2)
            }
        }.entityDone()
        modelBuilder.entity("EpgBean").apply {
            id(4, 106841582592451992L)
            lastPropertyId(6, 1538528671712377844L)
            flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR)
            property("id", 6).apply {
                id(1, 8905149997569174614L)
                flags(131)
            }
            property("channelId", 5).apply {
                id(2, 6666249039257483619L)
                flags(10)
                indexId(4, 2922311783402066402L)
            }
            property("name", 9).id(3, 6280581639864164752L)
            property("description", 9).id(4, 1229722225530944351L)
            property("beginTime", 5).apply {
                id(5, 8334232471908107134L)
                flags(2)
            }
            property("endTime", 5).apply {
                id(6, 1538528671712377844L)
                flags(2)
            }
        }.entityDone()
        modelBuilder.entity("InfoBean").apply {
            id(12, 1452292571419912789L)
            lastPropertyId(2, 281955057406022165L)
            flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR)
            property("id", 6).apply {
                id(1, 5834349846533312166L)
                flags(131)
            }
            property("info", 9).id(2, 281955057406022165L)
        }.entityDone()
        // Unlike most entities here, TagBean is declared without USE_NO_ARG_CONSTRUCTOR, and its
        // id property uses flags 129 rather than 131. VodTagBean below follows the same pattern.
        modelBuilder.entity("TagBean").apply {
            id(5, 5741938081084517984L)
            lastPropertyId(4, 4387858342891652501L)
            property("id", 6).apply {
                id(1, 7203491998133798603L)
                flags(129)
            }
            property("name", 9).id(2, 1374399117495893937L)
            property("intOrder", 5).apply {
                id(3, 8921083906082326593L)
                flags(2)
            }
            property("passwordAccess", 5).apply {
                id(4, 4387858342891652501L)
                flags(2)
            }
        }.entityDone()
        modelBuilder.entity("VodBean").apply {
            id(6, 2047532832435389127L)
            lastPropertyId(7, 8641706389844244317L)
            flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR)
            property("id", 6).apply {
                id(1, 6321604498823343136L)
                flags(131)
            }
            property("name", 9).id(2, 7497061373466399845L)
            property("tags", 9).id(3, 1780832663460940838L)
            property("intOrder", 5).apply {
                id(4, 825489390023108670L)
                flags(2)
            }
            property("image", 9).id(5, 924025916301846403L)
            property("info", 9).id(6, 5315761963195369942L)
            property("itemType", 5).id(7, 8641706389844244317L)
        }.entityDone()
        modelBuilder.entity("VodFavoriteBean").apply {
            id(7, 6294110731799913609L)
            lastPropertyId(4, 1955601491670090295L)
            flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR)
            property("id", 6).apply {
                id(1, 4328089503890404124L)
                flags(131)
            }
            // vodId carries both flags 32810 and an index ID. VodHistoryBean declares its vodId
            // the same way, with its own index ID 6.
            property("vodId", 6).apply {
                id(2, 6993869294115615080L)
                flags(32810)
                indexId(5, 2006057343840538730L)
            }
            property("createTime", 6).apply {
                id(3, 5580749716307581307L)
                flags(2)
            }
            property("itemType", 5).id(4, 1955601491670090295L)
        }.entityDone()
        modelBuilder.entity("VodHistoryBean").apply {
            id(8, 3023101800149085410L)
            lastPropertyId(4, 5617420856039692551L)
            flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR)
            property("id", 6).apply {
                id(1, 6058545318817879626L)
                flags(131)
            }
            property("vodId", 6).apply {
                id(2, 4531231158982884428L)
                flags(32810)
                indexId(6, 3774815546215286336L)
            }
            property("createTime", 6).apply {
                id(3, 4726720674771161172L)
                flags(2)
            }
            property("itemType", 5).id(4, 5617420856039692551L)
        }.entityDone()
        modelBuilder.entity("VodHistoryItemBean").apply {
            id(9, 3322400071872026621L)
            lastPropertyId(3, 1331626169633279613L)
            flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR)
            property("id", 6).apply {
                id(1, 2046363908775490549L)
                flags(131)
            }
            property("position", 6).apply {
                id(2, 795256768110106857L)
                flags(2)
            }
            property("duration", 6).apply {
                id(3, 1331626169633279613L)
                flags(2)
            }
        }.entityDone()
        modelBuilder.entity("VodItemBean").apply {
            id(10, 2578993212127779254L)
            lastPropertyId(9, 3484827052538633128L)
            flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR)
            property("id", 6).apply {
                id(1, 7935284616425849924L)
                flags(131)
            }
            property("vodId", 6).apply {
                id(2, 6487228757817865649L)
                flags(10)
                indexId(7, 6225164223460500675L)
            }
            property("name", 9).id(3, 1628022427916356961L)
            property("uid", 9).id(4, 7274467660530431080L)
            property("duration", 6).apply {
                id(5, 7047700710793895935L)
                flags(2)
            }
            property("sourceType", 5).apply {
                id(6, 8699474719383359619L)
                flags(2)
            }
            property("captions", 9).id(7, 6932521871512651153L)
            property("wid", 9).id(8, 7715407089680713923L)
            property("position", 6).apply {
                id(9, 3484827052538633128L)
                flags(2)
            }
        }.entityDone()
        modelBuilder.entity("VodTagBean").apply {
            id(11, 6725278248086509464L)
            lastPropertyId(3, 7790573249366106600L)
            property("id", 6).apply {
                id(1, 208078808286980191L)
                flags(129)
            }
            property("name", 9).id(2, 3096642812647491626L)
            property("intOrder", 5).apply {
                id(3, 7790573249366106600L)
                flags(2)
            }
        }.entityDone()

        // Turns the accumulated declarations into the model that BoxStoreBuilder takes. Every
        // entity(...) block above must already have been closed with entityDone().
        val model = modelBuilder.build()

        val storeBuilder = BoxStoreBuilder(model)
        // Each generated entity info object is registered by the same name as one entity(...)
        // declaration above. All twelve names appear in both lists.
        storeBuilder.entity(ChannelBean_.__INSTANCE)
        storeBuilder.entity(ChannelCollectionBean_.__INSTANCE)
        storeBuilder.entity(ChannelHistoryBean_.__INSTANCE)
        storeBuilder.entity(EpgBean_.__INSTANCE)
        storeBuilder.entity(InfoBean_.__INSTANCE)
        storeBuilder.entity(TagBean_.__INSTANCE)
        storeBuilder.entity(VodBean_.__INSTANCE)
        storeBuilder.entity(VodFavoriteBean_.__INSTANCE)
        storeBuilder.entity(VodHistoryBean_.__INSTANCE)
        storeBuilder.entity(VodHistoryItemBean_.__INSTANCE)
        storeBuilder.entity(VodItemBean_.__INSTANCE)
        storeBuilder.entity(VodTagBean_.__INSTANCE)

        // The store lives at <filesDir>/objectbox/<name>, with the name defaulting to "objectbox".
        store = storeBuilder.androidContext(context).build()
    }

    /**
     * True for every method string except exactly "GET" or "HEAD". The comparison is
     * case-sensitive, so "get" returns true.
     */
    @JvmStatic
    fun hasRequestBody(method: String): Boolean =
        method != "GET" && method != "HEAD"

    /**
     * Copies a collection into an Object array even if its size changes during iteration. The
     * array starts at the reported size, grows if the iterator yields more elements, and is
     * trimmed if it yields fewer. An empty collection, or one whose iterator is already exhausted,
     * returns EMPTY_ARRAY.
     */
    @JvmStatic
    fun collectionToArray(collection: Collection<*>): Array<Any?> {
        val size = collection.size
        var result: Array<Any?> = EMPTY_ARRAY
        if (size != 0) {
            val iterator = collection.iterator()
            if (iterator.hasNext()) {
                result = arrayOfNulls(size)
                var i = 0
                while (true) {
                    val next = i + 1
                    result[i] = iterator.next()
                    // The array is full. If the iterator has finished, the array already has the
                    // exact length; otherwise it grows. For example, if size is 4 but 6 elements
                    // arrive, then at next = 4 the new size is (4*3+1) ushr 1 = 6, and after the
                    // sixth element the array is returned with length 6.
                    if (next >= result.size) {
                        if (!iterator.hasNext()) {
                            return result
                        }
                        // Grow by about half, capped near the maximum array size
                        var newSize = next * 3 + 1 ushr 1
                        // ushr treats a wrapped product as unsigned, so moderate overflow still
                        // grows the array by half. Once even that is not larger than next, the
                        // size is capped at 2147483645, and an array already that long cannot
                        // grow, so the method throws.
                        if (newSize <= next) {
                            newSize = 2147483645
                            if (next >= 2147483645) {
                                throw OutOfMemoryError()
                            }
                        }
                        result = Arrays.copyOf(result, newSize)
                    } else if (!iterator.hasNext()) {
                        // The iterator ended early, so the result is trimmed to the count actually
                        // read. For example, reported size 4 with only 2 elements returns length
                        // 2.
                        result = Arrays.copyOf(result, next)
                        return result
                    }
                    i = next
                }
            }
        }
        return result
    }

    /**
     * Follows the contract of Collection.toArray(T[]). The caller's array is filled when it is
     * large enough; otherwise a new array of the same component type is created by reflection.
     * Growth and overflow handling match the one-argument overload.
     */
    @JvmStatic
    fun collectionToArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
        val size = collection.size
        var i = 0
        // An empty collection writes null into slot 0 as an end marker, when there is one, and
        // returns the caller's array unchanged otherwise.
        if (size == 0) {
            if (array.size > 0) {
                array[0] = null
            }
        } else {
            val iterator = collection.iterator()
            if (iterator.hasNext()) {
                @Suppress("UNCHECKED_CAST")
                var result: Array<Any?> =
                    if (size <= array.size) array
                    else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
                while (true) {
                    val next = i + 1
                    result[i] = iterator.next()
                    // Reaching this point with the caller's array means it was filled exactly, and
                    // it is returned as is. If more elements keep arriving, Arrays.copyOf replaces
                    // it with a larger array of the same component type, so the caller's array is
                    // no longer the one returned.
                    if (next >= result.size) {
                        if (!iterator.hasNext()) {
                            return result
                        }
                        // Grow by about half, capped near the maximum array size
                        var newSize = next * 3 + 1 ushr 1
                        if (newSize <= next) {
                            newSize = 2147483645
                            if (next >= 2147483645) {
                                throw OutOfMemoryError()
                            }
                        }
                        result = Arrays.copyOf(result, newSize)
                    } else if (!iterator.hasNext()) {
                        // With the caller's array, the slot after the last element is set to null
                        // and the same array is returned. For example, a length-5 array and 3
                        // elements give slots 0 to 2 filled, slot 3 null, and slot 4 untouched.
                        if (result === array) {
                            array[next] = null
                            return array
                        }
                        // A reflected or grown array is trimmed to the count read, keeping its
                        // component type.
                        return Arrays.copyOf(result, next)
                    }
                    i = next
                }
            }
            // Reached when the reported size was non-zero but the iterator yielded nothing. The
            // result matches the empty-collection case.
            if (array.size > 0) {
                array[0] = null
            }
        }
        return array
    }

    fun handle() {
        throw NullPointerException()
    }
}
