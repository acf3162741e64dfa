package com.talletia.ztebigzee.adapter

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.android.glide.GlideOptions
import cn.com.talletia.android.glide.GlideUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talletia.ztebigzee.R
import com.talletia.ztebigzee.bootstrap.BigZeeTracker
import com.talletia.ztebigzee.bean.DiscoverContent
import com.talletia.ztebigzee.bean.DiscoverItem
import com.talletia.ztebigzee.bean.DiscoverMenu
import com.talletia.ztebigzee.bean.DiscoverSubMenu
import com.talletia.ztebigzee.bean.DiscoverType
import com.talletia.ztebigzee.utils.CollectionUtils
import com.talletia.ztebigzee.utils.ContentUtils
import com.talletia.ztebigzee.utils.RoundedCornersTransformation
import com.talletia.ztebigzee.view.submenu.DiscoverSubMenuActivity
import com.talletia.ztebigzee.view.type.DiscoverTypeActivity
import com.talletia.ztebigzee.widget.RoundedImageView
import java.text.ParseException

class DiscoverAdapter(private val menu: DiscoverMenu?) : BaseMultiItemQuickAdapter<DiscoverItem, BaseViewHolder>(), LoadMoreModule {
    private val types: MutableList<DiscoverType> = ArrayList()


    /**
     * The keys must match the item types the DiscoverItem values report and the branches in
     * convert; each key picks the layout inflated for that row.
     */
    init {
        // 条目类型与布局对应
        addItemType(24, R.layout.item_discover_entrances)
        addItemType(20, R.layout.item_discover_list)
        addItemType(21, R.layout.item_discover_nocontent)
        addItemType(23, R.layout.item_discover_imgmore)
        addItemType(22, R.layout.item_discover_sub_menu)
    }

    override fun convert(helper: BaseViewHolder, item: DiscoverItem) {
        when (helper.itemViewType) {
            24 -> {
                bindEntrances(helper)
            }
            20 -> {
                // The !! below assumes a valid item always carries a non-null discoverContent.
                if (CollectionUtils.isValid(item)) {
                    bindNewsContent(helper, item.discoverContent!!)
                }
            }
            21 -> {
                if (CollectionUtils.isValid(item)) {
                    bindSingleImage(helper, item.discoverContent!!)
                }
            }

            23 -> {
                if (CollectionUtils.isValid(item)) {
                    bindMultiImages(helper, item.discoverContent!!)
                }
            }

            22 -> {
                // Without a menu the submenu row keeps whatever its layout shows by default.
                if (menu != null) {
                    bindSubMenus(helper)
                }
            }
        }

    }

