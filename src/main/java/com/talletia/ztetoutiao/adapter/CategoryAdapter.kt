/*
 * Binds NewsItemInfo entries to seven list row layouts, one for each item type from 1 to 7, and
 * supports load-more paging through LoadMoreModule. convert sends each row to the binder for its
 * type. Each binder fills in the title, source, read count and publish time, and loads images
 * through GlideUtils with 5dp rounded corners. Afterwards convert shows or hides the pinned marker
 * for every row. Read titles are recoloured either through NewTextView.setTextAndColor or through
 * setTitleReadColor, which caches the title's original colours on the view so that a recycled row
 * can get them back.
 */
package com.talletia.ztetoutiao.adapter

import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.com.talletia.android.glide.GlideOptions
import cn.com.talletia.android.glide.GlideUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talletia.ztetoutiao.R
import com.talletia.ztetoutiao.model.NewsItemInfo
import com.talletia.ztetoutiao.utils.ErrorClassifier
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import com.talletia.ztetoutiao.widget.NewTextView

/**
 * Created with no data; items are supplied later through the adapter's data calls.
 */
class CategoryAdapter : BaseMultiItemQuickAdapter<NewsItemInfo, BaseViewHolder>(null), LoadMoreModule {
    /**
     * These type numbers are the same ones convert switches on, so a new type needs both a layout
     * here and a branch there.
     */
    init {
        addItemType(1, R.layout.layout_news_type_no_image)
        addItemType(2, R.layout.layout_news_type_one_image)
        addItemType(3, R.layout.layout_news_type_three_image)
        addItemType(4, R.layout.layout_news_type_video)
        addItemType(5, R.layout.layout_news_type_ad_image)
        addItemType(6, R.layout.layout_news_type_muilti_image)
        addItemType(7, R.layout.layout_one_image_three_lines)
    }

    override fun convert(helper: BaseViewHolder, item: NewsItemInfo) {
        // An itemViewType outside 1..7 binds nothing here but still reaches the pinned-marker step
        // below.
        when (helper.itemViewType) {
            1 -> convertNoImage(helper, item)
            2 -> convertOneImage(helper, item)
            3 -> convertThreeImages(helper, item)
            4 -> convertVideo(helper, item)
            5 -> convertAdImage(helper, item)
            6 -> convertMultiImage(helper, item)
            7 -> convertOneImageThreeLines(helper, item)
        }
        // isTop is nullable and only true takes the first branch, so null is handled like false:
        // the marker is GONE and its right margin is 0.
        item.isTop.let {
            when (it) {
                true -> {
                    // The cast requires setTop to carry margin layout params. Reassigning
                    // layoutParams makes the changed margin take effect.
                    helper.getView<View>(R.id.setTop).let {
                        val lp = it.layoutParams
                        (lp as ViewGroup.MarginLayoutParams).rightMargin = ErrorClassifier.dpToPx(context, 6f).toInt()
                        it.layoutParams = lp
                        it.visibility = View.VISIBLE
                    }
                }
                else -> {
                    helper.getView<View>(R.id.setTop).let {
                        val lp = it.layoutParams
                        (lp  as ViewGroup.MarginLayoutParams).rightMargin = ErrorClassifier.dpToPx(context, 0f).toInt()
                        it.layoutParams = lp
                        it.visibility = View.GONE
                    }
                }
            }
        }
    }

    /*
     * 单图三行
     */
    private fun convertOneImageThreeLines(helper: BaseViewHolder, item: NewsItemInfo) {
        // This layout has no plain title assignment; the title text is only written in the
        // haveRead block at the end.
        helper.setText(R.id.source, item.source)
        helper.setText(R.id.scanNum, item.getReadString(context))
        item.pubTime?.also {
            helper.setText(R.id.pushTime, ErrorClassifier.formatPubTime(it, context))
        }
        val imageList = item.image
        // Only the first image is shown. A null or empty list loads nothing into image1.
        if (imageList != null && imageList.isNotEmpty()) {
            imageList[0].let {
                val iv = helper.getView<ImageView>(R.id.image1)
                // RoundedCornersTransformation takes a pixel radius and a margin: here a 5dp
                // radius with no margin.
                GlideUtils.loadImage(
                    context, it, iv, GlideOptions.Builder()
                        .transform(
                            RoundedCornersTransformation(ErrorClassifier.dpToPx(context, 5f).toInt(), 0
                            )
                        )
                        .build()
                )
            }
        }
        // setTextAndColor with text_source_color marks the row as read; without a colour,
        // NewTextView uses its default. If haveRead is null, the title text itself is never set.
        item.haveRead?.let {
            when(it) {
                true -> {
                    (helper.getView<NewTextView>(R.id.title).setTextAndColor(item.title, R.color.text_source_color))
                }
                else -> {
                    (helper.getView<NewTextView>(R.id.title).setTextAndColor(item.title))
                }
            }
        }
    }
    /*
     * 无图
     */
    private fun convertNoImage(helper: BaseViewHolder, item: NewsItemInfo) {
        // Unlike the image binders, this one sets the title text unconditionally, before the
        // colour.
        helper.setText(R.id.title, item.title)
        helper.setText(R.id.source, item.source)
        helper.setText(R.id.scanNum, item.getReadString(context))
        item.pubTime?.also {
            helper.setText(R.id.pushTime, ErrorClassifier.formatPubTime(it, context))
        }

        // A null haveRead skips the colour update, leaving whatever colour the recycled view had.
        item.haveRead?.let {
            when (it) {
                true -> setTitleReadColor(helper, true)
                false -> setTitleReadColor(helper, false)
            }
        }
    }

