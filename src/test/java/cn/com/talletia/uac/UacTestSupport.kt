package cn.com.talletia.uac

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import cn.com.talletia.account.repository.AccountRepository
import cn.com.talletia.account.signedIn
import cn.com.talletia.framework.base.ContextProvider
import cn.com.talletia.router.uac.UacInterface
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.Store
import java.time.Duration

/** UacService as its callers (ScanActivity, UacViewModel) find it: by its route. */
fun uacService() = ARouter.getInstance().build("/cn_com_talletia_uac/uacService").navigation() as UacInterface

/** Signed in, the UAC account being that user's (of the server's data file); the device holds no UAC seed yet. */
fun signIn(employeeId: String) {
    val user = Store.find("users", "employeeId", employeeId)
    if (user == null) signedIn() else signedIn(user["mobile"].asString, user["smsCode"].asString, employeeId)
    AccountRepository.currentUserId.value = employeeId
    uacService().deleteAuthFile()
}

/** Opens the activity that the last startActivity asked for, with its intent. */
inline fun <reified T : Activity> startedActivity(): T {
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    assertEquals(T::class.java.name, intent.component!!.className)
    return Robolectric.buildActivity(T::class.java, intent).setup().get()
}

/** A phone creates the manifest's providers as the app starts (Robolectric only on demand): AppContext's here. */
fun startProviders() {
    Robolectric.setupContentProvider(ContextProvider::class.java, "com.talletia.softda.framework.contextprovider")
}

/** Runs the main looper (its frames too) until the value is there (the server answers on other threads). */
fun <T> waitFor(what: String, value: () -> T?): T {
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        value()?.let { return it }
        Thread.sleep(20)
    }
    fail("no $what")
    throw IllegalStateException()
}

/** Waits until a toast with this text was shown. */
fun waitForToast(text: String) = waitFor("toast \"$text\"") { ShadowToast.showedToast(text).takeIf { it } }

fun View.text(id: Int): String = requireViewById<TextView>(id).text.toString()

fun Activity.text(id: Int): String = window.decorView.text(id)