    /**
     * 绑定入口分类
     */
    private fun bindEntrances(holder : BaseViewHolder) {
        // With no entrance types the row is left without a layout manager or adapter.
        if(CollectionUtils.isEmpty(types)) {
            return;
        }

        val recyclerView: RecyclerView = holder.getView(R.id.rv_discover_entrances)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = layoutManager

        val adapter = DiscoverTypesAdapter()
        val loadMoreModule = adapter.loadMoreModule
        loadMoreModule?.isEnableLoadMore = false
        recyclerView.adapter = adapter

        // 设置 item 的点击事件
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                val discoverType =
                    adapter.data[position] as DiscoverType?
                if(discoverType != null){
                    // A null entry opens nothing, but the click is still tracked below.
                    DiscoverTypeActivity.startActivity(context,discoverType);
                }
                BigZeeTracker.trackRecommendClick()
            }
        })

        adapter.setNewInstance(types)
    }

    /**
     * 绑定新闻资讯内容
     */
    private fun bindNewsContent(holder: BaseViewHolder, item: DiscoverContent) {
        holder.setText(
            R.id.tv_content_title, item.contentTitle
        )

        // Every optional view is set to VISIBLE or GONE in both branches, because rows are
        // recycled and would otherwise keep the state of an earlier item.
        if (!ContentUtils.isNullText(item.content)) {
            holder.getView<View>(R.id.tv_content).visibility = View.VISIBLE;
            holder.setText(
                R.id.tv_content, item.content
            )
        } else {
            holder.getView<View>(R.id.tv_content).visibility = View.GONE
        }

        // An updateTime that fails to parse leaves the time view unchanged rather than failing the
        // whole bind.
        try {
            holder.setText(
                R.id.tv_create_time, ContentUtils.formatRelativeTime(context, item.updateTime)
            )
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // Only a count of exactly zero hides the number and its icon; any other value, null
        // included, shows them.
        if (item.commentCount == null || item.commentCount != 0) {
            holder.getView<View>(R.id.comment_num).visibility = View.VISIBLE
            holder.getView<View>(R.id.comment).visibility = View.VISIBLE
            holder.setText(
                R.id.comment_num, item.commentCount.toString()
            )
        }else {
            holder.getView<View>(R.id.comment_num).visibility =
                View.GONE
            holder.getView<View>(R.id.comment).visibility =
                View.GONE
        }
        if (item.readCount == null || item.readCount != 0) {
            holder.getView<View>(R.id.scan_num).visibility = View.VISIBLE
            holder.getView<View>(R.id.scan).visibility = View.VISIBLE
            holder.setText(R.id.scan_num, item.readCount.toString())
        }else {
            holder.getView<View>(R.id.scan_num).visibility = View.GONE
            holder.getView<View>(R.id.scan).visibility = View.GONE
        }


        // Only the first picture is shown, however many URLs there are.
        if (item.pictureUrls != null && item.pictureUrls!!.isNotEmpty()) {
            GlideUtils.loadImage(context, item.pictureUrls!!.get(0), holder.getView<View>(R.id.img) as RoundedImageView)
            holder.getView<View>(R.id.img).visibility = View.VISIBLE


        } else {
            holder.getView<View>(R.id.img).visibility = View.GONE
        }

    }

    private fun bindSingleImage(holder: BaseViewHolder, item: DiscoverContent) {
        holder.setText(
            R.id.tv_content_title, item.contentTitle
        )

        if (item.commentCount == null || item.commentCount != 0) {
            holder.getView<View>(R.id.comment_num).visibility =
                View.VISIBLE
            holder.getView<View>(R.id.comment).visibility =
                View.VISIBLE
            holder.setText(
                R.id.comment_num, item.commentCount.toString()
            )
        } else {
            holder.getView<View>(R.id.comment_num).visibility =
                View.GONE
            holder.getView<View>(R.id.comment).visibility =
                View.GONE
        }

        if (item.readCount == null || item.readCount != 0) {
            holder.getView<View>(R.id.scan_num).visibility = View.VISIBLE
            holder.getView<View>(R.id.scan).visibility = View.VISIBLE
            holder.setText(R.id.scan_num, item.readCount.toString())
        } else {
            holder.getView<View>(R.id.scan_num).visibility =
                View.GONE
            holder.getView<View>(R.id.scan).visibility =
                View.GONE
        }

        try {
            holder.setText(
                R.id.tv_create_time, ContentUtils.formatRelativeTime(context, item.updateTime)
            )
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // The single-image layout uses img1, unlike the news layout's img.
        if (item.pictureUrls != null && item.pictureUrls!!.isNotEmpty()) {
            GlideUtils.loadImage(context, item.pictureUrls?.get(0), holder.getView<View>(R.id.img1) as RoundedImageView)
            holder.getView<View>(R.id.img1).visibility = View.VISIBLE
        } else {
            holder.getView<View>(R.id.img1).visibility = View.GONE
        }
    }

    private fun bindMultiImages(holder: BaseViewHolder, item: DiscoverContent) {
        holder.setText(
            R.id.tv_content_title, item.contentTitle
        )

        if (item.commentCount == null || item.commentCount != 0) {
            holder.getView<View>(R.id.comment_num).visibility =
                View.VISIBLE
            holder.getView<View>(R.id.comment).visibility =
                View.VISIBLE
            holder.setText(
                R.id.comment_num, "" + item.commentCount
            )
        } else {
            holder.getView<View>(R.id.comment_num).visibility =
                View.GONE
            holder.getView<View>(R.id.comment).visibility =
                View.GONE
        }

        if (item.readCount == null || item.readCount != 0) {
            holder.getView<View>(R.id.scan_num).visibility = View.VISIBLE
            holder.getView<View>(R.id.scan).visibility = View.VISIBLE
            holder.setText(R.id.scan_num, "" + item.readCount)
        }else {
            holder.getView<View>(R.id.scan_num).visibility = View.GONE
            holder.getView<View>(R.id.scan).visibility = View.GONE
        }

        try {
            holder.setText(
                R.id.tv_create_time, ContentUtils.formatRelativeTime(context, item.updateTime)
            )
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        if (item.pictureUrls != null && item.pictureUrls!!.isNotEmpty()) {
            // All three thumbnails get the same rounded-corner transformation.
            GlideUtils.loadImage(context, item.pictureUrls?.get(0), holder.getView<View>(R.id.img1) as ImageView,
                GlideOptions.Builder()
                    .transformations(RoundedCornersTransformation(context, 10, 0, RoundedCornersTransformation.CornerType.ALL))
                    .build()
            )

            holder.getView<View>(R.id.img1).visibility = View.VISIBLE

            // A null list counts as zero. With 2 URLs, img1 and img2 show and img3 is hidden.
            if (item.pictureUrls?.size ?:0 >= 2) {

                GlideUtils.loadImage(context, item.pictureUrls?.get(1), holder.getView<View>(R.id.img2) as ImageView,
                    GlideOptions.Builder()
                        .transformations(RoundedCornersTransformation(context, 10, 0, RoundedCornersTransformation.CornerType.ALL))
                        .build()
                )

                holder.getView<View>(R.id.img2).visibility = View.VISIBLE
            } else {
                holder.getView<View>(R.id.img2).visibility = View.GONE
            }


            if (item.pictureUrls?.size ?:0 >= 3) {
                GlideUtils.loadImage(context, item.pictureUrls?.get(2), holder.getView<View>(R.id.img3) as ImageView,
                    GlideOptions.Builder()
                        .transformations(RoundedCornersTransformation(context, 10, 0, RoundedCornersTransformation.CornerType.ALL))
                        .build()
                )

                holder.getView<View>(R.id.img3).visibility = View.VISIBLE
            } else {
                holder.getView<View>(R.id.img3).visibility = View.GONE
            }
        } else {
            // No pictures hides all three slots, so a recycled row keeps no old thumbnails.
            holder.getView<View>(R.id.img1).visibility = View.GONE
            holder.getView<View>(R.id.img2).visibility = View.GONE
            holder.getView<View>(R.id.img3).visibility = View.GONE
        }

        // More than three pictures shows the total with a marker, e.g. 5 URLs gives "5+" on the
        // count background. Otherwise the text and background are reset for recycled rows.
        if (item.pictureUrls != null && item.pictureUrls!!.size > 3) {
            holder.setText(R.id.tv_count, item.pictureUrls!!.size.toString() + "+")

            holder.getView<View>(R.id.tv_count)
                .background = context.resources.getDrawable(R.drawable.shape_menu_count_bg)

        } else {
            holder.setText(R.id.tv_count, "")
            holder.getView<View>(R.id.tv_count)
                .background = context.resources.getDrawable(R.drawable.shape_menu_bg)
        }
    }


    private fun bindSubMenus(holder: BaseViewHolder) {
        val subMenus: MutableList<DiscoverSubMenu>? = menu?.subCategories
        // With fewer than two submenus the whole grid is skipped and left unbound.
        if (subMenus != null && subMenus.size >= 2) {
            val recyclerView: RecyclerView = holder.getView(R.id.recycler_view)
            val gridLayoutManager = GridLayoutManager(context, 3)
            recyclerView.layoutManager = gridLayoutManager

            var subLevelDataList : MutableList<DiscoverSubMenu>? = subMenus;
            // Up to 6 entries fit two rows of the 3-column grid. With more, the first 5 are kept
            // and a "more" cell fills the sixth slot, e.g. 9 submenus show 5 plus "more". Exactly
            // 6 are shown as they are.
            if(subMenus.size > 6){
                // 只显示前5项，再加一个“更多”
                subLevelDataList = subMenus.subList(0, 5).toMutableList();
                val subMenuMore: DiscoverSubMenu = DiscoverSubMenu();
                subMenuMore.name = context.getString(R.string.big_zee_discover_submenu_more);

                subLevelDataList?.add(subMenuMore);
            }

            val secondListAdapter = DiscoverSecondListAdapter(R.layout.item_news_second_item, subLevelDataList)
            recyclerView.adapter = secondListAdapter
            secondListAdapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    val intent = Intent(context, DiscoverSubMenuActivity::class.java)
                    // The whole menu is sent, not just the tapped entry. This cast throws at
                    // runtime unless DiscoverMenu implements Parcelable.
                    intent.putExtra("DISCOVER_SECOND", menu as Parcelable?)
                    // This is the tapped grid index; the "more" cell sends index 5.
                    intent.putExtra("DISCOVER_POSITION", position)
                    context.startActivity(intent)
                    (context as Activity).overridePendingTransition(R.anim.right_in, R.anim.left_out)
                }
            })
        }
    }
}
