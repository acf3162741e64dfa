package cn.com.talletia.router.appupdate

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData

import cn.com.talletia.framework.base.IBaseServiceInterface

/**
 * Omitting config checks against the non-test environment with patches allowed, as a native app at
 * RN version "1.0"; omitting showToast shows prompts.
 */
interface AppUpdateInterface:IBaseServiceInterface {
    /**
     * 检查新版本
     * @param activity FragmentActivity?
     * @param appId String App appId
     * @param config 更新参数配置项
     * @param showToast Boolean 是否显示提示
     * @return LiveData<AppUpdateStatus> 更新状态
     */
    fun checkNewVersion(activity: FragmentActivity?, appId:String, config: AppUpdateConfig = AppUpdateConfig(), showToast:Boolean = true): LiveData<AppUpdateStatus>

    /**
     * 根据 AppID 获取 App 的 Serverid
     * @param appId String
     * @return String?
     */
    fun queryServerId(appId:String):String?
}
