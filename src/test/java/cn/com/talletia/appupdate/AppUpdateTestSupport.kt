package cn.com.talletia.appupdate

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import cn.com.talletia.account.signedIn
import cn.com.talletia.appupdate.ui.AppUpdateDialog
import cn.com.talletia.router.appupdate.AppUpdateInterface
import cn.com.talletia.router.appupdate.AppUpdateStatus
import com.alibaba.android.arouter.launcher.ARouter
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.OkDownloadProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowStatFs
import server.Server
import server.Store
import java.util.zip.ZipFile

const val APP_ID = "APP_ID"

/**
 * The server stand-in with fresh data, a phone whose manifest providers are up (okdownload's gives it the context;
 * Robolectric makes them only on demand) and whose storage has room, and the update service fetched by its route
 * as its callers do; signed in, as the program needs to open its screens.
 */
fun startUpdate(): AppUpdateInterface {
    Server.start()
    Store.reset()
    val app = RuntimeEnvironment.getApplication()
    Robolectric.setupContentProvider(OkDownloadProvider::class.java, "com.talletia.softda.com.liulishuo.okdownload")
    // its storage has room (okdownload sets the file's length aside before it writes)
    for (dir in listOf(app.externalCacheDir!!, app.getExternalFilesDir(null)!!)) ShadowStatFs.registerStats(dir, 100_000, 100_000, 100_000)
    // OkDownload keeps the first Application's context and database; each test has a new one
    OkDownload::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    // FileProvider keeps the folders of the first Application it served (each test has new ones)
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    // ARouter keeps the context of the first Application it was started with
    ARouter.openDebug()
    ARouter.getInstance().destroy()
    ARouter.init(app)
    signedIn()
    Server.calls().clear()
    return ARouter.getInstance().build("/cn_com_talletia_app_update/appUpdateService").navigation() as AppUpdateInterface
}

/** The screen the check runs from (the settings' About screen does it with itself). */
fun hostActivity(): FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

/** The phone on Wi-Fi: the service then downloads the package before it asks. */
fun onWifi() {
    val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
}

/** Every state the check reports, in order. */
fun LiveData<AppUpdateStatus>.record(): MutableList<AppUpdateStatus> {
    val seen = ArrayList<AppUpdateStatus>()
    observeForever { seen += it }
    return seen
}

fun FragmentActivity.updateDialog(): AppUpdateDialog? =
    supportFragmentManager.findFragmentByTag(AppUpdateDialog::class.java.simpleName) as AppUpdateDialog?

fun AppUpdateDialog.text(id: Int): String = requireView().findViewById<TextView>(id).text.toString()

fun AppUpdateDialog.tap(id: Int) {
    requireView().findViewById<View>(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The server's row of a version (stubs/server/data/appupdate.json). */
fun version(id: String) = Store.find("appupdate", "id", id)!!

/** The text of one file in a downloaded package. */
fun java.io.File.entry(name: String): String = ZipFile(this).use { zip ->
    zip.getInputStream(zip.getEntry(name)).bufferedReader().readText()
}
