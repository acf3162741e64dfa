/*
 * Keeps one single-sign-on session record (ids, login name, token, keys, expiry stamp, employee
 * info) in memory, mirrors it as an encrypted JSON file under external storage, and keeps the
 * login account and password in a key-value store. saveData builds the record from a server
 * response and hands it to saveSSODataToFile, which encrypts and writes it on an io-scheduler
 * thread. Getters first call refreshLocalFromCache, which rewrites a vanished file from an
 * unexpired memory record, then return the memory value or fall back to decrypting the file, which
 * repopulates memory. When isMainApp returns false, reads and writes go through a content provider
 * addressed by this package name instead. The writeing flag is shared between the background write
 * and handleRemoveCache.
 */
package cn.com.talletia.app.ztesso.manager

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.CancellationSignal
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.text.TextUtils
import android.text.format.DateFormat

import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.android.util.mmkv.IMmkv
import cn.com.talletia.app.ztesso.crypto.SSODecryption
import cn.com.talletia.app.ztesso.crypto.SSOEncryption
import cn.com.talletia.app.ztesso.http.HttpConstant
import cn.com.talletia.app.ztesso.model.MsgCodeDataModel
import cn.com.talletia.app.ztesso.model.MsgCodeEmployeeInfo
import cn.com.talletia.app.ztesso.model.MsgCodeResponseDataModel
import cn.com.talletia.app.ztesso.util.SSOLogger
import cn.com.talletia.framework.data.utils.StackTraceUtils

import com.google.gson.Gson

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

object MsgCodeDataSource : MsgCodeDataSourceServices<MsgCodeDataModel> {

    /**
     * saveData formats and isExpired parses with this pattern, so both must stay identical; it has
     * second precision and no zone, so both sides use the device's default time zone.
     */
    private const val FORMAT_TIMESTAMP = "yyyyMMdd HH:mm:ss"
    private const val TAG = "SSODataSource"
    private const val PRE_LOGIN_ACCOUNT_KEY = "userNo"
    private const val PRE_LOGIN_PWD_KEY = "userPwd"
    /**
     * ttl is multiplied by this before being added to the millisecond clock, so ttl is taken in
     * seconds.
     */
    private const val THOUSAND = 1000
    /**
     * In-memory session record; null until saveData runs or a file read succeeds, and set back to
     * null by clear and clearAccount.
     */
    private var dataModel :MsgCodeDataModel? = null
    /**
     * Set just before the background write is queued and cleared after writeDataToFile returns, so
     * handleRemoveCache does not treat a file still being written as removed.
     */
    private var writeing = false
    /**
     * Opened on first access, named by the SSO file name and given that name's hash code string as
     * the second argument.
     */
    private val mmkv by lazy {
        MmkvUtils.getIMMKV(HttpConstant.sSOFileName, HttpConstant.sSOFileName.hashCode().toString())
    }

