/*
 * Runs the settings module's service and screens against the test server. The tests cover the
 * settings tab, general and language settings, edits of the signature and phone numbers, version
 * records, the map choice, the enterprise switch, the debug log, the big head picture, log upload,
 * cache clearing, the module's lifecycle delegate and face registration. Before each test the
 * store and the recorded server calls are reset and the language is set to 2, so that screens show
 * the English texts the assertions expect. Screens are opened directly or taken from the intent
 * the previous screen started, and results are passed back by hand through receiveResult.
 */
package cn.com.talletia.app.settings

import org.koin.core.context.stopKoin
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.idle
import cn.com.talletia.account.waitFor
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.app.base.ui.delegate.CompositeAppDelegate
import cn.com.talletia.app.settings.debuginfo.DebugInfoManager
import cn.com.talletia.app.settings.ui.DebugPanelActivity
import cn.com.talletia.app.settings.ui.EditSignatureActivity
import cn.com.talletia.app.settings.ui.EnterpriseActivity
import cn.com.talletia.app.settings.ui.LocationSelectActivity
import cn.com.talletia.app.settings.ui.PhoneEditActivity
import cn.com.talletia.app.settings.ui.SettingAboutActivity
import cn.com.talletia.app.settings.ui.SettingFaceAuthActivity
import cn.com.talletia.app.settings.ui.SettingGeneralActivity
import cn.com.talletia.app.settings.ui.SettingLanguageActivity
import cn.com.talletia.app.settings.ui.SettingMainFragment
import cn.com.talletia.app.settings.ui.SettingMapActivity
import cn.com.talletia.app.settings.ui.SettingPersonalInfoActivity
import cn.com.talletia.app.settings.ui.SettingVersionRecordActivity
import cn.com.talletia.app.settings.ui.SettingVersionRecordDetailActivity
import cn.com.talletia.app.settings.ui.SettingVersionRecordListActivity
import cn.com.talletia.app.settings.ui.SettingViewBigPicActivity
import cn.com.talletia.app.AppRouter
import cn.com.talletia.router.logupload.ZTELogUploadInterface
import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.app.base.logger.http.LogHttpManager
import cn.com.talletia.app.base.logger.model.LogFileManager
import cn.com.talletia.lib.faceauth.ui.FaceRegisterActivity
import org.robolectric.shadows.ShadowDialog
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.router.userhead.UserHeadImageInterFace
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.navigation.NavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.Server
import server.ServerRunner
import server.Store
import java.io.File

/** The app module's head-image service is not in yet: as the settings tab looks it up, it notes what it is given. */
class UserHeadStandIn : UserHeadImageInterFace {
    /**
     * Each save is recorded as the user id and the url joined by a space, in a list kept in the
     * companion object.
     */
    override fun saveUserHeadUrl(userId: String?, headUrl: String?) { saved += "$userId $headUrl" }
    override fun fillUserHead(context: Context?, uri: String?, imageView: ImageView?) {}
    override fun init(context: Context?) {}
    override fun onDestroy() {}

    companion object {
        /**
         * The route registry creates the provider from its class, so the record lives in the
         * companion, where a test can read it without holding the instance.
         */
        val saved = mutableListOf<String>()
    }
}

