package cn.com.talletia.zui.widgets.view

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.zui.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** zui's own code on a bare host screen, under app.base's BaseApp (ICenterApp sends screens opened signed out to the sign-in). */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class AppTopBarHeadTest {

    private fun showPoint(activity: Activity, show: Boolean) {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
            Intent("zte.broadcast.action.update_avatar").putExtra("zte.broadcast.extra.point", show))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun headFollowsTheAvatarBroadcasts() {
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val activity = controller.get()
        val head = AppTopBarHead(activity)
        activity.setContentView(head)
        val point = head.findViewById<TextView>(R.id.uiTopBarHeadPoint)

        showPoint(activity, true)
        assertEquals(View.VISIBLE, point.visibility)

        // a new avatar: the head starts loading it, and the point (not sent) is hidden
        AppTopBarHead.UpdateReceiver.updateAvatar(activity, "https://example.com/avatar.png")
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(head.findViewById<ImageView>(R.id.uiTopBarHeadIcon).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag))
        assertEquals(View.GONE, point.visibility)

        // once its screen is gone the head hears nothing more
        controller.pause().stop().destroy()
        showPoint(activity, true)
        assertEquals(View.GONE, point.visibility)
    }
}
