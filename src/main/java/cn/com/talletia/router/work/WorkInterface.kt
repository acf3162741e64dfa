/*
 * Declares the service contract other modules use to get the workbench fragment, launch apps, add
 * apps to the user's list, open the all-apps page in select mode and register badge-count
 * providers. It also holds the route path under which that service is looked up, plus the request
 * code and extra keys named for the select-mode page.
 */
package cn.com.talletia.router.work

import android.app.Activity
import androidx.lifecycle.LiveData
import cn.com.talletia.framework.base.IBaseServiceInterface
import io.reactivex.Single
import me.yokeyword.fragmentation.ISupportFragment

/**
 * 发现模块对外提供的服务接口类
 */


interface WorkInterface : IBaseServiceInterface{

    /**
     * Returns the workbench main fragment; how the index is used is up to the implementing class.
     */
    fun getWorkbenchMainFragment(index:Int): ISupportFragment
    /**
     * 启动用户选中的app
     */
    fun startApp(activity: Activity, app: WorkApp)

    /**
     * 启动用户选中的app
     */
    fun startApp(activity: Activity, appId: String): LiveData<AppStatus>
    /**
     * 将app添加到我的应用
     */
    fun addToMyApp(appId: String): LiveData<Boolean>

    /**
     * 以选择模式打开全部应用页面
     */
    fun startAllAppActivitySelectMode(activity: Activity)

    /**
     * 设置应用角标更新的回调。回调里应该返回应用最新的Badge数值。
     */
    fun setAppIconBadgeCountUpdater(appId: String, action: () -> Single<Int>)
}

/**
 * Every route path of this module starts with this prefix, so WORK_SERVICE resolves to
 * "/cn_com_talletia_work/workService".
 */
const val MODULE_NAME  = "/cn_com_talletia_work"

//服务
const val WORK_SERVICE = "$MODULE_NAME/workService" //发现服务名称



const val SELECT_MODE_REQ =10001
const val APP_ID = "AppID"
const val APP_NAME_CH = "AppNameCH"
const val APP_NAME_EN = "AppNameEN"
const val SELECT_MODE = "SELECT_MODE"
