package cn.com.talletia.android.sign

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.idle
import cn.com.talletia.router.sign.SignInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.Store

/** The sign service as its callers get it: by its route. */
fun signService() = ARouter.getInstance().build("/cn_com_talletia_sign/SignService").navigation() as SignInterface

/** Builds the activity that the code asked to start next (or null when it started none). */
fun startedActivity(): Activity? {
    val intent: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/** A screen of the app to start the sign screens from. */
fun hostActivity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

fun Activity.tap(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}

fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

/** The list's rows, laid out. */
fun RecyclerView.rows(): List<View> {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    return (0 until childCount).map { getChildAt(it) }
}

/** The server's record of a document version (stubs/server/data/signs.json). */
fun document(version: String): JsonObject = Store.table("signs").first { Store.text(it, "treatyVersion") == version }

fun signedOn(version: String, account: String): String? = Store.text(document(version).getAsJsonObject("signedBy"), account)
