/*
 * Wraps a request body to report upload progress by routing writeTo through a counting sink that
 * calls updateProgress with total length and bytes written after each chunk.
 */
package cn.com.talletia.app.base.logger.http

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer
import okio.Sink

class ProgressRequestBody(
    private val originalRequestBody: RequestBody,
    private val updateProgress: (Long, Long) -> Unit
) : RequestBody() {

    private var bufferedSink: BufferedSink? = null
    var currentByteCount: Long = 0

    override fun contentType(): MediaType? {
        return this.originalRequestBody.contentType()
    }

    override fun contentLength(): Long {
        return this.originalRequestBody.contentLength()
    }

    override fun writeTo(sink: BufferedSink) {
        // Writes into an in-memory Buffer skip the counter and fire no progress callbacks.
        if (sink is Buffer) {
            originalRequestBody.writeTo(sink)
        } else {
            currentByteCount = 0
            bufferedSink = wrapSink(sink).buffer()
            originalRequestBody.writeTo(bufferedSink!!)
            // Flushing pushes bytes still held by the buffered wrapper through the counting sink,
            // so the final chunk is counted and delivered.
            bufferedSink!!.flush()
        }
    }

    private fun wrapSink(delegate: Sink): Sink {
        return object : ForwardingSink(delegate) {
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                // The count is cumulative within one writeTo call and starts again at zero on each.
                currentByteCount += byteCount
                // Exceptions thrown by the callback are swallowed, so a failing listener cannot
                // abort the upload.
                runCatching {
                    updateProgress(contentLength(), currentByteCount)
                }
            }
        }
    }

}
