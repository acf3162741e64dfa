/*
 * Routes calendar requests to the service found at the router path on each access. Both start
 * overloads return early when the schedule module is disabled; getEvents falls back to an empty
 * LiveData when no service is found.
 */
package cn.com.talletia.zmail.lib.calendar

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.app.AppRouter
import cn.com.talletia.framework.data.log.Logger2
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 日历管理器 提供日历打开和日历数据功能
 * [start] 可以打开日历
 * [getEvents] 日历数据
 */
object CalendarManager {

    /**
     * Looked up anew on every read, so it is null whenever nothing is registered there.
     */
    private val service: ICalendarService?
        get() = ARouter.getInstance().build("/zmcalendar/service").navigation() as ICalendarService?

    /**
     * 判断日历是否可用
     */
    val isAvailable: Boolean
        get() = AppRouter.isModuleEnabled("schedule").also {
            if (!it) {
                Logger2.info("/zmcalendar", "isModuleAvailable(false)不进行 ")
            }
        }

    /**
     * 打开日历
     * [config] 指定日历界面使用的语言
     * [context] 上下文
     */
    fun start(context: Context?, config: CalendarConfig) {
        if (!isAvailable) return
        service?.start(context, config)
    }

    /**
     * 打开日历 携带回调
     * [config] 指定日历界面使用的语言
     * [callback] 初始化回调
     */
    fun start(config: CalendarConfig, callback: ICalendarService.InitCallback) {
        if (!isAvailable) return
        service?.startWithCallback(config, callback)
    }

    /**
     * 获取日程数据
     */
    fun getEvents(): LiveData<List<CalendarBean>> {
        // The empty MutableLiveData starts with no value, so observers receive nothing.
        if (service == null) {
            return MutableLiveData()
        }
        return service!!.getEvents()
    }
}
