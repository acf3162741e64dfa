/*
 * Robolectric tests of two zui dialogs on a plain Activity under BaseApp. Both check the order of
 * closing and calling back. The PermissionCallback and the sheet item listener record whether the
 * latest dialog is still showing when they run, so a recorded false proves the dialog was
 * dismissed first. The permission test also covers the dialog's texts, its hidden title and cancel
 * button, and that the back key leaves it open. It also checks that a finishing activity gets
 * null. The sheet test checks item and divider counts and the scroll height of a long list.
 */
package cn.com.talletia.zui.widgets.dialog

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.zui.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** zui's own code on a bare host screen, under app.base's BaseApp (ICenterApp sends screens opened signed out to the sign-in). */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class ZuiDialogsTest {

    private val calls = ArrayList<String>()
    private val callback = object : PermissionCallback {
        // Records the showing state at callback time, e.g. confirm:false when the dialog closed
        // first.
        override fun onConfirm() { calls.add("confirm:" + ShadowDialog.getLatestDialog().isShowing) }
        override fun onCancel() { calls.add("cancel:" + ShadowDialog.getLatestDialog().isShowing) }
    }

    @Test
    fun permissionDialogClosesBeforeItTellsTheAnswer() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        PermissionDialogManager.showPermissionDialog(activity, "Storage is needed", callback)

        // The dialog is taken from ShadowDialog as the latest one shown, since
        // showPermissionDialog hands back nothing this test uses.
        val dialog = ShadowDialog.getLatestDialog() as PermissionDialog
        assertTrue(dialog.isShowing)
        // The title comes from the manager; the caller passed only the message.
        assertEquals("Permission needed", dialog.findViewById<TextView>(R.id.dialog_tv_title).text.toString())
        assertEquals("Storage is needed", dialog.findViewById<TextView>(R.id.dialog_tv_content).text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<Button>(R.id.dialog_btn_cancel).visibility)
        dialog.findViewById<Button>(R.id.dialog_btn_sure).performClick()
        assertEquals(listOf("confirm:false"), calls)

        // with no title the title is hidden; the back key does not close it
        val untitled = PermissionDialogManager.createPermissionDialog(activity, 1, "OK", "No", "", "msg", callback)!!
        assertEquals(View.GONE, untitled.findViewById<TextView>(R.id.dialog_tv_title).visibility)
        // Unlike the dialog above, this one shows no cancel button.
        assertEquals(View.GONE, untitled.findViewById<Button>(R.id.dialog_btn_cancel).visibility)
        untitled.onBackPressed()
        assertTrue(untitled.isShowing)

        // a finishing activity gets no dialog
        activity.finish()
        // After finish() the activity is finishing, and createPermissionDialog returns null
        // instead of a dialog.
        assertNull(PermissionDialogManager.createPermissionDialog(activity, 2, "OK", "No", "t", "m", callback))
    }

    @Test
    fun actionSheetItemClosesTheSheetThenRunsItsAction() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val sheet = ActionSheetDialog(activity).build()
        val shown = ArrayList<Boolean>()
        // Each item's listener records whether the sheet is still showing when it runs.
        for (i in 1..7) {
            sheet.addItem("item $i", R.color.blue_text, object : ActionSheetDialog.OnSheetItemClickListener {
                override fun onItemClick(v: View?, actionSheetDialog: ActionSheetDialog) {
                    shown.add(ShadowDialog.getLatestDialog().isShowing)
                }
            })
        }
        sheet.show()
        val dialog = ShadowDialog.getLatestDialog()
        // Children alternate item and line, so items sit at even indexes and child 2 is the second
        // item.
        val items = dialog.findViewById<LinearLayout>(R.id.lLayout_content)
        // each item is followed by a line
        assertEquals(14, items.childCount)
        // seven items or more scroll within half the screen
        assertEquals(activity.windowManager.defaultDisplay.height / 2, dialog.findViewById<View>(R.id.sLayout_content).layoutParams.height)

        (items.getChildAt(2) as TextView).performClick()
        // A single false: the listener ran once, after the sheet had closed.
        assertEquals(listOf(false), shown)
        assertFalse(dialog.isShowing)
    }
}
