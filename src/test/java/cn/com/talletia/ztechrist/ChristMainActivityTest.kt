/*
 * Robolectric tests of the campaign screen. Each test builds topic lists from JSON with topics()
 * and opens the screen through openChrist(). It then reads back the pager's adapter and the dot
 * row under ll_dot. A dot is known by the drawable resource its ImageView was created from, so a
 * list such as [selected, normal] tells which page is current. The shared HolidayManager singleton
 * is released after every test, so the hidden flag set in one test does not carry into the next.
 */
package cn.com.talletia.ztechrist

import android.widget.ImageView
import android.widget.LinearLayout
import cn.com.talletia.ztechrist.data.HolidayManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChristMainActivityTest {

    @After
    fun tearDown() = HolidayManager.getInstance(RuntimeEnvironment.getApplication()).release()

    /**
     * Reads the dot row left to right and maps each ImageView to the drawable resource id
     * Robolectric recorded when it was created; a row with no children gives an empty list.
     */
    private fun dots(activity: ChristMainActivity): List<Int> {
        val layout = activity.requireViewById<LinearLayout>(R.id.ll_dot)
        return (0 until layout.childCount).map { shadowOf((layout.getChildAt(it) as ImageView).drawable).createdFromResId }
    }

    @Test
    fun showsOnePagePerTopicWithDotsThatFollowThePage() {
        // A type 1 topic with a file url and a type 2 topic with an https url are expected to
        // become an image page and an H5 page, in that order.
        val activity = openChrist(topics("""[
            {"id":"t1","urlType":1,"url":"file:///nowhere/picture.png"},
            {"id":"t2","urlType":2,"url":"https://h5.example.com/campaign"}]""")).get()

        val pager = activity.requireViewById<NoScrollViewPager>(R.id.vp_viewpager)
        assertEquals(2, pager.adapter!!.count)
        assertTrue((pager.adapter as ADFragmentAdapter).getItem(0) is ADImgFragment)
        assertTrue((pager.adapter as ADFragmentAdapter).getItem(1) is ADH5Fragment)
        assertEquals(0, pager.currentItem)
        assertEquals(listOf(R.drawable.ico_dot_selected, R.drawable.ico_dot_normal), dots(activity))

        // Changing the page posts work to the main looper, so idle() runs it before the dots are
        // read again.
        pager.currentItem = 1
        idle()
        assertEquals(listOf(R.drawable.ico_dot_normal, R.drawable.ico_dot_selected), dots(activity))
    }

    @Test
    fun onlyTopicsWithSomethingToShowBecomePages() {
        // English users see the English picture: a picture topic without one is left out, as is an unknown type
        HolidayManager.getInstance(RuntimeEnvironment.getApplication()).hidden = true
        // Of these three topics only t3 carries an enUrl beside its url, and it is the single page
        // counted below.
        val activity = openChrist(topics("""[
            {"id":"t1","urlType":1,"url":"file:///nowhere/cn.png"},
            {"id":"t2","urlType":3,"url":"https://h5.example.com/other"},
            {"id":"t3","urlType":1,"url":"file:///nowhere/cn.png","enUrl":"file:///nowhere/en.png"}]""")).get()
        val pager = activity.requireViewById<NoScrollViewPager>(R.id.vp_viewpager)
        assertEquals(1, pager.adapter!!.count)
        // a single page gets no dots
        assertEquals(emptyList<Int>(), dots(activity))

        // without topics the screen stays empty
        HolidayManager.getInstance(RuntimeEnvironment.getApplication()).release()
        // openChrist(null) puts no topics extra on the intent; the pager still gets an adapter,
        // with a count of 0.
        val empty = openChrist(null).get()
        assertEquals(0, empty.requireViewById<NoScrollViewPager>(R.id.vp_viewpager).adapter!!.count)
        assertEquals(emptyList<Int>(), dots(empty))
    }
}
