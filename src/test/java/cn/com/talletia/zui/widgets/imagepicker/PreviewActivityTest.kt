/*
 * Opens PreviewActivity the way the picker does, with two selected Media and a count limit of 9,
 * and checks the answer it returns. Unchecking a page drops that item from the Done count and from
 * the select_result list sent with RESULT_DONE. Back returns RESULT_BACK carrying the selection as
 * it was received.
 */
package cn.com.talletia.zui.widgets.imagepicker

import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cn.com.talletia.zui.R
import cn.com.talletia.zui.widgets.imagepicker.entity.Media
import cn.com.talletia.zui.widgets.imagepicker.view.SuperCheckBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PreviewActivityTest {

    private val a = Media("/sdcard/DCIM/a.jpg", "a.jpg", 1, 1, 100, 1, "DCIM")
    private val b = Media("/sdcard/DCIM/b.jpg", "b.jpg", 2, 1, 200, 2, "DCIM")

    /** Opened as the picker opens it: the selection as pre_raw_List and the picker's count limit. */
    private fun open(): PreviewActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), PreviewActivity::class.java)
            .putExtra("max_select_count", 9)
            .putExtra("pre_raw_List", arrayListOf(a, b))
        return Robolectric.buildActivity(PreviewActivity::class.java, intent).setup().get()
    }

    /**
     * Reads the returned select_result list as paths; the !! fails the test if the screen set no
     * such list.
     */
    private fun answer(activity: PreviewActivity) =
        shadowOf(activity).resultIntent.getParcelableArrayListExtra<Media>("select_result")!!.map { it.path }

    @Test
    fun uncheckedItemsAreLeftOutOfTheAnswer() {
        val activity = open()
        val done = activity.findViewById<Button>(R.id.done)
        val check = activity.findViewById<SuperCheckBox>(R.id.preview_check)
        // The title is the current page over the page count, and Done shows the checked count over
        // max_select_count: 2 of 9 at the start.
        assertEquals("1/2", activity.findViewById<TextView>(R.id.preview_title).text.toString())
        assertEquals("Done (2/9)", done.text.toString())

        // Unchecks a, the page on show, so the count drops to 1/9.
        check.performClick()
        assertEquals("Done (1/9)", done.text.toString())

        activity.findViewById<ViewPager>(R.id.preview_pager).currentItem = 1
        // Lets the page change reach the screen so the title and the check box follow page 2.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("2/2", activity.findViewById<TextView>(R.id.preview_title).text.toString())
        assertTrue(check.isChecked)

        done.performClick()
        assertTrue(activity.isFinishing)
        assertEquals(PreviewActivity.RESULT_DONE, shadowOf(activity).resultCode)
        assertEquals(listOf(b.path), answer(activity))
    }

    @Test
    fun backKeepsThePickerOpenWithTheSelection() {
        val activity = open()
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        assertEquals(PreviewActivity.RESULT_BACK, shadowOf(activity).resultCode)
        assertEquals(listOf(a.path, b.path), answer(activity))
    }
}
