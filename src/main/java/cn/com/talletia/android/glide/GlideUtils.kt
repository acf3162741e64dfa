/*
 * Wraps Glide in one stateless object that loads images from URLs, Uris, Files or resource ids
 * into ImageViews, CustomTargets, blocking Bitmap futures or downloaded files, and also clears
 * caches and pauses or resumes requests. Most loaders first pass their Context through
 * requireContext, which gives up on destroyed or finishing activities and switches to the
 * application context off the main thread. When a GlideOptions is given, convertOptionsInner
 * copies its settings onto the Glide request builder. Without one, most loaders build a plain
 * request with DiskCacheStrategy.ALL. All caching lives in the Glide singleton.
 */
package cn.com.talletia.android.glide

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import cn.com.talletia.android.R

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.signature.ObjectKey

import java.io.File
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

object GlideUtils {

    /**
     * 获取 bitmapPool
     */
    fun getBitmapPool(context: Context): BitmapPool {
        // Glide.get builds the Glide singleton on first use, so this can trigger initialization.
        return Glide.get(context).bitmapPool
    }

    /**
     * 加载圆形图片
     * @param context 上下文
     * @param url 图片路径
     * @param imageView ImageView 实例
     * @param placeHolderImage 占位图
     * @param errorImage 错误占位图
     */
    fun loadCircleImage(
        context: Context,
        url: String,
        imageView: ImageView,
        placeHolderImage: Int = R.drawable.commons_android_ico_msg_user_head,
        errorImage: Int = R.drawable.commons_android_ico_msg_user_head
    ) {
        //进行本地缓存
        var diskCacheStrategy: DiskCacheStrategy? = null
        diskCacheStrategy = DiskCacheStrategy.NONE
        // 本地图片不进行缓存,只要远程地址是http、https开头才进行缓存
        diskCacheStrategy =
            if (url.startsWith("http://") || url.startsWith("https://")) DiskCacheStrategy.RESOURCE else diskCacheStrategy

        // In Glide, each transform call replaces the previous one for the same resource type, so
        // circleCrop is the shape that takes effect after centerCrop.
        val options: RequestOptions =
            RequestOptions().centerCrop()
                .circleCrop()
                .placeholder(placeHolderImage)
                .error(errorImage)
                .dontAnimate()
        // Glide's RequestOptions methods return the same instance, so request and options are the
        // same object, now holding the chosen strategy.
        val request = options.diskCacheStrategy(diskCacheStrategy)
        // This skips requireContext, so a destroyed Activity passed here reaches Glide.with
        // unchecked.
        Glide.with(context)
            .load(url)
            .apply(request)
            .into(imageView)


    }


    /**
     * 获取图片 Bitmap
     * @param context 上下文
     * @param uri 图片加载路径
     * @param options 配置
     */
    @Throws(InterruptedException::class, ExecutionException::class, TimeoutException::class)
    fun loadImageAsBitmap(
        context: Context?,
        uri: String?,
        options: GlideOptions? = null,
        timeOut: Long
    ):Bitmap?{

        // A null uri with non-null options still goes to Glide, where a null model fails the load.
        // The future then reports that failure from get.
        if(uri==null && options==null){
            return null
        }

        val ctx = requireContext(context) ?: return null
        // With options, the target size comes from options.width and height only when both are
        // non-null and non-zero. For example, 200x0 falls back to submit(), which requests the
        // original size.
        val task: FutureTarget<Bitmap> = if(options!=null) {
            Glide.with(ctx).asBitmap().load(uri)
                .convertOptionsInnerBitmap(ctx, options)
                .run {
                    val width = options.width
                    val height = options.height
                    if (width != null && width != 0 && height != null && height != 0) submit(width, height) else submit()
                }
                .run {
                    this ?:Glide.with(ctx).asBitmap()
                        .submit()
                }
        } else{
            Glide.with(ctx).asBitmap().load(uri)
                .submit()
        }

        // get blocks the calling thread until the Bitmap is ready. A timeOut of 0 waits with no
        // limit, and any other value is taken as seconds; a failed or timed-out load surfaces as
        // the declared exceptions.
        val bitmap: Bitmap? = if (timeOut==0L) task.get() else {
            task.get(timeOut,TimeUnit.SECONDS)
        }
        return bitmap
    }


