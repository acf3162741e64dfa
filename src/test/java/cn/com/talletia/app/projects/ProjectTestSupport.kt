package cn.com.talletia.app.projects

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.com.talletia.account.opened
import cn.com.talletia.account.signedIn
import cn.com.talletia.router.projects.APP_PROJECT_SERVICE
import cn.com.talletia.router.projects.ProjectInterface
import com.alibaba.android.arouter.launcher.ARouter
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The project service as its callers get it: by its route. */
fun projectService() = ARouter.getInstance().build(APP_PROJECT_SERVICE).navigation() as ProjectInterface

/** Signs in by phone number and code as the login screen does (user 10010001 of the data file). */
fun signIn() = signedIn()

/** A screen of the app to start the project screens from. */
fun hostActivity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().also { opened += it }.get()

/** The intent the activity started last (null when it started none). */
fun startedBy(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

/** Opens the screen the intent names, as the system does. */
fun <T : Activity> open(cls: Class<T>, intent: Intent): T =
    Robolectric.buildActivity(cls, intent).setup().also { opened += it }.get()

/** The group's rows, laid out as on a phone screen. */
fun ViewGroup.rows(): List<View> {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    return (0 until childCount).map { getChildAt(it) }
}

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/** The first text a row shows (its company, or its member's name). */
fun View.firstText(): String = when (this) {
    is TextView -> text.toString()
    is ViewGroup -> (0 until childCount).map { getChildAt(it) }.filter { it.visibility == View.VISIBLE }
        .map { it.firstText() }.first { it.isNotEmpty() }
    else -> ""
}
