/*
 * Fetches a configured page off the main thread and logs the content of the first iframe it
 * embeds. checkIp starts a GlobalScope coroutine on the IO dispatcher that calls fetchIpInfo on
 * one lazily created instance. fetchIpInfo reads the page, has Jsoup resolve the iframe's src
 * against the page URL, then reads and logs that second page. Both reads go through readUrl, which
 * also clears the isRequesting flag that fetchIpInfo sets.
 */
package com.talletia.softda.util

import android.text.TextUtils

import cn.com.talletia.framework.base.AppContext
import com.talletia.aeow.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.select.Elements

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

/**
 * <p>
 *  IpInfo信息检测工具类
 * </p>
 */

class IpInfoChecker {

    companion object {
        private val instance: IpInfoChecker by lazy { IpInfoChecker() }

        /** 便捷入口：主动触发网络信息检测 */
        fun checkIp(): Job {
            AppLogger.info("IpInfo", "check ip...")
            return GlobalScope.launch(Dispatchers.IO) {
                instance.fetchIpInfo(AppContext.getString(R.string.net_info_url))
            }
        }
    }

    /** 防止并发 */
    @Volatile
    private var isRequesting = false

    private fun readUrl(urlStr: String, charset: String): String {
        var result = ""
        var br: BufferedReader? = null
        var conn: HttpURLConnection? = null
        var ins: InputStream? = null
        try {
            val url = URL(urlStr)
            val urlConn = url.openConnection()
            // Non-HTTP schemes return an empty string; the finally block still runs and clears
            // isRequesting.
            if (urlConn !is HttpURLConnection) return ""
            conn = urlConn
            conn.requestMethod = "GET"
            conn.connectTimeout = 5_000
            conn.readTimeout = 5_000
            conn.useCaches = false

            if (HttpURLConnection.HTTP_OK == conn.responseCode) {
                ins = conn.inputStream
                br = BufferedReader(InputStreamReader(ins, charset))
                val sb = StringBuilder()
                var line: String?
                while (br.readLine().also { line = it } != null) {
                    sb.append(line)
                }
                result = sb.toString()
            }
        } catch (e: IOException) {
            AppLogger.error("IpInfo", "[ipRequest] onError: ", e)
        } finally {
            // Cleared after every read, so isRequesting is already false again once the first of
            // fetchIpInfo's two reads finishes.
            isRequesting = false
            br?.let {
                try {
                    it.close()
                } catch (e: IOException) {
                    AppLogger.error("IpInfo", "[ipRequest]  bufferedReader.close(): ", e)
                }
            }
            ins?.let {
                try {
                    it.close()
                } catch (e: IOException) {
                    AppLogger.error("IpInfo", "[ipRequest]  inputStream.close(): ", e)
                }
            }
            conn?.disconnect()
        }
        return result
    }

    @Synchronized
    fun fetchIpInfo(url: String) {
        // @Synchronized makes concurrent callers on the shared instance wait for the lock rather
        // than run alongside each other.
        if (isRequesting) return
        isRequesting = true

        val html = readUrl(url, "GBK")
        if (TextUtils.isEmpty(html)) return
        val document: Document = Jsoup.parse(html, url) ?: return
        val element: Elements = document.select("iframe") ?: return
        // On the selected Elements, attr takes the value from the first iframe that has src and
        // makes it absolute against the page URL; with no such iframe it is an empty string and
        // the method returns.
        val src: String = element.attr("abs:src")
        if (TextUtils.isEmpty(src)) return

        val ipHtml = readUrl(src, "GBK")

        AppLogger.info("ipInfo", "ipInfo:" + ipHtml)
    }

}
