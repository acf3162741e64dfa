package cn.com.talletia.zmail.lib.calendar.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.settings.signIn
import cn.com.talletia.router.watermark.WATERMARK_SERVICE
import cn.com.talletia.router.watermark.WatermarkInterface
import cn.com.talletia.uac.startProviders
import cn.com.talletia.zmail.lib.calendar.CalendarConfig
import cn.com.talletia.zmail.lib.calendar.ICalendarService
import cn.com.talletia.zmail.lib.calendar.R
import cn.com.talletia.zmail.lib.calendar.ui.activity.CalendarMainActivity
import cn.com.talletia.zmail.lib.calendar.ui.summarylist.EventSummaryListFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.talletia.app.android.event.AppMainStandIn
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.Server
import java.util.Locale

/*
 * The calendar as the program opens it. The mail core's account singletons outlive the Application each test gets,
 * so a test class sets the calendar account up in one test only (surefire runs each class in its own JVM).
 */

/** The next screen started, from the given one or from the application. */
fun started(from: Activity? = null): Intent {
    var intent: Intent? = null
    waitFor("a screen started") {
        intent = if (from != null) shadowOf(from).nextStartedActivity else shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        intent != null
    }
    return intent!!
}

/** The workbench opens the calendar through /zmcalendar/service, after the user granted its storage permission. */
fun openCalendar(): CalendarMainActivity {
    startProviders()
    AppMainStandIn.register("v-2031")
    signIn()
    // the watermark drawn locally, as the program's WatermarkInitializer sets it after the sign-in
    (ARouter.getInstance().build(WATERMARK_SERVICE).navigation() as WatermarkInterface).useLocalWatermark(true)
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    val service = ARouter.getInstance().build("/zmcalendar/service").navigation() as ICalendarService
    service.start(RuntimeEnvironment.getApplication(), CalendarConfig(Locale.ENGLISH))
    val intent = started()
    assertEquals(CalendarMainActivity::class.java.name, intent.component!!.className)
    return Robolectric.buildActivity(CalendarMainActivity::class.java, intent).setup().get()
}

/** The summary list the calendar shows. */
fun summary(main: CalendarMainActivity) = main.supportFragmentManager.findFragmentById(R.id.cal_root) as EventSummaryListFragment

/** A tap in the summary's create menu: the popup hands its views' clicks to the fragment. */
fun tapCreate(main: CalendarMainActivity, id: Int) {
    val summary = summary(main)
    summary.onClick(summary.requireView().findViewById(id))
}

/** Whether the calendar sent a request of this function id. */
fun called(function: String) = Server.calls().any { runCatching { it.jsonObject()?.get("C")?.asString }.getOrNull() == function }