    /**
     * Yields null when localFileExists fails (empty account id or no file) and when reading,
     * decrypting or JSON parsing throws; it never touches dataModel, callers pass the result to
     * refreshCacheFromLocal.
     */
    override fun readSSODataFromFile(ctx: Context?): MsgCodeDataModel? {
        if(isMainApp()){
            if(!localFileExists(ctx)){
                return null
            }
            return try {
                val fileContents = File(getSSOFilePath(ctx), HttpConstant.sSOFileName).readText()
                val res = SSODecryption.decrypt(fileContents)
                SSOLogger.w(TAG, "readSSODataFromFile ${isMainApp()} = ${!res.isNullOrEmpty()} ")
                return Gson().fromJson(res, MsgCodeDataModel::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }else{
            return getDataModelFromUri(ctx)
        }
    }

    /**
     * Expiry is now + ttl*1000 - grace_period in milliseconds: with ttl 7200 and grace_period
     * 300000 the record expires 6,900,000 ms (1 h 55 min) after saving. If either value is missing
     * the timestamp is an empty string, which isExpired reports as expired.
     */
    override fun saveData(ctx: Context?, loginName: String, data: MsgCodeResponseDataModel?) {
        if (data == null) return
        val userId = data.user?.employeeId?.trim()

        SSOLogger.i("saveData 有效时间data.ttl--->${data.ttl}")
        val currentTimeMillis = System.currentTimeMillis()
        val ttlMillis = data.ttl?.let {
            it * THOUSAND
        }
        val expiredTimeMillis = data.grace_period?.let { gracePeriod ->
            ttlMillis?.let { it + currentTimeMillis - gracePeriod.toInt() }
        }
        val timestampString = expiredTimeMillis?.let { DateFormat.format(FORMAT_TIMESTAMP, Date(it)).toString() } ?: ""
        SSOLogger.i(" saveData timestampString--->$timestampString")
        dataModel = MsgCodeDataModel(
            userId,
                loginName.trim(),
                data.token,
                data.secretKey,
                timestampString,
                data.secretKey,
                data.sequence,
                data.user
        )

        // Memory is replaced synchronously before the asynchronous file write, so getters see the
        // new values at once.
        saveSSODataToFile(ctx,dataModel);

        // The user id becomes the remembered account and the saved password is blanked; the
        // employee id goes to the global key that localFileExists requires to be non-empty.
        data.user?.userId?.trim()?.let { MsgCodeDataSource.saveLoginInfo(userNo = it, "") }
        data.user?.employeeId?.let {
            MmkvUtils.put("zte_msg_account_id", it)
        }
    }

    /**
     * A null model is ignored. Serialization, encryption and the write all run on an io thread, so
     * the file may not exist yet when this returns.
     */
    override fun saveSSODataToFile(ctx: Context?, dataModel: MsgCodeDataModel?) {
        dataModel?.let {
            writeing = true
            Observable.create<Any> {
                val jsonvalue = Gson().toJson(dataModel)
                SSOLogger.i("dataModelJson length = ${jsonvalue.length}")
                val encodeResult = SSOEncryption.encrypt(jsonvalue)
                writeDataToFile(ctx, encodeResult)
                writeing = false
            }.subscribeOn(Schedulers.io()).subscribe()
        }
    }

    /**
     * The "app_reinstall" flag defaults to true in a fresh store; clear removes only the account
     * and password keys, so after the first wipe the flag stays false and the wipe runs once per
     * fresh store.
     */
    override fun judgeFirstLogin(ctx:Context?){
        if (!isMainApp()){
            return
        }
        //判断是否第一次登录，如果是第一次登录，则清除所有的旧缓存，防止该应用被重装，旧的缓存还存在的情况
        var isFirstInstall = getSSOMMKV().getBoolean("app_reinstall", true)
        println("judgeFirstLogin isReInstall = $isFirstInstall")
        SSOLogger.i(TAG,"judgeFirstLogin isFirstInstall = $isFirstInstall")
        if (isFirstInstall){
            SSOLogger.i("clear cache success judgeFirstLogin")
            SSOLogger.i("clear cache success judgeFirstLogin")
            this.clear(ctx)
            getSSOMMKV().put("app_reinstall", false)
        }
    }

    /**
     * 清除缓存数据和密码，保留登录账号
     */
    fun clearAccount(ctx: Context?) : Boolean {
        SSOLogger.w(TAG, "SSODataSource clearAccount---" + StackTraceUtils.formatStackTrace())
        // With memory dropped and, below, the file and account id removed, later getters find
        // nothing and return empty values.
        dataModel = null
        if (isMainApp()){
            File(getSSOFilePath(ctx), HttpConstant.sSOFileName).delete()
            MmkvUtils.removeValueForKey("zte_msg_account_id")
        }
        getSSOMMKV().remove(PRE_LOGIN_PWD_KEY)
        return true
    }

    /**
     * Reports true in every case; the outcome of the file delete is not checked.
     */
    override fun clear(ctx: Context?) : Boolean {
        SSOLogger.w(TAG, "SSODataSource clear---" + StackTraceUtils.formatStackTrace())
        dataModel = null
        if (isMainApp()){
            File(getSSOFilePath(ctx), HttpConstant.sSOFileName).delete()
            MmkvUtils.removeValueForKey("zte_msg_account_id")
        }
        getSSOMMKV().remove(PRE_LOGIN_ACCOUNT_KEY)
        getSSOMMKV().remove(PRE_LOGIN_PWD_KEY)
        return true
    }

    /**
     * The memory value wins; the file is read only when memory is null or lacks userInfo.
     */
    override fun getSSOUserInfo(ctx:Context?):MsgCodeEmployeeInfo?{
        refreshLocalFromCache(ctx)
        return dataModel?.userInfo ?: readSSOUserInfoFromLocal(ctx)
    }

    override fun getSSOToken(ctx:Context?):String?{
        refreshLocalFromCache(ctx)
        return dataModel?.token ?: readSSOTokenFromLocal(ctx)
    }


    override fun getSSOEToken(ctx:Context?):String?{
        refreshLocalFromCache(ctx)
        return dataModel?.cryptoPassword ?: readSSOSecretKeyFromLocal(ctx)
    }

    /**
     * With a memory record, expiry is checked first and an expired record yields false even if the
     * file exists. Without one, expiry is not checked: only file presence and a non-empty token
     * read from the file, which also loads memory, decide.
     */
    override fun cacheExistAndNotExpired(ctx:Context?):Boolean?{
        if (dataModel != null){
            if (isExpired(dataModel)){ return false; }
            if (handleRemoveCache(ctx)){ return false }
            val tokenId = dataModel?.token ?: readSSOTokenFromLocal(ctx)
            return !(tokenId == null || tokenId.isEmpty())
        }else{
            if (handleRemoveCache(ctx)){ return false }
            val tokenId = readSSOTokenFromLocal(ctx)
            return !(tokenId == null || tokenId.isEmpty())
        }
    }

    /**
     * True only when the file counts as absent and no background write is pending.
     */
    private fun handleRemoveCache(ctx:Context?):Boolean{
        when{
            !localFileExists(ctx) && !writeing->{
                return true
            }
            else->{
                return false
            }
        }
    }

    /**
     * refreshCacheFromLocal ignores null itself, so the null check here and its absence in
     * readSSOTokenFromLocal behave the same; when nothing loads, any older memory value or an
     * empty string is returned.
     */
    private fun readSSOSecretKeyFromLocal(ctx:Context?):String?{
        val tmpDataModel = readSSODataFromFile(ctx)
        if (tmpDataModel != null){
            refreshCacheFromLocal(tmpDataModel)
        }
        return dataModel?.cryptoPassword ?: ""
    }

    private fun readSSOTokenFromLocal(ctx:Context?):String?{
        val tmpDataModel = readSSODataFromFile(ctx)
        refreshCacheFromLocal(tmpDataModel)
        return dataModel?.token ?: ""
    }

    override fun getTenantId(ctx:Context):String?{
        refreshLocalFromCache(ctx)
        return dataModel?.userInfo?.tenantId ?: readTenantIdFromLocal(ctx)
    }

    private fun readTenantIdFromLocal(ctx:Context?):String?{
        val tmpDataModel = readSSODataFromFile(ctx)
        if (tmpDataModel != null){
            refreshCacheFromLocal(tmpDataModel)
        }
        return dataModel?.userInfo?.tenantId ?: ""
    }

    /**
     * Unlike the other getters this skips refreshLocalFromCache, so it never rewrites a missing
     * file.
     */
    override fun getSecretKey(ctx:Context?):String?{
        return dataModel?.secretKey ?: readSecretKeyFromLocal(ctx)
    }

    private fun readSecretKeyFromLocal(ctx:Context?):String?{
        val tmpDataModel = readSSODataFromFile(ctx)
        if ( tmpDataModel != null){
            refreshCacheFromLocal(tmpDataModel)
        }
        return dataModel?.secretKey ?: ""
    }

    private fun readSSOUserInfoFromLocal(ctx:Context?):MsgCodeEmployeeInfo?{
        val tmpDataModel = readSSODataFromFile(ctx)
        refreshCacheFromLocal(tmpDataModel)
        return dataModel?.userInfo
    }


    /**
     * 用本地文件读出的数据更新缓存
     */
    private fun refreshCacheFromLocal(tmpDataModel:MsgCodeDataModel?){
        SSOLogger.w(TAG, "refreshCacheFromLocal ${isMainApp()} = $tmpDataModel ")
        if (tmpDataModel == null){ return }
        this.dataModel = tmpDataModel
    }

    /**
     * 在取缓存之前   检测一下本地的ticket文件是否存在  不存在且缓存未过期则将缓存写入本地
     */
    private fun refreshLocalFromCache(ctx:Context?){
        if (!localFileExists(ctx)){
            // A null memory record counts as expired in isExpired, so nothing is written then.
            if (!isExpired(dataModel)){
                saveSSODataToFile(ctx,dataModel)
            }
        }
    }

    /**
     * Both the global account id and the file are required; after clear removes the id, the file
     * counts as absent even if deleting it failed.
     */
    private fun localFileExists(ctx:Context?):Boolean{
        return MmkvUtils.getString("zte_msg_account_id", "").isNotEmpty() && ((File(getSSOFilePath(ctx), HttpConstant.sSOFileName).exists()))
    }

    /**
     * timestamp 为空、解析失败或已过当前时间时视为过期
     */
    private fun isExpired(dataModel:MsgCodeDataModel?):Boolean{
        SSOLogger.w(TAG, "${isMainApp()} token expired time = ${dataModel?.timestamp}")
        SSOLogger.i("isExpired--model?.timestamp->${dataModel?.timestamp}")
        try {
            if (dataModel != null){
                if (!TextUtils.isEmpty(dataModel.timestamp)){
                    val simpleDateFormat = SimpleDateFormat(FORMAT_TIMESTAMP)
                    val expiredTimeMillis = simpleDateFormat.parse(dataModel.timestamp).time
                    // Negative means the current time is still before expiry; equal or later, or a
                    // parse error caught below, falls through to true.
                    if ((System.currentTimeMillis() - expiredTimeMillis) < 0){
                        // 当前时间并没有超过过期时间，视为缓存有效
                        return false
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    /**
     * 保存账号和密码
     */
    override fun saveLoginInfo(userNo: String, pwd: String) {
        getSSOMMKV().put(PRE_LOGIN_ACCOUNT_KEY, userNo)
        getSSOMMKV().put(PRE_LOGIN_PWD_KEY, pwd)
        // Reads both values straight back so the log shows whether the store kept them; the
        // password is only compared, never printed.
        SSOLogger.e(
                TAG,
                "read login password from cache: $userNo = ${readLoginAccName()}, pwd matches = ${readLoginPwd() == pwd}"
        )
    }

    override fun readLoginAccName(): String {
        val account =
                getSSOMMKV().getString(PRE_LOGIN_ACCOUNT_KEY)
        SSOLogger.d(TAG, "readLoginUserNo: $account, $PRE_LOGIN_ACCOUNT_KEY")
        return account
    }

    override fun readLoginPwd(): String {
        val pwd = getSSOMMKV().getString(
                PRE_LOGIN_PWD_KEY
        )
        // The password is masked in the debug log; only whether it is empty shows.
        SSOLogger.d(TAG, "readLoginPwd: ${if (pwd.isEmpty()) "" else "******"}, $PRE_LOGIN_PWD_KEY")
        return pwd
    }

    fun isMainApp():Boolean{
        return "true".toBoolean()
    }

    fun getSSOMMKV(): IMmkv {
        return mmkv
    }

    /**
     * Reads the same key as readLoginPwd but is typed nullable.
     */
    fun getPassword(): String? {
        return getSSOMMKV().getString(PRE_LOGIN_PWD_KEY)
    }

    /**
     * The provider's getType answer is itself parsed as a second URI and opened for the data; when
     * that yields nothing, the package the provider names is launched so it can produce the
     * record.
     */
    private fun getDataModelFromUri(ctx: Context?): MsgCodeDataModel?{
        if (ctx == null){return null}
        var result:MsgCodeDataModel? = null
        val uri = Uri.parse(getSSOFileUriString(ctx))
        val tmpUri = ctx.contentResolver?.getType(uri)
        SSOLogger.w(TAG, "getDataModelFromUri ${isMainApp()} = $tmpUri ")
        if (tmpUri != null){
            val returnUri = Uri.parse(tmpUri)
            result =  getDataFromFile(ctx,returnUri)
        }
        SSOLogger.w(TAG, "getDataModelFromUri result's value is ==${result} ")
        if (result == null){
            startMainApp(ctx,getMainAppPackageName(ctx))
        }
        return  result
    }

    /**
     * Creates the hidden directory when missing; an IOException is logged and swallowed, so the
     * caller still resets writeing.
     */
    fun writeDataToFile(ctx: Context?,encodeResult:String){
        if(isMainApp()){
            val settingFile = File(getSSOFilePath(ctx))
            if (!settingFile.exists()) {
                settingFile.mkdirs()
            }
            try {
                File(getSSOFilePath(ctx), HttpConstant.sSOFileName).writeText(encodeResult)
                SSOLogger.i("write data to file success")
            } catch (e: IOException) {
                //schedule write to file error, please check code
                SSOLogger.e(TAG, "write data to file error", e)
            }
        }else{
            writeDataFromUri(ctx,encodeResult)
        }
    }

    /**
     * The encrypted string goes in the "sso_token" value; the URI returned by insert is not used.
     */
    private fun writeDataFromUri(ctx: Context?, encodeResult: String) {
        if (ctx == null){return}
        val uri = Uri.parse(getSSOFileUriString(ctx))
        var contentResolver = ctx.contentResolver
        val values = ContentValues()
        values.put("sso_token",encodeResult)
        contentResolver.insert(uri,values)
    }


    /**
     * Empty string when external storage has no root path.
     */
    fun getSSOFilePath(ctx: Context?): String {
        var fileRootPath = Environment.getExternalStorageDirectory()?.absolutePath
        if (fileRootPath == null){
            return ""
        }
        return  fileRootPath + File.separator +
                ".cn.com.talletia.msg.data"
    }

    private fun getSSOFileUriString(ctx: Context):String{
        return "content://com.talletia.softda.SSOContentProvider/sso/" + ctx.packageName
    }

    /**
     * Passes "package_name" as the selection and reads that column from the first row; an empty
     * string results when the query returns no cursor.
     */
    private fun getMainAppPackageName(ctx: Context):String {
        var tmpContext = ctx;
        val uri = Uri.parse(getSSOFileUriString(ctx))
        var cursor = tmpContext.contentResolver.query(uri,null,"package_name",null,null)
        var result =  ""
        if (cursor != null){
            cursor.moveToFirst()
            result = cursor.getString(cursor.getColumnIndex("package_name"))
        }
        SSOLogger.w(TAG, "getMainAppPackageName result's value is ==${result} ")
        return  result
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because ctx need not be an Activity; with no launch intent
     * for the package, nothing starts.
     */
    private fun startMainApp(ctx: Context,packageName:String){
        var tmpContext = ctx;
        var intent = tmpContext.packageManager?.getLaunchIntentForPackage(packageName)
        intent?.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent?.let { ctx.startActivity(it) }
    }

    /**
     * A missing file yields null. The cursor only serves as a presence check and is closed at
     * once; the content is read from the descriptor, decrypted, parsed, and the descriptor is
     * closed afterwards.
     */
    private fun getDataFromFile(ctx: Context, returnUri:Uri): MsgCodeDataModel?{
        var parcelFileDescriptor: ParcelFileDescriptor? = null
        try {
            parcelFileDescriptor = ctx.contentResolver.openFileDescriptor(returnUri,"r",CancellationSignal())
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return null
        }
        var result:MsgCodeDataModel? = null;
        val cursor = ctx.contentResolver.query(returnUri, null, null, null, null)
        if (cursor != null){
            cursor.moveToFirst()
            cursor.close()
            //获取文件内容
            val fileContent = FileInputStream(parcelFileDescriptor?.fileDescriptor).readBytes().toString(Charsets.UTF_8)
            result = Gson().fromJson(SSODecryption.decrypt(fileContent), MsgCodeDataModel::class.java)
        }
        try {
            parcelFileDescriptor?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return result    }
}
