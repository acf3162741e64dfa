package cn.com.talletia.zmail.lib.calendar

import android.util.Log
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.settings.signIn
import cn.com.talletia.lib.zm.base.module.server.ModuleServerRegistry
import cn.com.talletia.lib.zm.entity.net.ResponseInfo
import cn.com.talletia.lib.zm.module.account.CurrentAccountHolder
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo
import cn.com.talletia.uac.startProviders
import cn.com.talletia.zmail.lib.calendar.commonutils.helper.CalendarUtil
import cn.com.talletia.zmail.lib.calendar.data.Role
import cn.com.talletia.zmail.lib.calendar.data.dao.SystemEventTypeDao
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarAccount
import cn.com.talletia.zmail.lib.calendar.data.entity.RoleContact
import cn.com.talletia.zmail.lib.calendar.entity.EventTime
import cn.com.talletia.zmail.lib.calendar.entity.information.report.edit.EditReport
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALEventTypeInfo
import cn.com.talletia.zmail.lib.calendar.entity.netentity.InviteReplyInfo
import cn.com.talletia.zmail.lib.calendar.entity.netentity.SimpleEventInfo
import cn.com.talletia.zmail.lib.calendar.serverproxy.api.CalendarServerApi
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.impl.CalendarTakeupProxy
import cn.com.talletia.zmail.lib.calendar.ui.CalendarAppInit
import cn.com.talletia.zmail.lib.calendar.ui.adapter.type.SummaryEventItemType
import com.alibaba.android.arouter.launcher.ARouter
import com.talletia.app.android.event.AppMainStandIn
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import server.ServerRunner
import server.Store
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/** The rules the event screens and the calendar's server proxy rest on. */
@RunWith(ServerRunner::class)
class CalendarProxyRulesTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun freshServer() = Store.reset()

    private fun edit(text: String) = EditText(app).apply { setText(text) }

    private fun time(text: String) = TextView(app).apply { setText(text) }

    /** The input check as the detail screen calls it: title, place, then the start and end views. */
    private fun check(title: String, start: String, end: String) =
        CalendarUtil.checkEventInput(app, "8", start, edit(title), null, edit(""), time(start), time(end))

    @Test
    fun anEventEndingBeforeItStartsIsRefused() {
        assertEquals(31006, check("Review", "2026/12/16 10:00", "2026/12/16 09:00"))
        assertEquals(app.getString(R.string.ns_text_warning_time_error1), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anEventWithNoTitleIsRefused() {
        assertEquals(31001, check("  ", "2026/12/16 09:00", "2026/12/16 10:00"))
        assertEquals(app.getString(R.string.ns_text_warning_theme), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aTitledEventInOrderPasses() {
        assertEquals(31000, check("Review", "2026/12/16 09:00", "2026/12/16 10:00"))
    }

    /** The server keeps an event's start in its zone (Asia/Shanghai): the event list shows it in the phone's. */
    @Test
    fun theEventListShowsAStartInThePhonesZone() {
        val row = LayoutInflater.from(app).inflate(R.layout.item_cal_ui_summary_event, null)
        SummaryEventItemType().createViewHolder(row).bind(SimpleEventInfo().apply { startDate = "2026-12-16 07:00:00" })
        val local = ZonedDateTime.of(2026, 12, 16, 7, 0, 0, 0, ZoneId.of("Asia/Shanghai")).withZoneSameInstant(ZoneId.systemDefault())
        assertEquals(local.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), row.findViewById<TextView>(R.id.tv_summary_event_time).text.toString())
    }

    /** A reminder of a whole week ahead, as the ahead-time list resolves its minutes, reads in weeks. */
    @Test
    fun aReminderAWeekAheadReadsInWeeks() {
        val week = EventTime(7 * 24 * 60).apply { normalizeUnit() }
        assertEquals("Remind 1 wk before", week.getAHeadText(app, false))
    }

    /** A visitor-detail calendar account, written and read back as the account cache keeps it on disk, stays one. */
    @Test
    fun aSavedVisitorDetailAccountIsRestoredAsVisitorDetail() {
        val user = EMailAccountInfo()
        val role = Role.VisitorDetail.getCurrCalendarRole(user, RoleContact.fromContactInfo(T_ZM_ContactInfo()), "7")
        val restored = CalendarAccount().parseFrom(CalendarAccount(user, role).toJsonObject()).calendarRole
        assertTrue(restored.isVisitorDetail)
        assertEquals(Role.VisitorDetail.visitType(), restored.visitType)
    }

    /** An event type that the server sends as disabled leaves the phone's stored types. */
    @Test
    fun anEventTypeTheServerDisablesIsNoLongerStored() {
        startProviders()
        CalendarAppInit.getDbManager()
        val proxy = CalendarTakeupProxy(EMailAccountInfo())
        fun type(flag: String) = CALEventTypeInfo().apply { businessId = "type-7"; name = "Trip"; extFlag = flag }
        proxy.addEventTypes(listOf(type("Y")))
        assertEquals(1L, SystemEventTypeDao.getInstance().entityDao.countOf())
        proxy.addEventTypes(listOf(type("N")))
        assertEquals(0L, SystemEventTypeDao.getInstance().entityDao.countOf())
    }

    /** A failed save is reported with its stack trace as JSON that reads back whole. */
    @Test
    fun aFailedSaveIsReportedAsReadableJson() {
        val error = IllegalStateException("bad \"title\"")
        val report = JSONObject(EditReport.buildErrorJson("save failed", error))
        assertEquals(Log.getStackTraceString(error), report.getString("msg"))
    }

    /** Signs the user in and sets the calendar account up as CalendarServiceImpl does; the proxy of that account. */
    private fun calendarServer(): CalendarServerApi {
        startProviders()
        AppMainStandIn.register("v-2031")
        signIn()
        var done = false
        (ARouter.getInstance().build("/zmcalendar/service").navigation() as ICalendarService)
            .startWithCallback(CalendarConfig(Locale.ENGLISH), object : ICalendarService.InitCallback {
                override fun onInitialized(initCode: EnumAccountInit) {
                    done = true
                }
            })
        waitFor("the calendar account") { done }
        return ModuleServerRegistry.getAccountServer(CurrentAccountHolder.getInstance().accountInfo, CalendarServerApi::class.java)
    }

    private fun reply(server: CalendarServerApi, event: String, answer: String, message: String): ResponseInfo<*> {
        var status: ResponseInfo<*>? = null
        server.replyInvite(InviteReplyInfo().apply {
            eventId = event
            reply = answer
            this.message = message
        }) { status = it }
        waitFor("the reply") { status != null }
        return status!!
    }

    /**
     * One test: the mail core's account singletons outlive the Application that each test gets, so the calendar
     * account is set up once a JVM (surefire runs each class in its own).
     */
    @Test
    fun refusingAnInviteSendsTheReasonAcceptingMarksItAcceptedAndAReplyWithoutAnInviteFails() {
        val server = calendarServer()

        assertTrue(reply(server, "B0003", InviteReplyInfo.REPLY_NO, "Away that day").isSuccess)
        val invite = Store.find("calendar_invites", "ID", "cal-inv-2")
        assertEquals("2", Store.text(invite, "S"))
        assertEquals("Away that day", Store.text(invite, "RR"))

        assertTrue(reply(server, "B0003", InviteReplyInfo.REPLY_YES, "").isSuccess)
        assertEquals("1", Store.text(Store.find("calendar_invites", "ID", "cal-inv-2"), "S"))

        // event B0001 is the user's own: nobody invited them to it
        assertTrue(!reply(server, "B0001", InviteReplyInfo.REPLY_YES, "").isSuccess)
        assertEquals("0", Store.text(Store.find("calendar_invites", "ID", "cal-inv-1"), "S"))
    }
}
