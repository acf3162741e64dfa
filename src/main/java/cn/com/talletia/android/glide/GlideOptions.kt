/*
 * Holds the settings for one Glide image load and builds them through the nested Builder, because
 * the constructor is private. Builder fields start with defaults, each setter changes one setting
 * and returns the same Builder so calls can be chained, and build() copies the current values into
 * a new GlideOptions. After that, GlideOptions and the Builder are separate, so further Builder
 * calls do not change options already built. The fields of GlideOptions are public vars, so anyone
 * holding the object can still change them.
 */
package cn.com.talletia.android.glide

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.request.RequestListener

/**
 *@quick: 封装Glide的options
 */
class GlideOptions {
    /**
     * Most fields are nullable even though the Builder supplies defaults, so code that reads them
     * must handle null.
     */
    var errorResId: Int?//异常图片
    var placeHolderResId: Int?////缺省图片
    var skipMemoryCache: Boolean?////是否跳过内存缓存
    var donAnimate: Boolean?////是否不启用动画
    var asBitmap: Boolean?
    var width: Int?
    var height: Int?

    var diskCacheEnable: Boolean//是否启用磁盘缓存
    /**
     * The crop and scale flags are independent, so several can be true at once. Neither the
     * Builder nor this class picks one of them.
     */
    var circleCrop: Boolean?
    var centerCrop: Boolean?
    var fitCenter: Boolean?
    var centerInside: Boolean?
    var cacheDrawableListener: RequestListener<Drawable>?
    var cacheBitmapListener: RequestListener<Bitmap>?
    var transform: Transformation<Bitmap>?// 自定义图形转换
    var signature: String?//签名
    var transformations: Transformation<Bitmap>?// 自定义图形变换
    var thumbnailRate: Float?//用于设置显示原大小图片的缩略图比例
    var fallback: Int?//显示特定缺省图片

    class Builder {
        private var errorResId: Int? = null//异常图片
        private var placeHolderResId: Int? = null////缺省图片
        // Flags like this start false, and their setters can only turn them on, so a Builder
        // cannot switch a flag back to false.
        private var skipMemoryCache: Boolean? = false////是否跳过内存缓存
        private var donAnimate: Boolean? = false////是否不启用动画
        private var asBitmap: Boolean? = false
        private var width: Int? = null
        private var height: Int? = null

        // Nullable here but not in GlideOptions. Only noDiskCacheEnable() sets it to false, and
        // build() turns a null into true.
        private var diskCacheEnable: Boolean? = true
        private var circleCrop: Boolean? = false
        private var centerInside: Boolean? = false
        private var fitCenter: Boolean? = false
        private var centerCrop: Boolean? = false
        private var cacheDrawableListener: RequestListener<Drawable>? = null
        private var cacheBitmapListener: RequestListener<Bitmap>? = null
        private var transform: Transformation<Bitmap>? = null// 自定义图形转换
        private var signature: String? = null//签名
        private var transformations: Transformation<Bitmap>? = null
        private var thumbnailRate: Float? = 0f//用于设置显示原大小图片的缩略图比例
        // Starts at 0, but fallback() accepts null, so the built value can be 0, a resource id, or
        // null.
        private var fallback: Int? = 0//显示特定缺省图片
        //此处可以自己加，提供其他用法

        /**
         * 用于设置显示原大小图片的缩略图比例
         */
        fun thumbnailRate(thumbnailRate: Float): Builder {
            // Stored without any range check. For example, 0.25f is kept exactly as given.
            this.thumbnailRate = thumbnailRate
            return this
        }

        /**
         * 异常图片
         */
        fun errorResId(errorResId: Int): Builder {
            this.errorResId = errorResId
            return this
        }

        /**
         * 缺省图片
         */
        fun placeHolderResId(placeHolderResId: Int): Builder {
            this.placeHolderResId = placeHolderResId
            return this
        }

        /**
         * 是否不启用缓存
         */
        fun skipMemoryCache(): Builder {
            this.skipMemoryCache = true
            return this
        }

        /**
         * 显示特定缺省图片
         */
        fun fallback(fallback: Int?): Builder {
            // The only setter that accepts null, which clears the default of 0.
            this.fallback = fallback
            return this
        }

        /**
         * 是否不启用动画
         */
        fun donAnimate(): Builder {
            this.donAnimate = true
            return this
        }

        /**
         * 图形变为圆形
         */
        fun circleCrop(): Builder {
            this.circleCrop = true
            return this
        }

