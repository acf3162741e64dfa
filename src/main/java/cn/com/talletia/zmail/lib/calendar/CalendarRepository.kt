/*
 * Exposes today's calendar events for the current user as a LiveData of display beans. On first
 * use it subscribes, via switchMap, to the current user's event cache. Each time the cache emits,
 * CalendarListMapper asks the account's calendar server for summaries, converts each item into a
 * CalendarBean and sorts the results by start date. loadTodayEvents fetches the same summaries and
 * pushes them into the cache asynchronously, and this is how the stream is refreshed.
 */
package cn.com.talletia.zmail.lib.calendar

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.android.common.util.JsonUtil
import cn.com.talletia.app.base.commonutils.TimeZoneUtil
import cn.com.talletia.app.base.tracking.TrackEvent
import cn.com.talletia.app.base.tracking.Tracker
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.lib.calapplog.CalAppLogger
import cn.com.talletia.lib.zm.base.module.server.ModuleServerRegistry
import cn.com.talletia.lib.zm.module.account.CurrentAccountHolder
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo
import cn.com.talletia.lib.zm.module.calendar.enums.EventType
import cn.com.talletia.zmail.lib.calendar.base.callback.ListItem
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_Takeup
import cn.com.talletia.zmail.lib.calendar.entity.netentity.SimpleEventInfo
import cn.com.talletia.zmail.lib.calendar.module.cload.EventCache
import cn.com.talletia.zmail.lib.calendar.module.cload.EventCacheManager
import cn.com.talletia.zmail.lib.calendar.serverproxy.api.CalendarServerApi
import java.util.Collections

/**
 * 日历最新数据仓库
 */
object CalendarRepository {

    val events: LiveData<List<CalendarBean>>

    init {
        // The !! throws if no user is signed in when this object is first touched, so the
        // repository must not be accessed before login.
        val currentUser = AccountApiUtils.getCurrUserNo()!!
        val eventsCache: EventCache =
            EventCacheManager.getCache(currentUser)
        // switchMap replaces the mapped LiveData on every cache emission, and it subscribes to the
        // cache only while events has active observers.
        events = Transformations.switchMap(eventsCache.eventsLiveData, CalendarListMapper)
    }


    fun reload() {
        CalAppLogger.error(
            "CalendarServiceCore",
            "reloadMainCalendarList() " + StackTraceUtils.formatStackTrace(6)
        )
        loadTodayEvents()
    }

    fun loadTodayEvents() {
        val server =
            ModuleServerRegistry.getAccountServer(
                CurrentAccountHolder.getInstance().accountInfo,
                CalendarServerApi::class.java
            )
        // Summaries are read synchronously here; the cache is then filled by initializeAsync,
        // keyed by the account's user number.
        val initData = server.listSummaries()
        val accountInfo: EMailAccountInfo = CurrentAccountHolder.getInstance().accountInfo
        EventCacheManager.initializeAsync(accountInfo.userInfo.userNO, initData)
        CalAppLogger.error(
            "CalendarServiceCore",
            "xxxxxxxxxxxxxxxxxxxxxxxxxxxlreloadMainCalendarList initData: ${initData.size}"
        )
    }

    /**
     * 拓展方法，将日历的事件对象转换为前台展示的封装
     */
    private fun ListItem.toCalendarBean(): CalendarBean {
        // Dispatches on the runtime type; after the smart cast, the inner calls resolve to the
        // more specific extensions below, not back to this one.
        return when (this) {
            is SimpleEventInfo -> toCalendarBean()
            is T_CAL_Takeup -> toCalendarBean()
            else -> {
                // 未知的事件，埋点记录
                val params: Map<String, String> = mapOf("event" to JsonUtil.toJson(this))
                // Unknown item types are reported as a tracking event carrying the item's JSON,
                // and an empty bean is returned so the list still gets an entry.
                Tracker.getInstance().sink.send(
                    TrackEvent.TrackEventBuilder("calEventBean2CalendarBeanError").setTransId(
                        JsonUtil.toJson(
                            params
                        )
                    ).build()
                )
                return CalendarBean()
            }
        }
    }

    private fun SimpleEventInfo.toCalendarBean(): CalendarBean {
        return CalendarBean().apply {
            title = label
            createDate = TimeZoneUtil.convertToLocalZone(date)
            eventStartDate = TimeZoneUtil.convertToLocalZone(startDate)
            eventEndDate = TimeZoneUtil.convertToLocalZone(endDate)
            // Each of the three flags is assigned from a comparison of eventType with an enum
            // name, so a type matching none leaves all three false.
            this.isDistrub = (EventType.TAKEUP.toString() == this@toCalendarBean.eventType)
            this.isMeeting = (EventType.MEETING.toString() == this@toCalendarBean.eventType)
            this.isSchedule = (EventType.REMINED.toString() == this@toCalendarBean.eventType)
        }
    }

    private fun T_CAL_Takeup.toCalendarBean(): CalendarBean {
        val newOne = CalendarBean()
        // Occupied slots take their id as the title and are always flagged as disturb.
        newOne.title = id
        newOne.createDate = TimeZoneUtil.convertToLocalZone(eDate)
        newOne.eventStartDate = TimeZoneUtil.convertToLocalZone(esDate)
        newOne.eventEndDate = TimeZoneUtil.convertToLocalZone(eeDate)
        newOne.isDistrub = true
        return newOne
    }

    /**
     * 日程数据映射器
     */
    object CalendarListMapper :Function<List<ListItem?>, LiveData<List<CalendarBean>>> {

        override fun apply(input: List<ListItem?>): LiveData<List<CalendarBean>> {
            return toCalendarListLiveData(input as List<ListItem>)
        }

        /**
         * The input is only logged for its size; the beans come from a fresh listSummaries call on
         * the current account's server. With no account, the list is empty. Each call creates a
         * new MutableLiveData that holds the result immediately.
         */
        fun toCalendarListLiveData(input: List<ListItem>): MutableLiveData<List<CalendarBean>> {
            CalAppLogger.error("CalendarServiceCore", "readOnlyCacheLiveData: ${input.size}")
            val data = mutableListOf<CalendarBean>()
            if (CurrentAccountHolder.getInstance().accountInfo != null) {
                val devices =
                    ModuleServerRegistry.getAccountServer(
                        CurrentAccountHolder.getInstance().accountInfo,
                        CalendarServerApi::class.java
                    )
                        .listSummaries()
                CalAppLogger.error(
                    "CalendarServiceCore",
                    "readOnlyCacheLiveData queryTodayEvents: ${devices.size}"
                )
                devices.forEach { data.add(it.toCalendarBean()) }

                // 对数据进行排序
                Collections.sort(data, CalendarServiceImpl.BeanComparator())
            }
            return MutableLiveData(data)
        }
    }
}
