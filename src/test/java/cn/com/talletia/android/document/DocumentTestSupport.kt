package cn.com.talletia.android.document

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.opened
import cn.com.talletia.android.document.activity.DocumentUploadActivity
import cn.com.talletia.router.document.DocumentInterface
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.File

val app: Context get() = RuntimeEnvironment.getApplication()

/** The document service as its callers get it: by its route. */
fun documentService() = ARouter.getInstance().build("/cn_com_talletia_document/DocumentService").navigation() as DocumentInterface

/** A file in the phone's storage. */
fun storageFile(path: String, bytes: ByteArray): File {
    val file = File(Environment.getExternalStorageDirectory(), path)
    file.parentFile!!.mkdirs()
    file.writeBytes(bytes)
    return file
}

/** The phone is on Wi-Fi (Robolectric's default network is a mobile one). */
fun onWifi() {
    val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
}

/** Navigates as the code does (from the application) and builds the activity it asked to start. */
fun open(postcard: Postcard): Activity {
    postcard.navigation(app)
    return started()!!
}

/** Builds the activity the code asked to start last, or null when it started none. */
fun started(): Activity? {
    var intent: Intent? = null
    // ARouter's interceptors run on its own threads before the activity starts
    val end = System.currentTimeMillis() + 3_000
    while (intent == null && System.currentTimeMillis() < end) {
        cn.com.talletia.account.idle()
        intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        if (intent == null) Thread.sleep(20)
    }
    intent ?: return null
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(cls, intent).setup().also { opened += it }.get()
}

/** The upload page for these files in a library's folder, as EMMSwitchManager.intentToUploadPage opens it. */
fun uploadPage(vararg paths: String, lib: String? = "3001", folder: String = "12"): DocumentUploadActivity =
    open(ARouter.getInstance().build("/document/DocumentUploadActivity")
        .withString("LIBID", lib).withString("FOLDERID", folder).withString("SPACEID", "NoSpaceID")
        .withSerializable("PATH", arrayListOf(*paths))) as DocumentUploadActivity

/** The list's rows, laid out. */
fun RecyclerView.rows(): List<View> {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    return (0 until childCount).map { getChildAt(it) }
}

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/** Each row of the upload list as "name: state". */
fun DocumentUploadActivity.shownRows(): List<String> =
    findViewById<RecyclerView>(R.id.upload_list_rv).rows().map { it.text(R.id.tv_filename) + ": " + it.text(R.id.tv_upload_state) }

fun DocumentUploadActivity.waitForRows(vararg rows: String) {
    val end = System.currentTimeMillis() + 15_000
    while (shownRows() != rows.toList() && System.currentTimeMillis() < end) {
        cn.com.talletia.account.idle()
        Thread.sleep(20)
    }
    org.junit.Assert.assertEquals(rows.toList(), shownRows())
}
