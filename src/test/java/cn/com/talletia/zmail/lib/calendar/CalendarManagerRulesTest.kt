package cn.com.talletia.zmail.lib.calendar

import cn.com.talletia.account.idle
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.AppConfig
import cn.com.talletia.app.repository.AppConfigRepository
import cn.com.talletia.app.settings.signInAs
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ServerRunner
import java.util.Locale

@RunWith(ServerRunner::class)
class CalendarManagerRulesTest {

    @Test
    fun aTenantWithoutTheScheduleModuleGetsNoCalendar() {
        // Chen Hao's tenant has no config of its own: the default one shows no schedule module
        signInAs("13900000003", "246810", "20020003")
        var config: AppConfig? = null
        AppConfigRepository.loadAppConfig().subscribeOn(Schedulers.io()).subscribe { config = it }
        waitFor("the app config") { config != null }

        assertFalse(CalendarManager.isAvailable)
        CalendarManager.start(RuntimeEnvironment.getApplication(), CalendarConfig(Locale.ENGLISH))
        idle()
        // the calendar account is not set up: no screen opens
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
