// Stand-in for the app's backend server (every API name Config.getUrl maps, the update file, channel logos, the
// ip-api lookup, the streams the engines hand to ExoPlayer), which is not available. Written from the app's callers;
// its data is stubs/backend-data.json and its state lives in memory. It serves HTTPS (a self-signed certificate
// made at start; the app's client trusts any) for the API address and pro.ip-api.com, and plain HTTP on 127.0.0.1
// for streams and DNS-over-HTTPS (answered by the DnsResponder).
//
// It is a sign-in service: "loginByCode" signs in the account numbers in its data and refuses any other;
// "userinfo" answers for a token it issued and refuses an account whose end date has passed (code 3). No device is
// known ("getinfo" refuses), no trial is enabled ("testable" answers enable 0, "logintest" refuses).
package stubs

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.EncryptionMethod
import org.xbill.DNS.Message
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.net.BindException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.security.MessageDigest
import java.security.Security
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.zip.CRC32
import java.util.zip.Deflater
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/** The backend stand-in: [start] it with the host name of its API address. */
class Backend(private val data: JSONObject, private val workDir: File, private val dns: DnsResponder) {

    private lateinit var https: HttpsServer
    private lateinit var http: HttpServer

    val httpsPort get() = https.address.port
    val httpPort get() = http.address.port

    /** Issued tokens and the account each signed in. */
    private val tokens = ConcurrentHashMap<String, JSONObject>()

    /** Catch-up playbacks by playback id: channelId, begintime, endtime. */
    private val playbacks = ConcurrentHashMap<String, JSONObject>()

    private val recorded = CopyOnWriteArrayList<Pair<String, JSONObject>>()

    /** The database zips by request name ("other.db.zip", "epg.db.zip"), with the md5 of the database inside. */
    private val dbZips = HashMap<String, Pair<ByteArray, String>>()

    /** The network location the ip lookup reports: the data file's, which a test may change. */
    val location: JSONObject get() = data.getJSONObject("location")

    /** The version file the update check reads (app/HeatLiveBackup.json): the data file's, which a test may change. */
    val app: JSONObject get() = data.getJSONObject("app")

    /** How far the ip lookup's clock runs ahead of this machine's (for tests of the app's clock check; 0 otherwise). */
    @Volatile
    var clockSkewMillis = 0L

    /** What the backend recorded under an API name ("feedback", "logdeviceinfo", "logout"), oldest first. */
    fun records(name: String): List<JSONObject> = recorded.filter { it.first == name }.map { it.second }

