package cn.com.talletia.rn.bridge.rnmodel

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.text.TextUtils
import cn.com.talletia.commonutils.imagepicker.utils.FileUtil
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.message.IMessageInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import java.io.File

class OpenMOASelectImageModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {


    companion object {
        /**
         * The same code is passed to the picker and checked in onActivityResult, so results from
         * other activities are ignored.
         */
        private const val SELECT_IMAGE_CODE = 200
    }

    /**
     * Holds the one pending picker promise; it is cleared after each resolve, and a second call
     * before the result arrives replaces it.
     */
    private var mPromise: Promise? = null

    init {
        // Registering at construction means the listener is already in place before any picker is
        // opened.
        initActivityEventListener(reactContext)
    }

    // The name JS finds this module under (the tree lacks it; taken from the class name).
    override fun getName(): String = "OpenMOASelectImageModule"

    /**
     * 打开MOA图片选择界面
     */
    @ReactMethod
    fun openSelectImageActivity(readableMap: ReadableMap?, promise: Promise?) {
        val activity = currentActivity
        if (activity != null) {
            // The default of 5 applies only when the whole map is null, not when the map lacks
            // "number".
            val number = if (readableMap != null) {
                readableMap.getInt("number")
            } else {
                5
            }

            mPromise = promise

            val data = Intent()
            data.putExtra("isFromRN", true)
            // The current activity's intent is replaced by a new one whose only extra is isFromRN
            // = true, so any earlier extras can no longer be read through activity.intent.
            activity.intent = data

            val getMessageInterface = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()

            val fromServiceName = if (null == getMessageInterface) "null" else getMessageInterface.javaClass.simpleName
            // Logs the resolved service's class name, or "null" if navigation found nothing,
            // together with a formatted stack trace.
            Logger2.warn("Router", "[getRouterService]: /cn_com_talletia_message/messageService = " + "$fromServiceName, " + StackTraceUtils.formatStackTrace(3))

            (getMessageInterface as IMessageInterface).openSelectImageActivity(activity, SELECT_IMAGE_CODE, number)
        }
    }

