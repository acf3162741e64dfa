/*
 * Attaches a tiled watermark bitmap as the background of views. The bitmap comes from an in-memory
 * map of weak bitmap references, from files kept by WatermarkCache, from a server download through
 * WatermarkFetcher, or from the user's text drawn locally. initWatermark reads the stored version
 * on the executor and starts a download. showWatermark uses the cached image when WatermarkCache
 * reports a match for the current version; otherwise it queues the view in pendingViews and
 * downloads. Each result is decoded once and applied to every queued view still alive, and then
 * the queue is emptied.
 */
package cn.com.talletia.watermark.manager

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import cn.com.talletia.router.watermark.WatermarkLanguage
import cn.com.talletia.router.watermark.WatermarkType
import cn.com.talletia.watermark.DIRECTION
import cn.com.talletia.watermark.cache.WatermarkAESUtil
import cn.com.talletia.watermark.cache.WatermarkCache
import cn.com.talletia.watermark.config.WatermarkConfig
import cn.com.talletia.watermark.http.callback.ResultCallback
import cn.com.talletia.watermark.log.WatermarkLogger
import java.io.File
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 水印控制器
 */
class WatermarkController private constructor() {
    /**
     * Guards pendingViews and bitmapCache. Views are added on the caller's thread and drained from
     * executor and callback threads.
     */
    private val lock = Any()

    /**
     * When true, initWatermark does nothing and showWatermark draws only the locally rendered text
     * watermark, with no cache lookup or request.
     */
    private var enabled = false

    /**
     * Version last read from WatermarkCache; it is part of the cache key checked by showWatermark
     * and read by showFromCache, where null is treated as an empty string.
     */
    private var version: String? = ""
    /**
     * Read each time it is used, including inside executor tasks, so changing it while a request
     * is in flight changes which cache entry the reply is saved under.
     */
    private var type = WatermarkType.DEFAULT
    /**
     * Views waiting for a download, held weakly so a discarded view is not kept alive; cleared
     * references are skipped when the image is applied.
     */
    private val pendingViews = mutableListOf<WeakReference<View>>()

    /**
     * Decoded bitmaps keyed by userNo alone. The map is null until showFromCache first stores into
     * it, and clearCache drops it whole. Weak values let a bitmap be reclaimed, after which the
     * file is decoded again.
     */
    private var bitmapCache: HashMap<String, WeakReference<Bitmap>>? = null

    companion object {
        /**
         * Single shared controller, created on first access to SingletonHolder.
         */
        val instance = SingletonHolder.holder
    }

    private object SingletonHolder {
        val holder = WatermarkController()
    }

    /**
     * With core size 0 and a bounded queue, tasks run on a single thread until 1024 are waiting;
     * only then do extra threads start, up to 20. Any further submit is rejected with
     * RejectedExecutionException under the default policy. Idle threads end after 60 seconds.
     */
    private val executor = ThreadPoolExecutor(
        0, 20, 60L, TimeUnit.SECONDS, LinkedBlockingQueue(1024)
    ) { r -> Thread(r, "watermark") }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * 设置水印方式
     * @param type 水印方式
     */
    fun setType(type: WatermarkType) {
        // Affects later cache keys and the type ordinal sent in the request.
        this.type = type
    }

    /**
     * 初始化
     * @param context Application
     * @param userNo 工号，必填
     * @param userName 用户名，必填
     * @param language 语言
     */
    fun initWatermark(
        context: Context, userNo: String, userName: String, language: WatermarkLanguage
    ) {
        if (enabled) {
            // 整个存量应用不生效，则直接显示不再请求新接口时的默认水印
            return
        }

        val cacheFolder = File(
            WatermarkCache.instance.getCacheFolder(context)
        )
        val normalizedLanguage = normalizeLanguage(language)
        // Only the encrypted user number is logged.
        WatermarkLogger.info("[initWatermark]: ${WatermarkAESUtil.instance.encryptToBase64(userNo)}")
        // Runs in order: drop decoded bitmaps, read the stored version for this language and type,
        // then request a new image with an empty version. If no view has been queued yet, the
        // reply is saved but applyToPendingViews returns at once.
        executor.submit {
            clearCache()
            version = WatermarkCache.instance
                .loadVersion(cacheFolder, language, type)
            WatermarkLogger.info("[initWatermark] version=${version}")
            downloadWatermarkImage(context, userNo, userName, "", normalizedLanguage)
        }
    }


