/*
 * Persists one login's seed record and reads it back to judge expiry. saveAuthInfo gathers
 * response fields and a local timestamp into a UACAuthInfoResultData. saveSeedCode serializes it
 * to JSON, encrypts it and stores it under key uacSeedCode in store UACSeedCode, and loadSeedCode
 * reverses those steps. clearSeedCode overwrites the same entry with an empty string, which
 * loadSeedCode treats as no data. isSeedExpired works on top of loadSeedCode, so a cleared or
 * missing entry counts as expired.
 */
package cn.com.talletia.uac.manager

import android.annotation.SuppressLint
import android.util.Log
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.crypto.encdec.Encrypt
import cn.com.talletia.framework.data.utils.GsonUtils
import cn.com.talletia.uac.model.UACAuthInfoResultData
import cn.com.talletia.uac.model.UserAccountCredentsDeviceResponse
import cn.com.talletia.uac.util.TimeZoneUtil
import java.text.SimpleDateFormat
import java.util.Date

class UacAuthStore {

    companion object {
        private val TAG = UacAuthStore::class.java.simpleName
    }

    /**
     * 保存 UAC 用户认证信息，这里将多个分散的字段合并存储为一个 Class 类
     * @param account
     * @param responseModelVO
     */
    @SuppressLint("SimpleDateFormat")
    fun saveAuthInfo(account: String, responseModelVO: UserAccountCredentsDeviceResponse): Boolean {
        // Stays false if any step below throws, so the caller sees a failed save.
        var _resultFlag = false // 保存结果标记
        try {
            val uacAuthInfoResultData = UACAuthInfoResultData()
            uacAuthInfoResultData.account = account
            // The !! throws NullPointerException when other or seedID is null; the generic catch
            // turns that into a false result.
            uacAuthInfoResultData.seedID = responseModelVO.other?.seedID!!
            uacAuthInfoResultData.serverTime = responseModelVO.other?.serverTime
            uacAuthInfoResultData.dynRefreshFreq = responseModelVO.other?.dynRefreshFreq
            uacAuthInfoResultData.cycleTime = responseModelVO.other?.cycleTime
            val date = Date(System.currentTimeMillis())
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // Local wall-clock time without milliseconds, unlike the serverTime pattern that
            // isSeedExpired parses.
            uacAuthInfoResultData.nativeFirstTime = sdf.format(date)
            _resultFlag = saveSeedCode(uacAuthInfoResultData)
            Log.i(TAG, "saveUACAuthResultData sucess...")
        } catch (e: NumberFormatException) {
            Log.e(TAG, "saveUACAuthResultData NumberFormatException", e)
        } catch (e: Exception) {
            Log.e(TAG, "saveUACAuthResultData Exception", e)
        }
        // 当保存成功的时候，则进行时区信息的存储
        if (_resultFlag) {
            // The time-zone offset is written only after the seed entry saved successfully.
            val key = "uacTimeZone"
            val storeFile = "UACTimeZone"
            MmkvUtils.put(key, TimeZoneUtil.getTimezoneOffset(System.currentTimeMillis()), storeFile)
        }
        return _resultFlag
    }

    /**
     * 清空 seed 信息
     */
    fun clearSeedCode() {
        try {
            val key = "uacSeedCode"
            val storeFile = "UACSeedCode"
            // An empty string is what loadSeedCode reads as absent, so after this isSeedExpired
            // reports true.
            MmkvUtils.put(key, "", storeFile)
        } catch (mE: Exception) {
            Log.e(TAG, "UAC delete seedCode error...")
        }
    }


    /**
     * 存储seedCode
     */
    private fun saveSeedCode(uacAuthInfoResultData: UACAuthInfoResultData?): Boolean {
        // 保存结果标记
        var _saveResultFlag = false
        if (uacAuthInfoResultData == null) {
            return _saveResultFlag
        }
        // Serialization and encryption run outside the try; if they throw, saveAuthInfo's catch
        // handles it and the save reports false.
        val content = GsonUtils.toJson2(uacAuthInfoResultData)
        val strEncContent = Encrypt.Encrypt(content)
        try {
            val key = "uacSeedCode"
            val storeFile = "UACSeedCode"
            // The result is whatever MmkvUtils.put reports; a thrown exception leaves it false.
            _saveResultFlag = MmkvUtils.put(key, strEncContent, storeFile)
        } catch (mE: Exception) {
            Log.e(TAG, "UAC save seedCode error...")
        }
        Log.d(TAG, "UAC save seedCode _saveResultFlag = $_saveResultFlag")
        return _saveResultFlag
    }

    /**
     * 加载 SeedCode
     */
    fun loadSeedCode(): UACAuthInfoResultData? {
        // 从磁盘中读取的uac信息
        var uacAuthInfoResultData: UACAuthInfoResultData? = null
        var seedInfo: String? = null
        try {
            val key = "uacSeedCode"
            val storeFile = "UACSeedCode"
            // A failed read leaves seedInfo null, which is handled the same as an empty entry.
            seedInfo = MmkvUtils.getString(key, "", storeFile)
        } catch (mE: Exception) {
            Log.e(TAG, "UAC read seedCode error...")
        }
        if (null != seedInfo && "" != seedInfo) {
            // Decryption and parsing are not caught here, so their exceptions reach the caller; in
            // isSeedExpired this call also sits outside its try.
            val strDecContent = Encrypt.Decrypt(seedInfo)
            uacAuthInfoResultData = GsonUtils.fromJson3(
                strDecContent,
                UACAuthInfoResultData::class.java
            )
            Log.d(TAG, "read uac info from disk not null ")
        } else {
            Log.e(TAG, "UAC read seedCode from SP is NULL ")
        }
        return uacAuthInfoResultData
    }

    /**
     * Seed是否过期
     */
    fun isSeedExpired(): Boolean {
        val resultData = loadSeedCode()
        if (resultData != null) {
            try {
                // cycleTime is in hours; a null value becomes the text "null", fails toLong and
                // lands in the catch.
                val cycleTime = resultData.cycleTime.toString().toLong()
                val serverTime: String = resultData.serverTime.toString()
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
                // serverTime must match yyyy-MM-dd HH:mm:ss.SSS and is parsed in the device's
                // default time zone.
                val date1 = sdf.parse(serverTime)
                val seedSaveTime: Long = date1.time
                val nowTime = System.currentTimeMillis()
                // Example: a cycleTime of 24 gives a limit of 24*60*60*1000 = 86,400,000 ms, and a
                // seed saved 25 hours ago differs by 90,000,000 ms, so it is expired.
                val seedDiffMilSecs = nowTime - seedSaveTime
                Log.i(TAG, "seedDiffMilSecs: $seedDiffMilSecs【$seedSaveTime】    【$nowTime】")
                //两者差值大于周期（小时）换算的毫秒数代表过期
                if (seedDiffMilSecs > cycleTime * 60 * 60 * 1000) {
                    return true
                }
            } catch (e: Exception) {
                // Any parse or format failure ends here, and the method then returns false, not
                // expired.
                e.printStackTrace()
            }
        } else {
            // No stored record counts as expired.
            return true
        }
        return false
    }


}
