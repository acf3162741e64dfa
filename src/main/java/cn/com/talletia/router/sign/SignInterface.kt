package cn.com.talletia.router.sign

import android.app.Activity
import android.content.Context

import androidx.lifecycle.LiveData

import cn.com.talletia.framework.base.IBaseServiceInterface

/**
 * config's block runs with SignConfig as receiver and defaults to a no-op, so callers may pass
 * only appId. The check and show methods return LiveData that carries a SignResult.
 */
interface SignInterface : IBaseServiceInterface {

    /**
     * 配置签署服务，但是作为 注册表的内部类型，业务模块不需要调用。
     *
     * @param appId String：注册表的唯一编号
     */
    fun config(appId : String, block:  SignConfig.() -> Unit = {})

    /**
     * 更新AppId然后检测签署状态
     *
     * @param context Context
     * @return LiveData<SignResult>
     */
    fun signUpdateAppId(context: Context, account:String): LiveData<SignResult>

    /**
     * 检测签署.然后检测签署状态
     *
     * @param context Context
     * @return LiveData<SignResult>
     */
    fun signCheck(context: Context, account:String): LiveData<SignResult>

    /**
     * 查看签署
     *
     * @param ac Activity
     */
    fun showSignDetail(ac: Activity): LiveData<SignResult>


    /**
     * 取消还在用的 Activity
     */
    fun cancel()

    /**
     * 显示签署历史
     *
     * @param ac  Activity
     */
    fun showSignHistory(ac : Activity): LiveData<SignResult>
}
