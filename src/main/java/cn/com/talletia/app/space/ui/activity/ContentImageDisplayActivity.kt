/*
 * Shows a list of content images full screen in a swipeable pager, opened at a chosen index. The
 * start method serializes the list to JSON with Gson and passes it through DataHolder, while the
 * start index goes in the Intent. initData parses the list back, builds the adapter and selects
 * the start page, and initListeners tracks page changes. Load errors for the visible page show as
 * a toast at once. Errors for other pages wait in errorMessages until that page is selected.
 */
package cn.com.talletia.app.space.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.util.SparseArray
import android.widget.Toast

import androidx.viewpager.widget.ViewPager

import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.enum_.DataHolder
import cn.com.talletia.app.space.entity.netentity.ContentImageInfo
import cn.com.talletia.app.space.ui.adapter.ContentImageDisplayAdapter
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.router.watermark.IWatermark

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import kotlinx.android.synthetic.main.activity_content_image_display.*

/**
 * 全屏图片显示
 *
 * @Description : 全屏图片显示Activity
 */
class ContentImageDisplayActivity : BaseSpaceActivity(), IWatermark {
    /**
     * 点击全屏显示大图时，初始（需要首先显示的）图片索引
     */
    private var initIndex = 0

    /**
     * 列表显示adapter
     */
    private lateinit var mAdapter: ContentImageDisplayAdapter

    /**
     * 图片列表
     */
    private lateinit var imageList: MutableList<ContentImageInfo>

    /**
     * 非当前页图片的加载错误信息，key为图片索引
     */
    private val errorMessages = SparseArray<String>();

    companion object ImageDisplayLauncher {
        /**
         * activity跳转
         * @param activity 调用者
         * @param imageList 图片列表
         * @param position 进入的位置索引
         */
        fun start(activity: Activity, imageList: List<ContentImageInfo>, position: Int) {
            // Only the start index goes in the Intent under "target"; the list itself goes through
            // DataHolder, and initData reads both back.
            val intent = Intent(activity, ContentImageDisplayActivity::class.java)
            intent.putExtra("target", position)
            // 列表数据通过DataHolder传递
            DataHolder.setData(Gson().toJson(imageList));
            activity.startActivity(intent)
            // 放大动画
            activity.overridePendingTransition(R.anim.activity_zoom_open, 0)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_content_image_display
    }

    override fun initData() {
        // initIndex starts as the launch position and is then moved by onPageSelected, so it
        // always names the page the pager last selected.
        initIndex = intent.getIntExtra("target", 0)
        // 解析数据
        if (DataHolder.hasData()) {
            // A TypeToken keeps the generic element type, which a plain List class would lose to
            // erasure, so Gson builds ContentImageInfo items instead of maps.
            val type: Type = object : TypeToken<List<ContentImageInfo?>?>() {}.type
            val gson = Gson()
            val str = DataHolder.getData()!!
            imageList = gson.fromJson(str, type)
        } else if (!::imageList.isInitialized) {
            imageList = mutableListOf()
        }
        SpaceLogger.logDebug(className, "imageList:$imageList initIndex:$initIndex")
        // A new adapter is built on every call, including calls from onConfigurationChanged, so
        // the pager always shows the current imageList.
        mAdapter = ContentImageDisplayAdapter(this, imageList);
        mAdapter.setOnImageClickListener(object : ContentImageDisplayAdapter.ImageClickListener {
            override fun onItemClick(position: Int) {
                finish();
                // 缩小动画
                overridePendingTransition(0, R.anim.activity_zoom_close)
            }

            override fun onLoadError(position: Int, msg: String) {
                // An error on the selected page is shown now; any other page's error is stored by
                // position, and a later error for the same position replaces it.
                if (initIndex == position) {
                    Toast.makeText(this@ContentImageDisplayActivity, msg, Toast.LENGTH_SHORT).show();
                } else {
                    errorMessages.put(position, msg);
                }
            }

        });
        mViewPager.adapter = mAdapter;
        // The current item is set after the adapter, since the pager has no pages to select before
        // that.
        mViewPager.currentItem = initIndex
    }

    override fun initListeners() {
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                initIndex = position
                val message = errorMessages.get(position);
                if (null != message) {
                    Toast.makeText(
                        this@ContentImageDisplayActivity,
                        message,
                        Toast.LENGTH_SHORT
                    ).show();
                    // Removing the message after showing it makes each stored error toast only
                    // once, even if the user comes back to that page.
                    errorMessages.remove(position);
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        });
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The view is not rebuilt here; re-running initData sets up the list, adapter and start
        // page again.
        initData()
    }
}