@RunWith(ServerRunner::class)
class SettingsJobsTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun freshServer() {
        Store.reset()
        // Clears the recorded calls so that Server.last only sees requests made in the current
        // test.
        Server.calls().clear()
        // Language setting 2 gives English texts such as Language; setting 1 is simplified
        // Chinese, as languageSwitchChangesTheTexts shows.
        LanguageUtils.setLanguage("2")
    }

    @After
    fun close() = closeScreens()

    @Test
    fun settingsTabShowsTheUserAndOpensTheGeneralSettings() {
        signIn()
        // Registers the head-image provider route before the tab is created, so the tab's lookup
        // finds the recording class above.
        ARouter.getInstance().addRouteGroup(IRouteGroup { routes ->
            routes["/cn_com_talletia_user_head/UserHeadImageService"] = RouteMeta.build(RouteType.PROVIDER, UserHeadStandIn::class.java,
                "/cn_com_talletia_user_head/UserHeadImageService", "cn_com_talletia_user_head", 0, 0)
        })
        // 4 is passed as the tab's priority and read back through getPriority.
        val fragment = settingService().getSettingsFragment(4) as SettingMainFragment
        assertEquals(4, fragment.getPriority())
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().also { opened += it }.get()
        // commitNow attaches the fragment synchronously, so its view exists for the header lookup.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val header = fragment.requireView().findViewById<NavigationView>(R.id.settingNavTop).getHeaderView(0)
        // The header texts arrive after the profile request, so the test waits for the name before
        // it reads the other fields.
        waitFor("the user's details") { header.text(R.id.settingNavName) == "Lin Wei" }
        assertEquals("Lin Wei", header.text(R.id.settingNavAccountName))
        assertEquals("Work hard, play fair", header.text(R.id.settingSignature))
        assertEquals("Mobile Office Dept.", header.text(R.id.department))

        // Triggers the general item through the navigation menu as a tap would; this must start
        // the general settings screen.
        fragment.requireView().findViewById<NavigationView>(R.id.settingNavTop).menu.performIdentifierAction(R.id.settingNavItemGeneral, 0)
        started(SettingGeneralActivity::class.java)
    }

    @Test
    fun generalSettingsOpenTheLanguageScreenAndKeepTheOfflineMode() {
        settingService().openGeneralSettingActivity(open(Activity::class.java))
        // Set to false before the general screen is built, so its switch starts off and one click
        // turns offline mode on.
        SettingService.offlineMode = false
        val general = started(SettingGeneralActivity::class.java)
        general.findViewById<Switch>(R.id.generalOfflineSwitch).performClick()
        assertTrue(settingService().isOfflineMode())
        general.tap(R.id.generalLanguageLayout)
        started(SettingLanguageActivity::class.java)
    }

    @Test
    fun personalInfoShowsTheUsersSignatureNumbersAndOfficeLocation() {
        signIn()
        // A saved office location for the user. The screen has to show it as province, city and
        // detail joined by hyphens, turning CN-GD and CN-GD-SZ into Guangdong-Shenzhen-Block A.
        Store.add("officelocation_saved", server.Call.obj("employeeShortId", "10010001", "countryCode", "CN",
            "provinceCode", "CN-GD", "cityCode", "CN-GD-SZ", "detailLocation", "Block A"))
        val info = open(SettingPersonalInfoActivity::class.java)
        waitFor("the office location") { info.text(R.id.setting_personInfo_tv_location) == "Guangdong-Shenzhen-Block A" }
        waitFor("the signature") { info.text(R.id.setting_personInfo_tv_signature) == "Work hard, play fair" }
        val phones = info.findViewById<RecyclerView>(R.id.phoneRecyclerView)
        waitFor("the mobile numbers") { phones.adapter!!.itemCount == 1 }
        // One mobile row and two phone rows come from the signed-in user's profile.
        assertEquals("13800000001", phones.rows()[0].text(R.id.tvPhone))
        assertEquals(2, info.findViewById<RecyclerView>(R.id.callRecyclerView).adapter!!.itemCount)
    }

    @Test
    fun editedSignatureIsSavedAndShown() {
        signIn()
        val info = open(SettingPersonalInfoActivity::class.java)
        waitFor("the signature") { info.text(R.id.setting_personInfo_tv_signature) == "Work hard, play fair" }
        info.tap(R.id.setting_personInfo_layout_signature)
        val (edit, _) = startedFrom(info, EditSignatureActivity::class.java)
        assertEquals("Work hard, play fair", edit.findViewById<EditText>(R.id.et_signature_content).text.toString())
        // Padded text: the store holds Ship it after the save, so the spaces are dropped on
        // saving.
        edit.findViewById<EditText>(R.id.et_signature_content).setText("  Ship it  ")
        // The right title-bar button is the save action and is visible with this text.
        assertEquals("19", edit.text(R.id.tv_signature_usable_count))
        assertEquals(android.view.View.VISIBLE, edit.findViewById<android.view.View>(cn.com.talletia.zui.R.id.tv_right).visibility)
        edit.tap(cn.com.talletia.zui.R.id.tv_right)
        waitFor("the save") { edit.isFinishing }
        assertEquals("Ship it", Store.text(profile(), "signature"))

        val result = shadowOf(edit)
        // The edit screen's result is delivered to the info screen by hand, as the system would on
        // return, and the new signature then shows at once.
        shadowOf(info).receiveResult(Intent(info, EditSignatureActivity::class.java), result.resultCode, result.resultIntent)
        assertEquals("Ship it", info.text(R.id.setting_personInfo_tv_signature))
    }

    @Test
    fun changedMobileNumberIsSavedAndShown() {
        signIn()
        val info = open(SettingPersonalInfoActivity::class.java)
        val phones = info.findViewById<RecyclerView>(R.id.phoneRecyclerView)
        waitFor("the mobile numbers") { phones.adapter!!.itemCount == 1 }
        info.tap(R.id.llPhoneEmpty)
        val (edit, _) = startedFrom(info, PhoneEditActivity::class.java)
        val cards = edit.findViewById<RecyclerView>(R.id.recyclerView)
        // The first card holds the mobile number being replaced.
        cards.rows()[0].findViewById<EditText>(R.id.etPhone).setText("13911112222")
        // its region picked: United States
        cards.rows()[0].findViewById<View>(R.id.countryLayout).performClick()
        val (regions, asked) = startedFrom(edit, LocationSelectActivity::class.java)
        regions.findViewById<RecyclerView>(R.id.recycleviewLocation).rows().first { it.text(R.id.tvCity).startsWith("United States") }
            .findViewById<View>(R.id.content).performClick()
        // The region picker's result is handed back to the edit screen under the intent it was
        // started with.
        shadowOf(edit).receiveResult(asked, shadowOf(regions).resultCode, shadowOf(regions).resultIntent)
        idle()
        edit.tap(cn.com.talletia.zui.R.id.tv_right)
        waitFor("the save") { edit.isFinishing }
        // The stored contacts have to hold the new number and no longer the old one, so the edit
        // replaced the number rather than adding one.
        val saved = profile().getAsJsonArray("contacts").map { Store.text(it.asJsonObject, "mainNumber") }
        assertTrue(saved.toString(), saved.contains("13911112222"))
        assertFalse(saved.contains("13800000001"))

        // Only the result code is passed back, with no data. The test waits for the info screen's
        // list to show the new number, with +1 from the United States region picked above.
        shadowOf(info).receiveResult(Intent(info, PhoneEditActivity::class.java), shadowOf(edit).resultCode, null)
        waitFor("the new number") { phones.rows().firstOrNull()?.text(R.id.tvPhone) == "13911112222" }
        assertEquals("+1", phones.rows()[0].text(R.id.tvCode))
    }

    @Test
    fun languageSwitchChangesTheTexts() {
        val general = open(SettingGeneralActivity::class.java)
        assertEquals("Language", general.text(R.id.generalLanguageLayout))
        val language = open(SettingLanguageActivity::class.java)
        // Picking Chinese and confirming stores language setting 1, which is read back through
        // LanguageUtils.
        language.tap(R.id.languageChineseLayout)
        language.tap(R.id.languageSureButton)
        assertEquals("1", LanguageUtils.getLanguageSetting())
        assertTrue(LanguageUtils.isSimplifiedChinese())
        // the screens opened after the switch take the new language
        assertEquals("语言", open(SettingGeneralActivity::class.java).text(R.id.generalLanguageLayout))
    }

    @Test
    fun aboutShowsTheVersionAndOpensTheVersionRecord() {
        val about = open(SettingAboutActivity::class.java)
        assertTrue(about.text(R.id.appVersionTextView).startsWith("V"))
        about.tap(R.id.versionLayout)
        val record = started(SettingVersionRecordActivity::class.java)
        val web = shadowOf(record.findViewById<WebView>(R.id.wbVersionDetail))
        // The record screen loads HTML into its web view through loadDataWithBaseURL once the
        // newest record arrives, so the test polls for that call.
        waitFor("the newest version") { web.lastLoadDataWithBaseURL != null }
        assertTrue(web.lastLoadDataWithBaseURL.data.contains("Signature and phone numbers"))
    }

    @Test
    fun versionListShowsTheVersionsAndOpensOne() {
        val list = open(SettingVersionRecordListActivity::class.java)
        val rows = list.findViewById<RecyclerView>(R.id.version_record_RecyclerView)
        // Three records are listed, newest first, in the order the assertion gives.
        waitFor("the versions") { rows.adapter!!.itemCount == 3 }
        assertEquals(listOf("What is new in 7.0.29", "What is new in 7.0.20", "7.0.0 released"), rows.rows().map { it.text(R.id.item_tv_version_title) })
        // The second row opens the detail for 7.0.20, whose HTML is checked below.
        rows.rows()[1].performClick()
        val detail = started(SettingVersionRecordDetailActivity::class.java)
        assertTrue(shadowOf(detail.findViewById<WebView>(R.id.wbVersionDetail)).lastLoadDataWithBaseURL.data.contains("A language setting"))
    }

    @Test
    fun mapChoiceIsKept() {
        val map = open(SettingMapActivity::class.java)
        // Choosing the oversea map and confirming stores map type 1 and finishes with result code
        // 10000.
        map.tap(R.id.mapOverseaLayout)
        map.tap(R.id.mapSureButton)
        assertEquals(1, SettingService.mapType)
        assertEquals(10000, shadowOf(map).resultCode)
        assertTrue(map.isFinishing)
    }

    @Test
    fun enterpriseSwitchSignsOutAndDropsTheOldTenantsConfig() {
        com.talletia.softda.ui.signInToHome() // the way home loads tenant 1001's app config
        // A config has to exist before the switch so that its clearing can be seen.
        assertTrue(AppRouter.getAppConfig(true) != null)
        val enterprise = open(EnterpriseActivity::class.java)
        val list = enterprise.findViewById<RecyclerView>(R.id.recyclerView)
        // Two tenants are listed. Clicking the second updates the stored user's tenantId to 2002,
        // and the sign-out that follows clears the cached app config.
        waitFor("the tenants") { list.adapter!!.itemCount == 2 }
        assertEquals(listOf("总部", "美国分公司"), list.rows().map { it.text(R.id.tvName) })
        list.rows()[1].performClick()
        idle()
        waitFor("the switch") { Store.text(Store.find("users", "userId", "10010001"), "tenantId") == "2002" }
        waitFor("the sign-out") { AppRouter.getAppConfig(true) == null }
    }

    @Test
    fun debugPanelListsTheLoggedMessages() {
        // Logged with etoken and a null third argument; the snapshot is polled until the single
        // message appears.
        settingService().logDebugMsg("token renewed", "etoken", null)
        waitFor("the log") { DebugInfoManager.getSnapshot().blockingGet().size == 1 }
        val panel = open(DebugPanelActivity::class.java)
        val list = panel.findViewById<RecyclerView>(R.id.debug_info_list)
        waitFor("the messages") { list.adapter!!.itemCount == 1 }
        assertEquals("token renewed", list.rows()[0].text(R.id.simple_msg))
    }

    @Test
    fun bigPictureAsksForTheLargeHeadIcon() {
        // Opening the big picture with the small head url and a user id makes the screen request
        // the large icon, and that request body has to name the user.
        settingService().openViewBigPicActivity(open(Activity::class.java), "https://api.example/user/head/small.png", "10010001")
        started(SettingViewBigPicActivity::class.java)
        waitFor("the large icon") { Server.last("/user/headIcon/large") != null }
        assertTrue(Server.last("/user/headIcon/large")!!.body().contains("10010001"))
    }

    @Test
    fun reportedProblemsLogsAreUploadedAndKept() {
        val log = File(app.cacheDir, "logs.zip").apply { writeText("log lines") }
        val service = ARouter.getInstance().build("/com_talletia_log_ztelogupload/zteloguploadservice").navigation() as ZTELogUploadInterface
        // upload yields a single Boolean, and true is required here.
        assertTrue(service.upload("7.0.29", log, LogManager2.logConfig, null).blockingGet())
        val kept = Store.table("settings_logs").single()
        // The server keeps the upload Base64-encoded, so it is decoded before it is compared with
        // the file's text.
        assertEquals("log lines", String(java.util.Base64.getDecoder().decode(Store.text(kept, "data"))))
    }

    @Test
    fun cancelledReportKeepsTheCrashLogs() {
        val crash = File(LogFileManager.getCrashDirPath(app), "crash_1.log").apply { parentFile!!.mkdirs(); writeText("trace") }
        val log = File(app.cacheDir, "logs.zip").apply { writeText("log lines") }
        // Disposing right after subscribing cancels the upload; the crash log must still be on
        // disk afterwards.
        LogHttpManager.initialize(LogManager2.logConfig).uploadZipFile("7.0.29", log, null, {}, {}).dispose()
        assertTrue(crash.exists())
    }

    @Test
    fun cacheRegisteredWithTheServiceIsCleared() {
        val file = File(app.cacheDir, "settings-cache.tmp").apply { writeText("x") }
        // Registering the file makes it part of what clearCache deletes.
        settingService().registerCache(file)
        var cleared: Boolean? = null
        // clearCache answers through its callback, possibly later, so the test waits until cleared
        // is set.
        SettingService.clearCache { cleared = it }
        waitFor("the clearing") { cleared != null }
        assertEquals(true, cleared)
        assertFalse(file.exists())
    }

    @Test
    fun settingsDelegateComesFromTheManifestAndResetsTheTogglesOnLogout() {
        val delegate = object : CompositeAppDelegate() {
            // Keeps only the settings lifecycle; single() then requires exactly one of it.
            fun loaded() = modules.filter { it.lifecycle is SettingAppLifecycle }
        }
        delegate.attachBaseContext(app)
        stopKoin() // the Application's own delegate started it as the app booted
        delegate.onCreate(app)
        val settings = delegate.loaded().single()
        SettingService.offlineMode = true
        // Logging out through the module has to turn offline mode, set to true just before, back
        // to false in MMKV.
        settings.dispatchLogout(app)
        assertFalse(MmkvUtils.getBoolean("setting_offline_mode"))
    }

    @Test
    fun faceSettingRegistersAfterTheSignInCodeAsPassword() {
        signIn()
        settingService().startFaceSetting()
        val face = started(SettingFaceAuthActivity::class.java)
        assertEquals("Register face", face.text(R.id.setting_faceauth_inputTv))
        assertEquals(android.view.View.GONE, face.findViewById<android.view.View>(R.id.tvDelFace).visibility)
        face.tap(R.id.setting_faceauth_inputTv)
        val dialog = ShadowDialog.getLatestDialog()
        val input = dialog.findViewById<EditText>(cn.com.talletia.lib.faceauth.R.id.et_input)
        // The wrong code 654321 is tried first, then the sign-in code 123456, and only the second
        // should open face registration.
        for (typed in listOf("654321", "123456")) {
            input.setText(typed)
            dialog.findViewById<android.view.View>(cn.com.talletia.lib.faceauth.R.id.bt_sure).performClick()
        }
        // The first started intent read is face registration; reading again then finds nothing
        // more.
        assertEquals(FaceRegisterActivity::class.java.name, shadowOf(face).nextStartedActivity.component!!.className)
        assertEquals(null, shadowOf(face).nextStartedActivity) // the wrong password started nothing
    }

    @Test
    fun inlineNumberTakesTheCityPickedOnTheLocationScreen() {
        signIn()
        val info = open(SettingPersonalInfoActivity::class.java)
        waitFor("the phone numbers") { info.findViewById<RecyclerView>(R.id.callRecyclerView).adapter!!.itemCount == 2 }
        info.tap(R.id.llCallEmpty)
        val (edit, _) = startedFrom(info, PhoneEditActivity::class.java)
        val cards = edit.findViewById<RecyclerView>(R.id.recyclerView).rows()
        assertEquals(listOf("Phone number 1", "Phone number 2"), cards.take(2).map { it.text(R.id.title) })
        assertEquals(listOf("Shenzhen", "GuangdongShenzhen"), cards.take(2).map { it.text(R.id.tvLocationMsg) })
        cards[0].findViewById<android.view.View>(R.id.locationLayout).performClick()
        val (select, _) = startedFrom(edit, LocationSelectActivity::class.java)
        select.findViewById<EditText>(R.id.et_search).setText("Nan")
        // the search waits for half a second of no typing
        Thread.sleep(600)
        // Sleeping advances the real clock and idleFor advances the looper's clock, so a
        // half-second wait on either clock has passed before the results are read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))
        val found = select.findViewById<RecyclerView>(R.id.recycleviewSearch)
        // Nan matches only Nanjing in the region list.
        assertEquals(listOf("Nanjing"), found.rows().map { it.text(R.id.tvCity) })
        found.rows()[0].findViewById<android.view.View>(R.id.content).performClick()
        assertTrue(select.isFinishing)

        shadowOf(edit).receiveResult(Intent(edit, LocationSelectActivity::class.java), shadowOf(select).resultCode, shadowOf(select).resultIntent)
        edit.tap(cn.com.talletia.zui.R.id.tv_right)
        waitFor("the save") { edit.isFinishing }
        // The saved phone number 61234 is found by its value, and NJ is the province code stored
        // for the picked city.
        val inline = profile().getAsJsonArray("contacts").map { it.asJsonObject }.first { Store.text(it, "mainNumber") == "61234" }
        assertEquals("NJ", Store.text(inline, "provinceMdmCode"))
    }
}