    /*
     * 单图
     */
    private fun convertOneImage(helper: BaseViewHolder, item: NewsItemInfo) {
        helper.setText(R.id.source, item.source)
        helper.setText(R.id.scanNum, item.getReadString(context))
        item.pubTime?.also {
            helper.setText(R.id.pushTime, ErrorClassifier.formatPubTime(it, context))
        }
        val imageList = item.image

        // Same single rounded image as the three-line binder, loaded into image1.
        if (imageList != null && imageList.isNotEmpty()) {
            imageList[0].let {
                val iv = helper.getView<ImageView>(R.id.image1)
                GlideUtils.loadImage(
                    context, it, iv, GlideOptions.Builder()
                        .transform(
                            RoundedCornersTransformation(ErrorClassifier.dpToPx(context, 5f).toInt(), 0
                            )
                        ).build()
                )
            }
        }
        // As in the three-line binder, the title text is written only when haveRead is non-null.
        item.haveRead?.let {
            when(it) {
                true -> {
                    (helper.getView<NewTextView>(R.id.title).setTextAndColor(item.title, R.color.text_source_color))
                }
                else -> {
                    (helper.getView<NewTextView>(R.id.title).setTextAndColor(item.title))
                }
            }
        }
    }

    /*
     * 多图
     */
    private fun convertMultiImage(helper: BaseViewHolder, item: NewsItemInfo) {
        // The title is hidden first and shown again only for a non-empty title, so a recycled row
        // does not keep a visible title from an earlier item.
        helper.getView<View>(R.id.title).visibility = View.GONE
        item.title?.let {
            if (it.isNotEmpty()) {
                helper.getView<View>(R.id.title).run {
                    visibility = View.VISIBLE
                }
                helper.setText(R.id.title, item.title)
                // The read colour is applied only when a title is shown.
                item.haveRead?.let { read ->
                    when (read) {
                        true -> setTitleReadColor(helper, true)
                        false -> setTitleReadColor(helper, false)
                    }
                }
            }
        }
        helper.setText(R.id.source, item.source)
        helper.setText(R.id.scanNum, item.getReadString(context))
        item.pubTime?.also {
            helper.setText(R.id.pushTime, ErrorClassifier.formatPubTime(it, context))
        }

        val imageList = item.image
        if (imageList != null && imageList.isNotEmpty()) {
            // picNum shows the total image count through a format string: with 4 images the
            // placeholder gets 4, while only the first image is loaded into adImage.
            helper.setText(R.id.picNum, String.format(context.getString(R.string.zte_news_item_multi_images), imageList.size))
            imageList[0].let {
                val iv = helper.getView<ImageView>(R.id.adImage)
                GlideUtils.loadImage(
                    context, it, iv, GlideOptions.Builder()
                        .transform(
                            RoundedCornersTransformation(ErrorClassifier.dpToPx(context, 5f).toInt(), 0
                            )
                        ).build()
                )
            }
        }
    }

    /*
     * 广告图片
     */
    private fun convertAdImage(helper: BaseViewHolder, item: NewsItemInfo) {
        // Same title handling as the multi-image binder: hidden unless the title is non-empty.
        helper.getView<View>(R.id.title).visibility = View.GONE
        item.title?.let {
            if (it.isNotEmpty()) {
                helper.getView<View>(R.id.title).run {
                    visibility = View.VISIBLE
                }
                helper.setText(R.id.title, item.title)
                item.haveRead?.let { read ->
                    when (read) {
                        true -> setTitleReadColor(helper, true)
                        false -> setTitleReadColor(helper, false)
                    }
                }
            }
        }
        helper.setText(R.id.source, item.source)
        helper.setText(R.id.scanNum, item.getReadString(context))
        item.pubTime?.also {
            helper.setText(R.id.pushTime, ErrorClassifier.formatPubTime(it, context))
        }

        val imageList = item.image
        // Ad rows load the first image into adImage but show no picture count.
        if (imageList != null && imageList.isNotEmpty()) {
            imageList[0].let {
                val iv = helper.getView<ImageView>(R.id.adImage)
                GlideUtils.loadImage(
                    context, it, iv, GlideOptions.Builder()
                        .transform(
                            RoundedCornersTransformation(ErrorClassifier.dpToPx(context, 5f).toInt(), 0
                            )
                        ).build()
                )
            }
        }
    }

