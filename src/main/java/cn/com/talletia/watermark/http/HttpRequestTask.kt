/*
 * Runs one HTTP request on an AsyncTask and fetches a watermark image sent as Base64 text inside a
 * JSON reply. onPreExecute calls the listener's onStart. doInBackground then calls
 * requestWithRetry, which sets up each connection in turn with defaults, headers and the method or
 * body. A 200 reply goes through parseResponse and handleJsonBody, and every step writes into one
 * shared HttpResult. onPostExecute passes the decoded bytes and version to onSuccess, or passes
 * the stored exception to onFailure.
 */
package cn.com.talletia.watermark.http

import android.os.AsyncTask
import android.text.TextUtils
import android.util.Base64
import cn.com.talletia.watermark.http.callback.RequestCallback
import cn.com.talletia.watermark.log.WatermarkLogger
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStream
import java.math.BigInteger
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.nio.charset.Charset
import java.security.MessageDigest

/**
 * The listener may be null, and then the outcome is only logged; body is sent only when type is
 * not GET.
 */
internal class HttpRequestTask(
    private val type: WatermarkHttpType,
    private val url: String,
    private val headers: Map<String, String>?,
    private val body: String,
    private val listener: RequestCallback?
) : AsyncTask<Void, Void, HttpResult>() {

    override fun doInBackground(vararg params: Void?): HttpResult {
        // An empty url fails at once without opening a connection.
        if (url.isEmpty()) {
            val result = HttpResult()
            result.markFailure()
            result.setException(Exception("url is null"))
            WatermarkLogger.warn("url is null")
            return result
        }
        WatermarkLogger.debug("requestUrl: $url    requestBody : $body")
        val result = requestWithRetry()
        WatermarkLogger.debug("result str: ${result.getContent()?.toString() ?: ""}")
        return result
    }

    override fun onPreExecute() {
        super.onPreExecute()
        listener?.onStart()
        WatermarkLogger.info("http request start")
    }

    /**
     * The !! reads hold because the success path sets content and each failure path sets an
     * exception.
     */
    override fun onPostExecute(result: HttpResult?) {
        super.onPostExecute(result)
        WatermarkLogger.info("http request end")
        if (result != null) {
            if (result.isSuccess()) {
                listener?.onSuccess(result.getContent()!!, result.getVersion())
            } else {
                listener?.onFailure(result.getException()!!)
            }
        }
    }

    /**
     * Makes at most two attempts. A non-200 code or a thrown exception leaves canRetry true, so a
     * second attempt runs. Any parsed 200 reply sets canRetry false and ends the loop. Both
     * attempts reuse one result, so the second overwrites the first.
     */
    private fun requestWithRetry(): HttpResult {
        val result = HttpResult()
        var retryCount = 0
        var canRetry = true
        while (retryCount < 2 && canRetry) {
            WatermarkLogger.debug("result retry  count: $retryCount    canRetry: $canRetry")
            retryCount++
            var conn: HttpURLConnection? = null
            try {
                // Headers must be set before configureMethod, because for POST, opening
                // outputStream connects and later setRequestProperty calls would fail.
                conn = (URL(url).openConnection() as HttpURLConnection).apply {
                    applyDefaults(this)
                    applyHeaders(headers, this)
                    configureMethod(this)
                    connect()
                }
                val resCode = conn!!.responseCode
                WatermarkLogger.info("requestUrl :$url  responseCode :$resCode")
                if (resCode == HttpURLConnection.HTTP_OK) {
                    canRetry = parseResponse(conn, result)
                } else {
                    // 状态码不是200
                    result.markFailure()
                    val msg = "http response code is ${conn.responseCode}"
                    WatermarkLogger.warn(msg)
                    result.setException(Exception(msg))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                result.markFailure()
                result.setException(e)
                WatermarkLogger.warn("http request error : ${e.message}")
            } finally {
                conn?.disconnect()
            }
        }
        return result
    }

    /**
     * Returns whether another attempt may follow; every branch returns false.
     */
    private fun parseResponse(
        conn: HttpURLConnection,
        result: HttpResult,
    ): Boolean {
        val inputStream = conn.inputStream
        val str = inputStream.readStream()
        WatermarkLogger.debug("urlConnection result=$str")
        if (!TextUtils.isEmpty(str)) {
            val jobj = JSONObject(str)
            // The status code sits in a nested "code" object; only "0000" counts as success.
            val retCode = jobj.getJSONObject("code").optString("code")
            if ("0000" == retCode) return handleJsonBody(jobj, str,result)
            else {
                WatermarkLogger.warn("返回错误码 code = ${retCode} ->  $str")
                result.markFailure()
                val msg = "http response code is ${conn.responseCode}"
                result.setException(Exception(msg))
                return false

            }
        } else {
            // response is empty
            WatermarkLogger.warn("http response is empty")
            result.markFailure()
            result.setException(Exception("http response is empty"))
            return false
        }
    }

    private fun handleJsonBody(
        jobj: JSONObject,
        str: String,
        result: HttpResult,
    ): Boolean {
        // A missing "bo" key throws, and the throw is caught in requestWithRetry.
        val dataObject = jobj.getJSONObject("bo")
        if (dataObject == null) {
            WatermarkLogger.warn("返回数据为空 -> $str")
            result.markFailure()
            result.setException(Exception("dataObject is empty"))
            return false
        }
        val value0 = dataObject.optString("value0")
        val md5 = dataObject.optString("md5")
        val watermarkVersion = dataObject.optString("version")
        if (TextUtils.isEmpty(value0) || TextUtils.isEmpty(md5)) {
            WatermarkLogger.warn("返回数据不正确 -> $str")
            result.markFailure()
            result.setException(Exception("value is wrong"))
            return false
        }
        // The checksum covers the UTF-8 bytes of the Base64 text itself, not the decoded image.
        val imgStr = value0.toByteArray(Charsets.UTF_8)
        val generatedMD5 =
            md5(imgStr)
        // The comparison is case-sensitive against md5's lowercase hex output.
        if (md5.equals(generatedMD5)) {
            // md5校验通过 base64解码
            WatermarkLogger.warn("get watermark img correct")
            result.markSuccess()
            result.setVersion(watermarkVersion)
            val decode = Base64.decode(value0, Base64.DEFAULT)
            result.setContent(decode)
            // Success also returns false, so requestWithRetry stops looping.
            return false
        }
        // md5校验失败
        WatermarkLogger.warn("md5 not equal")
        result.markFailure()
        result.setException(Exception("Length not equal"))
        return false
    }

    @Throws(IOException::class)
    private fun configureMethod(conn: HttpURLConnection) {
        val os: DataOutputStream
        when (type) {
            WatermarkHttpType.GET -> conn.requestMethod = "GET"
            else -> {
                conn.doOutput = true
                conn.useCaches = false
                conn.requestMethod = "POST"
                os = DataOutputStream(conn.outputStream)
                os.write(body.toByteArray(Charset.forName("UTF-8")))
                os.flush()
                os.close()
            }
        }
    }

    private fun applyHeaders(headers: Map<String, String>?, conn: HttpURLConnection?) {
        if (headers != null && !headers.isEmpty()) {
            for (entry in headers.entries) {
                val key = entry.key
                val value = entry.value
                conn!!.setRequestProperty(key, value)
            }
        }
    }

    /**
     * Returns lowercase hex, or an empty string for null or empty input.
     */
    private fun md5(bytes: ByteArray?): String {
        if (bytes == null || bytes.isEmpty()) return ""
        val digest = MessageDigest.getInstance("MD5")
        val messageDigest = digest.digest(bytes)
        // Signum 1 keeps the digest non-negative, so no minus sign appears.
        val bigInt = BigInteger(1, messageDigest)
        // BigInteger drops leading zero bytes; for example, a digest starting 0x00 gives 30 hex
        // digits, and padStart restores 32.
        return bigInt.toString(16).padStart(32, '0')
    }

    /**
     * Connect and read each time out after 10 seconds, so an attempt cannot hang without limit.
     */
    private fun applyDefaults(conn: URLConnection) {
        /* Sets the connect timeout duration. */
        conn.connectTimeout = 10 * 1000
        /* Sets the read timeout duration. */
        conn.readTimeout = 10 * 1000
        conn.setUseCaches(false)
        conn.setRequestProperty("Charset", "UTF-8")
        conn.setRequestProperty("Connection", "Keep-Alive")
        conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
        conn.setRequestProperty("Accept", "application/json")
    }

    @Throws(IOException::class)
    fun InputStream.readStream(): String {
        val bos = ByteArrayOutputStream()
        val buffer = ByteArray(4096)
        var length = this.read(buffer)
        while (length != -1) {
            bos.write(buffer, 0, length)
            length = this.read(buffer)
        }
        return bos.toString()
    }

}
