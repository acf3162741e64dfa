/*
 * Loads circle-cropped avatar bitmaps into ImageViews through Glide, either from a local file or
 * from a URL whose result is then cached at a file path. Both loaders compare the view's
 * head_image_url tag with the file path before starting and again when Glide delivers, so a view
 * re-tagged for another avatar meanwhile never shows the wrong image. Dropped results, failed
 * loads and already-cached files all schedule a UserLogoChangeEvent through the shared canSend
 * gate and runnable. Because of that gate, calls within the one-second delay yield a single event.
 */
package com.talletia.softda.util.avatar

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import cn.com.talletia.android.glide.GlideOptions
import cn.com.talletia.android.glide.GlideUtils
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.talletia.softda.R
import com.talletia.softda.util.ExecutorUtil
import com.talletia.softda.util.FileUtil
import com.talletia.softda.util.UcsLogger
import java.io.File
import java.lang.ref.WeakReference
import jp.wasabeef.glide.transformations.CropCircleTransformation
import org.greenrobot.eventbus.EventBus

/**
 * True means no event is pending. It is set false when the delayed runnable is posted and set back
 * to true when that runnable runs, so requests in between are dropped.
 */
var canSend: Boolean? = true

/**
 * Posts the event with an empty string before reopening the gate, so the next request can only
 * schedule a new event after this one is out.
 */
var runnable: Runnable = object : Runnable {
    override fun run() {
        EventBus.getDefault().post(UserLogoChangeEvent(""))
        canSend = true
    }
}

fun ImageView.loadCirclePortraitFromLocal(context: Context, filePath: String,
                                          defaultIcon: Int) {
    // The context must be an Activity, because the cast throws otherwise; nothing loads once that
    // Activity is finishing or destroyed.
    if (isDestroy(context as Activity)) {
        return
    }

    val viewRef = WeakReference(this)
    val head = viewRef.get()?.getTag(R.id.head_image_url)
    // Loading proceeds only if the view is already tagged with exactly this filePath; a null or
    // different tag ends the call.
    val isContinueLoad = head != null && head == filePath

    if (!isContinueLoad) {
        return
    }

    val glideTarget = object : CustomTarget<Bitmap>(){
        override fun onLoadCleared(placeholder: Drawable?) {
        }

        override fun onResourceReady(resource: Bitmap,
                                     transition: Transition<in Bitmap>?) {
            val currentHead = viewRef.get()?.getTag(R.id.head_image_url)
            // The tag is checked again because the view may have been re-tagged while Glide was
            // loading. On a mismatch the bitmap is discarded and only a refresh event is
            // scheduled.
            if (currentHead != null && currentHead == filePath) {
                viewRef.get()?.setImageBitmap(resource)
            } else {
                if (canSend == true) {
                    canSend = false
                    Handler().postDelayed(runnable, 1000)
                }
            }
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            val currentHead = viewRef.get()?.getTag(R.id.head_image_url)
            if (currentHead != null && currentHead == filePath) {
                viewRef.get()?.setImageResource(defaultIcon)
            }
            // After a failure the file at filePath is deleted on the load executor, and the event
            // is scheduled only after that deletion finishes.
            ExecutorUtil.executeLoadHead(Runnable {
                FileUtil.deleteFile(filePath)
                Handler(Looper.getMainLooper()).post {
                    if (canSend == true) {
                        canSend = false
                        // Executor threads have no Looper, so the flag is checked and the delayed
                        // runnable is posted on the main thread, like the other callers.
                        Handler(Looper.getMainLooper()).postDelayed(runnable, 1000)
                    }
                }
            })
        }
    }

    // The target size is the view's current width and height. The view is still strongly held
    // through the receiver at this point, so the two non-null assertions see a live reference.
    GlideUtils.loadImageIntoCustomTarget(context, filePath, glideTarget, GlideOptions.Builder().asBitmap()
        .override(viewRef.get()!!.width, viewRef.get()!!.height).fitCenter()
        .placeHolderResId(defaultIcon)
        .errorResId(defaultIcon)
        .donAnimate()
        .transform(CropCircleTransformation())
        .build())
}

