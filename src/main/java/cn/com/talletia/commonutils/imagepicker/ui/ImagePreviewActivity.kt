/*
 * Full-screen pager over a list of pictures that reads and writes the shared ImagePicker
 * selection. The list comes from the intent's folder-items extra, else from ImageDataCache, else
 * it is empty, and the start page comes from the position extra. Done returns the selection under
 * RESULT_CODE_COMPLETE. Back, from the button or the system key, returns only the original-size
 * flag under RESULT_CODE_ORIGIN_CHANGED.
 */
package cn.com.talletia.commonutils.imagepicker.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.com.talletia.app.base.R
import cn.com.talletia.commonutils.imagepicker.ImageDataCache
import cn.com.talletia.commonutils.imagepicker.ImagePicker
import cn.com.talletia.commonutils.imagepicker.bean.ImageItem
import cn.com.talletia.zui.widgets.imagepicker.view.SuperCheckBox
import com.bumptech.glide.Glide
import java.io.File

/**
 * Pages through pictures (the intent's items, else the folder items handed over through
 * ImageDataCache). "Select" changes the picker's selection; done returns the selection, back
 * returns the original-size choice.
 */
class ImagePreviewActivity : ImageBaseActivity() {

    private val imagePicker = ImagePicker.getInstance()
    private var items: ArrayList<ImageItem> = ArrayList()
    /**
     * Index of the page shown. The select box and done both act on items[current].
     */
    private var current = 0
    private var origin = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.appbase_image_preview)
        @Suppress("UNCHECKED_CAST")
        items = intent.getSerializableExtra(ImagePicker.EXTRA_CURRENT_FOLDER_ITEMS) as ArrayList<ImageItem>?
            ?: ImageDataCache.getInstance().get<ArrayList<ImageItem>>("dh_current_image_folder_items")
            ?: ArrayList()
        // Clamped into the list: position 7 with 5 items gives 4. An empty list gives 0, which is
        // why later code checks isNotEmpty before indexing.
        current = intent.getIntExtra(ImagePicker.EXTRA_POSITION, 0).coerceIn(0, maxOf(items.size - 1, 0))
        origin = intent.getBooleanExtra(ImagePicker.EXTRA_ORIGIN, false)

        val select = findViewById<SuperCheckBox>(R.id.preview_select)
        val pager = findViewById<ViewPager>(R.id.preview_pager)
        pager.adapter = ImagePagerAdapter()
        pager.currentItem = current
        // Keeps current and the select box in step with swipes.
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                current = position
                select.isChecked = imagePicker.isSelected(items[position])
            }
        })
        // An empty list shows the box unchecked without indexing items.
        select.isChecked = items.isNotEmpty() && imagePicker.isSelected(items[current])
        select.setOnClickListener {
            if (items.isEmpty()) return@setOnClickListener
            // The box's state after the tap decides. A new check past maxCount is undone, and
            // otherwise the picker follows the box for the current picture.
            if (select.isChecked && imagePicker.selectedCount() >= imagePicker.maxCount()) {
                select.isChecked = false
            } else {
                imagePicker.setSelected(current, items[current], select.isChecked)
            }
        }
        val originBox = findViewById<SuperCheckBox>(R.id.preview_origin)
        originBox.isChecked = origin
        // Only the local flag changes. Back returns it and done does not.
        originBox.setOnCheckedChangeListener { _, checked -> origin = checked }
        findViewById<View>(R.id.preview_back).setOnClickListener { onBackPressed() }
        findViewById<Button>(R.id.preview_ok).setOnClickListener {
            // Done with nothing selected selects the page shown, so the result holds at least one
            // picture whenever the list has any.
            if (imagePicker.selectedCount() == 0 && items.isNotEmpty()) {
                imagePicker.setSelected(current, items[current], true)
            }
            setResult(ImagePicker.RESULT_CODE_COMPLETE,
                Intent().putExtra(ImagePicker.EXTRA_SELECTED_IMAGES, imagePicker.getSelectedImages()))
            finish()
        }
    }

    override fun onBackPressed() {
        // Back returns no selection, only the original-size choice.
        setResult(ImagePicker.RESULT_CODE_ORIGIN_CHANGED, Intent().putExtra(ImagePicker.EXTRA_ORIGIN, origin))
        finish()
    }

    private inner class ImagePagerAdapter : PagerAdapter() {
        override fun getCount() = items.size

        /**
         * Each page is its own ImageView, so the view and its key object are the same.
         */
        override fun isViewFromObject(view: View, obj: Any) = view === obj

        /**
         * Each page is a new ImageView filled by Glide from the item's path, and destroyItem
         * removes it again.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(container.context)
            Glide.with(this@ImagePreviewActivity).load(File(items[position].path ?: "")).into(imageView)
            container.addView(imageView)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }
}
