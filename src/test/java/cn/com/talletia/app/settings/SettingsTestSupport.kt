package cn.com.talletia.app.settings

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.account.idle
import cn.com.talletia.account.repository.AccountRepository
import cn.com.talletia.account.waitFor
import cn.com.talletia.router.settings.SettingInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.Store

/** The settings service as the home screen's tabs and other parts get it: by its route. */
fun settingService() = ARouter.getInstance().build("/cn_com_talletia_settings/settingService").navigation() as SettingInterface

/** Signs in by phone number and SMS code as the sign-in screen does (user 10010001 of users.json). */
fun signIn() = signInAs("13800000001", "123456", "10010001")

fun signInAs(mobile: String, code: String, userId: String) {
    val app = RuntimeEnvironment.getApplication()
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d5e6f")
    AccountRepository.accountStatus.observeForever { }
    AccountRepository.login(app, mobile, code)
    waitFor("the sign-in") { AccountApiUtils.getServer().getCurrentUserId() == userId }
}

/** The screens a test opened, closed after it (singletons they observe outlive the test). */
val opened = ArrayList<ActivityController<*>>()

fun closeScreens() {
    opened.forEach { if (!it.get().isDestroyed) runCatching { it.pause().stop().destroy() } }
    opened.clear()
}

/** Opens the screen with the intent its callers build. */
fun <T : Activity> open(intent: Intent): T {
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(intent.component!!.className) as Class<T>
    return Robolectric.buildActivity(cls, intent).setup().also { opened += it }.get()
}

fun <T : Activity> open(cls: Class<T>): T = open(Intent(RuntimeEnvironment.getApplication(), cls))

/** The screen the code asked to start next, opened with its intent. */
fun <T : Activity> started(expected: Class<T>): T {
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    assertEquals(expected.name, intent?.component?.className)
    return open(intent)
}

/** The screen an activity started next (startActivityForResult included). */
fun <T : Activity> startedFrom(from: Activity, expected: Class<T>): Pair<T, Intent> {
    val forResult = shadowOf(from).nextStartedActivityForResult
    val intent = forResult?.intent ?: shadowOf(from).nextStartedActivity
    assertEquals(expected.name, intent?.component?.className)
    return Pair(open(intent), intent)
}

fun Activity.tap(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/** The list's rows, laid out as a tall screen shows them. */
fun RecyclerView.rows(): List<View> {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 4000)
    return (0 until childCount).map { getChildAt(it) }
}

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/** The server's record of a user's settings profile (stubs/server/data/settings_profiles.json). */
fun profile(userId: String = "10010001"): JsonObject = Store.find("settings_profiles", "userId", userId)!!