    /*
     * 单视频条目
     */
    private fun convertVideo(helper: BaseViewHolder, item: NewsItemInfo) {
        helper.setText(R.id.title, item.title)
        helper.setText(R.id.source, item.source)
        helper.setText(R.id.scanNum, item.getReadString(context))
        item.pubTime?.also {
            helper.setText(R.id.pushTime, ErrorClassifier.formatPubTime(it, context))
        }
        // videoTime starts hidden and can only become visible again inside the videoUrl branch.
        helper.getView<View>(R.id.videoTime).visibility = View.GONE

        // Without a videoUrl, no cover, duration, play icon or read colour is applied; only the
        // texts above are set.
        item.videoUrl?.also {
            val iv = helper.getView<ImageView>(R.id.image1)
            // The cover comes from videoImage, not from the image list.
            item.videoImage?.also {
                GlideUtils.loadImage(
                    context, it, iv, GlideOptions.Builder()
                        .transform(
                            RoundedCornersTransformation(ErrorClassifier.dpToPx(context, 5f).toInt(), 0
                            )
                        ).build()
                )
            }
            // setGone(id, true) hides the view, which matches the earlier GONE.
            if (TextUtils.isEmpty(item.videoTime)) {
                helper.setGone(R.id.videoTime, true)
            } else {
                helper.getView<View>(R.id.videoTime).visibility = View.VISIBLE
                helper.setText(R.id.videoTime, item.videoTime)
            }

            helper.setImageResource(R.id.iconPlayerImage, R.drawable.icon_video_play_image)
            // convert's pinned-marker step runs after this binder, so its VISIBLE or GONE setting
            // is the one that remains.
            helper.setVisible(R.id.setTop, item.isTop ?: false)
            item.haveRead?.let {
                when (it) {
                    true -> setTitleReadColor(helper, true)
                    false -> setTitleReadColor(helper, false)
                }
            }
        }
    }

    /*
         * 多图
         */
    private fun convertThreeImages(helper: BaseViewHolder, item: NewsItemInfo) {
        helper.setText(R.id.title, item.title)
        helper.setText(R.id.source, item.source)
        helper.setText(R.id.scanNum, item.getReadString(context))
        item.pubTime?.let {
            helper.setText(R.id.pushTime, ErrorClassifier.formatPubTime(it, context))
        }
        // Images load only when there are at least three. With one or two, none of the three views
        // is loaded.
        item.image?.takeIf { it.isNotEmpty() && it.size >= 3 }?.let {
            val iv1 = helper.getView<ImageView>(R.id.image1)
            val iv2 = helper.getView<ImageView>(R.id.image2)
            val iv3 = helper.getView<ImageView>(R.id.image3)
            GlideUtils.loadImage(
                context, it[0], iv1, GlideOptions.Builder()
                    .transform(
                        RoundedCornersTransformation(ErrorClassifier.dpToPx(context, 5f).toInt(), 0
                        )
                    ).build()
            )
            GlideUtils.loadImage(
                context, it[1], iv2, GlideOptions.Builder()
                    .transform(
                        RoundedCornersTransformation(ErrorClassifier.dpToPx(context, 5f).toInt(), 0
                        )
                    ).build()
            )
            GlideUtils.loadImage(
                context, it[2], iv3, GlideOptions.Builder()
                    .transform(
                        RoundedCornersTransformation(ErrorClassifier.dpToPx(context, 5f).toInt(), 0
                        )
                    ).build()
            )
        }
        // Unlike the other binders, a null haveRead counts as unread here and restores the normal
        // colour.
        if (true == item.haveRead) {
            setTitleReadColor(helper, true)
        } else {
            setTitleReadColor(helper, false)
        }
    }

    /**
     * The title's original colours are stored in the view's tag under R.id.title the first time
     * the view passes through here. After a read row turns the title to text_source_color, an
     * unread item bound to the same recycled view can restore those colours. The cache is only
     * right if that first call happens before the view is ever coloured as read, which holds
     * because this method is what applies that colour for these layouts.
     */
    private fun setTitleReadColor(helper: BaseViewHolder, read: Boolean) {
        val tv = helper.getView<TextView>(R.id.title)
        // as? yields null when nothing is cached yet; the current colours are then read and
        // stored, and later calls reuse them.
        val normal = tv.getTag(R.id.title) as? ColorStateList ?: tv.textColors.also { tv.setTag(R.id.title, it) }
        // setTextColorRes resolves the colour resource; the unread path reapplies the cached
        // ColorStateList directly.
        if (read) helper.setTextColorRes(R.id.title, R.color.text_source_color) else tv.setTextColor(normal)
    }
}
