/*
 * Boots the real application class under Robolectric and checks two of its behaviours. Each
 * activity lifecycle step is reported through the exception dispatcher with code 13655, and
 * attaching a base context resets that context's font scale to 1.
 */
package cn.com.talletia.app.base.application

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import cn.com.talletia.app.base.exception.ExceptionDispatcher
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = AppApplication::class)
class AppApplicationTest {

    @Test
    fun reportsEachActivityStepAsAUserActionNotice() {
        assertEquals(AppApplication::class.java, RuntimeEnvironment.getApplication().javaClass)
        val codes = ArrayList<Int>()
        // Registered before the activity is built so that no step is missed; only the code
        // argument is kept.
        ExceptionDispatcher.addListener { _, code, _, _ -> codes += code }
        Robolectric.buildActivity(Activity::class.java).setup().pause().stop().destroy()
        // created, started, resumed, paused, stopped, destroyed: each a user-action notice
        assertEquals(List(6) { 13655 }, codes)
    }

    @Test
    fun attachingIgnoresTheUserFontSize() {
        val app = RuntimeEnvironment.getApplication()
        // A configuration context whose font scale of 1.3 is confirmed on the next line before the
        // application touches it.
        val base = app.createConfigurationContext(Configuration(app.resources.configuration).apply { fontScale = 1.3f })
        assertEquals(1.3f, base.resources.configuration.fontScale)
        // what the system does when it starts the process
        AppApplication::class.java.getDeclaredMethod("attachBaseContext", Context::class.java)
            .apply { isAccessible = true }.invoke(AppApplication(), base)
        // The same context now reads 1, so attachBaseContext changed the configuration of the
        // context it was given.
        assertEquals(1f, base.resources.configuration.fontScale)
    }
}