fun ImageView.loadAndSaveCirclePortrait(
    context: Context, url: String,
    filePath: String, defaultIcon: Int) {
    if (isDestroy(context as Activity)) {
        return
    }

    val viewRef = WeakReference(this)
    val head = viewRef.get()?.getTag(R.id.head_image_url)
    val isContinueLoad = head != null && head == filePath

    if (!isContinueLoad) {
        return
    }

    val target = object : CustomTarget<Bitmap>(){
        override fun onLoadCleared(placeholder: Drawable?) {
        }

        override fun onResourceReady(resource: Bitmap,
                                     transition: Transition<in Bitmap>?) {
            val currentHead = viewRef.get()?.getTag(R.id.head_image_url)
            if (currentHead != null && currentHead == filePath) {
                // When the file is already cached, the freshly fetched bitmap is not set on the
                // view. Instead, a refresh event is scheduled and the file size is logged now and
                // again 100 ms later.
                if (FileUtil.isFileExists(filePath)) {
                    //本地文件已存在：记录文件大小并通知刷新头像
                    ExecutorUtil.executeLoadHead(Runnable {
                        val fileInfo = File(
                            filePath
                        )
                        if (fileInfo.exists()) {
                            UcsLogger.logDebug("LoadUtil", "loadAndSaveCirclePortrait filePath:$filePath fileSize:${fileInfo.length()}")
                        }
                    })


                    val mHandler = Handler()
                    if (canSend == true) {
                        canSend = false
                        mHandler.postDelayed(runnable, 1000)
                    }

                    mHandler.postDelayed(object : Runnable{
                        override fun run() {
                            ExecutorUtil.executeLoadHead(Runnable {
                                val fileInfo = File(
                                    filePath
                                )
                                if (fileInfo.exists()) {
                                    UcsLogger.logDebug("LoadUtil", "loadAndSaveCirclePortrait filePath:$filePath lastFile fileSize:${fileInfo.length()}")
                                }
                            })
                        }

                    }, 100)

                } else {
                    // When no cached file exists, the bitmap is shown at once and written to
                    // filePath on the executor. Existence is checked again there because another
                    // load may have written the file by then.
                    viewRef.get()?.setImageBitmap(resource)
                    ExecutorUtil.executeLoadHead(Runnable {
                        if (!File(
                                filePath
                            ).exists()
                        ) {
                            FileUtil.saveBitmap(resource, filePath)
                        }
                    })
                }
            } else {
                if (canSend == true) {
                    canSend = false
                    Handler().postDelayed(runnable, 1000)
                }
            }
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            val currentHead = viewRef.get()?.getTag(R.id.head_image_url)
            if (currentHead != null && currentHead == filePath) {
                viewRef.get()?.setImageResource(defaultIcon)
            }
            ExecutorUtil.executeLoadHead(Runnable {
                FileUtil.deleteFile(filePath)
                Handler(Looper.getMainLooper()).post {
                    if (canSend == true) {
                        canSend = false
                        Handler(Looper.getMainLooper()).postDelayed(runnable, 1000)
                    }
                }
            })
        }
    }

    // Unlike the local loader, no override size or donAnimate is applied, so Glide sizes the
    // request itself.
    GlideUtils.loadImageIntoCustomTarget(context, url, target, GlideOptions.Builder()
        .asBitmap()
        .fitCenter()
        .transform(CropCircleTransformation())
        .placeHolderResId(defaultIcon)
        .errorResId(defaultIcon)
        .build())

}

/**
 * Since && binds tighter than ||, this is true when the Activity is finishing, or when it is
 * destroyed on API 17 or later, where isDestroyed exists.
 */
fun isDestroy(mActivity: Activity): Boolean {
    return mActivity.isFinishing || Build.VERSION.SDK_INT >= 17 && mActivity.isDestroyed
}
