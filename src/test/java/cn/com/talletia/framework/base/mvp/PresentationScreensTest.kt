/*
 * Tests the MVP base screens. PresentationActivity keeps a single loading dialog, reusing it on a
 * second showProgress and hiding it on hideProgress. When the activity is destroyed, it destroys
 * the presenters added to it, in order. A PresentationFragment shows progress through its
 * activity's dialog and destroys its presenters when it is removed. Each presenter is a Lifecycle
 * that records its name, so the order of destroy calls can be checked.
 */
package cn.com.talletia.framework.base.mvp

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.zui.R
import cn.com.talletia.zui.widgets.dialog.LoadingDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class PresentationScreensTest {

    /**
     * Names in the order destroy() was called on them; each test instance starts with an empty
     * list.
     */
    private val destroyed = ArrayList<String>()

    private fun presenter(name: String) = object : Lifecycle {
        override fun destroy() { destroyed.add(name) }
    }

    @Test
    fun activityShowsOneLoadingDialogAndDestroysItsPresenters() {
        val controller = Robolectric.buildActivity(PresentationActivity::class.java).setup()
        val activity = controller.get()

        activity.showProgress(false, "Saving")
        val dialog = ShadowDialog.getLatestDialog() as LoadingDialog
        assertTrue(activity.isProgressShowing())
        assertEquals("Saving", dialog.findViewById<TextView>(R.id.loadingTxt).text.toString())
        activity.showProgress(true, "Again")
        // A second call with other text reuses the dialog already showing instead of opening a new
        // one.
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
        activity.hideProgress()
        assertFalse(dialog.isShowing)

        activity.addDestroyable(presenter("a"))
        activity.addDestroyable(presenter("b"))
        // Presenters are destroyed only when the activity reaches destroy, in the order they were
        // added.
        controller.pause().stop().destroy()
        assertEquals(listOf("a", "b"), destroyed)
    }

    @Test
    fun fragmentShowsItsActivitysDialogAndDropsPresentersWithItsView() {
        val activity = Robolectric.buildActivity(PresentationActivity::class.java).setup().get()
        val fragment = PresentationFragment()
        activity.loadRootFragment(android.R.id.content, fragment)
        // Runs the pending transaction so the fragment is attached before showProgress looks up
        // its activity.
        activity.supportFragmentManager.executePendingTransactions()

        fragment.showProgress()
        assertTrue(activity.isProgressShowing())
        fragment.addDestroyable(presenter("list"))
        (activity as FragmentActivity).supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        assertEquals(listOf("list"), destroyed)
    }
}
