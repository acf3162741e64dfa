/*
 * Declares the account service contract. It offers a synchronous lookup of the logged-in account,
 * Rx Single and Maybe lookups by id, a fetch and a cache read for start-up adverts, and navigation
 * to the personal info screen. getHomeAdvertiseList returns nothing, so its data is read
 * afterwards through getCacheAdvertiseList.
 */
package cn.com.talletia.router.account

import android.app.Activity
import android.content.Context

import cn.com.talletia.framework.base.IBaseServiceInterface
import cn.com.talletia.router.account.data.AccountDetails
import cn.com.talletia.router.account.data.HomeAdvertiseInfo

import io.reactivex.Maybe
import io.reactivex.Single

/**
 * 账号服务，用于获取账号的信息（账号、姓名）
 */
interface AccountInterface: IBaseServiceInterface {

    /**
     * 获取当前账号信息，如果尚未登录，返回null
     */
    fun getCurrentAccount(): AccountDetails?


    /**
     * 根据帐号获取信息
     * @param accountId 帐号,为空时，按照当前登录人的帐号返回
     * @param isCache 是否采用缓存
     */
    fun getAccountDetails(accountId: String? = null, isCache: Boolean = false): Single<AccountDetails>

    /**
     * 根据帐号获取信息列表，根据帐号查询所有信息
     * @param accountIds 帐号列表
     */
    fun getAccountDetails(accountIds: MutableList<String>): Single<MutableList<AccountDetails>>

    /**
     * 根据帐号获取信息，根据设置权限等
     * @param accountId 帐号,为空时，按照当前登录人的帐号返回
     */
    fun getAccountDisplayDetails(accountId: String? = null): Maybe<AccountDisplayDetails>

    /**
     * 获取首页广告页图片数据(针对启动页广告页，不要用于其他页面)
     * @param versionId 缓存版本ID，通信成功后刷新缓存
     */
    fun getHomeAdvertiseList(context: Context, versionId:String)

    /**
     * 获取首页广告页缓存数据(针对启动页广告页，不要用于其他页面)
     */
    fun getCacheAdvertiseList(): List<HomeAdvertiseInfo>?


    //显示个人信息
    fun showPersonalInfo(context: Context, accountId:String?= null)
    /**
     * When a Kotlin caller passes an Activity, this overload is chosen because it is more
     * specific, and resultCode defaults to -1.
     */
    fun showPersonalInfo(context: Activity,accountId:String?= null,resultCode:Int = -1)
}
