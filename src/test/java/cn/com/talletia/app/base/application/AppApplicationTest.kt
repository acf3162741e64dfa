package cn.com.talletia.app.base.application

import android.app.Activity
import cn.com.talletia.app.base.exception.ExceptionDispatcher
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = AppApplication::class, fontScale = 1.3f)
class AppApplicationTest {

    @Test
    fun ignoresTheUserFontSizeAndReportsEachActivityStep() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(1f, app.resources.configuration.fontScale)

        val codes = ArrayList<Int>()
        ExceptionDispatcher.addListener { _, code, _, _ -> codes += code }
        Robolectric.buildActivity(Activity::class.java).setup().pause().stop().destroy()
        // created, started, resumed, paused, stopped, destroyed: each a user-action notice
        assertEquals(List(6) { 13655 }, codes)
    }
}
