/*
 * Exposes the signed-in account to React Native scripts under the module name returned by getName.
 * Both read methods take the user number and SSO token from AccountApiUtils, using an empty string
 * for either when it is null. readSSOInfo adds Chinese and English names and departments from the
 * current account, then asks the routed account service for display details on an IO thread and
 * resolves on the main thread. showNameCard turns the JS map into a Gson JsonObject so it can read
 * employeeNo and pass it to the same routed service.
 */
package cn.com.talletia.rn.bridge.rnmodel

import android.annotation.SuppressLint
import android.util.Log
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.rn.R
import cn.com.talletia.rn.RnLogger
import cn.com.talletia.router.account.AccountInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONException

class RNUserInfoManager(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext){

    /**
     * The same string names the module to JS and tags log lines, so changing it renames the module
     * that scripts look up.
     */
    private val moduleName = "RNUserInfoManager"

    override fun getName(): String {
        return moduleName
    }

    @ReactMethod
    @SuppressLint("CheckResult")
    fun readSSOInfo(promise: Promise){
        // map is the outer envelope holding code, msg and data; writableMap holds the user fields
        // and becomes data once the lookup finishes.
        val map: WritableMap = Arguments.createMap()
        val writableMap = Arguments.createMap()
        val aService = ARouter.getInstance().build("/cn_com_talletia_app_account/accountService").navigation()
        Logger2.debug("Router", "[getRouterService]: /cn_com_talletia_app_account/accountService = ${aService?.javaClass?.simpleName}, ${StackTraceUtils.formatStackTrace(3)}")
        val accountServiceImpl = aService as AccountInterface
        val userId = AccountApiUtils.getCurrUserNo()?:""
        val token = AccountApiUtils.getSSOToken(BaseApp.instance)?:""
        // getCurrAccount is called once per field; a null account leaves all four name and
        // department entries null rather than empty.
        val name = AccountApiUtils.getCurrAccount()?.nameZn
        val nameEn = AccountApiUtils.getCurrAccount()?.nameEn
        val deptName = AccountApiUtils.getCurrAccount()?.departmentZh
        val deptNameEn = AccountApiUtils.getCurrAccount()?.departmentEn
        writableMap.putString("token",token)
        writableMap.putString("userId",userId)
        writableMap.putString("name",name)
        writableMap.putString("nameEn",nameEn)
        writableMap.putString("deptName",deptName)
        writableMap.putString("deptNameEn",deptNameEn)

        // The promise is resolved only inside these two callbacks, so JS waits for the
        // display-details call, and both outcomes report code "1000".
        accountServiceImpl?.getAccountDisplayDetails(userId)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({
            RnLogger.logger.debug(moduleName,"$it")
            // A missing mainInfo or accountName still writes an accountName key, with an empty
            // value.
            val accountName = it.mainInfo?.accountName ?: ""
            writableMap.putString("accountName",accountName)
            map.putString("msg",BaseApp.instance.getString(R.string.str_success))
            map.putString("code","1000")
            map.putMap("data",writableMap)
            Log.d(moduleName,"readSSOInfo-->" + map.toString())
            promise.resolve(map)
        },
        {
            // on failure still resolve with the basic account data
            map.putString("code","1000")
            // This path sets no msg and no accountName, so callers can tell it from success only
            // by those missing keys.
            map.putMap("data",writableMap)
            Log.d(moduleName,"readSSOInfo-->" + map.toString())
            promise.resolve(map)
        })
    }

    /**
     * This callback variant sends only token and userId, invokes synchronously with null as the
     * first argument, and has no error path.
     */
    @ReactMethod
    fun readSSOInfoByCallback(callback: Callback){
        val userId = AccountApiUtils.getCurrUserNo()?:""
        val token = AccountApiUtils.getSSOToken(BaseApp.instance)?:""
        val data = Arguments.createMap()
        data.putString("token", token)
        data.putString("userId",userId)
        callback.invoke(null,data)
    }

    /**
     * Shows the personal info card of the employee given by "employeeNo" in [param].
     */
    @ReactMethod
    fun showNameCard(param: ReadableMap, promise: Promise){
        try {
            // The ReadableMap goes through JSON so its values can be read as Gson elements; for
            // example {employeeNo: "E1"} becomes a JsonObject whose employeeNo reads back as "E1".
            val hashMap = param.toHashMap()
            val js =  Gson().toJson(hashMap)
            val jsonObject = Gson().fromJson(js, JsonObject::class.java)

            val aService = ARouter.getInstance().build("/cn_com_talletia_app_account/accountService").navigation()
            Logger2.debug("Router", "[getRouterService]: /cn_com_talletia_app_account/accountService = ${aService?.javaClass?.simpleName}, ${StackTraceUtils.formatStackTrace(3)}")
            val accountServiceImpl = aService as AccountInterface
            // A missing employeeNo makes the lookup return null and asString throw, which the
            // catch turns into a rejection; unlike readSSOInfo, code here is an int.
            accountServiceImpl.showPersonalInfo(reactContext,jsonObject["employeeNo"].asString)
            val data = Arguments.createMap()
            data.putInt("code",1000)
            data.putString("msg","success")
            data.putString("data","")
            promise.resolve(data)
        } catch (e: Exception) {
            e.printStackTrace()
            //err message callback to view
            promise.reject(e)
        }
    }
}