    /**
     * Each call that misses the cache starts its own request. For example, two views shown before
     * the first reply produce two requests; the first reply applies its image to both views and
     * clears the queue, and the second finds the queue empty.
     */
    fun showWatermark(
        view: View, userNo: String, userName: String, language: WatermarkLanguage
    ) {
        if (enabled){
            // 整个存量应用不生效，则直接显示不再请求新接口时的默认水印
            showDefaultWatermark(view, userNo, userName);
            return
        }

        val l = normalizeLanguage(language)
        // The cache is checked only for the current version, so an image stored under a different
        // version counts as a miss.
        version?.let {
            val isCached = WatermarkCache.instance
                .isCached(view.context, userNo, userName, l, type, it)
            if (isCached) {
                showFromCache(view, userNo, userName, l)
                return
            }
        }
        // Queued before the request starts so the callback, which may run on another thread, finds
        // it.
        synchronized(lock) {
            pendingViews.add(WeakReference(view))
        }

        downloadWatermarkImage(
            view.context, userNo, userName, "", language
        )
    }
    /**
     * Renders userNo followed by userName with a default WatermarkConfig at the view's density;
     * nothing is queued or cached.
     */
    private fun showDefaultWatermark(view: View, userNo: String, userName: String){

        addWatermarkToView(
            view,
            renderTextBitmap(
                userNo + userName,
                WatermarkConfig(),
                view.resources.displayMetrics.density
            )
        )

    }


    /**
     * A null language falls back to CHINA.
     */
    private fun normalizeLanguage(language: WatermarkLanguage?): WatermarkLanguage {
        return language ?: WatermarkLanguage.CHINA
    }

    /**
     * Looks in bitmapCache first, then decodes the cached file and stores the bitmap under userNo.
     * If the file can't be loaded, it is deleted before showWatermark runs again, so that call
     * checks the cache afresh.
     */
    private fun showFromCache(
        view: View, userNo: String, userName: String, language: WatermarkLanguage
    ) {
        // The lock covers only the lookup, not the file read or decode.
        var bitmap: Bitmap? = synchronized(lock) { bitmapCache?.get(userNo)?.get() }
        if (bitmap == null) {
            val data =
                WatermarkCache.instance.loadCache(
                    view.context, userNo, userName, language, type, version.orEmpty()
                )

            if (data == null) {
                WatermarkCache.instance.deleteCache(
                    view.context, userNo, userName, language, type, version.orEmpty()
                )
                showWatermark(view, userNo, userName, language)
                WatermarkLogger.error("get file cache error, delete file and download again...")
                return
            }
            // decodeByteArray returns null for bytes it can't decode; that null is still stored
            // and then only logged by addWatermarkToView.
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
            synchronized(lock) {
                (bitmapCache ?: HashMap<String, WeakReference<Bitmap>>(2).also {
                    bitmapCache = it
                })[userNo] = WeakReference(bitmap)
            }
            WatermarkLogger.info("from file cache...")
        }
        addWatermarkToView(view, bitmap)
    }

