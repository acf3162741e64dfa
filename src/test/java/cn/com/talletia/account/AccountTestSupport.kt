package cn.com.talletia.account

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import cn.com.talletia.account.repository.AccountRepository
import cn.com.talletia.account.ui.LoginActivity
import cn.com.talletia.framework.base.ContextProvider
import cn.com.talletia.zui.widgets.dialog.ConfirmDialog
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.mars.xlog.Xlog
import java.io.File
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until the condition holds (the server answers on other threads). */
fun waitFor(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 30_000
    while (System.currentTimeMillis() < end) {
        idle()
        if (condition()) return
        Thread.sleep(20)
    }
    if (!condition()) ShadowLog.getLogs().takeLast(80).forEach { println("DBG ${it.tag}: ${it.msg} ${it.throwable ?: ""}") }
    assertTrue("timed out waiting for $what", condition())
}

/** Opens a screen by its route as the app does (ARouter from the application) and starts the activity it asked for. */
fun openRoute(path: String): Activity {
    val app = RuntimeEnvironment.getApplication()
    // the screens started before (a screen opened for a result stays on the list) are not this route's
    shadowOf(app).clearNextStartedActivities()
    ARouter.getInstance().build(path).navigation(app)
    var intent: Intent? = null
    // the route's interceptors run on ARouter's own threads before the activity starts
    waitFor("the screen of $path") { intent = shadowOf(app).nextStartedActivity; intent != null }
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(intent!!.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(cls, intent).setup().also { opened += it }.get()
}

/** The screens a test opened: the singletons they observe outlive the test, so the test closes them. */
val opened = ArrayList<ActivityController<*>>()

fun closeScreens() {
    opened.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
    opened.clear()
}

/**
 * A phone creates the manifest's content providers as the app starts (Robolectric when they are first asked for):
 * the framework's ContextProvider hands the program's delegate (ICenterAppDelegate) the Application.
 */
fun contextProvider() {
    Robolectric.setupContentProvider(ContextProvider::class.java, "com.talletia.softda.framework.contextprovider")
}

/** A phone has an Android id: the sign-in requests carry it as the device id. */
fun phone() {
    val app = RuntimeEnvironment.getApplication()
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d5e6f")
}

/**
 * Signed in as the sign-in screen signs in (by default Lin Wei, 13800000001 of users.json): while nobody is, the program's
 * delegate (ICenterAppDelegate) sends each screen that opens, but the sign-in's own, back to the sign-in.
 */
fun signedIn(mobile: String = "13800000001", code: String = "123456", employeeId: String = "10010001") {
    phone()
    AccountRepository.accountStatus.observeForever { }
    // the user the class's last test signed in is still held (AccountRepository outlives each test's Application):
    // the wait below is for this sign-in's answer, as in a fresh process
    AccountRepository.currentUserId.value = ""
    AccountRepository.login(RuntimeEnvironment.getApplication(), mobile, code)
    waitFor("the sign-in") { AccountApiUtils.getServer().getCurrentUserId() == employeeId }
}

/** The sign-in screen with the privacy terms agreed in its prompt and the storage permission it asks for granted. */
fun openLogin(): LoginActivity {
    phone()
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    val login = openRoute(AccountApiUtils.ACCOUNT_UI_LOGIN) as LoginActivity
    val prompt = ShadowDialog.getLatestDialog() as? ConfirmDialog
    if (prompt != null && prompt.isShowing) prompt.findViewById<View>(R.id.btnRight).performClick()
    return login
}

fun LoginActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun LoginActivity.tap(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}

fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

/**
 * The app's log lines hold the text: Logcat's, or those of the log files that ICenterApp's log (LogManager2 through
 * XlogPrinter) writes; the log is set up once a run, so the files are in the folder that the appender was given.
 */
fun logged(text: String) = ShadowLog.getLogs().any { it.msg.contains(text) } ||
    (Xlog::class.java.getDeclaredField("logDir").apply { isAccessible = true }.get(null) as File?)
        ?.listFiles { f -> f.name.endsWith(".xlog") }.orEmpty().any { it.readText().contains(text) }
