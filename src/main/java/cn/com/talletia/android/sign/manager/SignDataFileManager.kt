/*
 * Stores the signing record as encrypted JSON in a file named after the app package, and reads it
 * back. Writes go through saveSignDataToDisk, which hands the record to a background AsyncTask
 * that serializes it and calls the encrypt helper. Reads decrypt and parse synchronously on the
 * calling thread. Each getter reads the whole file again and substitutes a default when no record
 * exists, so nothing is cached between calls.
 */
package cn.com.talletia.android.sign.manager

import android.content.Context
import android.os.AsyncTask
import android.os.Environment
import cn.com.talletia.android.sign.entity.SignQueryOther
import cn.com.talletia.android.sign.entity.SignResultData
import cn.com.talletia.android.sign.http.base.SignHttpResponse
import cn.com.talletia.android.sign.util.SignLog
import cn.com.talletia.android.sign.util.SignUtil
import cn.com.talletia.android.util.decryptStringFromFile
import cn.com.talletia.android.util.encryptStringToFile
import cn.com.talletia.framework.data.utils.GsonUtils
import java.io.File
import java.io.FileNotFoundException

class SignDataFileManager {

    companion object{
        private val TAG = SignDataFileManager::class.java.simpleName
    }

    /**
     * 此方法会修改磁盘当中已经存在的信息。所以磁盘当中要保证有签署信息，否则会抛出异常。
     */
    private fun modifySignStatus(ctx:Context, signStatus: Int):Boolean{
        val data = readSignDataFromDisk(ctx)!!
        data.isSign = signStatus
        // The save below is only queued on a background task, so the result says whether it was
        // started, not whether the file changed.
        return saveSignDataToDisk(ctx, data)
    }




    /**
     * Builds a fresh record rather than editing the stored one. The saved record holds the userId
     * and, only when other is present, its sign status and three treaty fields; with a null other
     * only the userId is set.
     */
    fun saveSignData(mContext: Context, account: String, reponse: SignHttpResponse<SignQueryOther>): Boolean {
        val data = SignResultData()
        val other = reponse.other

        data.userId = account
        if (other != null) {
            data.isSign = other.isSign
            data.treatyContentCn = other.treatyContentCn
            data.treatyContentEn = other.treatyContentEn
            data.treatyVersion = other.treatyVersion
        } else
            SignLog.w(TAG, "[saveSignData] other is null")
        return saveSignDataToDisk(mContext, data)
    }
    
    /**
     * Unlike the public overload, the record built here carries neither a userId nor a sign
     * status, only the three treaty fields.
     */
    private fun saveSignData(mContext: Context, reponse: SignHttpResponse<SignQueryOther>, signStatus:String): Boolean {
        val data = SignResultData()
        val other = reponse.other

        if (other != null) {
            data.treatyContentCn = other.treatyContentCn
            data.treatyContentEn = other.treatyContentEn
            data.treatyVersion = other.treatyVersion
        } else
            SignLog.w(TAG, "[saveSignData(mContext,reponse,signStatus)] other is null")
        return saveSignDataToDisk(mContext, data)
    }

    /**
     * Returns false only for a null record. True means the background save was started, not that
     * the file was written; a write error is only logged inside the task. A read made right after
     * this call may still see the earlier file.
     */
    fun saveSignDataToDisk(mContext: Context, mSignResultData: SignResultData?):Boolean {
        SignLog.d(TAG, "88888888888888")
        if(mSignResultData==null){
            return false
        }
        val task = SaveSignDataTask(mContext,mSignResultData)
        task.execute("")
        return true
    }

    /**
     * The string passed to execute is ignored, and doInBackground returns null, which nothing
     * uses.
     */
    class SaveSignDataTask(private val ctx: Context, private val mSignResultData: SignResultData
    ): AsyncTask<String, Int, SignResultData?>(){
        override fun doInBackground(vararg params: String?): SignResultData? {
            // The file name is the package name plus a fixed suffix, the same name
            // readSignDataFromDisk looks for.
            val fileName = SignUtil.getAppPackageName(ctx) + "_smile.auth"

            //先将对象转换为JSON字符串
            val json = GsonUtils.toJson2(mSignResultData)

            // 然后调用smile的API去保存信息
            try {
                encryptStringToFile(ctx, ".cn.com.talletia.emm.normal", fileName, json)
            } catch (e: Exception) {
                SignLog.e(TAG, "createAuthDataFile error", e)
            }

            return null
        }

    }

    /**
     * Returns null when the file is absent, decryption throws, or the helper yields null;
     * otherwise it returns the parsed record.
     */
    fun readSignDataFromDisk(ctx: Context): SignResultData? {
        val fileName = SignUtil.getAppPackageName(ctx) + "_smile.auth"
        var jsonData:String? =null
        // The existence check looks under the external storage root, using the same directory name
        // that is passed to the decrypt helper. A missing file returns before any decryption is
        // attempted.
        val authDir = File(Environment.getExternalStorageDirectory().absolutePath, ".cn.com.talletia.emm.normal")
        if (!File(authDir, fileName).exists()) {
            SignLog.i(TAG, "readSignData is not extirs...")
            return null
        }
        try {
            jsonData = decryptStringFromFile(ctx, ".cn.com.talletia.emm.normal", fileName)
        } catch (e: FileNotFoundException) {
            SignLog.e(TAG, "readSignData error FileNotFoundException", e)
        } catch (e: Exception) {
            SignLog.e(TAG, "readSignData error", e)
            jsonData = null
        }
        if (jsonData == null) {
            return null
        }
        val mSignResultData = GsonUtils.fromJson3(jsonData, SignResultData::class.java)

        SignLog.i(TAG, "read SignData from disk = "+jsonData)
        return mSignResultData
    }

    /**
     * Each getter performs a full decrypt and parse. With no record it returns an empty string, or
     * -1 for the sign status.
     */
    fun getSignUserId(mContext: Context): String {
        val data = readSignDataFromDisk(mContext)
        return data?.userId ?: ""
    }

    fun getTreatyIsSign(mContext: Context): Int {
        val data = readSignDataFromDisk(mContext)
        return data?.isSign ?: -1
    }

    fun getTreatyVersion(mContext: Context): String {
        val data = readSignDataFromDisk(mContext)
        return data?.treatyVersion ?: ""
    }

    fun getTreatyContentCn(mContext: Context): String {
        val data = readSignDataFromDisk(mContext)
        return data?.treatyContentCn ?: ""
    }

    fun getTreatyContentEn(mContext: Context): String {
        val data = readSignDataFromDisk(mContext)
        return data?.treatyContentEn ?: ""
    }

    /**
     * With no stored record the old account is empty, so only an empty new account counts as
     * consistent.
     */
    fun signAccountIsConsistency(mContext: Context, newAccout: String): Boolean {
        val oldAccout = getSignUserId(mContext)
        return newAccout == oldAccout
    }

}
