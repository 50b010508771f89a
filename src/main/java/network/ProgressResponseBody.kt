package network

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer

/** Wraps a download body and reports the bytes read so far to [listener]. */
class ProgressResponseBody(private val body: ResponseBody, private val listener: Listener) : ResponseBody() {

    fun interface Listener {
        /** [done] is true once the body is read to its end. */
        fun onProgress(bytesRead: Long, contentLength: Long, done: Boolean)
    }

    /**
     * Lazy, so body.source() is wrapped once and every source() call returns the same buffered
     * source.
     */
    private val source: BufferedSource by lazy {
        object : ForwardingSource(body.source()) {
            var total = 0L
            override fun read(sink: Buffer, byteCount: Long): Long {
                val read = super.read(sink, byteCount)
                // -1 marks the end and is not added, so total stays the byte count.
                if (read != -1L) total += read
                // Reported on every read. contentLength is -1 when unknown; for example, 512 of
                // 2048 bytes gives (512, 2048, false).
                listener.onProgress(total, body.contentLength(), read == -1L)
                return read
            }
        }.buffer()
    }

    override fun contentType(): MediaType? = body.contentType()

    override fun contentLength(): Long = body.contentLength()

    override fun source(): BufferedSource = source
}
