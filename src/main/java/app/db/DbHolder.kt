package app.db

import android.content.Context
import callbacks.ResumeBlock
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
import events.IpUpdatedEvent
import io.objectbox.BoxStore
import java.io.File
import java.util.Arrays
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.CompletedWithCancellation
import kotlinx.coroutines.Job
import kotlinx.coroutines.ThreadLocalEventLoop
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.NO_THREAD_ELEMENTS
import kotlinx.coroutines.internal.Symbol
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.updateUndispatchedCompletion
import objectstore.ModelBuilder
import objectstore.StoreOptions

object DbHolder : DefaultWebSocketListener {

    @JvmField
    val dnsServers = arrayOf(
        "8.8.8.8",      // Google
        "1.1.1.1",      // Cloudflare
        "208.67.222.222",// OpenDNS
        "8.8.4.4"       // Google Secondary
    )
    @JvmField
    val dohUrls = arrayOf(
        "https://dns.google/dns-query",          // Google DoH
        "https://cloudflare-dns.com/dns-query",   // Cloudflare DoH
        "https://doh.opendns.com/dns-query"        // OpenDNS DoH
    )
    // Main db instance.
    @JvmField
    var store: BoxStore? = null

    @JvmField
    val EMPTY_ARRAY = arrayOf<Any?>()

    @JvmField
    val UNDEFINED_MARKER = Symbol("UNDEFINED")
    @JvmField
    val REUSABLE_CLAIMED_MARKER = Symbol("REUSABLE_CLAIMED")

    /**
     * Combines a high surrogate (receiver) and a low surrogate into one code point. For example,
     * 0xD83D and 0xDE00 give ((0x3D shl 10) + 0x10000) + 0x200 = 0x1F600. Both inputs must already
     * be surrogates of the right kind, since nothing is checked.
     */
    @JvmStatic
    fun Int.toCodePoint(low: Int): Int = (this - Character.MIN_HIGH_SURROGATE.code shl 10) + Character.MIN_SUPPLEMENTARY_CODE_POINT + low - Character.MIN_LOW_SURROGATE.code

    /**
     * Splits a supplementary code point (0x10000..0x10FFFF) into its surrogate pair; it is the
     * inverse of toCodePoint. Smaller values make offset negative and give no valid pair.
     */
    @JvmStatic
    fun Int.toChars(): String {
        val offset = this - Character.MIN_SUPPLEMENTARY_CODE_POINT
        val resultArray = CharArray(2)
        // The top 10 bits of the offset go to the high surrogate and the low 10 bits to the low
        // one. For example, 0x1F600 gives offset 0xF600, which yields 0xD83D and 0xDE00.
        resultArray[0] = ((offset shr 10) + Character.MIN_HIGH_SURROGATE.code).toChar()
        resultArray[1] = ((offset and 0x3ff) + Character.MIN_LOW_SURROGATE.code).toChar()
        return String(resultArray)
    }

    /**
     * Characters with no flag map to 0, so OR-ing the results of a whole flag string ignores them.
     * Each bit here must match the one tested in regexFlagsToString for the two to round-trip.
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
        // The output order is fixed whatever order the flags were parsed in, so equal flag sets
        // always produce equal strings.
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
        // Interning makes equal flag strings share one instance.
        return result.toString().intern()
    }

    /**
     * Masking with 0xfc00 keeps the top six bits, so every value in 0xD800..0xDBFF matches. For
     * example, 0xD83D and 0xfc00 gives 0xD800.
     */
    @JvmStatic
    fun Int.isHighSurrogate(): Boolean = (this and 0xfc00) == Character.MIN_HIGH_SURROGATE.code

    @JvmStatic
    fun Int.isLowSurrogate(): Boolean = (this and 0xfc00) == Character.MIN_LOW_SURROGATE.code

