/*
 * Declares the storage contract for single sign-on data, keyed by a nullable Context: persisting
 * and expiring cached login responses, exposing tokens, keys and employee details, moving a
 * generic model T to and from a file, and keeping login credentials.
 */
package cn.com.talletia.app.ztesso.manager

import android.content.Context

import cn.com.talletia.app.ztesso.model.MsgCodeEmployeeInfo
import cn.com.talletia.app.ztesso.model.MsgCodeResponseDataModel

interface MsgCodeDataSourceServices<T>  {

    fun saveData(ctx: Context?, userName: String, data: MsgCodeResponseDataModel?)
    /**
     * Returns a nullable Boolean, so callers must handle null as well as true and false.
     */
    fun cacheExistAndNotExpired(ctx: Context?): Boolean?
    fun clear(ctx: Context?):Boolean
    fun judgeFirstLogin(ctx: Context?)
    fun getSecretKey(ctx: Context?): String?
    fun getTenantId(ctx: Context): String?
    fun getSSOToken(ctx: Context?): String?
    fun getSSOEToken(ctx: Context?): String?
    fun getSSOUserInfo(ctx: Context?): MsgCodeEmployeeInfo?
    fun saveSSODataToFile(ctx: Context?, dataModel: T?)

    /**
     * Typed with the same T that saveSSODataToFile accepts, so what is written and what is read
     * share one model.
     */
    fun readSSODataFromFile(ctx: Context?): T?

    /**
     * 保存登录信息
     */
    fun saveLoginInfo(userNo:String,pwd:String)

    /**
     * 获取登录帐号
     */
    fun readLoginAccName():String?

    /**
     * 获取登录密码
     */
    fun readLoginPwd():String?

}
