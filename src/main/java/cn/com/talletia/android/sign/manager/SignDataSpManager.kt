/*
 * Keeps the signing record as one JSON string in a SharedPreferences file, next to an integer flag
 * for finishing the app, behind a single lazily created instance. Saving serializes the whole
 * record under one key, and reading parses it back, returning null when the string is missing or
 * empty. update and the getters all go through readSignDataFromSp, so each call reparses the JSON
 * and falls back to a default when nothing is stored. Errors from the preferences helper are
 * caught and logged, giving a false, null or 0 result.
 */
package cn.com.talletia.android.sign.manager

import android.content.Context
import cn.com.talletia.android.sign.entity.SignQueryOther
import cn.com.talletia.android.sign.entity.SignResultData
import cn.com.talletia.android.sign.util.SharedPreferencesUtil
import cn.com.talletia.android.sign.util.SignLog
import cn.com.talletia.framework.data.utils.GsonUtils

/**
 *
 * 保存签署的一些基础信息
 *
 */
class SignDataSpManager private constructor(){

    companion object {
        /**
         * Synchronized lazy initialization creates the instance once, even when it is first
         * reached from several threads.
         */
        val instance: SignDataSpManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SignDataSpManager() }
        private val TAG = SignDataSpManager::class.java.simpleName
    }

    /**
     * Only refreshes an existing record; with nothing stored it does nothing. Only these five
     * fields are copied, so userId, languageType and any other field keep their stored values.
     */
    fun update(ctx: Context, other: SignQueryOther) {
        val mSignResultData = readSignDataFromSp(ctx)
        if(mSignResultData!=null){
            mSignResultData.isSign = other.isSign
            mSignResultData.treatyContentCn = other.treatyContentCn
            mSignResultData.treatyContentEn = other.treatyContentEn
            mSignResultData.treatyVersion = other.treatyVersion
            mSignResultData.treatyFrom = other.treatyFrom
            saveSignDataToSp(ctx, mSignResultData)
        }
    }

    /**
     * Returns what the helper reports, or false if it throws. Unlike the record methods, it passes
     * the given context, not its applicationContext.
     */
    fun saveIsFinishApp(ctx: Context,isFinishApp: Int):Boolean{
        SignLog.d(TAG, "99999999999999")
        var flag = false
        try {
            flag = SharedPreferencesUtil.getInstance(ctx).addOrModifyInt("SignDataSp","isFinish",isFinishApp)
        }catch (e:Exception){
            SignLog.e(TAG, "saveIsFinishApp...")
        }
        SignLog.i(TAG,"saveIsFinishApp flag = "+flag)
        return flag
    }

    /**
     * The record is written as a single JSON value under the signData key. A partial change must
     * therefore start from a full record read back first, as update does.
     */
    fun saveSignDataToSp(mContext: Context, mSignResultData: SignResultData):Boolean {
        SignLog.d(TAG, "88888888888888")
        //先将对象转换为JSON字符串
        val json = GsonUtils.toJson2(mSignResultData)

        // 然后将数据保存到SP当中
        var flag = false
        try {
            flag = SharedPreferencesUtil.getInstance(mContext.applicationContext).addOrModify("SignDataSp","signData",json)
        }catch (e:Exception){
            SignLog.e(TAG, "saveSignDataToSperror...")
        }
        SignLog.i(TAG,"saveSignDataToSp flag = "+flag)
        return flag
    }

    /**
     * A null from the helper, the empty default, or an exception all lead to a null result.
     */
    fun readSignDataFromSp(mContext: Context): SignResultData? {
        var jsonData:String? = null
        try {
            jsonData =  SharedPreferencesUtil.getInstance(mContext.applicationContext).getString("SignDataSp","signData","")
        }catch (e:Exception){
            SignLog.e(TAG, "readSignDataFromDisk error...")
        }

        if (jsonData == null || jsonData == "") {
            SignLog.i(TAG, "readSignDataFromDisk from SP is null... ")
            return null
        }
        val mSignResultData = GsonUtils.fromJson3(jsonData, SignResultData::class.java)
        SignLog.i(TAG, "read SignData from sp = "+mSignResultData)
        return mSignResultData
    }

    /**
     * Getters reparse the stored JSON on every call. When nothing is stored they fall back to an
     * empty string, or -1 for the sign status.
     */
    fun getSignUserId(mContext: Context): String {
        val data = readSignDataFromSp(mContext)
        return data?.userId ?: ""
    }

    fun getTreatyIsSign(mContext: Context): Int {
        val data = readSignDataFromSp(mContext)
        return data?.isSign ?: -1
    }

    fun getTreatyVersion(mContext: Context): String {
        val data = readSignDataFromSp(mContext)
        return data?.treatyVersion ?: ""
    }

    fun getTreatyContentCn(mContext: Context): String {
        val data = readSignDataFromSp(mContext)
        return data?.treatyContentCn ?: ""
    }

    fun getTreatyContentEn(mContext: Context): String {
        val data = readSignDataFromSp(mContext)
        return data?.treatyContentEn ?: ""
    }

    /**
     * An empty stored userId, which includes the no-record case, matches only an empty new
     * account.
     */
    fun signAccountIsConsistency(mContext: Context, newAccout: String): Boolean {
        val oldAccout = getSignUserId(mContext)
        return newAccout == oldAccout
    }

    /**
     * 读取失败时返回 0，没有保存过时返回 -1
     */
    fun getIsFinishApp(mContext: Context):Int{
        // Starts at 0 so that an exception leaves 0, which differs from the -1 default the helper
        // receives for a missing key.
        var isFinishApp = 0
        try {
            isFinishApp = SharedPreferencesUtil.getInstance(mContext).getInt("SignDataSp","isFinish",-1)
        }catch (e:Exception){
            SignLog.e(TAG, "getIsFinishApp error...")
        }
        return isFinishApp
    }

    /**
     * 从sp当中读取语言类型，默认值为“”
     */
    fun getLanguageType(mContext: Context):String{
        // Also returns an empty string when the record exists but its languageType is null.
        val data = readSignDataFromSp(mContext)
        return data?.languageType ?: ""
    }


}
