package cn.com.talletia.app.base.mvp

import android.app.Dialog
import android.content.Intent
import cn.com.talletia.app.base.activity.ActivityLifecycleDispatcher
import cn.com.talletia.app.base.inject.Injectable
import cn.com.talletia.app.base.ui.BaseApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** What the screen tells the callbacks injected for its class. */
class ScreenSteps : Injectable<AppMvpViewActivity>(), ActivityLifecycleDispatcher.LifecycleCallback<AppMvpViewActivity> {
    val steps = ArrayList<String>()
    override fun onPreCreate(activity: AppMvpViewActivity) { steps += "preCreate" }
    override fun onPostCreate(activity: AppMvpViewActivity) { steps += "postCreate" }
    override fun onStart(activity: AppMvpViewActivity) { steps += "start" }
    override fun onResume(activity: AppMvpViewActivity) { steps += "resume" }
    override fun onPause(activity: AppMvpViewActivity) { steps += "pause" }
    override fun onStop(activity: AppMvpViewActivity) { steps += "stop" }
    override fun onDestroy(activity: AppMvpViewActivity) { steps += "destroy" }
    override fun onNewIntent(activity: AppMvpViewActivity) { steps += "newIntent" }
    override fun onContentViewSet(activity: AppMvpViewActivity) { steps += "contentView" }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class AppMvpViewActivityTest {

    @Test
    fun screenReportsItsLifeAndCancelsItsDialogsWhenDestroyed() {
        val steps = ScreenSteps().also { it.register() }
        val app = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(AppMvpViewActivity::class.java,
            Intent(app, AppMvpViewActivity::class.java)).setup()
        val screen = controller.get()
        assertTrue(screen.isForeground)
        assertEquals(listOf("preCreate", "postCreate", "start", "resume"), steps.steps)

        val dialog = Dialog(screen)
        dialog.show()
        screen.addDialog(dialog)
        controller.pause()
        assertFalse(screen.isForeground)

        controller.stop().destroy()
        assertEquals(listOf("pause", "stop", "destroy"), steps.steps.drop(4))
        assertFalse(dialog.isShowing)
        assertTrue(screen.isActivityFinishing)
    }
}