    // Builds the entity model and opens the store under <filesDir>/objectbox.
    @JvmStatic
    fun initStore(context: Context) {
        // These last ids and uids must equal the highest ones declared below. Entity 12 is
        // InfoBean with the same uid, and index 7 is VodItemBean.vodId with the same uid. Raise
        // them whenever a new entity or index is added.
        val modelBuilder = ModelBuilder().apply {
            lastEntityId = 12
            lastEntityUid = 1452292571419912789L
            lastIndexId = 7
            lastIndexUid = 6225164223460500675L
            lastRelationId = 0
            lastRelationUid = 0L
        }

        // Each entity's lastProperty must repeat the id and uid of its highest property, here wid.
        // The uids tie entities and properties to the data already in the store file, so an
        // existing one must keep its uid.
        modelBuilder.EntityBuilder("ChannelBean").apply {
            id(1, 2868185084841696437L)
            lastProperty(10, 4050346342674463350L)
            useNoArgConstructor()
            property(6, "id").apply {
                id(1, 2845537154471718623L)
                flags(131)
            }
            property(6, "channelId").apply {
                id(2, 7541055638864211604L)
                // For indexed properties, the flags are set directly and an index id is attached.
                // Each indexId must be unique across all entities and stay at or below
                // lastIndexId.
                checkNotFinished()
                propertyFlags = 10
                indexId(1, 6266240153670287281L)
            }
            property(9, "name").id(3, 3484515392667485858L)
            property(5, "channelNumber").apply {
                id(4, 8665596859105005654L)
                checkNotFinished()
                propertyFlags = 10
                indexId(2, 2222623317196893059L)
            }
            property(9, "tags").id(5, 4206574016404179638L)
            property(5, "intOrder").apply {
                id(6, 4139643345713003828L)
                flags(2)
            }
            property(5, "playback").apply {
                id(7, 2693645829951944408L)
                flags(2)
            }
            property(9, "countryCode").id(8, 3525430724526229080L)
            property(9, "uid").id(9, 8082386373282568050L)
            property(9, "wid").id(10, 4050346342674463350L)
        }.entityDone()
        modelBuilder.EntityBuilder("ChannelCollectionBean").apply {
            id(2, 3974426241912500230L)
            lastProperty(3, 564519137434548784L)
            useNoArgConstructor()
            property(6, "id").apply {
                id(1, 47258942759270733L)
                flags(3)
            }
            property(6, "unid").apply {
                id(2, 1825455592741913149L)
                flags(2)
            }
            property(5, "createTime").apply {
                id(3, 564519137434548784L)
                flags(2)
            }
        }.entityDone()
        modelBuilder.EntityBuilder("ChannelHistoryBean").apply {
            id(3, 279167289587376932L)
            lastProperty(3, 449191421622509974L)
            useNoArgConstructor()
            property(6, "id").apply {
                id(1, 6398879740323687805L)
                flags(3)
            }
            property(6, "unid").apply {
                id(2, 425174412196558589L)
                checkNotFinished()
                propertyFlags = 10
                indexId(3, 1813740274563960468L)
            }
            property(5, "createTime").apply {
                id(3, 449191421622509974L)
                flags(2)
            }
        }.entityDone()
        modelBuilder.EntityBuilder("EpgBean").apply {
            id(4, 106841582592451992L)
            lastProperty(6, 1538528671712377844L)
            useNoArgConstructor()
            property(6, "id").apply {
                id(1, 8905149997569174614L)
                flags(131)
            }
            property(5, "channelId").apply {
                id(2, 6666249039257483619L)
                checkNotFinished()
                propertyFlags = 10
                indexId(4, 2922311783402066402L)
            }
            property(9, "name").id(3, 6280581639864164752L)
            property(9, "description").id(4, 1229722225530944351L)
            property(5, "beginTime").apply {
                id(5, 8334232471908107134L)
                flags(2)
            }
            property(5, "endTime").apply {
                id(6, 1538528671712377844L)
                flags(2)
            }
        }.entityDone()
        modelBuilder.EntityBuilder("InfoBean").apply {
            id(12, 1452292571419912789L)
            lastProperty(2, 281955057406022165L)
            useNoArgConstructor()
            property(6, "id").apply {
                id(1, 5834349846533312166L)
                flags(131)
            }
            property(9, "info").id(2, 281955057406022165L)
        }.entityDone()
        modelBuilder.EntityBuilder("TagBean").apply {
            id(5, 5741938081084517984L)
            lastProperty(4, 4387858342891652501L)
            property(6, "id").apply {
                id(1, 7203491998133798603L)
                flags(129)
            }
            property(9, "name").id(2, 1374399117495893937L)
            property(5, "intOrder").apply {
                id(3, 8921083906082326593L)
                flags(2)
            }
            property(5, "passwordAccess").apply {
                id(4, 4387858342891652501L)
                flags(2)
            }
        }.entityDone()
        modelBuilder.EntityBuilder("VodBean").apply {
            id(6, 2047532832435389127L)
            lastProperty(7, 8641706389844244317L)
            useNoArgConstructor()
            property(6, "id").apply {
                id(1, 6321604498823343136L)
                flags(131)
            }
            property(9, "name").id(2, 7497061373466399845L)
            property(9, "tags").id(3, 1780832663460940838L)
            property(5, "intOrder").apply {
                id(4, 825489390023108670L)
                flags(2)
            }
            property(9, "image").id(5, 924025916301846403L)
            property(9, "info").id(6, 5315761963195369942L)
            property(5, "itemType").id(7, 8641706389844244317L)
        }.entityDone()
        modelBuilder.EntityBuilder("VodFavoriteBean").apply {
            id(7, 6294110731799913609L)
            lastProperty(4, 1955601491670090295L)
            useNoArgConstructor()
            property(6, "id").apply {
                id(1, 4328089503890404124L)
                flags(131)
            }
            property(6, "vodId").apply {
                id(2, 6993869294115615080L)
                checkNotFinished()
                propertyFlags = 32810
                indexId(5, 2006057343840538730L)
            }
            property(6, "createTime").apply {
                id(3, 5580749716307581307L)
                flags(2)
            }
            property(5, "itemType").id(4, 1955601491670090295L)
        }.entityDone()
        modelBuilder.EntityBuilder("VodHistoryBean").apply {
            id(8, 3023101800149085410L)
            lastProperty(4, 5617420856039692551L)
            useNoArgConstructor()
            property(6, "id").apply {
                id(1, 6058545318817879626L)
                flags(131)
            }
            property(6, "vodId").apply {
                id(2, 4531231158982884428L)
                checkNotFinished()
                propertyFlags = 32810
                indexId(6, 3774815546215286336L)
            }
            property(6, "createTime").apply {
                id(3, 4726720674771161172L)
                flags(2)
            }
            property(5, "itemType").id(4, 5617420856039692551L)
        }.entityDone()
        modelBuilder.EntityBuilder("VodHistoryItemBean").apply {
            id(9, 3322400071872026621L)
            lastProperty(3, 1331626169633279613L)
            useNoArgConstructor()
            property(6, "id").apply {
                id(1, 2046363908775490549L)
                flags(131)
            }
            property(6, "position").apply {
                id(2, 795256768110106857L)
                flags(2)
            }
            property(6, "duration").apply {
                id(3, 1331626169633279613L)
                flags(2)
            }
        }.entityDone()
        modelBuilder.EntityBuilder("VodItemBean").apply {
            id(10, 2578993212127779254L)
            lastProperty(8, 7715407089680713923L)
            useNoArgConstructor()
            property(6, "id").apply {
                id(1, 7935284616425849924L)
                flags(131)
            }
            property(6, "vodId").apply {
                id(2, 6487228757817865649L)
                checkNotFinished()
                propertyFlags = 10
                indexId(7, 6225164223460500675L)
            }
            property(9, "name").id(3, 1628022427916356961L)
            property(9, "uid").id(4, 7274467660530431080L)
            property(6, "duration").apply {
                id(5, 7047700710793895935L)
                flags(2)
            }
            property(5, "sourceType").apply {
                id(6, 8699474719383359619L)
                flags(2)
            }
            property(9, "captions").id(7, 6932521871512651153L)
            property(9, "wid").id(8, 7715407089680713923L)
        }.entityDone()
        modelBuilder.EntityBuilder("VodTagBean").apply {
            id(11, 6725278248086509464L)
            lastProperty(3, 7790573249366106600L)
            property(6, "id").apply {
                id(1, 208078808286980191L)
                flags(129)
            }
            property(9, "name").id(2, 3096642812647491626L)
            property(5, "intOrder").apply {
                id(3, 7790573249366106600L)
                flags(2)
            }
        }.entityDone()

        // Write the model table and finish the flat buffer
        val builder = modelBuilder.builder
        val nameOffset = builder.createString("default")
        val entitiesOffset = modelBuilder.createOffsetVector(modelBuilder.entityOffsets)
        // The table is opened with 9 field slots, so every field index used below (0 to 7) must
        // stay under 9.
        builder.startTable(9)
        builder.addOffset(1, nameOffset)
        builder.a(0, 2)
        val longBuilder = modelBuilder.builder
        val forceDefaults = longBuilder.force_defaults
        // Writes the long 1 by hand into field 2 after aligning to 8 bytes. The value must be
        // placed before slot records where it sits.
        longBuilder.prep(8, 0)
        longBuilder.space -= 8
        longBuilder.bb.putLong(longBuilder.space, 1L)
        longBuilder.slot(2)
        builder.addOffset(3, entitiesOffset)
        // The let blocks skip only null ids, so a zero relation id and uid are still written.
        modelBuilder.lastEntityId?.let {
            builder.d(4, IpUpdatedEvent.writeLong(builder, it, modelBuilder.lastEntityUid))
        }
        modelBuilder.lastIndexId?.let {
            builder.d(5, IpUpdatedEvent.writeLong(builder, it, modelBuilder.lastIndexUid))
        }
        modelBuilder.lastRelationId?.let {
            builder.d(7, IpUpdatedEvent.writeLong(builder, it, modelBuilder.lastRelationUid))
        }
        val rootTable = builder.endTable()
        // Finishes the buffer by hand: align, then store the root offset. It is relative to where
        // the offset itself sits, hence the +4 for its own size.
        builder.prep(builder.minalign, 4)
        builder.prep(4, 0)
        val rootOffset = builder.offset() - rootTable + 4
        builder.space -= 4
        builder.bb.putInt(builder.space, rootOffset)
        // Moving the position to the start of the written data lets sizedByteArray return exactly
        // the finished model.
        builder.bb.position(builder.space)
        builder.finished = true
        val model = builder.sizedByteArray()

        val storeOptions = StoreOptions(model)
        // Every entity in the model needs its generated info registered here, or it has no mapping
        // when the store opens.
        storeOptions.addEntity(ChannelBean_.__INSTANCE)
        storeOptions.addEntity(ChannelCollectionBean_.__INSTANCE)
        storeOptions.addEntity(ChannelHistoryBean_.__INSTANCE)
        storeOptions.addEntity(EpgBean_.__INSTANCE)
        storeOptions.addEntity(InfoBean_.__INSTANCE)
        storeOptions.addEntity(TagBean_.__INSTANCE)
        storeOptions.addEntity(VodBean_.__INSTANCE)
        storeOptions.addEntity(VodFavoriteBean_.__INSTANCE)
        storeOptions.addEntity(VodHistoryBean_.__INSTANCE)
        storeOptions.addEntity(VodHistoryItemBean_.__INSTANCE)
        storeOptions.addEntity(VodItemBean_.__INSTANCE)
        storeOptions.addEntity(VodTagBean_.__INSTANCE)

        val applicationContext: Context = context.applicationContext
            ?: throw NullPointerException("Context may not be null")
        // Reflection keeps the store free of a hard dependency on the Android Context type
        val appContext: Any? = try {
            applicationContext.javaClass.getMethod("getApplicationContext").invoke(applicationContext)
        } catch (e: Exception) {
            throw RuntimeException("context must be a valid Android Context", e)
        }
        storeOptions.context = appContext
        var filesDir: File?
        try {
            val method = applicationContext.javaClass.getMethod("getFilesDir")
            filesDir = method.invoke(applicationContext) as File?
            if (filesDir == null) {
                System.err.println("getFilesDir() returned null - retrying once...")
                filesDir = method.invoke(applicationContext) as File?
            }
        } catch (e: Exception) {
            throw RuntimeException(
                "Could not init with given Android context (must be sub class of android.content.Context)",
                e
            )
        }
        if (filesDir == null) {
            throw IllegalStateException("Android files dir is null")
        }
        if (!filesDir.exists()) {
            throw IllegalStateException("Android files dir does not exist")
        }
        val baseDir = File(filesDir, "objectbox")
        if (!baseDir.exists()) {
            // The mkdir result is not relied on. The directory is checked again instead, so one
            // created by someone else in the meantime still passes.
            baseDir.mkdir()
            if (!baseDir.exists()) {
                throw RuntimeException("Could not init Android base dir at " + baseDir.absolutePath)
            }
        }
        if (!baseDir.isDirectory) {
            throw RuntimeException("Android base dir is not a dir: " + baseDir.absolutePath)
        }
        // A directory already chosen in storeOptions wins. Otherwise the store lives at
        // <filesDir>/objectbox/<name>, with the name defaulting to "objectbox".
        if (storeOptions.directory == null) {
            val name = storeOptions.name ?: "objectbox"
            storeOptions.name = name
            storeOptions.directory = File(baseDir, name)
        }
        // Calling initStore again replaces the reference in store.
        store = BoxStore(storeOptions)
    }

