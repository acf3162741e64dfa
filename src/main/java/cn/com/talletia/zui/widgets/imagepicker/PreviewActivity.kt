/*
 * Previews the media passed as pre_raw_List, one image per ViewPager page, with a check box that
 * keeps or drops the current item. The choice is a set of paths, all checked at start, and each
 * page change or toggle refreshes the title, the box and the done button's count. Back, the system
 * back key and done all finish with the still-checked items as select_result; only the result
 * code, RESULT_BACK or RESULT_DONE, differs.
 */
package cn.com.talletia.zui.widgets.imagepicker

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.com.talletia.zui.R
import cn.com.talletia.zui.widgets.imagepicker.entity.Media
import cn.com.talletia.zui.widgets.imagepicker.view.SuperCheckBox
import com.bumptech.glide.Glide
import java.io.File

/**
 * 预览: pages through the items of pre_raw_List; each can be unchecked and checked again. Back
 * answers RESULT_BACK (the picker keeps the selection and stays open), done answers RESULT_DONE
 * (the picker finishes with it); both with the still-checked items as select_result.
 */
class PreviewActivity : AppCompatActivity() {

    private var medias: ArrayList<Media> = arrayListOf()
    /**
     * Items are tracked by path, so two entries with the same path count as one.
     */
    private val checked = HashSet<String>()
    /**
     * Only shown as the limit in the done button's label; 40 when the extra is absent.
     */
    private var maxSelectCount = 40
    private lateinit var pager: ViewPager
    private lateinit var titleView: TextView
    private lateinit var doneButton: Button
    private lateinit var checkBox: SuperCheckBox

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_media_preview)
        medias = intent.getParcelableArrayListExtra<Media>("pre_raw_List") ?: arrayListOf()
        maxSelectCount = intent.getIntExtra("max_select_count", 40)
        medias.forEach { checked.add(it.path) }

        pager = findViewById(R.id.preview_pager)
        titleView = findViewById(R.id.preview_title)
        doneButton = findViewById(R.id.done)
        checkBox = findViewById(R.id.preview_check)
        pager.adapter = MediaPagerAdapter()
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                refresh()
            }
        })
        checkBox.setOnClickListener {
            // With an empty list there is no page, so the tap is ignored.
            val media = medias.getOrNull(pager.currentItem) ?: return@setOnClickListener
            if (checkBox.isChecked) checked.add(media.path) else checked.remove(media.path)
            refresh()
        }
        findViewById<View>(R.id.btn_back).setOnClickListener { answer(RESULT_BACK) }
        doneButton.setOnClickListener { answer(RESULT_DONE) }
        refresh()
    }

    private fun refresh() {
        val position = pager.currentItem
        // Positions are shown from one: the third of five items reads 3/5.
        titleView.text = if (medias.isEmpty()) "" else "${position + 1}/${medias.size}"
        // With no item at that position the path is null, never in the set, so the box shows
        // unchecked.
        checkBox.isChecked = medias.getOrNull(position)?.path in checked
        doneButton.text = getString(R.string.zui_preview_done, checked.size, maxSelectCount)
    }

    override fun onBackPressed() {
        answer(RESULT_BACK)
    }

    private fun answer(resultCode: Int) {
        // Filtering the passed list keeps its order, not the order in which items were rechecked.
        val result = ArrayList(medias.filter { it.path in checked })
        setResult(resultCode, Intent().putParcelableArrayListExtra("select_result", result))
        finish()
    }

    private inner class MediaPagerAdapter : PagerAdapter() {
        override fun getCount(): Int = medias.size

        /**
         * Each page's key object is its ImageView, which destroyItem removes from the container.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(container.context)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            Glide.with(this@PreviewActivity).load(File(medias[position].path)).into(imageView)
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    companion object {
        /** The picker keeps the answered selection and stays open. */
        const val RESULT_BACK = 1990
        /** The picker finishes with the answered selection. */
        const val RESULT_DONE = 19901026
    }
}
