/*
 * Downloads a zipped editor bundle over HTTP and installs it into app storage. downloadEditor
 * builds the authenticated request and enqueues it with an EditorDownloadCallback, which carries
 * the URL, previous version, config and start time onto OkHttp's worker thread. On success the
 * callback saves the zip under the external editor folder and unzips it into filesDir. It then
 * deletes the previous dist folder, stores updateDate as the editor version and reports a tracking
 * event. Failures are only logged, never retried.
 */
package cn.com.talletia.app.space.utils.manager

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.netentity.EditorConfigResponse
import cn.com.talletia.app.space.utils.FileUtil
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.app.space.utils.urls.ApiUrls
import cn.com.talletia.framework.data.extension.optionalIf
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.TrackAgentManager
import com.google.gson.JsonObject
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.BufferedSink
import okio.buffer
import okio.sink
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * **编辑器更新管理类**
 */
object EditorUpdateManager {

    class EditorDownloadCallback(
        private val url: String,
        private val oldVersion: String,
        private val configResponse: EditorConfigResponse,
        private val startTime: Long
    ) : Callback {
        /**
         * Network-level failure: the zip file, installed editor and stored version are all left as
         * they were.
         */
        override fun onFailure(call: Call, e: IOException) {
            e.printStackTrace()
            SpaceLogger.logDebugWithError("EditorUpdateManager", e.toString())
        }

        override fun onResponse(call: Call, response: Response) {
            // Declared outside try so that finally can close it whichever step throws.
            var sink: BufferedSink? = null
            try {
                val fileName = FileUtil.getFileNameFromUrl(url)?:""

                val zipFolder = File(BaseApp.instance.getExternalFilesDir(null), "editor/")
                val zipFolderPath = zipFolder.absolutePath

                optionalIf(FileUtil.fileExists(zipFolderPath)) {
                    FileUtil.createDirectory(zipFolderPath)
                    SpaceLogger.logInfo("EditorUpdateManager", "create zipFolder success!")
                }

                val zipFile = File(BaseApp.instance.getExternalFilesDir(null), "editor/$fileName")
                val zipFilePath = zipFile.absolutePath

                optionalIf(FileUtil.fileExists(zipFilePath)) {
                    FileUtil.createFile(zipFilePath)
                    SpaceLogger.logInfo("EditorUpdateManager", "create zipFile success!")
                }

                // The sink is opened before the status check, so an unsuccessful response still
                // truncates the zip file to empty while nothing else happens.
                val downSink = zipFile.sink()
                sink = downSink.buffer()

                if (response.isSuccessful && response.body != null) {
                    sink.writeAll(response.body!!.source())
                    sink.close()
                    SpaceLogger.logInfo("EditorUpdateManager", "download success!")

                    SpaceLogger.logInfo("EditorUpdateManager", "start unzip editor!")
                    val fileDir = BaseApp.instance.filesDir
                    val filesDir = fileDir.absolutePath
                    SpaceLogger.logInfo("EditorUpdateManager", "zipFilePath:$zipFilePath")
                    SpaceLogger.logInfo("EditorUpdateManager", "destFilePath:$filesDir")
                    // The zip is unpacked into internal filesDir, not the external folder holding
                    // it, and the zip is not deleted here.
                    FileUtil.unzipFile(zipFilePath, filesDir, true)
                    SpaceLogger.logInfo("EditorUpdateManager", "unzip success!")

                    //删除旧的目录（例如：/files/dist1111）
                    val oldPath = "dist$oldVersion"
                    SpaceLogger.logInfo("EditorUpdateManager", "delete old file:$oldPath")
                    FileUtil.deleteDirectory("$filesDir/$oldPath")

                    //todo 如果解压缩有问题 是否不更新版本号
                    MmkvUtils.put("editor_version", configResponse.updateDate ?: "", "space.mmkv")
                    // Measured from before the request was built, so it covers the network
                    // transfer, the unzip and the cleanup.
                    val totalTime = System.currentTimeMillis() - startTime
                    SpaceLogger.logInfo("EditorUpdateManager", "totalTime=$totalTime")

                    //统计编辑器更新
                    TrackAgentManager.getInstance()?.apply {
                        // Skipped when getInstance() returns null; the event carries the old and
                        // new versions as custom data.
                        val content = BaseApp.instance.getString(R.string.track_wiki_editor_update)
                        val json = JsonObject()
                        json.addProperty("oldVersion", oldVersion)
                        json.addProperty("newVersion", configResponse.updateDate)
                        this.addWithCustomDataTrackAgent(
                            "EVENT_CONTENT_EDITOR_UPDATE", content, "/iCenter/Wiki/", json
                        )
                    }

                    SpaceLogger.logInfo("EditorUpdateManager", "===========================")
                    val fileList = BaseApp.instance.fileList()
                    SpaceLogger.logInfo("EditorUpdateManager", "file length:${fileList.size}")
                    fileList.forEach {
                        SpaceLogger.logInfo("EditorUpdateManager", "file is [${it}]")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                SpaceLogger.logInfo("EditorUpdateManager", e.toString())
            } finally {
                // Closes the sink again for paths that threw before its explicit close; the
                // response body is released in every case.
                sink?.close()
                response.body?.close()
            }
        }
    }

    /**
     * 下载并解压缩编辑器
     */
    fun downloadEditor(configResponse: EditorConfigResponse, oldVersion: String) {
        // zipPath loses its first character before being appended, so a zipPath of "/x.zip" gives
        // apiBaseUrl + "example-km-mobileeditor/meditorx.zip".
        SpaceLogger.logInfo("EditorUpdateManager", "start download zip editor!")

        // 下载地址
        val downloadUrl =
            ApiUrls.apiBaseUrl + "example-km-mobileeditor/meditor" + configResponse.zipPath?.substring(1)
        SpaceLogger.logInfo("EditorUpdateManager", "downloadUrl:$downloadUrl")
        val startTime = System.currentTimeMillis()
        //创建OkhttpClient对象：
        val httpClient = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(180, TimeUnit.SECONDS)
            .readTimeout(180, TimeUnit.SECONDS).build()
        // The client above is built anew for each call, with a 10 s connect timeout and 180 s
        // read/write timeouts. The headers fall back to empty strings when the user number or SSO
        // token lookups return null.
        val builder = Request.Builder().url(downloadUrl)
            .addHeader("X-Emp-No", AccountApiUtils.getCurrUserNo() ?: "")
            .addHeader(
                "X-Lang-Id", LanguageUtils.getLocale().language
            )
            .addHeader(
                "X-Auth-Value", AccountApiUtils.getSSOToken(BaseApp.instance) ?: ""
            )
            .addHeader("Client", "android")
        val request = builder.build()

        val call = httpClient.newCall(request)
        // enqueue returns at once and the download and install run later on an OkHttp thread, so
        // the caller gets no signal of when or whether the update finished.
        call.enqueue(EditorDownloadCallback(downloadUrl, oldVersion, configResponse, startTime))
    }
}
