/*
 * Robolectric tests of the settings screens against a stub server whose Store and call record are
 * cleared before every test. They cover signature editing, mobile and landline number entry, the
 * language chooser, the debug log and the version record. Most tests sign in where the server must
 * know the user and open screens through the shared helpers, so the screens are torn down
 * afterwards. They then drive views by tapping or setting text, and check toasts, whether the
 * screen is finishing and which requests Server recorded. The PhoneInfoUtils rule checks run
 * without any screen.
 */
package cn.com.talletia.app.settings

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.idle
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.settings.debuginfo.DebugInfoManager
import cn.com.talletia.app.settings.old.personinfo.adapter.PhoneCardAdapter
import cn.com.talletia.app.settings.old.personinfo.bean.PhoneCardBean
import cn.com.talletia.app.settings.old.personinfo.keyboard.PhoneInfoUtils
import cn.com.talletia.app.settings.ui.EditSignatureActivity
import cn.com.talletia.app.settings.ui.PhoneEditActivity
import cn.com.talletia.app.settings.ui.SettingLanguageActivity
import cn.com.talletia.app.settings.ui.SettingPersonalInfoActivity
import cn.com.talletia.framework.data.utils.LanguageUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import server.Server
import server.ServerRunner
import server.Store

@RunWith(ServerRunner::class)
class SettingsRulesTest {

    @Before
    fun freshServer() {
        // Without the reset, a change one test makes to the data, such as the settings profile
        // removed in refusedSignatureKeepsTheEditorOpen, would carry into the next test.
        Store.reset()
        // Clearing the recorded calls lets assertNull(Server.last(...)) show that this test sent
        // nothing, not that no earlier test did.
        Server.calls().clear()
        // With "2" the language screen starts with English marked, and the tests compare English
        // toast and label texts, so every test starts from this setting.
        LanguageUtils.setLanguage("2")
    }

    @After
    fun close() = closeScreens()

    /**
     * Opens the editor with "old" as the current signature, as its callers do, then replaces the
     * text and taps save. It returns the activity so the caller can check whether it is finishing.
     */
    private fun editSignature(text: String): EditSignatureActivity {
        val edit = open<EditSignatureActivity>(Intent(RuntimeEnvironment.getApplication(), EditSignatureActivity::class.java)
            .putExtra("key_signature", "old"))
        edit.findViewById<EditText>(R.id.et_signature_content).setText(text)
        // This id comes from the zui package's R, not this module's, because the save button sits
        // in that package's title bar.
        edit.tap(cn.com.talletia.zui.R.id.tv_right)
        return edit
    }

    @Test
    fun signatureWithEmojiIsNotSent() {
        signIn()
        // The surrogate pair forms a single emoji, which must be rejected before any request is
        // made.
        val edit = editSignature("hello \uD83D\uDE00")
        assertEquals("A signature cannot hold emoji", ShadowToast.getTextOfLatestToast())
        assertFalse(edit.isFinishing)
        assertNull(Server.last("/user/signature/update"))
    }

    /**
     * No sign-in is needed: the length cap is enforced by the text field itself, with no server
     * call.
     */
    @Test
    fun signatureIsCappedAtThirtyCharacters() {
        val edit = open<EditSignatureActivity>(Intent(RuntimeEnvironment.getApplication(), EditSignatureActivity::class.java))
        // Forty characters are set but only 30 are kept, so the remaining counter shows 30 - 30 =
        // 0.
        edit.findViewById<EditText>(R.id.et_signature_content).setText("x".repeat(40))
        assertEquals(30, edit.findViewById<EditText>(R.id.et_signature_content).text.length)
        assertEquals("0", edit.text(R.id.tv_signature_usable_count))
    }

    @Test
    fun refusedSignatureKeepsTheEditorOpen() {
        signIn()
        // the server has no settings profile of the user
        Store.remove("settings_profiles", "userId", "10010001")
        // The text is valid, so the request is sent and only the server's refusal can produce the
        // toast.
        val edit = editSignature("fine")
        // The reply arrives asynchronously, so the test waits for any toast before comparing its
        // text.
        waitFor("the answer") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("The signature could not be saved", ShadowToast.getTextOfLatestToast())
        assertFalse(edit.isFinishing)
    }

