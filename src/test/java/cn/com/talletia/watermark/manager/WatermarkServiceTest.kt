/*
 * Checks the watermark that the routed watermark service lays over activities implementing
 * IWatermark. The service is set up with useLocalWatermark and initWatermark, and each activity
 * created afterwards is inspected. Its content frame gains a last child tagged watermarkView,
 * whose background is a repeating bitmap of the user's text. An empty user number yields no layer,
 * and an activity without IWatermark keeps its content frame unchanged.
 */
package cn.com.talletia.watermark.manager

import android.app.Activity
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import cn.com.talletia.router.watermark.IWatermark
import cn.com.talletia.router.watermark.WatermarkInterface
import cn.com.talletia.router.watermark.WatermarkLanguage
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WatermarkServiceTest {

    /** A screen that asks for the watermark, as the search and project screens do. */
    class MarkedActivity : Activity(), IWatermark {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(TextView(this).apply { text = "content" })
        }
    }

    /**
     * Runs pending main-looper work before reading the content frame, so a layer added there is
     * counted.
     */
    private fun content(activity: Activity): ViewGroup {
        shadowOf(Looper.getMainLooper()).idle()
        return activity.findViewById(android.R.id.content)
    }

    /**
     * The last child is drawn on top, where the layer is expected.
     */
    private fun top(activity: Activity) = content(activity).let { it.getChildAt(it.childCount - 1) }

    @Test
    fun theSignedInUsersWatermarkIsDrawnOverTheScreensThatAskForIt() {
        val app = RuntimeEnvironment.getApplication()
        val service = ARouter.getInstance().build("/cn_com_talletia_watermark/watermarkService")
            .navigation() as WatermarkInterface
        // as the program does after sign-in (WatermarkInitializer): the local watermark, no user number no watermark
        service.useLocalWatermark(true)
        service.initWatermark(app, "", "Zhang San", WatermarkLanguage.CHINA)
        // With an empty user number, the top child is the screen's own content, not a layer.
        assertNotEquals("watermarkView", top(Robolectric.buildActivity(MarkedActivity::class.java).setup().get()).tag)

        service.initWatermark(app, "10010001", "Zhang San", WatermarkLanguage.CHINA)
        val marked = Robolectric.buildActivity(MarkedActivity::class.java).setup().get()
        val layer = top(marked)
        assertEquals("watermarkView", layer.tag)
        // The TextView plus exactly one layer.
        assertEquals(2, content(marked).childCount)
        // the user's text, tiled over the whole screen, letting touches through
        val tile = layer.background as BitmapDrawable
        assertEquals(Shader.TileMode.REPEAT, tile.tileModeX)
        assertEquals(Shader.TileMode.REPEAT, tile.tileModeY)
        assertTrue(tile.bitmap.width > 0)
        // Neither clickable nor long-clickable, so touches reach the content beneath.
        assertTrue(!layer.isClickable && !layer.isLongClickable)

        // a screen that does not ask gets none
        val plain = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Not even a content view: a plain Activity sets none.
        assertEquals(0, content(plain).childCount)
    }
}