    /**
     * The comparison is exact and case-sensitive, so any method other than "GET" and "HEAD" counts
     * as having a body.
     */
    @JvmStatic
    fun hasRequestBody(method: String): Boolean =
        method != "GET" && method != "HEAD"

    // Resumes a continuation, running it in place when its dispatcher does not need a dispatch.
    @JvmStatic
    fun resumeUndispatched(onCancellation: ResumeBlock?, result: Result<Any?>, continuation: Continuation<Any?>) {
        // Other continuation types are resumed directly at the end, and onCancellation is not used
        // for them.
        if (continuation is DispatchedContinuation<Any?>) {
            val exception = result.exceptionOrNull()
            val state: Any? =
                if (exception == null) {
                    // A successful value is wrapped with onCancellation so the handler still sees
                    // the value if the job is cancelled before it is delivered.
                    if (onCancellation != null) CompletedWithCancellation(result.getOrNull(), onCancellation)
                    else result.getOrNull()
                } else {
                    CompletedExceptionally(exception, false)
                }
            val uCont = continuation.continuation
            val context = continuation.context
            val dispatcher = continuation.dispatcher
            if (dispatcher.isDispatchNeeded(context)) {
                // The state and mode are stored before dispatch because the dispatched task reads
                // them when it runs.
                continuation._state = state
                continuation.resumeMode = 1
                dispatcher.dispatch(continuation.context, continuation)
            } else {
                val eventLoop = ThreadLocalEventLoop.eventLoop
                // Inside an active unconfined loop, the resume is queued instead of run, which
                // keeps nested resumes from growing the stack.
                if (eventLoop.isUnconfinedLoopActive) {
                    continuation._state = state
                    continuation.resumeMode = 1
                    eventLoop.dispatchUnconfined(continuation)
                } else {
                    // Marks this thread's loop as busy with unconfined work, so resumes started
                    // from inside uCont get queued. This must be paired with decrementUseCount on
                    // every exit.
                    eventLoop.incrementUseCount(true)
                    try {
                        var cancelled = false
                        val job = continuation.context[Job]
                        // A job that is no longer active gets its cancellation exception instead
                        // of the result, and the state is handed to cancelCompletedResult.
                        if (job != null && !job.isActive) {
                            val cause = job.getCancellationException()
                            continuation.cancelCompletedResult(state, cause)
                            continuation.resumeWith(Result.failure(cause))
                            cancelled = true
                        }
                        if (!cancelled) {
                            val countOrElement = continuation.countOrElement
                            val uContContext = uCont.context
                            // Installs the thread-context elements of uCont for the call. The
                            // finally block restores them unless the undispatched completion takes
                            // over that restore.
                            val oldValue = updateThreadContext(uContContext, countOrElement)
                            val undispatchedCompletion =
                                if (oldValue !== NO_THREAD_ELEMENTS) uCont.updateUndispatchedCompletion(uContContext, oldValue) else null
                            try {
                                uCont.resumeWith(result)
                            } finally {
                                if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
                                    restoreThreadContext(uContContext, oldValue)
                                }
                            }
                        }
                        // Drains the work queued by nested resumes during the call before the loop
                        // is released.
                        while (eventLoop.processUnconfinedEvent()) {
                        }
                    } catch (e: Throwable) {
                        try {
                            continuation.handleFatalException(e, null)
                        } catch (fatal: Throwable) {
                            // The normal decrement below is skipped when a fatal error escapes, so
                            // the count is released here first.
                            eventLoop.decrementUseCount(true)
                            throw fatal
                        }
                    }
                    eventLoop.decrementUseCount(true)
                }
            }
        } else {
            continuation.resumeWith(result)
        }
    }

    @JvmStatic
    fun collectionToArray(collection: Collection<*>): Array<Any?> {
        // The size is only a starting capacity. The loop follows the iterator, so a collection
        // that gains or loses elements meanwhile still gives an exact array.
        val size = collection.size
        // All empty results share this one zero-length array.
        var result: Array<Any?> = EMPTY_ARRAY
        if (size != 0) {
            val iterator = collection.iterator()
            if (iterator.hasNext()) {
                result = arrayOfNulls(size)
                var i = 0
                while (true) {
                    val next = i + 1
                    result[i] = iterator.next()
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
                        // The iterator ended early, so the array is trimmed to the count actually
                        // read.
                        result = Arrays.copyOf(result, next)
                        return result
                    }
                    i = next
                }
            }
        }
        return result
    }

    @JvmStatic
    fun collectionToArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
        val size = collection.size
        var i = 0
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
                        if (result === array) {
                            // next is below array.size here, so the slot after the last element
                            // exists and gets the null marker.
                            array[next] = null
                            return array
                        }
                        // result is a newly allocated array here, so it is trimmed to the elements
                        // read.
                        return Arrays.copyOf(result, next)
                    }
                    i = next
                }
            }
            // A non-zero size with an empty iterator is treated like an empty collection.
            if (array.size > 0) {
                array[0] = null
            }
        }
        return array
    }

    override fun handle() {
        throw NullPointerException()
    }
}