    /**
     * 加载图片回调到不同的制定类型
     */
    fun loadImageIntoCustomTarget(
        context: Context?,
        url: String?,
        target: CustomTarget<Bitmap>?,
        options: GlideOptions? = null
    ) {
        // The target is mandatory. A null url is only accepted when options are given, and it is
        // then passed to Glide as a null model.
        if (target == null || (url == null && options == null)) {
            return
        }
        val ctx = requireContext(context) ?: return
        val glideRequests = Glide.with(ctx)

        // Only the Bitmap listener from options is attached, because this path always decodes as
        // Bitmap. convertOptionsInnerBitmap then keeps the builder typed for a
        // CustomTarget<Bitmap>.
        if (options != null) {
            glideRequests.asBitmap().load(url)
                .apply {
                    if (options.cacheBitmapListener != null) {
                        this.listener(options.cacheBitmapListener)
                    }
                }
                .convertOptionsInnerBitmap(
                    ctx, options
                )
                .into(target)?.let { return }
        }
        // Without options, the request caches both source data and transformed result on disk.
        glideRequests.asBitmap().load(url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(target)

    }


    /**
     * 加载图片回调到不同的制定类型
     */
    fun loadImage(
        context: Context?,
        url: String?,
        target: CustomTarget<Bitmap>?,
        options: GlideOptions? = null
    ) {
        // Same flow as loadImageIntoCustomTarget: the target is required, a null url is accepted
        // only with options, and the Bitmap pipeline is always used.
        if (target == null || (url == null && options == null)) {
            return
        }
        val ctx = requireContext(context) ?: return
        val glideRequests = Glide.with(ctx)

        if (options != null) {
            glideRequests.asBitmap().load(url)
                    .apply {
                        if (options.cacheBitmapListener != null) {
                            this.listener(options.cacheBitmapListener)
                        }
                    }
                    .convertOptionsInnerBitmap(
                        ctx, options
                    )
                    .into(target)?.let { return }
        }
        // Without options, the request uses DiskCacheStrategy.ALL and no placeholder, error or
        // size settings.
        glideRequests.asBitmap().load(url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(target)

    }

    /**
     * 加载图片
     * @param context 上下文
     * @param uri 图片加载路径
     * @param imageView ImageView 实例
     * @param options 配置
     */
    fun loadImage(
        context: Context?,
        uri: Uri?,
        imageView: ImageView?,
        options: GlideOptions? = null
    ) {
        // A Uri load needs an ImageView, and either a Uri or options.
        if (imageView == null || (uri == null && options == null)) {
            return
        }
        val ctx = requireContext(context) ?: return

        val glideRequests = Glide.with(ctx)
        if (options != null) {
            // asBitmap selects the pipeline. true decodes to Bitmap and attaches
            // cacheBitmapListener; null or false uses Glide's default Drawable pipeline with
            // cacheDrawableListener. Only the listener matching the pipeline is ever attached.
            if (options.asBitmap == true) {
                glideRequests.asBitmap().load(uri)
                        .apply {
                            if (options.cacheBitmapListener != null) {
                                this.listener(options.cacheBitmapListener)
                            }
                        }.convertOptionsInner(
                            ctx, options
                        )
                        .into(imageView)?.let { return }
            } else {
                glideRequests.load(uri)
                        .apply {
                            if (options.cacheDrawableListener != null) {
                                this.listener(options.cacheDrawableListener)
                            }
                        }.convertOptionsInner(
                            ctx, options
                        )
                        .into(imageView)?.let { return }
            }
        }
        // Without options, the request is a Drawable load with DiskCacheStrategy.ALL.
        glideRequests.load(uri)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(imageView)
    }

    /**
     * Mirrors the Uri overload for a File model, with the same guard, pipeline choice and default.
     */
    fun loadImage(
        context: Context?,
        uri: File?,
        imageView: ImageView?,
        options: GlideOptions? = null
    ) {
        if (imageView == null || (uri == null && options == null)) {
            return
        }
        val ctx = requireContext(context) ?: return
        val glideRequests = Glide.with(ctx)
        if (options != null) {
            if (options.asBitmap == true) {
                glideRequests.asBitmap().load(uri)
                        .apply {
                            if (options.cacheBitmapListener != null) {
                                this.listener(options.cacheBitmapListener)
                            }
                        }
                        .convertOptionsInner(
                            ctx, options
                        )
                        .into(imageView)?.let { return }
            } else {
                glideRequests.load(uri)
                        .apply {
                            if (options.cacheDrawableListener != null) {
                                this.listener(options.cacheDrawableListener)
                            }
                        }
                        .convertOptionsInner(
                            ctx, options
                        )
                        .into(imageView)?.let { return }
            }
        }
        glideRequests.load(uri)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(imageView)
    }

    /**
     * Unlike the Uri and File overloads, an empty url also counts as missing. "" with no options
     * returns early, while "" with options is still handed to Glide.
     */
    fun loadImage(
        context: Context?,
        url: String?,
        imageView: ImageView?,
        options: GlideOptions? = null
    ) {
        if (imageView == null || (url.isNullOrEmpty() && options == null)) {
            return
        }
        val ctx = requireContext(context) ?: return
        val glideRequests = Glide.with(ctx)
        if (options != null) {
            if (options.asBitmap == true) {
                glideRequests
                    .asBitmap()
                    .load(url)
                    .apply {
                        if (options.cacheBitmapListener != null) {
                            this.listener(options.cacheBitmapListener)
                        }
                    }
                    .convertOptionsInner(
                        ctx, options
                    )
                    .into(imageView)?.let { return }
            } else {
                glideRequests
                    .load(url)
                    .apply {
                        if (options.cacheDrawableListener != null) {
                            this.listener(options.cacheDrawableListener)
                        }
                    }
                    .convertOptionsInner(
                        ctx, options
                    )
                    .into(imageView)?.let { return }
            }
        }

        glideRequests
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(imageView)
    }


    /**
     * Overload for drawable resource ids; it always turns disk caching off for requests built from
     * options.
     */
    fun loadImage(
        context: Context?,
        resId: Int?,
        imageView: ImageView?,
        options: GlideOptions? = null
    ) {
        // && binds tighter than ||, so this returns when imageView is null, or when resId is null
        // or 0 and no options are given. resId 0 with options still loads.
        if (imageView == null || (resId == null || resId == 0) && options == null) {
            return
        }
        val ctx = requireContext(context) ?: return
        val glideRequests = Glide.with(ctx)
        if (options != null) {
            // This sets the flag on the caller's own object for this load only, and the previous
            // value is put back once the request is built.
            val diskCacheEnable = options.diskCacheEnable
            // With the flag false, convertOptionsInner applies DiskCacheStrategy.NONE to this
            // resource request.
            options.diskCacheEnable = false
            try {
            if (options.asBitmap == true) {
                glideRequests
                    .asBitmap()
                    .load(resId)
                    .apply {
                        if (options.cacheBitmapListener != null) {
                            this.listener(options.cacheBitmapListener)
                        }
                    }
                    .convertOptionsInner(
                        ctx, options
                    )
                    .into(imageView)?.let { return }
            } else {
                glideRequests
                    .load(resId)
                    .apply {
                        if (options.cacheDrawableListener != null) {
                            this.listener(options.cacheDrawableListener)
                        }
                    }
                    .convertOptionsInner(
                        ctx, options
                    )
                    .into(imageView)?.let { return }
            }
            } finally {
                // finally also runs when the let above returns, so the caller's flag is restored
                // on every path out of the try.
                options.diskCacheEnable = diskCacheEnable
            }
        }
        // No disk strategy is set here, so Glide's default strategy applies to the plain resource
        // load.
        glideRequests
            .load(resId)
            .into(imageView)
    }

    /**
     * 不进行磁盘缓存
     * @param context 上下文
     * @param url 图片加载路径
     * @param imageView ImageView 实例
     */
    fun loadImageNoDiskCache(
        context: Context?,
        url: String?,
        imageView: ImageView?
    ) {
        // Passing non-null options means a null url passes the guard in loadImage and reaches
        // Glide as a null model. The disk strategy then comes from the built options.
        loadImage(
            context,
            url,
            imageView,
            GlideOptions.Builder().noDiskCacheEnable().build()
        )
    }

    /**
     * 不进行磁盘缓存
     * @param context 上下文
     * @param url 图片加载路径
     * @param imageView ImageView 实例
     */
    fun loadImageNoDiskCache(
        context: Context?,
        url: Uri?,
        imageView: ImageView?
    ){
        // Same as the String overload but for a Uri. The guard in the Uri loadImage does not
        // reject it because options are present.
        loadImage(
            context,
            url,
            imageView,
            GlideOptions.Builder().noDiskCacheEnable().build()
        )
    }

    /**
     * 从资源文件加载图片
     * @param context 上下文
     * @param resId 资源文件id
     * @param imageView ImageView 实例
     */
    fun loadImageFromRes(
        context: Context?,
        resId: Int,
        imageView: ImageView
    ) {
        // No options, placeholder or disk strategy are applied; the request uses Glide's defaults.
        val ctx = requireContext(context) ?: return
        Glide.with(ctx).load(resId)
            .into(imageView)
    }

    fun loadImageFromFile(
        context: Context?,
        file: File,
        imageView: ImageView
    ) {
        // Same as loadImageFromRes, with a File model and Glide's defaults.
        val ctx = requireContext(context) ?: return
        Glide.with(ctx).load(file)
            .into(imageView)
    }

    /**
     * 加载图片下载
     * @param context 上下文
     * @param url 地址
     */
    fun loadImageDownloadOnly(
        context: Context?,
        url: String
    ): File? {
        // get blocks until the source file is downloaded into Glide's disk cache and returns that
        // cached File. Int.MIN_VALUE equals Glide's Target.SIZE_ORIGINAL, so no resizing is
        // requested.
        val ctx = requireContext(context) ?: return null
        return Glide.with(ctx).load(url)
            .downloadOnly(
                Int.MIN_VALUE,
                Int.MIN_VALUE
            ).get()
    }

    fun clearDiskCache(context: Context) {
        // Glide asserts a background thread for clearDiskCache, so calling this on the main thread
        // throws.
        Glide.get(context).clearDiskCache()
    }

    fun clearMemoryCache(context: Context) {
        // Glide's clearMemory must run on the main thread.
        Glide.get(context).clearMemory()
    }

    fun pauseWhenScrolling(view: View) {
        // This pauses the requests tracked by the RequestManager that Glide.with resolves for this
        // view. They stay paused until resumeWhenIdle is called for the same scope.
        Glide.with(view).pauseRequests()
    }

    fun resumeWhenIdle(view: View) {
        // Restarts requests paused by pauseWhenScrolling under the same RequestManager.
        Glide.with(view).resumeRequests()
    }

    @SuppressLint("CheckResult")
    private fun RequestBuilder<Bitmap>.convertOptionsInnerBitmap(
        context: Context,
        options: GlideOptions
    ): RequestBuilder<Bitmap> {
        // Only the builder's type is restored here. convertOptionsInner returns the same builder
        // it received, so the cast holds.
        return this.convertOptionsInner(context, options) as RequestBuilder<Bitmap>
    }


    /**
     * convertOptionsInner returns the same builder it received. Each builder call changes that
     * builder in place, and the returned results are dropped, which is what the CheckResult
     * suppression covers.
     */
    @SuppressLint("CheckResult")
    private fun RequestBuilder<*>.convertOptionsInner(
        context: Context,
        options: GlideOptions
    ): RequestBuilder<*> {
        return options.run {
            // Resource ids of 0 or below are skipped. A positive id is turned into a Drawable with
            // the given context before it is set as the error image.
            if (errorResId!=null && errorResId!! > 0) {
                error(ContextCompat.getDrawable(context, errorResId!!))
            }

            if (placeHolderResId!=null && placeHolderResId!! > 0) {
                placeholder(ContextCompat.getDrawable(context, placeHolderResId!!))
            }

            // The memory-cache skip can only be switched on here. A false or null value leaves the
            // builder's existing setting alone.
            if (skipMemoryCache == true){
                skipMemoryCache(true)
            }

            // This always sets a disk strategy, so any strategy set on the builder before this
            // call is overridden.
            if (diskCacheEnable) {
                diskCacheStrategy(DiskCacheStrategy.ALL)
            } else {
                diskCacheStrategy(DiskCacheStrategy.NONE)
            }

            // These are applied in this order, followed by transform and transformations. A later
            // transform replaces an earlier one for the same resource type, so the last one set
            // wins.
            if (centerCrop == true) {
                centerCrop()
            }

            if (fitCenter == true) {
                fitCenter()
            }

            if (circleCrop == true) {
                circleCrop()
            }

            // Both sides must be positive. For example, width 300 with height 0 leaves the size to
            // the target view.
            if (height!=null && width!=null && height!! > 0 && width!! > 0) {
                override(width!!, height!!)
            }

            // The signature is wrapped in an ObjectKey and becomes part of the cache key. Changing
            // it makes Glide treat the same model as a new entry.
            if (signature != null) {
                signature(ObjectKey(signature!!))
            }

            if (donAnimate == true){
                dontAnimate()
            }

            if (transform != null){
                transform(transform!!)
            }

            if (transformations != null){
                transform(transformations!!)
            }

            // Only a positive rate is checked. A value such as 0.25f loads a quarter-size
            // thumbnail first, and Glide rejects multipliers above 1.
            if (thumbnailRate!=null && thumbnailRate!! > 0){
                thumbnail(thumbnailRate!!)
            }

            // The fallback resource is shown when the model is null, for example a null url passed
            // together with options.
            if (fallback != null && fallback!! > 0){
                fallback(fallback!!)
            }
            // Inside options.run, this refers to the options, so the labeled this is needed to
            // return the builder.
            this@convertOptionsInner
        }
    }

    /**
     * 获取合适的上下文
     * @param context 上下文
     * @return 合适的上下文： 如果 activity 已销毁或正在结束，返回 null；非主线程切换为 application 上下文
     */
    private fun requireContext(context: Context?): Context? {

        // Without a context no request can be made, so every caller treats null as "skip the
        // load".
        if (context == null) {
            return null
        }
        // Glide.with rejects a destroyed Activity with an exception, so such activities, and
        // finishing ones, end the load silently. Contexts that are not Activity instances are not
        // checked.
        if (context is Activity) {
            if (context.isDestroyed || context.isFinishing) {
                return null
            }
        }
        // Off the main thread, the application context is returned. The request is then tied to
        // the application lifecycle rather than to a screen.
        if (Thread.currentThread() != Looper.getMainLooper().thread) {
            return context.applicationContext
        }
        return context
    }
}