    /**
     * On success, the bytes and new version are saved on the executor, decoded bitmaps are
     * dropped, and queued views receive the image. On error, queued views receive whatever the
     * file cache holds for the stored version, or rendered text if it holds nothing.
     */
    private fun downloadWatermarkImage(
        context: Context, userNo: String, userName: String, version: String?, language: WatermarkLanguage
    ) {
        // Null and empty both become an empty string; both shown callers pass an empty string.
        val oldVersion: String = if (TextUtils.isEmpty(version)) "" else version!!
        val cacheFolder = File(WatermarkCache.instance.getCacheFolder(context))

        WatermarkLogger.debug("[downloadWatermarkImg] version=${version}")
        val encUserNo = WatermarkAESUtil.instance.encryptCbcToBase64(userNo)
        val encUserName = WatermarkAESUtil.instance.encryptCbcToBase64(userName);
        // Percent-encodes the Base64 text, leaving letters, digits and . / ~ _ - unchanged, so +
        // and = are escaped.
        val finalUserNo = Uri.encode(
            encUserNo, "./~_-"
        )
        val finalUserName = Uri.encode(
            encUserName, "./~_-"
        )
        WatermarkFetcher.fetchWatermarkImage(
            context,
            finalUserNo,
            finalUserName,
            oldVersion,
            type.ordinal,
            object : ResultCallback {
                override fun onSuccess(data: ByteArray?, newVersion: String) {
                    WatermarkLogger.debug("[downloadWatermarkImg] getImageFinish newVersion=${newVersion},null? ${data != null}")
                    // Bytes are saved only when non-null, and the version only when non-empty. A
                    // reply with no image therefore keeps the previous version and file on disk.
                    executor.submit {
                        if (data != null) {
                            WatermarkCache.instance.saveCache(
                                cacheFolder,
                                userNo,
                                userName,
                                data, language, type, newVersion
                            )
                        }

                        if (!TextUtils.isEmpty(newVersion)) {
                            WatermarkCache.instance
                                .saveVersion(cacheFolder, newVersion, language, type)
                        }
                        // Dropped so later showFromCache calls decode the newly saved file instead
                        // of an older bitmap held for the same userNo.
                        clearCache()
                        prepareWatermark(context, userNo, userName, language, data)
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String, throwable: Throwable) {
                    prepareWatermark(context, userNo, userName, language, null)

                }

            })

    }

    /**
     * Non-null bytes are applied directly on the current thread. Null schedules a read of the
     * stored version and its cached file on the executor, and that result is applied even if it is
     * null, which leads to rendered text.
     */
    private fun prepareWatermark(
        context:Context,
        userNo: String,
        userName: String,
        language: WatermarkLanguage,
        data: ByteArray?
    ) {
        if (data != null) {
            applyToPendingViews(userNo, userName, data)
        } else {
            executor.submit {
                val cacheFolder = File(
                    WatermarkCache.instance.getCacheFolder(context)
                )
                val newVersion: String = WatermarkCache.instance
                    .loadVersion(cacheFolder, language, type)
                val newData = WatermarkCache.instance.loadCache(
                    context, userNo, userName, language, type, newVersion
                )

                applyToPendingViews(userNo, userName, newData)
            }
        }
    }


    /**
     * The background is set inside post so it runs on the view's UI thread. The drawable repeats
     * the bitmap in both directions to fill the view, and API levels below 16 use
     * setBackgroundDrawable. A null bitmap only logs a warning.
     */
    private fun addWatermarkToView(v: View, bitMap: Bitmap?) {
        WatermarkLogger.info("addWatermarkToView  $v")
        try {
            if (bitMap != null) {
                v.post {
                    val drawable = BitmapDrawable(v.resources, bitMap)
                    drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        v.setBackgroundDrawable(drawable)
                    } else {
                        v.background = drawable
                    }
                }

            } else {
                WatermarkLogger.warn("bitmap create error")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }





    /**
     * Decodes once, using the density of the first live queued view, and sets the result on every
     * queued view still alive; the queue is then cleared, including dead references. If every
     * reference is dead, the queue is left as it is and nothing is applied.
     */
    private fun applyToPendingViews(userNo: String, userName: String, data: ByteArray?) {
        synchronized(lock) {
            if (pendingViews.isEmpty()) {
                WatermarkLogger.debug("views is null or empty")
                return
            }
            // findAliveView takes the same lock again; JVM monitors are reentrant, so this does
            // not block.
            val aliveView = findAliveView() ?: return
            val bitmap = decodeWatermarkBitmap(
                data, userNo, userName, aliveView.resources.displayMetrics.density
            )
            pendingViews.forEach { view -> view.get() ?.let { addWatermarkToView(it, bitmap) } }
            pendingViews.clear()
        }
    }

    /**
     * Null bytes mean no image was obtained, so the user's text is rendered instead.
     */
    private fun decodeWatermarkBitmap(
        data: ByteArray?, userNo: String, userName: String, density: Float
    ): Bitmap? {
        return if (data == null) {
            renderTextBitmap(userNo + userName, WatermarkConfig(), density)
        } else {
            BitmapFactory.decodeByteArray(data, 0, data.size)
        }
    }

    private fun findAliveView(): View? {
        synchronized(lock) {
            for (view in pendingViews) {
                if (view.get() != null) {
                    return view.get()
                }
            }
            return null
        }
    }


    /**
     * Releases decoded bitmaps; afterwards showFromCache reads the file again.
     */
    fun clearCache() {
        synchronized(lock) {
            bitmapCache?.clear()
            bitmapCache = null
        }
    }

    /**
     * Returns null for empty text. A config with content delegates to it. Otherwise the text size
     * is multiplied by density (for example, 14 at density 3.0 gives 42 px), and the measured text
     * width sets the bitmap size.
     */
    private fun renderTextBitmap(
        text: String, config: WatermarkConfig, density: Float
    ): Bitmap? {
        if (TextUtils.isEmpty(text)) {
            return null
        }

        config.content?.let {
            return it.renderBitmap(text)
        }

        val textSize = (config.textSize * density).toInt()
        val paint = createTextPaint(config.color, textSize, config.spacing)
        val textW = paint.measureText(text).toInt()

        return drawRotatedText(
            text, textSize, textW, config.xOffset, paint, config.direction
        )
    }

    /**
     * Produces a square of side textW + space; for example, text 300 px wide with space 60 gives
     * 360×360 in ARGB_4444, two bytes per pixel. The canvas turns by direction.value degrees about
     * the centre. The text starts at space/2 with its baseline at textSize/2 + bmpW/2, which is 21
     * + 180 = 201 for a 42 px size.
     */
    private fun drawRotatedText(
        text: String, textSize: Int, textW: Int, space: Int, paint: Paint, direction: DIRECTION
    ): Bitmap {
        val bmpW = textW + space
        val bitmap = Bitmap.createBitmap(bmpW, bmpW, Bitmap.Config.ARGB_4444)
        val canvas = Canvas(bitmap)

        canvas.drawColor(Color.TRANSPARENT)
        canvas.rotate(direction.value, bmpW / 2f, bmpW / 2f)

        canvas.drawText(
            text,
            space / 2f,
            textSize / 2f + bmpW / 2,
            paint
        )

        canvas.rotate(-direction.value)

        return bitmap
    }


    /**
     * Left alignment makes the x passed to drawText the start of the text.
     */
    private fun createTextPaint(color: Int, textSize: Int, alpha: Int): Paint {
        return Paint().apply {
            setColor(color)
            setAlpha(alpha)
            setTextSize(textSize.toFloat())
            setTextAlign(Paint.Align.LEFT)
        }
    }


}