    /**
     * 初始化RN 回调监听
     */
    private fun initActivityEventListener(reactContext: ReactApplicationContext) {
        val activityEventListener = object : BaseActivityEventListener() {
            override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, intent: Intent?) {
                if (requestCode != SELECT_IMAGE_CODE) return
                if (resultCode == Activity.RESULT_OK) {
                    if (intent != null) {
                        // A missing or empty selectedImgs array resolves "" at once and clears the
                        // promise.
                        val arrayOfString = intent.getStringArrayExtra("selectedImgs")
                        if (arrayOfString == null || arrayOfString.isEmpty()) {
                            mPromise?.resolve("")
                            mPromise = null
                            return
                        }
                        var compressPath = ""
                        for ((index, remotePath) in arrayOfString.withIndex()) {
                            // Empty strings and paths with no file on disk are dropped from the
                            // result.
                            if (TextUtils.isEmpty(remotePath) || !File(remotePath).exists()) {
                                continue
                            }
                            var imageFilePath = remotePath
                            if (remotePath.contains(",")) {
                                // 路径含逗号时复制到新路径，避免与结果中的分隔符冲突
                                val sdPath = getSdCardPath("/ICenter/.sendPic/")
                                // getSdCardPath returns null when storage is not mounted or an
                                // exception occurs, and such an image is dropped.
                                if (TextUtils.isEmpty(sdPath)) {
                                    continue
                                }
                                val tempFile = File(imageFilePath)
                                // The extension runs from the last "." in the file name, or is
                                // empty. For example, "/sd/a,b/p.png" gives ".png".
                                val imageFileExt = if (tempFile.name.contains(".")) tempFile.name.substring(tempFile.name.lastIndexOf(".")) else ""
                                // The new path is the storage root + "/ICenter/.sendPic/" +
                                // current millis + "_" + index + extension, for example
                                // ".../.sendPic/<millis>_<index>.png".
                                imageFilePath = "$sdPath${System.currentTimeMillis()}_$index$imageFileExt"
                                // If the copy fails, the image is dropped rather than sent with
                                // its comma path.
                                val result = FileUtil.copyFile(tempFile, imageFilePath)
                                if (!result) {
                                    continue
                                }
                            }

                            // Entries are joined with commas between them. For example,
                            // ["a.jpg", "b.jpg"] becomes "a.jpg,b.jpg".
                            compressPath = if (compressPath.isEmpty()) {
                                compressPath + imageFilePath
                            } else {
                                "${compressPath},$imageFilePath"
                            }
                        }

                        // If every path was skipped, compressPath stays "" and
                        // getCompressResult("") returns "", so JS gets an empty string.
                        if (mPromise != null) {
                            mPromise!!.resolve(getCompressResult(compressPath))
                            mPromise = null
                        }

                    }
                }

                // A picker result that resolved nothing above resolves an empty string, then the
                // promise is cleared so it is resolved at most once.
                mPromise?.resolve("")
                mPromise = null
            }
        }
        // The listener is added once per module instance and stays for the lifetime of the React
        // context.
        reactContext.addActivityEventListener(activityEventListener)

    }

    /**
     * Returns the external storage root with path appended, creating the folder if needed, and
     * ignores the mkdirs result. It returns the root alone when path is empty, and null when
     * storage is not mounted or an exception is thrown. "/ICenter/.sendPic/" yields
     * "<root>/ICenter/.sendPic/", ending in a slash, so a file name can be appended directly.
     */
    private fun getSdCardPath(path: String?): String? {
        var dir: String? = null
        try {
            var externalStorageDirectory: File
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                if (TextUtils.isEmpty(path)) {
                    dir = Environment.getExternalStorageDirectory().toString()
                } else {
                    externalStorageDirectory = Environment.getExternalStorageDirectory()
                    dir = externalStorageDirectory.path + path
                    externalStorageDirectory = File(dir)
                    if (!externalStorageDirectory.exists()) {
                        externalStorageDirectory.mkdirs()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return dir
    }

    /**
     * 压缩图片
     * @param readableMap filePaths为逗号分割的文件路径
     * @param promise 回传逗号分割的压缩结果
     */
    @ReactMethod
    fun compressImages(readableMap: ReadableMap, promise: Promise) {
        // The comma list from JS goes through the same compressor the picker flow uses, and the
        // promise always resolves with a string.
        var filePaths = readableMap.getString("filePaths")
        promise.resolve(getCompressResult(filePaths))
    }

    /**
     * Splits on commas, compresses each entry through the message service and joins the results in
     * the same order. For example, "a.jpg,b.jpg" gives "<result a>,<result b>". A null or empty
     * input returns "". The service is looked up again for every entry.
     */
    private fun getCompressResult(filePaths: String?): String {
        var compressResult = ""
        if (!TextUtils.isEmpty(filePaths)) {
            val imagePathArray = filePaths!!.split(",".toRegex()).toTypedArray()
            for (idx in imagePathArray.indices) {

                val messageInterface = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()

                val fromServiceName = if (null == messageInterface) "null" else messageInterface.javaClass.simpleName
                Logger2.warn("Router", "[getRouterService]: /cn_com_talletia_message/messageService = " + "$fromServiceName, " + StackTraceUtils.formatStackTrace(3))

                val result = (messageInterface as IMessageInterface).compressImage(imagePathArray[idx])

                // Only the last entry is added without a trailing comma.
                compressResult = if (idx == imagePathArray.size - 1) {
                    "${compressResult}$result"
                } else {
                    "$compressResult$result,"
                }
            }
        }
        return compressResult
    }

    /**
     * 预览图片
     * @param readableMap freviewImages为逗号分割的文件路径，currentImage为当前图片，index为当前序号
     */
    @ReactMethod
    fun openPreviewImagesActivity(readableMap: ReadableMap) {
        val freviewImages: String? = readableMap.getString("freviewImages")
        val currentImage: String? = readableMap.getString("currentImage")
        val currentIndex: Int = readableMap.getInt("index")
        // When either freviewImages or currentImage is null or empty, nothing is opened and the
        // call just returns.
        if (!TextUtils.isEmpty(freviewImages) && !TextUtils.isEmpty(currentImage)) {

            val imageArray = freviewImages!!.split(",".toRegex()).toTypedArray()
            val modifiedImagePathArray = arrayOfNulls<String>(imageArray.size)
            for ((index, value) in imageArray.withIndex()) {
                modifiedImagePathArray[index] = if (value.startsWith("file://")) {
                    value
                } else {
                    "file://$value"
                }
            }

            // currentImage is normalized the same way, and index is passed on unchanged.
            val currentImageText = if (currentImage!!.startsWith("file://")) {
                currentImage
            } else {
                "file://$currentImage"
            }

            val messageInterface = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()

            val fromServiceName = if (null == messageInterface) "null" else messageInterface.javaClass.simpleName
            Logger2.warn("Router", "[getRouterService]: /cn_com_talletia_message/messageService = " + "$fromServiceName, " + StackTraceUtils.formatStackTrace(3))

            (messageInterface as IMessageInterface).openPreviewImagesActivity(currentActivity!!, modifiedImagePathArray.requireNoNulls(), currentImageText, currentIndex)
        }

    }



}
