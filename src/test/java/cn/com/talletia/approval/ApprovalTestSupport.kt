package cn.com.talletia.approval

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.com.talletia.router.approval.ApprovalInterface
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.Server
import server.Store

/** The server stand-in with fresh data, and the module's service fetched as the program fetches it (its init). */
fun startApproval(): ApprovalInterface {
    Server.start()
    Store.reset()
    // ARouter keeps the context of the first Application it was started with; each test has a new one
    ARouter.openDebug()
    ARouter.getInstance().destroy()
    ARouter.init(RuntimeEnvironment.getApplication())
    return ARouter.getInstance().navigation(ApprovalInterface::class.java)
}

/** The activity the app started last, once the router's interceptors (run on its own threads) let it through. */
fun nextStarted(): Intent {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    waitFor("an activity to start") { app.peekNextStartedActivity() != null }
    return app.nextStartedActivity
}

/** Runs the main looper until the check holds (answers come on the io scheduler and are posted back). */
fun waitFor(what: String, check: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (check()) return
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/** The texts of the visible text views under the view. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
