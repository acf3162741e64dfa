package cn.com.talletia.router.settings

import android.app.Activity

import cn.com.talletia.framework.base.IBaseServiceInterface

import java.io.File

import me.yokeyword.fragmentation.ISupportFragment

/**
 * Settings module contract; SETTINGS_SERVICE is the route path declared for it. Every member takes
 * or returns plain values, so callers outside the settings module never touch its classes.
 */
interface SettingInterface : IBaseServiceInterface {

    /**
     * 打开通用设置
     *
     * @param activity 调起 active
     */
    fun openGeneralSettingActivity(activity: Activity)

    /**
     *
     * 打开查看大图界面
     * @param activity Activity
     * @param headUrl String 图片 地址
     * @param empNo String  工号
     */
   fun openViewBigPicActivity(activity: Activity, headUrl: String,empNo:String)

    /**
     * 是否优先打开本地定位
     *
     * @return
     */
    fun isLocation():Boolean

    /**
     * 是否无图模式
     *
     * @return Boolean
     */
    fun isOfflineMode():Boolean

    /**
     *
     * 是否自动下载图片
     *
     * @return Boolean
     */
    fun isAutoLoadImage():Boolean

    /**
     * 其他模块注册缓存所在的目录或文件
     *
     * @param cacheDirOrFile
     */
    fun registerCache(cacheDirOrFile :File)

    /**
     * 打开面容录入界面
     */
    fun startFaceSetting()

    /**
     * 日志上报
     * @param simpleMsg :简单描述
     * @param detail ：日志详情
     * @param content： 日志上传内容
     */
    fun logDebugMsg(simpleMsg:String,detail:String,content:String?)


    /**
     * 打开日志上报界面
     */
    fun openLogReportActivity(activity: Activity)

    /**
     * The index is handed straight to the implementation. This interface sets no range for it, so
     * a valid value depends on what the implementation accepts.
     */
    fun getSettingsFragment(index : Int) : ISupportFragment
}
