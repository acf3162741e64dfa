/*
 * Checks that Imager passes each display call to the loader in its current config. With no loader
 * set, a display call is expected to throw a RuntimeException. RecordingCore records the options
 * each call receives, so the test can see that null options are replaced by the config's default
 * options and that explicit options are passed through as they are.
 */
package cn.com.talletia.image.loader

import android.content.Context
import android.widget.AbsListView
import android.widget.ImageView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImagerTest {

    /**
     * Loader stub that only appends the options it is handed, in call order, so seen[0] and
     * seen[1] belong to the first and second display calls.
     */
    private class RecordingCore : ImageCore<Unit>(Unit) {
        val seen = ArrayList<Any?>()
        override fun attachToListView(context: Context, scroll: AbsListView) {}
        override fun createScrollListener(context: Context): AbsListView.OnScrollListener? = null
        override fun displayUrl(context: Context, url: String, view: ImageView, options: DisplayerOptions?) {
            seen.add(options)
        }
        override fun displayResource(context: Context, resId: Int, view: ImageView, options: DisplayerOptions?) {
            seen.add(options)
        }
    }

    @Test
    fun imagerNeedsALoaderAndFallsBackToDefaultOptions() {
        val context = RuntimeEnvironment.getApplication()
        val view = ImageView(context)
        val imager = Imager.getInstance()

        imager.setConfig(ImageConfig.Builder().build())
        // runCatching turns the expected failure into a value, so the test can go on to set a
        // config that has a loader.
        assertTrue(runCatching { imager.displayUrl(context, "u", view, null) }.exceptionOrNull() is RuntimeException)

        val core = RecordingCore()
        val defaults = DisplayerOptions.Builder().setFailResId(1).build()
        val own = DisplayerOptions.Builder().setCrossFade(true).build()
        imager.setConfig(ImageConfig.Builder().setLoader(core).setOptions(defaults).build())
        imager.displayUrl(context, "u", view, null)
        imager.displayResource(context, 7, view, own)
        // assertSame needs the very same instances: the defaults for the null call and the
        // caller's own options for the resource call.
        assertSame(defaults, core.seen[0])
        assertSame(own, core.seen[1])
    }
}