        /**
         * 图形变为居中
         */
        fun centerInside(): Builder {
            this.centerInside = true
            return this
        }

        /**
         * 图形自适应居中
         */
        fun fitCenter(): Builder {
            this.fitCenter = true
            return this
        }

        /**
         * 图形可适配缩放
         */
        fun centerCrop(): Builder {
            this.centerCrop = true
            return this
        }

        /**
         * 自定义图形变换，多个变换合并为一个
         */
        fun transformations(
                vararg transformations: Transformation<Bitmap>): Builder {
            // With two or more arguments, they are wrapped in one MultiTransformation in the order
            // given. With exactly one, it is stored directly. With none, the earlier value is
            // kept. Each call replaces what an earlier call stored, so calling transformations(a)
            // and then transformations(b, c) keeps only the merged b and c.
            if (transformations.size > 1) {
                this.transformations = MultiTransformation(transformations.asList())
            } else if (transformations.size == 1) {
                this.transformations = transformations.get(0)
            }

            return this
        }

        /**
         * 通过签名防止图片旧图缓存
         * @param signature  签名
         */
        fun signature(signature: String): Builder {
            this.signature = signature
            return this
        }

        /**
         * 自定义图形转换
         *
         */
        fun transform(transform: Transformation<Bitmap>): Builder {
            this.transform = transform
            return this
        }

        /**
         * 缓存drawable的监听器
         */
        fun cacheDrawableListener(cacheListener: RequestListener<Drawable>): Builder {
            // Only one listener of each type is held, so a later call replaces the earlier
            // listener.
            this.cacheDrawableListener = cacheListener
            return this
        }

        /**
         * 缓存bitmap的监听器
         */
        fun cacheBitmapListener(cacheListener: RequestListener<Bitmap>): Builder {
            this.cacheBitmapListener = cacheListener
            return this
        }

        /**
         * 该图片只能为Bitmap
         */
        fun asBitmap(): Builder {
            this.asBitmap = true
            return this
        }

        /**
         * 是否不启用磁盘缓存
         */
        fun noDiskCacheEnable(): Builder {
            this.diskCacheEnable = false
            return this
        }

        /**
         * 图片大小
         */
        fun override(width: Int, height: Int): Builder {
            // Width and height are always set together, so a built option never has only one of
            // them from this method.
            this.width = width
            this.height = height
            return this
        }

        // Passes the arguments in the constructor's parameter order, which lists centerInside
        // before centerCrop. The constructor assigns each field by name, so this order must match
        // the parameter list. Listener and transformation objects are passed by reference, so the
        // built options share those same instances with the Builder.
        fun build(): GlideOptions {
            return GlideOptions(
                    errorResId, placeHolderResId, skipMemoryCache, donAnimate, asBitmap,
                    width, height, diskCacheEnable
                    ?: true,
                    circleCrop, centerInside, fitCenter, centerCrop,
                    cacheDrawableListener, cacheBitmapListener,
                    transform, signature, transformations, thumbnailRate, fallback
            )
        }
    }

    /**
     * Private, so the Builder is the only way to create an instance.
     */
    private constructor(errorResId: Int?, placeHolderResId: Int?,
                skipMemoryCache: Boolean?, donAnimate: Boolean?, asBitmap: Boolean?,
                width: Int?, height: Int?, diskCacheEnable: Boolean,
                circleCrop: Boolean?, centerInside: Boolean?, fitCenter: Boolean?,
                centerCrop: Boolean?,
                cacheDrawableListener: RequestListener<Drawable>?,
                cacheBitmapListener: RequestListener<Bitmap>?,
                transform: Transformation<Bitmap>?,
                signature: String?,
                transformations: Transformation<Bitmap>?,
                thumbnailRate: Float? = 0f,
                fallback: Int?) {
        this.errorResId = errorResId
        this.placeHolderResId = placeHolderResId
        this.skipMemoryCache = skipMemoryCache
        this.donAnimate = donAnimate
        this.asBitmap = asBitmap
        this.width = width
        this.height = height
        this.diskCacheEnable = diskCacheEnable
        this.circleCrop = circleCrop
        this.centerCrop = centerCrop
        this.fitCenter = fitCenter
        this.centerInside = centerInside
        this.cacheDrawableListener = cacheDrawableListener
        this.cacheBitmapListener = cacheBitmapListener
        this.transform = transform
        this.signature = signature
        this.transformations = transformations
        this.thumbnailRate = thumbnailRate
        this.fallback = fallback
    }
}
