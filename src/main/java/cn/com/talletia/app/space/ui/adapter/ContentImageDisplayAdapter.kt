/*
 * Supplies a ViewPager with one page per image entry, showing either a bitmap decoded from an
 * inline base64 PNG data string or an image fetched through GlideUtils. instantiateItem inflates
 * the page, chooses the loading path and hides the progress bar once the image is set or the load
 * ends. It then adds the page to the container, and destroyItem later removes it. The page view
 * itself is the key object that isViewFromObject compares. Taps and load failures go to the one
 * listener set by setOnImageClickListener, which is read when each event fires, so it may be set
 * after pages exist.
 */
package cn.com.talletia.app.space.ui.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.viewpager.widget.PagerAdapter
import cn.com.talletia.android.glide.GlideOptions
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.netentity.ContentImageInfo
import cn.com.talletia.app.settings.ui.view.ScaleImageView
import cn.com.talletia.app.space.utils.SpaceLogger
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * <p>
 *     图片展示适配器
 * </p>
 */
class ContentImageDisplayAdapter(private val context:Context, private val mImgList:MutableList<ContentImageInfo>):PagerAdapter() {

    /**
     * 日志 Tag
     */
    private val tag = "ContentImageDisplayAdapter"

    /**
     * 点击事件
     */
    private var listener: ImageClickListener? = null

    /**
     * Base64前置字符
     */
    private val base64Prefix:String = "data:image/png;base64,"

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // instantiateItem returns the inflated page view itself, so identity with the key object
        // is enough to match a page to its view.
        return view == `object`
    }

    override fun getCount(): Int {
        return mImgList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val imageView = LayoutInflater.from(context).inflate(R.layout.item_banner_image, container, false)

        val image = imageView.findViewById(R.id.img_view) as ScaleImageView
        val pbLoading = imageView.findViewById(R.id.pb_loading) as ProgressBar
        // A null src becomes an empty string, which fails the prefix check and so goes down the
        // Glide path.
        val imgUrl = mImgList[position].src ?: ""

        SpaceLogger.logDebug(tag,"imgUrl: $imgUrl")

        if (imgUrl.startsWith(base64Prefix)) {
            // replace strips every occurrence of the prefix, and the rest is decoded with the
            // default Base64 flags; only this exact PNG prefix takes the inline path, and any
            // other data string goes to Glide.
            val imageBytes = Base64.decode(imgUrl.replace(base64Prefix,""),Base64.DEFAULT)
            // Decoding runs synchronously on the calling thread, so the progress bar can be hidden
            // straight after the bitmap is set.
            val decodedImage = BitmapFactory.decodeByteArray(imageBytes,0,imageBytes.size)
            image.setImageBitmap(decodedImage)
            pbLoading.visibility = View.GONE
        }else {
            val options = GlideOptions.Builder()
            options.fitCenter()
            options.cacheDrawableListener(object : RequestListener<Drawable> {
                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    SpaceLogger.logDebug(tag,"onResourceReady")
                    pbLoading.visibility = View.GONE
                    // Returning false lets Glide go on and put the drawable into the image view
                    // itself.
                    return false
                }

                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    pbLoading.visibility = View.GONE
                    listener?.onLoadError(position,context.getString(R.string.content_image_loading_fail))
                    SpaceLogger.logDebugWithError(tag,e.toString())
                    // Returning true marks the failure as handled, so Glide does not apply its own
                    // failure handling to the target; the position reported is the one captured
                    // when the page was created.
                    return true
                }
            })
            GlideUtils.loadImage(context, imgUrl, image, options.build())
        }
        // The tap reports the position captured when this page was built, and the listener is
        // looked up only when the tap happens.
        image.setOnClickListener(object :ScaleImageView.OnTapListener {
            override fun onTap() {
                listener?.onItemClick(position)
            }
        })
        // The page must be in the container before it is returned, since destroyItem later removes
        // this same view.
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * 设置点击事件
     */
    fun setOnImageClickListener(listener: ImageClickListener?) {
        this.listener = listener
    }

    /**
     * 点击事件
     */
    interface ImageClickListener{

        /**
         * 点击事件
         */
        fun onItemClick(position:Int)

        /**
         * 加载失败
         */
        fun onLoadError(position: Int,message:String)
    }
}
