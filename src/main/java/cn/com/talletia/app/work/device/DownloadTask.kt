/*
 * Downloads one APK for an id over OkHttp into downloads/<id>.apk under the app's external files
 * directory and reports each step to its ApkDownloadManager. start first reports 0 progress, then
 * reuses an existing file whose md5 matches. Otherwise it runs the request on an IO coroutine,
 * streams the body to disk with fractional progress, and verifies the checksum when one is given.
 * All outcomes go through the private callback, which stops notifying the manager once cancel has
 * run but still records the state.
 */
package cn.com.talletia.app.work.device

import android.content.Context
import cn.com.talletia.app.work.util.WorkLogger
import cn.com.talletia.commons.fileMd5
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.security.InvalidParameterException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * 功能描述：表示下载中的任务信息
 */
class DownloadTask(
    /**
     * 用于读取下载目录
     */
    private val context: Context,
    /**
     * 应用下载管理器，在状态变更时，将通过此接口通知应用管理器发出通知
     * @see cn.com.talletia.app.work.device.ApkDownloadManager
     */
    private val manager: ApkDownloadManager,
    private val httpClient: OkHttpClient,
    /**
     * 下载任务id
     */
    val id: String,
    val url: String,
    private val md5:String) {

    companion object {
        private const val DOWNLOAD_DIR_PRE:String = "downloads"
        private const val TAG = "DownloadTask"
    }

    /**
     * Assigned inside the coroutine before execute so that cancel can reach the running request;
     * it stays null until start reaches the network step.
     */
    private var call: Call?=null

    private var finished = false

    private var cancelled = false

    /**
     * Last computed fraction of bytes read; it keeps its previous value when the server reports no
     * content length.
     */
    private var progress = 0f

    //下载状态
    private var state: State?= State.PENDING

    //下载回调
    private val callback = object : DownloadCallback{
        override fun onSuccess(savePath: String) {
            // A cancelled task stays silent toward the manager but still records its final state.
            if(!cancelled){
                manager.notifySuccess(id,url,savePath)
                manager.getTask(id)
            }
            state = State.COMPLETED

        }

        override fun onError(e: Exception) {
            if(!cancelled){
                manager.notifyFailure(id,e)
                manager.getTask(id)
            }
            state  = State.FAILED
        }

        override fun onProgress(progress: Float) {
            if(!cancelled){
                manager.notifyProgress(id,progress)
            }
        }
    }

    /**
     * 下载任务状态
     */
    enum class State{
        PENDING,
        DOWNLOADING,
        COMPLETED,
        FAILED

    }

    /**
     * 开始下载
     */
    fun start(){
        // State becomes DOWNLOADING and 0 progress is reported before validation, so even an
        // invalid task emits a progress event before its failure.
        state = State.DOWNLOADING
        callback.onProgress(0f)

        if(id.isEmpty() || url.isEmpty()){
            callback.onError(InvalidParameterException("id or url is empty"))
            return
        }
        // When a file with a matching md5 already exists, success is reported synchronously on the
        // caller's thread and no request is made.
        findExistingFile()?.let { callback.onSuccess(it); return }
        CoroutineScope(Dispatchers.IO).launch {
            val request = Request.Builder().url(url).build()
            // execute blocks this IO thread; a cancel from another thread makes it throw, and the
            // catch then reports an error.
            val response:Response = try {
                call = httpClient.newCall(request)
                call!!.execute()
            }catch (e:Exception){
                callback.onError(e)
                return@launch
            }
            // Non-2xx responses are closed and reported with their HTTP code, e.g. a 404 gives
            // "download failed with code 404".
            if(!response.isSuccessful){
                response.close()
                callback.onError(IOException("download failed with code ${response.code}"))
                return@launch
            }

            var inputStream: InputStream? = null
            var outputStream: FileOutputStream? = null
            val buff = ByteArray(1024 * 4)
            var downloaded : Long = 0
            val targetPath:String
            try{
                // Any older file for this id is deleted before writing, so stale bytes never mix
                // with the new download.
                targetPath = createTargetFile(id)
            }catch (e:IOException){
                response.close()
                callback.onError(e)
                return@launch
            }
            response.body?.let { responseBody ->
                try {
                    inputStream = responseBody.byteStream()


                    val totalContentLength: Long = responseBody.contentLength()
                    WorkLogger.info(TAG,"download total=$totalContentLength")
                    val fos = FileOutputStream(File(targetPath))
                    outputStream = fos
                    var readSize = inputStream!!.read(buff)
                    while (readSize != -1){
                        fos.write(buff,0,readSize)
                        downloaded += readSize
                        if(totalContentLength > 0){
                            // Example: with contentLength 10000 and every read filling the
                            // 4096-byte buffer, progress goes 0.4096, 0.8192, 1.0; with an unknown
                            // length (-1) it stays 0.
                            progress = downloaded / (1.0f * totalContentLength)
                        }
                        readSize = inputStream!!.read(buff)

                        callback.onProgress(progress)
                    }

                    // The stream is flushed and closed before hashing so the md5 covers every
                    // written byte; the second close in finally then does nothing.
                    fos.flush()
                    fos.close()
                    if(md5.isNotEmpty()){
                        val downloadedFile = File(targetPath)
                        val downloadMd5 = downloadedFile.fileMd5()
                        WorkLogger.info(TAG,"downloadMd5 $downloadMd5")
                        // This check ignores case, unlike the exact match in findExistingFile, so
                        // an uppercase md5 passes here yet never lets an existing file be reused.
                        if(!md5.equals(downloadMd5, ignoreCase = true)){
                            if(!downloadedFile.delete()){
                                WorkLogger.info(TAG,"can't delete file $id.apk")
                            }
                            callback.onError(IOException("md5 of downloaded file $id.apk does not match"))
                            // return@let leaves only the body block, skipping onSuccess, while
                            // finally still closes both streams.
                            return@let
                        }
                    }
                    callback.onSuccess(targetPath)
                } catch (e: Exception) {
                    // Any read, write or hash exception becomes an error callback, and the partly
                    // written file stays on disk until createTargetFile next deletes it.
                    WorkLogger.debugThrowable(TAG,"download error:", e)
                    callback.onError(e)
                } finally {
                    // 关闭流时的其他异常被忽略
                    try{
                        inputStream?.close()
                    }catch (e:RuntimeException){
                        e.printStackTrace()
                    }catch (e:Throwable){
                    }

                    try{
                        outputStream?.close()
                    }catch (e:RuntimeException){
                        e.printStackTrace()
                    }catch (e:Throwable){
                    }

                }
            }?: callback.onError(RuntimeException("download return no content body."))

        }
    }

    /**
     * The flag is set first so that callbacks fired by the aborted call stay silent; the call is
     * cancelled only if it has started executing and isn't already cancelled.
     */
    fun cancel(){
        cancelled = true
        call?.let {
            if(it.isExecuted()){
                if(!it.isCanceled()){
                    if(!finished){
                        it.cancel()
                    }
                }
            }
        }
    }

    /**
     * 功能描述：下载任务回调函数
     */
    interface DownloadCallback{
        fun onSuccess(savePath: String)
        fun onError(e: Exception)
        fun onProgress(progress: Float)
    }

    /**
     * 功能描述：获取下载文件路径
     * @param [id] 下载id
     * @return 下载对应的文件路径
     */
    @Throws(IOException::class)
    private fun createTargetFile(id: String):String{
        // getExternalFilesDir can return null when storage is unavailable; File(null, child) then
        // resolves downloads against the working directory.
        val downloadDir = context.getExternalFilesDir(null)
        val downloadFile = File(downloadDir,DOWNLOAD_DIR_PRE)
        if(!downloadFile.exists()){
            if(!downloadFile.mkdirs()){
                WorkLogger.infoThrowable(TAG,"download dire created error")
            }
        }

        // This is a second mkdirs attempt, and only this one throws, so start gets an IOException
        // for a missing directory.
        if(!downloadFile.exists()){
            if(!downloadFile.mkdirs()){
                throw IOException("can't create download dir")
            }
        }
        val targetFile = File(downloadFile,"${id}.apk")
        if(targetFile.exists()){
            if(!targetFile.delete()){
                throw IOException("can't delete exist file $id.apk")
            }
        }

        WorkLogger.debug(TAG,"download targetFile=${targetFile.absolutePath}")
        return targetFile.absolutePath
    }


    // 返回已下载且md5一致的文件路径，否则返回null
    private fun findExistingFile():String?{
        // Without an expected md5 an existing file can't be verified, so it is never reused.
        if(md5.isEmpty()){
            return null
        }
        val downloadDir = context.getExternalFilesDir(null)
        val downloadFile = File(downloadDir,DOWNLOAD_DIR_PRE)
        if(!downloadFile.exists()){
            if(!downloadFile.mkdirs()){
                WorkLogger.infoThrowable(TAG,"download dire created error")
            }
        }

        val targetFile = File(downloadFile,"${id}.apk")
        if(!targetFile.exists()){
            return null
        }
        val downloadMd5 = targetFile.fileMd5()
        WorkLogger.info(TAG,"downloadMd5 $downloadMd5")
        if(md5 == downloadMd5){
            return targetFile.absolutePath
        }
        return null
    }
}