    @Test
    fun invalidMobileNumberIsMarkedAndNotSent() {
        signIn()
        val info = open(SettingPersonalInfoActivity::class.java)
        // Waiting until the list holds the user's one mobile number ensures the data has loaded
        // before the editor is opened.
        waitFor("the mobile numbers") { info.findViewById<RecyclerView>(R.id.phoneRecyclerView).adapter!!.itemCount == 1 }
        info.tap(R.id.llPhoneEmpty)
        // startedFrom accepts either a plain start or a start for result, so the test does not
        // depend on which one the screen uses.
        val (edit, _) = startedFrom(info, PhoneEditActivity::class.java)
        val cards = edit.findViewById<RecyclerView>(R.id.recyclerView)
        cards.rows()[0].findViewById<EditText>(R.id.etPhone).setText("2380000000")
        // idle lets the text change reach the card before save is tapped.
        idle()
        edit.tap(cn.com.talletia.zui.R.id.tv_right)
        idle()
        assertFalse(edit.isFinishing)
        assertNull(Server.last("/user/contacts/save"))
        // Instead of a request, the row's error label is made visible.
        assertEquals(View.VISIBLE, cards.rows()[0].findViewById<View>(R.id.tvPhoneError).visibility)
    }

    @Test
    fun phoneNumberRules() {
        // With the flag true, an eleven-digit number passes and the same number cut to ten digits
        // fails.
        assertFalse(PhoneInfoUtils.isInvalidPhoneNumber("13800000001", true))
        assertTrue(PhoneInfoUtils.isInvalidPhoneNumber("1380000000", true))
        // With the flag false, ten digits pass but the same digits with a leading 0 fail.
        assertFalse(PhoneInfoUtils.isInvalidPhoneNumber("4155550100", false))
        assertTrue(PhoneInfoUtils.isInvalidPhoneNumber("04155550100", false))
        // The same landline number is invalid with the flag true and valid with it false.
        assertTrue(PhoneInfoUtils.isInvalidTelNumber("075512345678", true))
        assertFalse(PhoneInfoUtils.isInvalidTelNumber("075512345678", false))
        // infoType is the string "2" on the card but the integer 2 on the saved entry, as the
        // assertion below checks.
        val card = PhoneCardBean().apply { infoType = "2"; mainNumber = "13800000001"; countryMdmCode = "0001"; countryCode = "0086" }
        // The footer card is dropped, so two cards give one saved entry.
        val saved = PhoneInfoUtils.toSaveInfos(listOf(card, PhoneInfoUtils.newFooterCard()))
        assertEquals(1, saved.size)
        assertEquals(2, saved[0].infoType)
    }

    @Test
    fun personalInfoWithoutSignatureOrNumbersSaysSo() {
        signInAs("13800000002", "654321", "10010002")
        val info = open(SettingPersonalInfoActivity::class.java)
        waitFor("the signature") { info.text(R.id.setting_personInfo_tv_signature) == "Not filled in" }
        // The signature label can be filled before the personInfo reply arrives. The test waits
        // for that request and then idles so the number lists are bound.
        waitFor("the numbers") { Server.last("/user/personInfo") != null }
        idle()
        assertEquals(0, info.findViewById<RecyclerView>(R.id.phoneRecyclerView).adapter!!.itemCount)
        // With no numbers, the input row is shown in place of the empty list.
        assertEquals(View.VISIBLE, info.findViewById<View>(R.id.phoneInput).visibility)
    }

    @Test
    fun languageChoiceMarksOneAndBackKeepsTheSetting() {
        val language = open(SettingLanguageActivity::class.java)
        assertTrue(language.findViewById<View>(R.id.languageCheckEnglish).visibility == View.VISIBLE)
        // Tapping the system row moves the single check mark to it; the other two marks become
        // INVISIBLE, not GONE.
        language.tap(R.id.languageSystemLayout)
        assertEquals(View.VISIBLE, language.findViewById<View>(R.id.languageCheckSystem).visibility)
        assertEquals(View.INVISIBLE, language.findViewById<View>(R.id.languageCheckEnglish).visibility)
        assertEquals(View.INVISIBLE, language.findViewById<View>(R.id.languageCheckChinese).visibility)
        language.tap(R.id.languageBackButton)
        assertTrue(language.isFinishing)
        // Back finishes the screen without storing the choice, so the setting stays "2".
        assertEquals("2", LanguageUtils.getLanguageSetting())
    }

