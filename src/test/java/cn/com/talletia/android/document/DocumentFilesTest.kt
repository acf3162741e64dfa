/*
 * Checks two file features of the document module: the file picker that uploads start from, and
 * the web view's file provider. The picker test signs in, creates files in external storage,
 * starts LFilePicker from a plain host activity, builds the activity it asked to start from the
 * recorded intent, and browses and picks through rows laid out by rows(). The provider test
 * resolves the provider from the manifest, creates it, and reads a stored file back by content
 * URI.
 */
package cn.com.talletia.android.document

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.signedIn
import cn.com.talletia.account.waitFor
import cn.com.talletia.android.document.filepicker.LFilePicker
import cn.com.talletia.android.document.filepicker.utils.Constant
import cn.com.talletia.android.document.webview.RNCWebViewFileProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.ServerRunner
import java.io.File

@RunWith(ServerRunner::class)
class DocumentFilesTest {

    @After
    fun tearDown() = closeScreens()

    /**
     * Throws NoSuchElementException when no row has that name; idle() lets the list rebind before
     * the next read.
     */
    private fun RecyclerView.tapRow(name: String) {
        rows().first { it.text(R.id.document_picker_item_name) == name }.performClick()
        cn.com.talletia.account.idle()
    }

    /** The upload's file picker (signed in, as the program opens it): folders first, into a folder, tick a file, confirm: the paths come back. */
    @Test
    fun theFilePickerReturnsThePickedFiles() {
        signedIn()
        // the sign-in keeps its data in a hidden folder of the storage, written in the background (MsgCodeDataSource)
        waitFor("the sign-in's data") { File(Environment.getExternalStorageDirectory(), ".cn.com.talletia.msg.data").exists() }
        val plan = storageFile("Download/plan.txt", "plan".toByteArray())
        storageFile("Download/budget.xlsx", "budget".toByteArray())
        storageFile("readme.txt", "readme".toByteArray())
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        LFilePicker().withActivity(host).withRequestCode(Constant.REQUESTCODE_FILE_FROM_ACTIVITY)
            .withTitle("Choose files").withMaxNum(10).withNotFoundFiles("Choose at least one file").start()
        // start() asks the host to start the picker for a result; the shadow hands back that
        // intent so the picker can be built from it.
        val request = shadowOf(host).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(
            cn.com.talletia.android.document.filepicker.LFilePickerActivity::class.java, request.intent).setup().get()
        assertEquals("Choose files", picker.findViewById<TextView>(R.id.document_picker_title).text.toString())
        val list = picker.findViewById<RecyclerView>(R.id.document_picker_list)
        // Folders are listed before files: the hidden folder, then Download, then readme.txt.
        assertEquals(listOf(".cn.com.talletia.msg.data", "Download", "readme.txt"), list.rows().map { it.text(R.id.document_picker_item_name) })

        // nothing picked yet: it says so and stays
        picker.findViewById<View>(R.id.document_picker_ok).performClick()
        assertEquals("Choose at least one file", ShadowToast.getTextOfLatestToast())
        assertFalse(picker.isFinishing)

        list.tapRow("Download")
        assertEquals(listOf("budget.xlsx", "plan.txt"), list.rows().map { it.text(R.id.document_picker_item_name) })
        list.tapRow("plan.txt")
        // The button counts picks against withMaxNum: 1 picked of 10 reads (1/10).
        assertEquals("Choose (1/10)", picker.findViewById<TextView>(R.id.document_picker_ok).text.toString())
        picker.findViewById<View>(R.id.document_picker_ok).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // Picked files come back as absolute paths under Constant.RESULT_INFO.
        assertEquals(arrayListOf(plan.absolutePath), shadowOf(picker).resultIntent.getStringArrayListExtra(Constant.RESULT_INFO))
    }

    /** The web view's file provider serves the phone's storage by content URI (as the file chooser's capture asks). */
    @Test
    fun theWebViewFileProviderServesStorageFiles() {
        // as the manifest declares it
        val info = app.packageManager.resolveContentProvider("com.talletia.softda.fileprovider", PackageManager.GET_META_DATA)!!
        // The manifest entry has to name this provider class.
        assertEquals(RNCWebViewFileProvider::class.java.name, info.name)
        // Creating the provider from the resolved info gives it the manifest's authority.
        Robolectric.buildContentProvider(RNCWebViewFileProvider::class.java).create(info)
        val photo = storageFile("Pictures/capture.jpg", "jpeg bytes".toByteArray())
        // The authority used is the package name plus .fileprovider, which has to match the
        // provider's.
        val uri = FileProvider.getUriForFile(app, app.packageName + ".fileprovider", photo)
        assertEquals("content", uri.scheme)
        // Reading through the content resolver returns the stored bytes unchanged.
        assertEquals("jpeg bytes", app.contentResolver.openInputStream(uri)!!.reader().readText())
    }
}
