/*
 * An OkHttp interceptor that traces selected calls. buildApiName derives a key from the method and
 * path. If ApiNameMap lists that key, a trace is begun through TrackAgentManager and its values
 * are added as request headers. After the call returns, the trace is ended with the HTTP status.
 * For status 200, extractReturnCode also adds the code read from the JSON body. It peeks at a
 * buffered copy, so the caller can still read the body. Requests whose key is not listed pass
 * through unchanged.
 */
package cn.com.talletia.app.space.data.network.interceptor

import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.space.entity.netentity.response.AppReturnData
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.framework.data.utils.TrackAgentManager
import com.google.gson.Gson
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import java.io.EOFException
import java.io.IOException
import java.nio.charset.Charset

/**
 * des 链路追踪 pinpoint 自动埋点
 */
open class PinpointTraceInterceptor :Interceptor{
    private val tag = "PinPointTrack"
    /**
     * Fallback charset when the response content type declares none.
     */
    private val UTF8 = Charset.forName("UTF-8")


    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        var returnCode = ""
        var apiName = buildApiName(request)
        var traceId = ""
        // buildApiName returns "" when it fails, so an empty key is never tracked.
        var needTrack = apiName!!.isNotEmpty() &&  ApiNameMap.isTracked(apiName!!)
        SpaceLogger.logInfo(tag, "PinPoint apiName:$apiName  --->needTrack:$needTrack")
        if(needTrack){
            try {
                // If beginTrack throws or returns null, the original request is sent without trace
                // headers. traceId then stays "" and is still passed to endTrack.
                val info = TrackAgentManager.getInstance()?.beginTrack(BaseApp.instance,ApiNameMap.getApiName(apiName!!))
                if(info != null){
                    traceId = info.get("Pinpoint-TraceID").toString()
                    val newBuilder = request.newBuilder()
                        .addHeader("Pinpoint-TraceID",traceId)
                        .addHeader("Pinpoint-SpanID",info.get("Pinpoint-SpanID").toString())
                        .addHeader("Pinpoint-pSpanID",info.get("Pinpoint-pSpanID").toString())
                        .addHeader("Pinpoint-Flags",info.get("Pinpoint-Flags").toString())
                        .addHeader("Pinpoint-pAppName",info.get("Pinpoint-pAppName").toString())
                        .addHeader("Pinpoint-pAppType",info.get("Pinpoint-pAppType").toString())
                        .addHeader("Pinpoint-Host",info.get("Pinpoint-Host").toString())
                        .addHeader("apm_biz_key",info.get("apm_biz_key").toString())

                    // Rebuilding with the original method and body changes only the headers.
                    val newRequest = newBuilder
                        .method(request.method,request.body)
                        .build()
                    request = newRequest
                }
            }catch (ck:Exception){
                SpaceLogger.logDebugWithError(tag, "PinPoint Exception:$apiName", ck)
            }
        }
        // If proceed throws, the exception propagates and endTrack is not reached.
        val response = chain.proceed(request)
        // Only status 200 counts as "success" and reports the body's return code. Any other status
        // reports "failed" with an empty return code.
        if(needTrack){
            TrackAgentManager.getInstance()
                ?.endTrack(BaseApp.instance, ApiNameMap.getApiName(apiName!!),traceId ,
                    response.code,(if(response.code==200)"success" else "failed"),(if(response.code==200)extractReturnCode(response) else returnCode))
        }
        return response
    }

    /**
     * 构建api name
     * @param request okhttp request
     */
    private fun buildApiName(request: Request):String{
        // Stays "" if anything below throws.
        var apiName = ""
        try{
            val sb = StringBuilder()
            // Each segment gets a trailing slash, e.g. segments [contents, content] give
            // "contents/content/".
            request.url.pathSegments.forEach { item -> sb.append(item).append("/") }
            var orgName = sb.toString()
            // Only 32-character lowercase alphanumeric segments between two slashes become "uuid".
            // The service prefix up to "icenter-" and the last slash are dropped. Example: GET
            // /<service>-icenter-contents/content/<32 chars>/edit gives "contents/content/uuid/edit".
            orgName = Regex("/[0-9a-z]{32}/").replace(orgName, "/uuid/").substringAfter("icenter-")
            // For example, GET with "contents/content/uuid/edit/" gives
            // "(GET)contents/content/uuid/edit", which is a key in ApiNameMap.
            apiName = "(${request.method})"+ orgName.removeSuffix("/")
        }catch (fk:Exception){
        }
        return apiName
    }

    /**
     * 解析响应体提取返回码
     * @param response Response
     */
    private fun extractReturnCode(response: Response):String?{
        try {
            // A null body throws here, is caught below, and the result is "".
            val responseBody: ResponseBody = response.body!!
            val contentLength = responseBody.contentLength()
            val source = responseBody.source()
            // Buffers the whole body. The later read uses a clone, so the buffer stays intact for
            // downstream readers.
            source.request(Long.MAX_VALUE)
            val buffer: Buffer = source.buffer
            var charset = UTF8
            val contentType: MediaType? = responseBody.contentType()
            if (contentType != null) {
                charset = contentType.charset(UTF8)
            }
            if (!isPlainText(buffer)) {
                return ""//网络响应为二进制数据
            }
            // contentLength is -1 when the length is unknown, so only a declared length of zero
            // skips parsing.
            if (contentLength != 0L) {
                val data = buffer.clone().readString(charset)
                if(data.isNotEmpty()){
                    val returnData = Gson().fromJson(data, AppReturnData::class.java)
                    // Returns null if the parsed object, its code or the inner code is null. A
                    // body that is not valid JSON throws and yields "".
                    return returnData?.code?.code
                }
            }
        } catch (tx: Exception) {
            SpaceLogger.logDebugWithError(tag, tx.toString())
        }
        return ""
    }

    /**
     * 判断返回类型是否为文本信息
     */
    private fun isPlainText(buffer: Buffer): Boolean {
        return try {
            val prefix = Buffer()
            // Looks at no more than the first 64 bytes, and at no more than 16 code points of
            // them.
            val byteCount = if (buffer.size < 64) buffer.size else 64
            buffer.copyTo(prefix, 0, byteCount)
            for (i in 0..15) {
                if (prefix.exhausted()) {
                    break
                }
                val codePoint: Int = prefix.readUtf8CodePoint()
                // A control character other than whitespace (such as tab or newline) marks the
                // body as binary.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(
                        codePoint
                    )
                ) {
                    return false
                }
            }
            // An empty buffer counts as plain text.
            true
        } catch (e: EOFException) {
            false // Truncated UTF-8 sequence.
        }
    }

}