    @Test
    fun debugLogKeepsTheLastThirtyMessages() {
        // Logging 32 messages against a cap of 30 drops the two oldest.
        for (i in 1..32) {
            DebugInfoManager.log("message $i", "", null)
            // Each message is waited for before the next is logged, so the snapshot's order
            // follows 1..32.
            waitFor("message $i") { DebugInfoManager.getSnapshot().blockingGet().lastOrNull()?.title == "message $i" }
        }
        val kept = DebugInfoManager.getSnapshot().blockingGet()
        assertEquals(30, kept.size)
        // The first kept title is message 3, because 32 - 30 = 2 messages were dropped from the
        // front.
        assertEquals("message 3", kept.first().title)
    }

    /** uac's logger sends its errors to the debug panel through the settings service. */
    @Test
    fun uacErrorsReachTheDebugLog() {
        cn.com.talletia.uac.util.UacLogger().logError("Uac", "domain down")
        // The entry's title is built as E:tag:message, and the test matches it exactly.
        waitFor("the message") { DebugInfoManager.getSnapshot().blockingGet().any { it.title == "E:Uac:domain down" } }
    }

    /** Back after a number is edited asks whether to save it, and the edits stay on screen. */
    @Test
    fun backAfterAnEditAsksToSave() {
        signIn()
        val info = open(SettingPersonalInfoActivity::class.java)
        waitFor("the mobile numbers") { info.findViewById<RecyclerView>(R.id.phoneRecyclerView).adapter!!.itemCount == 1 }
        info.tap(R.id.llPhoneEmpty)
        val (edit, _) = startedFrom(info, PhoneEditActivity::class.java)
        edit.findViewById<RecyclerView>(R.id.recyclerView).rows()[0].findViewById<EditText>(R.id.etPhone).setText("13911112222")
        idle()
        // Back is pressed on the editor instead of save, right after the number was changed.
        edit.onBackPressed()
        idle()
        assertFalse(edit.isFinishing)
        // The screen stays open with a dialog showing, so the changed text is not discarded.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing)
    }

    /** A row bound to the next number leaves the number it showed before with its own extension. */
    @Test
    fun reboundRowKeepsThePreviousNumbersExtension() {
        signIn()
        val info = open(SettingPersonalInfoActivity::class.java)
        // This user has two landline numbers, so the editor's adapter holds two cards.
        waitFor("the phone numbers") { info.findViewById<RecyclerView>(R.id.callRecyclerView).adapter!!.itemCount == 2 }
        info.tap(R.id.llCallEmpty)
        val (edit, _) = startedFrom(info, PhoneEditActivity::class.java)
        val list = edit.findViewById<RecyclerView>(R.id.recyclerView)
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as PhoneCardAdapter<PhoneCardBean>
        // A single holder of view type 1 is bound to position 0 and then bound again to position
        // 1, as a recycled row would be.
        val row = adapter.onCreateViewHolder(list, 1)
        adapter.onBindViewHolder(row, 0)
        adapter.onBindViewHolder(row, 1)
        // After the rebind, card 0 still has an empty extension and card 1 keeps "8001", so
        // binding does not copy one card's extension onto another.
        assertEquals("", adapter.getItem(0).callStationInfo)
        assertEquals("8001", adapter.getItem(1).callStationInfo)
    }

    /** With no version published the version record says there is none. */
    @Test
    fun versionRecordWithoutVersionsSaysSo() {
        // freshServer's reset restores this table for the next test.
        Store.table("settings_versions").clear()
        val record = open(cn.com.talletia.app.settings.ui.SettingVersionRecordActivity::class.java)
        // The empty view appears only after the asynchronous load finishes, hence the wait.
        waitFor("the empty record") { record.findViewById<View>(R.id.settingVersionEmptyView).visibility == View.VISIBLE }
    }
}
