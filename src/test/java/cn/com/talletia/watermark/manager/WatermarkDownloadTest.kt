package cn.com.talletia.watermark.manager

import android.graphics.drawable.BitmapDrawable
import android.view.ViewGroup
import cn.com.talletia.account.waitFor
import cn.com.talletia.router.watermark.WatermarkInterface
import cn.com.talletia.router.watermark.WatermarkLanguage
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import server.ServerRunner

@RunWith(ServerRunner::class)
class WatermarkDownloadTest {

    /**
     * Without the local choice (the program's WatermarkInitializer is not called in this build) a screen asks the
     * server for the watermark image, the user fields encrypted with the key store's key; with no image answered the
     * user's text is drawn.
     */
    @Test
    fun withoutTheLocalChoiceTheImageIsAskedForAndTheTextDrawnWithoutOne() {
        val service = ARouter.getInstance().build("/cn_com_talletia_watermark/watermarkService")
            .navigation() as WatermarkInterface
        service.useLocalWatermark(false)
        service.initWatermark(RuntimeEnvironment.getApplication(), "10010001", "Zhang San", WatermarkLanguage.CHINA)
        val marked = Robolectric.buildActivity(WatermarkServiceTest.MarkedActivity::class.java).setup().get()
        cn.com.talletia.account.idle()
        val layer = marked.findViewById<ViewGroup>(android.R.id.content).let { it.getChildAt(it.childCount - 1) }
        assertEquals("watermarkView", layer.tag)
        waitFor("the user's text drawn") { layer.background is BitmapDrawable }
        val asked = server.Server.last("/watermark/image")
        assertFalse(asked.body().contains("10010001"))
    }
}
