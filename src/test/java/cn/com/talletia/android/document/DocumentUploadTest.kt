package cn.com.talletia.android.document

import android.widget.TextView
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.phone
import cn.com.talletia.account.waitFor
import cn.com.talletia.android.document.activity.DocumentUploadActivity
import cn.com.talletia.zui.widgets.dialog.CommonDialog
import com.talletia.officelocation.signIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import server.Call
import server.Server
import server.ServerRunner
import server.Store

@RunWith(ServerRunner::class)
class DocumentUploadTest {

    /** The requests the server had before this test. */
    private var before = 0

    @Before
    fun setUp() {
        Store.reset()
        before = Server.calls().size
        // as ICenterApp creates it at start: the document Realm and the document host
        DocumentHelper(RuntimeEnvironment.getApplication(), 0)
        phone()
        signIn()
    }

    @After
    fun tearDown() = closeScreens()

    private fun calls(pathEnd: String) = Server.calls().drop(before).filter { it.path().endsWith(pathEnd) }

    private fun document(name: String) = Store.find("documents", "fileName", name)

    private fun DocumentUploadActivity.header() = findViewById<TextView>(R.id.tv_filenum).text.toString()

    @Test
    fun uploadsTheFilesItIsGivenAndTheListShowsThemAfter() {
        onWifi()
        val plan = storageFile("Download/plan.txt", "Quarter plan\n".repeat(200).toByteArray())
        val page = uploadPage(plan.path)
        page.waitForRows("plan.txt: Uploaded")
        assertEquals("Uploading (0)", page.header())

        val saved = document("plan.txt")!!
        assertEquals("3001", Store.text(saved, "libraryId"))
        assertEquals("12", Store.text(saved, "folderId"))
        assertEquals("10010001", Store.text(saved, "ownerId"))
        assertEquals(plan.length().toString(), Store.text(saved, "fileSize"))
        assertEquals(1, calls("/upload/sendData").size)
        page.finish()

        // the transfer list, as the space's document tab opens it
        documentService().openDocumentUploadList(app, "en")
        (started() as DocumentUploadActivity).waitForRows("plan.txt: Uploaded")
    }

    /** The server knows the file by its MD5: it is filed without sending its bytes. */
    @Test
    fun aFileTheServerHoldsIsFiledWithoutSendingIt() {
        onWifi()
        val copy = storageFile("Download/handbook.txt", "Welcome to the staff handbook v1.\n".toByteArray())
        uploadPage(copy.path).waitForRows("handbook.txt: Uploaded")
        assertTrue(calls("/upload/sendData").isEmpty())
        assertEquals("true", Store.text(document("handbook.txt"), "md5DirectTransfer"))
    }

    /** An upload broken off is resumed: only the chunks the server lacks are sent. */
    @Test
    fun aResumedUploadSendsOnlyTheMissingChunks() {
        onWifi()
        val video = storageFile("DCIM/talk.mp4", ByteArray(5 * 1024 * 1024) { (it % 251).toByte() })
        val md5 = cn.com.talletia.android.document.utils.FileTypeUtils.getFileMd5(video.path)
        Store.add("document_uploads", Call.obj("fileMd5", md5, "fileName", "talk.mp4", "fileSize", video.length(), "chunks", "10"))
        uploadPage(video.path).waitForRows("talk.mp4: Uploaded")
        assertEquals(listOf("1", "2"), calls("/upload/sendData").map { it.param("chunk") }.sorted())
        assertEquals(video.length().toString(), Store.text(document("talk.mp4"), "fileSize"))
    }

    /** Without a library to file it in the server refuses the save: the row shows the failure, nothing is filed. */
    @Test
    fun anUploadTheServerRefusesShowsAsFailed() {
        onWifi()
        val notes = storageFile("Download/notes.txt", "notes".toByteArray())
        uploadPage(notes.path, lib = null).waitForRows("notes.txt: Upload failed")
        // the save is tried again three times before it fails
        assertEquals(4, calls("/upload/save2").size)
        assertNull(document("notes.txt"))
    }

    /** Files of a type that may not be uploaded, and files that are gone, are left out with a notice. */
    @Test
    fun filesNotAllowedOrGoneAreLeftOut() {
        onWifi()
        val script = storageFile("Download/run.sh", "echo".toByteArray())
        val page = uploadPage(script.path, storageFile("Download/gone.txt", "x".toByteArray()).path.also { java.io.File(it).delete() })
        waitFor("the empty list") { page.findViewById<TextView>(R.id.tv_empty).text.toString() == "No files being transferred" }
        assertTrue(calls("").none { it.path().contains("/upload/") })
    }

    /** On a mobile network the page asks first; cancelling closes it and uploads nothing. */
    @Test
    fun onAMobileNetworkItAsksFirst() {
        val report = storageFile("Download/report.pdf", "%PDF-1.4".toByteArray())
        val page = uploadPage(report.path)
        waitFor("the prompt") { ShadowDialog.getLatestDialog() is CommonDialog }
        val prompt = ShadowDialog.getLatestDialog()
        assertEquals("You are on a mobile network. Upload anyway?",
            prompt.findViewById<TextView>(cn.com.talletia.zui.R.id.tv_content).text.toString())
        prompt.findViewById<android.view.View>(cn.com.talletia.zui.R.id.btn_cancel).performClick()
        assertTrue(page.isFinishing)
        assertTrue(calls("").none { it.path().contains("/upload/") })
    }
}
