/*
 * Defines the calendar control contract: opening the calendar, initializing its account with a
 * result callback, and exposing today's events sorted by start time.
 */
package cn.com.talletia.zmail.lib.calendar

import android.content.Context
import androidx.lifecycle.LiveData
import cn.com.talletia.framework.base.IBaseServiceInterface

/**
 *描述：日历控制接口
 */
interface ICalendarService : IBaseServiceInterface {

    /**
     * 打开日历；
     * context 用于跳转界面
     */
    fun start(context: Context?, config: CalendarConfig)

    /**
     * 初始化日历账号；
     * 包含初始化回调
     */
    fun startWithCallback(config: CalendarConfig, callback: InitCallback?)

    /**
     * 当前账户今天的日程，按照开始时间排序
     */
    fun getEvents(): LiveData<List<CalendarBean>>

    /**
     * Receives the account initialization result code.
     */
    interface InitCallback {
        fun onInitialized(initCode: EnumAccountInit)
    }
}
