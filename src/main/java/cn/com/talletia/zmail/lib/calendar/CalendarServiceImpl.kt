/*
 * Implements the calendar service registered at the router path. It applies the configured
 * language, initializes the calendar account with the current user's SSO token, and records
 * whether that succeeded. Once initialization succeeds it triggers a load of today's events, and
 * later start calls open the user's own calendar directly. Events are served from
 * CalendarRepository, and BeanComparator orders them by start date string.
 */
package cn.com.talletia.zmail.lib.calendar

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.framework.base.AppContext
import cn.com.talletia.lib.zm.commonutils.LocaleConfig
import cn.com.talletia.lib.zm.module.account.init.AccountInitManager
import cn.com.talletia.zmail.lib.calendar.data.CalendarAccountProvider
import cn.com.talletia.zmail.lib.calendar.ui.CalendarAppInit
import com.alibaba.android.arouter.facade.annotation.Route
import java.util.Comparator

/**
 * 日历服务
 * 1：初始化账号
 * 2：提供日程数据
 */
@Route(path = "/zmcalendar/service")
class CalendarServiceImpl : ICalendarService {

    /**
     * Volatile so that a write from the init callback is visible to later start calls on other
     * threads.
     */
    @Volatile
    var initialized = false

    override fun init(context: Context?) {
        // 不要做任何事情
    }

    override fun start(context: Context?, config: CalendarConfig) {
        LocaleConfig.setLanguageByLocale(config.locale)
        if (!initialized) {
            startWithCallback(config, object : ICalendarService.InitCallback {
                override fun onInitialized(initCode: EnumAccountInit) {
                    Log.i("/zmcalendar/service", "onInitialCallback: $initCode")
                    // Only Old and New results open the calendar; other codes are just logged.
                    if (initCode == EnumAccountInit.Old || initCode == EnumAccountInit.New) {
                        CalendarAccountProvider.openOwnCalendar(context, AccountApiUtils.getCurrUserNo())
                    }
                }
            })
        } else {
            CalendarAccountProvider.openOwnCalendar(context, AccountApiUtils.getCurrUserNo())
        }
    }

    override fun startWithCallback(config: CalendarConfig, callback: ICalendarService.InitCallback?) {
        CalendarAppInit.onAppCreate()
        LocaleConfig.setLanguageByLocale(config.locale)
        val accountInitManager = AccountInitManager()
        val accountInitCallback = object : cn.com.talletia.lib.zm.module.account.callback.InitCallback {
            override fun onInit(initCode: EnumAccountInit) {
                // Four failure codes mark initialization as failed; any other code, including Old
                // and New, counts as success.
                initialized = (initCode != EnumAccountInit.ComTokenTimeOut
                        && initCode != EnumAccountInit.MOANoInstalled
                        && initCode != EnumAccountInit.Null
                        && initCode != EnumAccountInit.Different)
                Log.i("/zmcalendar/service", "onInitialCallback: $initCode, $initialized")
                // The !! throws if callback is null, before today's events are loaded.
                callback!!.onInitialized(initCode)
                if (initialized) {
                    CalendarRepository.loadTodayEvents()
                }
            }
        }
        accountInitManager.initAccount(
            AccountApiUtils.getCurrUserNo(),
            AccountApiUtils.getSSOToken(AppContext.getApplication())!!,
            accountInitCallback
        )
    }

    override fun getEvents(): LiveData<List<CalendarBean>> {
        return CalendarRepository.events
    }

    override fun onDestroy() {
        AccountInitManager().destroy()
    }

    class BeanComparator : Comparator<CalendarBean> {
        override fun compare(o1: CalendarBean?, o2: CalendarBean?): Int {
            return compareByStartDate(o1, o2)
        }

        fun compareByStartDate(o1: CalendarBean?, o2: CalendarBean?): Int {
            // Missing beans or dates become empty strings, which sort before any non-empty value;
            // non-empty strings compare lexicographically, so "0930" sorts before "1000".
            val d1 = o1?.eventStartDate ?: ""
            val d2 = o2?.eventStartDate ?: ""
            if (d1.isEmpty() && d2.isEmpty()) {
                return 0
            }
            if (d1.isEmpty()) {
                return -1
            }
            return if (d2.isEmpty()) {
                1
            } else d1.compareTo(d2)
        }
    }


}