    /**
     * Builds the databases and starts both servers. HTTPS listens on 443 when it can (pro.ip-api.com is asked there),
     * otherwise on a free port.
     */
    fun start(host: String) {
        buildDatabases()
        val tls = tlsContext(host)
        https = try {
            HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0)
        } catch (e: BindException) {
            HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        } catch (e: java.net.SocketException) {
            HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        }
        https.httpsConfigurator = HttpsConfigurator(tls)
        http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        for (server in listOf(https, http)) {
            server.createContext("/") { exchange ->
                try {
                    route(exchange)
                } catch (e: Exception) {
                    e.printStackTrace()
                    send(exchange, 500, "text/plain", (e.message ?: "error").toByteArray())
                } finally {
                    exchange.close()
                }
            }
            server.executor = Executors.newCachedThreadPool { r -> Thread(r, "backend").apply { isDaemon = true } }
            server.start()
        }
    }

    private fun route(ex: HttpExchange) {
        val path = ex.requestURI.path
        val query = parseForm(ex.requestURI.rawQuery ?: "")
        when {
            path.startsWith("/api/") && path.endsWith(".htm") ->
                api(ex, path.removePrefix("/api/").removeSuffix(".htm"))
            path == "/app/HeatLiveBackup.json" -> sendJson(ex, app)
            path == "/" + app.getString("DownloadUrl") -> apk(ex)
            path.startsWith("/logo/") && path.endsWith(".png") ->
                send(ex, 200, "image/png", logo(path.removePrefix("/logo/").removeSuffix(".png")))
            path == "/json/" || path == "/json" -> ipLookup(ex, query["fields"])
            path == "/app/info.json" -> ipLookup(ex, null) // app.core.AppInfoFetcher, the lookup's fallback
            path == "/dns-query" -> dnsQuery(ex, query["dns"])
            path.startsWith("/live/") || path.startsWith("/vod/") -> playlist(ex, path, query["token"])
            path.startsWith("/seg/") -> send(ex, 200, "video/mp2t", segment(path.substringAfterLast('/').removeSuffix(".ts").toLong()))
            else -> send(ex, 404, "text/plain", "not found".toByteArray())
        }
    }

    // ---- the API: form fields data (sealed with the token) and clientData (sealed with "000") ----

    private fun api(ex: HttpExchange, name: String) {
        val form = parseForm(String(ex.requestBody.readBytes(), Charsets.UTF_8))
        val sealed = form["data"] ?: return reply(ex, refusal(0, "No request data"))
        val keyId = StubCodec.keyIdOf(sealed)
        val token = (tokens.keys + StubCodec.NO_TOKEN).firstOrNull { StubCodec.keyId(it) == keyId }
            ?: return reply(ex, refusal(0, "Please sign in again"))
        val req = JSON.parseObject(StubCodec.decode(token, sealed)) ?: JSONObject()
        val client = form["clientData"]?.let { JSON.parseObject(StubCodec.decode(StubCodec.NO_TOKEN, it)) }
        val account = tokens[token]
        val answer: JSONObject = when (name) {
            "loginByCode" -> {
                val found = accounts().firstOrNull { it.getString("code") == req.getString("loginCode") }
                if (found == null) {
                    refusal(0, "Invalid account number")
                } else {
                    val issued = UUID.randomUUID().toString().replace("-", "")
                    tokens[issued] = found
                    ok(JSONObject().fluentPut("token", issued))
                }
            }
            "userinfo" -> when {
                account == null -> refusal(0, "Please sign in again")
                expired(account) -> refusal(3, "Your account expired on ${account.getString("endDate")}")
                else -> ok(userInfo(account))
            }
            "getinfo" -> refusal(0, "Device not registered")
            "testable" -> ok(JSONObject().fluentPut("enable", 0))
            "logintest" -> refusal(0, "No trial is available")
            "logdeviceinfo" -> {
                recorded += name to JSONObject().fluentPut("data", req).fluentPut("client", client)
                ok(JSONObject())
            }
            "logout" -> {
                if (account != null) tokens.remove(token)
                recorded += name to JSONObject().fluentPut("account", account?.getString("code"))
                ok(JSONObject())
            }
            "getFaqList" -> ok(JSONArray(data.getJSONArray("faq")
                .map { it as JSONObject }
                .filter { req.getString("category") == null || it.getString("category") == req.getString("category") }
                .map { JSONObject().fluentPut("question", it["question"]).fluentPut("answer", it["answer"]) }))
            "getContactList" -> ok(data.getJSONArray("contacts"))
            "getAttentionList" -> ok(JSONArray(data.getJSONArray("attention")
                .map { it as JSONObject }
                .filter { it.getString("appPackage") == req.getString("appPackage") }))
            "feedback" -> when (account) {
                null -> refusal(0, "Please sign in again")
                else -> {
                    recorded += name to JSONObject(req).fluentPut("account", account.getString("code"))
                    ok(JSONObject())
                }
            }
            "buildpalybackuid" -> when {
                account == null -> refusal(0, "Please sign in again")
                expired(account) -> refusal(3, "Your account expired on ${account.getString("endDate")}")
                else -> playback(req)
            }
            "getdata" -> when {
                account == null -> refusal(0, "Please sign in again")
                expired(account) -> refusal(3, "Your account expired on ${account.getString("endDate")}")
                else -> {
                    val zip = dbZips[req.getString("db")] ?: return reply(ex, refusal(0, "No such data"))
                    val md5 = req.getString("md5") ?: form["md5"]
                    if (!md5.isNullOrEmpty() && md5.equals(zip.second, ignoreCase = true)) {
                        ok(JSONObject())
                    } else {
                        return send(ex, 200, "application/zip", zip.first)
                    }
                }
            }
            else -> refusal(0, "Unknown request")
        }
        reply(ex, answer)
    }

    private fun ok(reData: Any) = JSONObject().fluentPut("code", 1).fluentPut("reData", JSON.toJSONString(reData))

    private fun refusal(code: Int, msg: String) =
        JSONObject().fluentPut("code", code).fluentPut("reData", JSONObject().fluentPut("msg", msg))

    private fun reply(ex: HttpExchange, answer: JSONObject) =
        send(ex, 200, "text/plain; charset=utf-8",
            StubCodec.encode(StubCodec.NO_TOKEN, answer.toJSONString()).toByteArray(Charsets.UTF_8))

    private fun accounts() = data.getJSONArray("accounts").map { it as JSONObject }

    /** An account is valid through the whole of its end date (UTC). */
    private fun expired(account: JSONObject): Boolean {
        val end = day(account.getString("endDate"))
        return System.currentTimeMillis() >= end + 24 * 3600 * 1000L
    }

    private fun day(text: String): Long =
        SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(text)!!.time

    private fun userInfo(account: JSONObject) = JSONObject()
        .fluentPut("id", account.getInteger("id"))
        .fluentPut("pid", account.getString("pid"))
        .fluentPut("code", account.getString("code"))
        .fluentPut("endDate", day(account.getString("endDate")))
        .fluentPut("endDate_str", account.getString("endDate"))
        .fluentPut("isTest", 0)

    /** A catch-up source for an ended programme of a channel that keeps recordings. */
    private fun playback(req: JSONObject): JSONObject {
        val channel = data.getJSONArray("channels").map { it as JSONObject }
            .firstOrNull { it.getLong("id") == req.getLong("channelId") }
            ?: return refusal(0, "No such channel")
        val begin = req.getLongValue("begintime")
        val end = req.getLongValue("endtime")
        if (channel.getIntValue("playback") == 0) return refusal(0, "This channel has no recordings")
        if (begin >= end || end > System.currentTimeMillis() / 1000) return refusal(0, "This programme has not ended")
        val uid = UUID.randomUUID().toString().replace("-", "")
        playbacks[uid] = JSONObject().fluentPut("channelId", channel.getLong("id"))
            .fluentPut("begintime", begin).fluentPut("endtime", end)
        return ok(JSONObject().fluentPut("uid", uid))
    }

    // ---- getdata: other.db (tag, channel) and epg.db (epg), in the tables and columns LegacyDbReader reads ----

    private fun buildDatabases() {
        val other = File(workDir, "other.db").apply { delete() }
        SQLiteDatabase.openOrCreateDatabase(other, null).use { db ->
            db.disableWriteAheadLogging()
            db.execSQL("CREATE TABLE tag (id INTEGER PRIMARY KEY, name TEXT, intOrder INTEGER, passwordAccess INTEGER)")
            db.execSQL("CREATE TABLE channel (unid INTEGER PRIMARY KEY, id INTEGER, name TEXT, channelNumber INTEGER," +
                " tags TEXT, intOrder INTEGER, playback INTEGER, countryCode TEXT, uid TEXT, wid TEXT)")
            for (tag in data.getJSONArray("tags").map { it as JSONObject }) {
                db.insertOrThrow("tag", null, ContentValues().apply {
                    put("id", tag.getLong("id"))
                    put("name", tag.getString("name"))
                    put("intOrder", tag.getInteger("intOrder"))
                    put("passwordAccess", tag.getInteger("passwordAccess"))
                })
            }
            for (ch in data.getJSONArray("channels").map { it as JSONObject }) {
                // the app finds a tag's channels by `"id":"<tag id>"` in this text; "p":1 hides a channel
                val tags = JSONArray(ch.getJSONArray("tags").map { id ->
                    JSONObject(linkedMapOf<String, Any>("id" to id.toString())).also {
                        if (ch.getBooleanValue("hidden")) it["p"] = 1
                    }
                })
                db.insertOrThrow("channel", null, ContentValues().apply {
                    put("unid", ch.getLong("unid"))
                    put("id", ch.getLong("id"))
                    put("name", ch.getString("name"))
                    put("channelNumber", ch.getInteger("channelNumber"))
                    put("tags", tags.toJSONString())
                    put("intOrder", ch.getInteger("intOrder"))
                    put("playback", ch.getInteger("playback"))
                    put("countryCode", ch.getString("countryCode"))
                    put("uid", ch.getString("uid"))
                    put("wid", ch.getString("wid"))
                })
            }
        }
        val epg = File(workDir, "epg.db").apply { delete() }
        SQLiteDatabase.openOrCreateDatabase(epg, null).use { db ->
            db.disableWriteAheadLogging()
            db.execSQL("CREATE TABLE epg (id INTEGER PRIMARY KEY, channelId INTEGER, name TEXT, description TEXT," +
                " beginTime INTEGER, endTime INTEGER)")
            // each channel's programmes repeat in turn from yesterday 00:00 to the end of tomorrow (local time)
            val from = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0); add(Calendar.DAY_OF_MONTH, -1)
            }.timeInMillis / 1000
            val until = from + 3 * 24 * 3600
            var id = 1L
            val guide = data.getJSONObject("epg")
            for (channelId in guide.keys) {
                val programmes = guide.getJSONArray(channelId).map { it as JSONObject }
                var t = from
                var i = 0
                while (t < until) {
                    val p = programmes[i++ % programmes.size]
                    val end = t + p.getIntValue("minutes") * 60
                    db.insertOrThrow("epg", null, ContentValues().apply {
                        put("id", id++)
                        put("channelId", channelId.toInt())
                        put("name", p.getString("name"))
                        put("description", p.getString("description"))
                        put("beginTime", t)
                        put("endTime", end)
                    })
                    t = end
                }
            }
        }
        dbZips["other.db.zip"] = zip(other)
        dbZips["epg.db.zip"] = zip(epg)
    }

    /**
     * Zips a database the way network/CacheTask opens it: readme.txt under the first-pass password, its first line
     * a source id, and the database under the password NativeLib.getZipPwd makes of that id.
     */
    private fun zip(db: File): Pair<ByteArray, String> {
        val sourceId = UUID.randomUUID().toString()
        val readme = File(workDir, "readme.txt").apply { writeText("$sourceId\n${db.name}\n") }
        val zip = File(workDir, db.name + ".zip").apply { delete() }
        val params = ZipParameters().apply {
            isEncryptFiles = true
            encryptionMethod = EncryptionMethod.ZIP_STANDARD
        }
        ZipFile(zip, StubCodec.outerZipPassword()).use { it.addFile(readme, params) }
        ZipFile(zip, StubCodec.zipPassword(sourceId).toCharArray()).use { it.addFile(db, params) }
        readme.delete()
        val md5 = StubCodec.hex(MessageDigest.getInstance("MD5").digest(db.readBytes()))
        return zip.readBytes() to md5
    }

    // ---- the rest: update package, logos, ip lookup, DNS over HTTPS, streams ----

    /** The update package UpdateCheckTask's file names: the app's own package as the build made it. */
    private fun apk(ex: HttpExchange) {
        val apk = File("target/resources.ap_")
        if (apk.isFile) send(ex, 200, "application/vnd.android.package-archive", apk.readBytes())
        else send(ex, 404, "text/plain", "no package built".toByteArray())
    }

    /** An answer in ip-api's shape with the fields asked for, about the caller's own address. */
    private fun ipLookup(ex: HttpExchange, fields: String?) {
        val zone = TimeZone.getTimeZone(location.getString("timezone"))
        val all = JSONObject(linkedMapOf<String, Any>("status" to "success")).apply {
            putAll(location)
            put("currentTime", SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT)
                .apply { timeZone = zone }.format(System.currentTimeMillis() + clockSkewMillis))
            put("query", ex.remoteAddress.address.hostAddress)
        }
        val wanted = fields?.split(",")?.map { it.trim() }?.toSet()
        sendJson(ex, if (wanted == null) all else JSONObject(all.filterKeys { it in wanted }))
    }

    private fun dnsQuery(ex: HttpExchange, param: String?) {
        val wire = if (ex.requestMethod == "POST") ex.requestBody.readBytes()
        else Base64.getUrlDecoder().decode(param ?: return send(ex, 400, "text/plain", ByteArray(0)))
        send(ex, 200, "application/dns-message", dns.answer(Message(wire)).toWire())
    }

    /**
     * An HLS playlist for a signed-in, unexpired token: /live/<channel uid>.m3u8 a live window of three 6-second
     * segments, /vod/<playback id>.m3u8 the whole recorded programme.
     */
    private fun playlist(ex: HttpExchange, path: String, token: String?) {
        val account = token?.let { tokens[it] }
        if (account == null || expired(account)) return send(ex, 403, "text/plain", "forbidden".toByteArray())
        val live = path.startsWith("/live/")
        val id = path.substringAfterLast('/').removeSuffix(".m3u8")
        val text = StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:6\n")
        if (live) {
            if (data.getJSONArray("channels").none { (it as JSONObject).getString("uid") == id }) {
                return send(ex, 404, "text/plain", "no such channel".toByteArray())
            }
            val sequence = System.currentTimeMillis() / 6000
            text.append("#EXT-X-MEDIA-SEQUENCE:$sequence\n")
            for (n in sequence until sequence + 3) text.append("#EXTINF:6.0,\n/seg/live/$id/$n.ts?token=$token\n")
        } else {
            val playback = playbacks[id] ?: return send(ex, 404, "text/plain", "no such playback".toByteArray())
            val seconds = playback.getLongValue("endtime") - playback.getLongValue("begintime")
            text.append("#EXT-X-PLAYLIST-TYPE:VOD\n#EXT-X-MEDIA-SEQUENCE:0\n")
            for (n in 0 until (seconds + 5) / 6) text.append("#EXTINF:6.0,\n/seg/vod/$id/$n.ts?token=$token\n")
            text.append("#EXT-X-ENDLIST\n")
        }
        send(ex, 200, "application/vnd.apple.mpegurl", text.toString().toByteArray())
    }

    /**
     * Segment n of a stream: 6 seconds of MPEG transport stream holding one AAC audio track (ADTS, 44.1 kHz mono) of
     * silent frames, its timestamps running on from segment to segment.
     */
    private fun segment(n: Long): ByteArray {
        val out = ByteArrayOutputStream()
        val perSegment = 6 * 44100 / 1024 + 1
        val pat = byteArrayOf(0x00, 0xB0.toByte(), 0x0D, 0x00, 0x01, 0xC1.toByte(), 0x00, 0x00, 0x00, 0x01, 0xF0.toByte(), 0x00)
        val pmt = byteArrayOf(0x02, 0xB0.toByte(), 0x12, 0x00, 0x01, 0xC1.toByte(), 0x00, 0x00, 0xE1.toByte(), 0x01,
            0xF0.toByte(), 0x00, 0x0F, 0xE1.toByte(), 0x01, 0xF0.toByte(), 0x00)
        var audioPackets = (n * ((perSegment + 9) / 10)).toInt() // one packet per PES: continuity runs on across segments
        tsPackets(out, 0x0000, byteArrayOf(0) + pat + mpegCrc(pat), n.toInt())
        tsPackets(out, 0x1000, byteArrayOf(0) + pmt + mpegCrc(pmt), n.toInt())
        // an ADTS header for an 11-byte frame, then a raw block: one silent single-channel element and END
        val frame = byteArrayOf(0xFF.toByte(), 0xF1.toByte(), 0x50, 0x40, 0x01, 0x7F, 0xFC.toByte(), 0x00, 0x00, 0x00, 0x07)
        var first = 0
        while (first < perSegment) {
            val count = minOf(10, perSegment - first)
            val pts = ((n * perSegment + first) * 1024 * 90000 / 44100) and 0x1FFFFFFFFL
            val payload = ByteArrayOutputStream().apply { repeat(count) { write(frame) } }.toByteArray()
            val pes = ByteArrayOutputStream().apply {
                write(byteArrayOf(0, 0, 1, 0xC0.toByte()))
                val length = 8 + payload.size
                write(length shr 8); write(length and 0xFF)
                write(0x80); write(0x80); write(5)
                write((0x21 or ((pts shr 29) and 0x0E).toInt()))
                write(((pts shr 22) and 0xFF).toInt()); write((((pts shr 14) and 0xFE) or 1).toInt())
                write(((pts shr 7) and 0xFF).toInt()); write((((pts shl 1) and 0xFE) or 1).toInt())
                write(payload)
            }.toByteArray()
            audioPackets += tsPackets(out, 0x0101, pes, audioPackets)
            first += count
        }
        return out.toByteArray()
    }

    /** Splits one section or PES into 188-byte packets of pid, stuffed at the end; returns how many it wrote. */
    private fun tsPackets(out: ByteArrayOutputStream, pid: Int, data: ByteArray, continuity: Int): Int {
        var offset = 0
        var count = 0
        while (offset < data.size) {
            val take = minOf(184, data.size - offset)
            val stuffing = 184 - take
            out.write(0x47)
            out.write((if (offset == 0) 0x40 else 0) or (pid shr 8))
            out.write(pid and 0xFF)
            out.write((if (stuffing > 0) 0x30 else 0x10) or ((continuity + count) and 0x0F))
            if (stuffing > 0) {
                out.write(stuffing - 1)
                if (stuffing > 1) {
                    out.write(0)
                    repeat(stuffing - 2) { out.write(0xFF) }
                }
            }
            out.write(data, offset, take)
            offset += take
            count++
        }
        return count
    }

    /** The CRC-32 of MPEG-2 sections (polynomial 0x04C11DB7, no reflection), big-endian. */
    private fun mpegCrc(section: ByteArray): ByteArray {
        var crc = -1
        for (b in section) {
            crc = crc xor ((b.toInt() and 0xFF) shl 24)
            repeat(8) { crc = if (crc < 0) (crc shl 1) xor 0x04C11DB7 else crc shl 1 }
        }
        return byteArrayOf((crc ushr 24).toByte(), (crc ushr 16).toByte(), (crc ushr 8).toByte(), crc.toByte())
    }

    /** A plain 96x96 PNG in a colour taken from the channel id. */
    private fun logo(channelId: String): ByteArray {
        val size = 96
        val rgb = channelId.hashCode()
        val raw = ByteArrayOutputStream()
        repeat(size) {
            raw.write(0)
            repeat(size) { raw.write(rgb shr 16 and 0xFF); raw.write(rgb shr 8 and 0xFF); raw.write(rgb and 0xFF) }
        }
        val deflater = Deflater().apply { setInput(raw.toByteArray()); finish() }
        val packed = ByteArrayOutputStream()
        val buf = ByteArray(4096)
        while (!deflater.finished()) packed.write(buf, 0, deflater.deflate(buf))
        val png = ByteArrayOutputStream()
        val out = DataOutputStream(png)
        out.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        fun chunk(type: String, body: ByteArray) {
            out.writeInt(body.size)
            val typed = type.toByteArray() + body
            out.write(typed)
            out.writeInt(CRC32().apply { update(typed) }.value.toInt())
        }
        val header = ByteArrayOutputStream().also { h ->
            DataOutputStream(h).apply { writeInt(size); writeInt(size); write(byteArrayOf(8, 2, 0, 0, 0)) }
        }
        chunk("IHDR", header.toByteArray())
        chunk("IDAT", packed.toByteArray())
        chunk("IEND", ByteArray(0))
        return png.toByteArray()
    }

    private fun sendJson(ex: HttpExchange, json: JSONObject) =
        send(ex, 200, "application/json; charset=utf-8", json.toJSONString().toByteArray(Charsets.UTF_8))

    private fun send(ex: HttpExchange, status: Int, type: String, body: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) ex.responseBody.use { it.write(body) }
    }

    private fun parseForm(text: String): Map<String, String> = text.split("&").filter { it.isNotEmpty() }.associate {
        val eq = it.indexOf('=')
        if (eq < 0) URLDecoder.decode(it, "UTF-8") to ""
        else URLDecoder.decode(it.substring(0, eq), "UTF-8") to URLDecoder.decode(it.substring(eq + 1), "UTF-8")
    }

    /** A TLS context with a self-signed certificate for host, pro.ip-api.com and 127.0.0.1, made with the JDK's keytool. */
    private fun tlsContext(host: String): SSLContext {
        val store = File(workDir, "backend.p12").apply { delete() }
        val password = UUID.randomUUID().toString()
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        val process = ProcessBuilder(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048",
            "-validity", "30", "-dname", "CN=$host", "-ext", "SAN=dns:$host,dns:pro.ip-api.com,ip:127.0.0.1",
            "-storetype", "PKCS12", "-keystore", store.path, "-storepass", password, "-keypass", password)
            .redirectErrorStream(true).start()
        val output = process.inputStream.readBytes()
        check(process.waitFor() == 0) { "keytool failed: " + String(output) }
        val keys = KeyStore.getInstance("PKCS12").apply { store.inputStream().use { load(it, password.toCharArray()) } }
        val factory = KeyManagerFactory.getInstance("SunX509", "SunJSSE").apply { init(keys, password.toCharArray()) }
        val context = SSLContext.getInstance("TLS", "SunJSSE").apply { init(factory.keyManagers, null, null) }
        // The JDK's TLS classes set up their curve list once per JVM through the first "EC" provider; Robolectric puts
        // Conscrypt first, which refuses some of those curves, so they are set up here with it out of the list.
        val providers = Security.getProviders()
        val conscrypt = providers.indexOfFirst { it.name == "Conscrypt" }
        if (conscrypt >= 0) Security.removeProvider("Conscrypt")
        try {
            context.createSSLEngine()
        } finally {
            if (conscrypt >= 0) Security.insertProviderAt(providers[conscrypt], conscrypt + 1)
        }
        return context
    }
}
