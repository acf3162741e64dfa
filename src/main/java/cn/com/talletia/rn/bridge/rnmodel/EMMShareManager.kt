/*
 * Exposes person-selection screens to React Native JavaScript and returns the chosen people to it.
 * Each JS entry point turns its preselection input into ElectionInitParcelable items, stores a
 * Callback or Promise and a request code in fields, and opens the selection screen through
 * ElectionNavigator. onActivityResult, registered as a listener in init, reads the
 * "ELECTION_RESULTS" list from the returned Intent. It answers through the stored callback or
 * promise, with JSON shaped by the request code. Only one pending callback, promise and request
 * code are held, so a second call before a result arrives replaces the first call's values.
 */
package cn.com.talletia.rn.bridge.rnmodel

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import cn.com.talletia.app.base.data.api.model.ElectionResultParcelable
import cn.com.talletia.framework.base.templates.BaseFragment
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.rn.util.ElectionNavigator
import cn.com.talletia.router.election.bean.ElectionInitParcelable

import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser

import me.yokeyword.fragmentation.SupportFragment

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class EMMShareManager(private val mReactContext:ReactApplicationContext) : ReactContextBaseJavaModule(mReactContext), ActivityEventListener  {
    companion object {
        const val MODULE_NAME = "EMMShareManager"
        /**
         * Request code checked first in onActivityResult; its results are shaped by getJsonResult,
         * even if a business call also used 106.
         */
        const val SHARE_ADD_MAN = 106
        private const val TAG = "EMMShareManager"
        /**
         * Simple class names of the fragments that share() launches from when one of them is
         * visible; they are matched by javaClass.simpleName, not by type.
         */
        private  val fragments = arrayOf("SpaceDetailDocumentFragment", "PrivateDocumentFragment")

        /**
         * Keys read from the ReadableMap passed to customChoicePersonBridge; a key that is absent
         * falls back to that method's default.
         */
        private  val REQUEST_CODE = "requestCode"
        private  val SHOW_FLAG = "showFlag"
        private  val INIT_LIST = "initList"
        private  val SELECT_FOR_RETURN_TYPE = "selectForReturnType" //选择类型
        private  val CAN_DELETE = "canDelete"
    }

    /**
     * Set by shareElection, share and choosePersonForTask and read in onActivityResult; it is not
     * cleared after use, so later results reuse it.
     */
    private var callback: Callback? = null
    /**
     * Request code of the latest shareElection, customChoicePersonBridge or choosePersonForTask
     * call; results with this code take the second branch of onActivityResult.
     */
    private var businessRequestCode: Int = 0
    /**
     * Set only by customChoicePersonBridge and nulled after resolve or reject, so it takes
     * precedence over callback for a single result.
     */
    private var mPromise: Promise? = null
    init{
        // Without this registration onActivityResult is never called, and no stored callback or
        // promise would be answered.
        mReactContext.addActivityEventListener(this)
    }
    /**
     * @ReactMethod 方法反注解，使得JS可以调用
     * @param requestCode 接收端指定的requestCode
     * @param singleChoose 单选/多选类型
     * @param showFlag 展示类型
     * @param initListStr 选中的人员
     * @param callback 回调
     * */
    @ReactMethod
    @Deprecated("")
    fun shareElection(requestCode: Int,singleChoose: Int,showFlag: Int, initListStr: String?, callback: Callback?){
        // Parses initListStr as a JSON array of objects with int "type", string "id" and "name".
        // For example '[{"type":1,"id":"u1","name":"A"}]' yields one entry. Input that is not an
        // array makes asJsonArray throw, and a missing key makes get return null.
        val arrayList = ArrayList<ElectionInitParcelable>()
        if (!initListStr.isNullOrEmpty()) {
            val parser = JsonParser()
            val array = parser.parse(initListStr).asJsonArray
            if (array != null && array.size() > 0) {
                var jsonObject: JsonObject
                val size:Int = array.size()
                for (i in 0 until size) {
                    jsonObject = array[i].asJsonObject
                    val type = jsonObject.get("type").asInt
                    val id = jsonObject.get("id").asString
                    val name = jsonObject.get("name").asString
                    arrayList.add(ElectionInitParcelable(type,id,name))
                }
            }
        }
        // Stored before launching so that onActivityResult can match the returned request code and
        // reach this callback.
        this.callback = callback
        this.businessRequestCode = requestCode
        // Throws if there is no current activity. The last argument is true here;
        // customChoicePersonBridge passes canDelete in that position.
        ElectionNavigator.startElection(mReactContext.currentActivity!!,requestCode,showFlag, arrayList,singleChoose, true)
    }

    @ReactMethod
    fun customChoicePersonBridge(readableMap: ReadableMap, promise: Promise?) {
        // Defaults when keys are absent: requestCode 153, showFlag 1, selectForReturnType 0,
        // canDelete false.
        val requestCode = if(readableMap.hasKey(REQUEST_CODE)) readableMap.getInt(REQUEST_CODE) else 153
        val showFlag = if(readableMap.hasKey(SHOW_FLAG)) readableMap.getInt(SHOW_FLAG) else 1
        val initListReadableArray = if(readableMap.hasKey(INIT_LIST)) readableMap.getArray(INIT_LIST) else null
        val selectForReturnType = if(readableMap.hasKey(SELECT_FOR_RETURN_TYPE)) readableMap.getInt(SELECT_FOR_RETURN_TYPE) else 0
        val canDelete = if(readableMap.hasKey(CAN_DELETE)) readableMap.getBoolean(CAN_DELETE) else false
        // toArrayList gives JS numbers as Double, which is why "type" is cast to Double below; for
        // example 2 from JS arrives as 2.0 and becomes 2.
        val initList = (initListReadableArray?.toArrayList()) as ArrayList<Any>?
        var arrayList :ArrayList<ElectionInitParcelable>? = null
        // arrayList stays null when initList is missing or empty, so startElection receives null
        // here, whereas shareElection passes an empty list.
        if (initList != null && initList.isNotEmpty()) {
            arrayList = ArrayList<ElectionInitParcelable>()
            for (it in initList) {
                var item: MutableMap<String, Any>
                // Entries that are not maps are skipped without error.
                if (it is Map<*, *>){
                    item = it as MutableMap<String, Any>
                    val type = (item["type"] as Double).toInt()
                    val id = item["id"] as String
                    val name = item["name"] as String
                    arrayList.add(ElectionInitParcelable(type,id,name))
                }
            }
        }
        // A promise is stored instead of a callback; the business branch of onActivityResult
        // resolves or rejects it before falling back to callback.
        this.mPromise = promise
        this.businessRequestCode = requestCode
        ElectionNavigator.startElection(mReactContext.currentActivity!!,requestCode,showFlag, arrayList,selectForReturnType, canDelete)
    }
    /**
     * 打开人员选择页面
     */
    @ReactMethod
    fun share(showFlag: Int, callback: Callback?) {
        // Only the callback is stored here; businessRequestCode keeps the value from the previous
        // call.
        this.callback = callback
        gotoChoseShareConactActivity(showFlag);
    }


    /**
     * 优先使用当前可见的Fragment打开人员选择页面，否则使用Activity
     */
    private fun gotoChoseShareConactActivity(showFlag: Int) {
        var targetFragment: Fragment? = null
        val currentActivity = mReactContext.currentActivity
        if (currentActivity is FragmentActivity) {
            val fragmentManager = currentActivity.supportFragmentManager
            // Only top-level fragments of the support manager are scanned, and the first listed
            // match that is support-visible is used.
            val fragments = fragmentManager.fragments
            for (fragment in fragments) {
                if (EMMShareManager.fragments.contains(fragment.javaClass.simpleName)) {
                    // A name match is assumed to be a SupportFragment, and the chosen fragment is
                    // later cast to BaseFragment.
                    if ((fragment as SupportFragment).isSupportVisible()) {
                        targetFragment = fragment
                        break
                    }
                }
            }
        }

        if (targetFragment != null) {
            ElectionNavigator.startElectionForFragment(targetFragment as BaseFragment, showFlag)
        } else {
            // Used when the activity is not a FragmentActivity or no listed fragment is visible;
            // it throws if there is no current activity.
            ElectionNavigator.startElectionForActivity(mReactContext.currentActivity!!, showFlag)
        }
    }

    /**
     * 多/单选
     * singleChoose 单选/多选类型
     * showFlag 展示类型
     * @param initListStr 选中的人员
     * */
    @ReactMethod
    fun choosePersonForTask(showFlag: Int,singleChoose: Int,requestCode: Int,initListStr: String?,callback: Callback?){
        // Same preselection parsing as shareElection, but the parameter order differs: showFlag
        // comes first, then singleChoose, then requestCode.
        val arrayList = ArrayList<ElectionInitParcelable>()
        if (!initListStr.isNullOrEmpty()) {
            val parser = JsonParser()
            val array = parser.parse(initListStr).asJsonArray
            if (array != null && array.size() > 0) {
                var jsonObject: JsonObject
                val size:Int = array.size()
                for (i in 0 until size) {
                    jsonObject = array[i].asJsonObject
                    val type = jsonObject.get("type").asInt
                    val id = jsonObject.get("id").asString
                    val name = jsonObject.get("name").asString
                    arrayList.add(ElectionInitParcelable(type,id,name))
                }
            }
        }
        this.callback = callback
        this.businessRequestCode = requestCode
        // Unlike shareElection, the last argument is false.
        ElectionNavigator.startElection(mReactContext.currentActivity!!,requestCode,showFlag, arrayList,singleChoose, false)
    }

    /**
     * 获取格式化后数据
     * */
    private fun getJsonResult(selects: ArrayList<ElectionResultParcelable>?):JsonObject{
        // The validity fields are always validPeriodFlag true, validPeriod 7 and validPeriodUnit
        // 0. When selects is null, "authObjects" is an empty string rather than an array.
        val jsonBean = JsonObject()
        try {
            if(selects == null){
                jsonBean.addProperty("authObjects", "")
                jsonBean.addProperty("validPeriodFlag", true)
                jsonBean.addProperty("validPeriod", 7)
                jsonBean.addProperty("validPeriodUnit", 0)
                return jsonBean
            }
            val jsonArray = JsonArray()
            selects.let {
                var id: String
                var extrasJson:String?
                for (resultBean in selects) {
                    id = resultBean.id
                    // Ids containing "@gm" are cut to the text between the first ':' and the first
                    // '@'. For example "abc:42@gm" becomes "42". With no ':' the start index is 0,
                    // so "42@gm" also becomes "42".
                    if (id.contains("@gm")){
                        id = id.substring(id.indexOf(":") + 1, id.indexOf("@"))
                    }
                    extrasJson = resultBean.extrasJson
                    var chatType:JsonElement? = null
                    // chatType comes from the extrasJson object; if it is absent, or the extras
                    // are not a JSON object, the entry is treated as type 1 (single).
                    if(!extrasJson.isNullOrEmpty()){
                        val parser = JsonParser()
                        val extrasJsonObject = parser.parse(extrasJson)
                        if(extrasJsonObject is JsonObject){
                            chatType = extrasJsonObject.get("chatType")
                        }
                    }
                    val type = chatType?.asInt ?: 1
                    jsonArray.add(formatData(resultBean.name ,id,type))
                }
            }
            // Added only after the whole loop, so a JsonParseException in any entry's extras
            // leaves an empty object to be returned.
            jsonBean.add("authObjects", jsonArray)
            jsonBean.addProperty("validPeriodFlag", true)
            jsonBean.addProperty("validPeriod", 7)
            jsonBean.addProperty("validPeriodUnit", 0)
        }catch (e:JsonParseException){
            e.printStackTrace()
        }
        return jsonBean
    }

    /**
     * 将单个选择结果转换为授权对象，type为1时为单人，否则为群组
     * */
    private fun formatData(name:String, id: String, type: Int): JsonObject {
        val jsonAuth = JsonObject()
        jsonAuth.addProperty("objId", id)
        jsonAuth.addProperty("objName", name)
        jsonAuth.addProperty("authFlag", true)
        jsonAuth.addProperty("extrasJson", "")
        // A group entry also gets "jgGroupId" equal to its objId; "extrasJson" is always an empty
        // string.
        if (type== 1 ) {
            jsonAuth.addProperty("objType", "single")
        } else {
            jsonAuth.addProperty("jgGroupId", id)
            jsonAuth.addProperty("objType", "group")
        }
        return jsonAuth
    }

    /**
     * Required by ActivityEventListener; new intents are ignored.
     */
    override fun onNewIntent(intent: Intent?) {

    }

    override fun onActivityResult(
        activity: Activity?,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        Logger2.warn(TAG,"选人桥返回数据--------提前执行了")
        // Relies on a callback stored by an earlier call; callback!! throws if none was set.
        if (requestCode == SHARE_ADD_MAN){
            if (resultCode == Activity.RESULT_OK && data != null) {
                val result: ArrayList<ElectionResultParcelable> = data.getParcelableArrayListExtra(
                    "ELECTION_RESULTS")
                Logger2.warn(TAG,"选人桥返回数据--------${Gson().toJson(result)}")
                callback!!.invoke(getJsonResult(result).toString())
            }else if (resultCode == Activity.RESULT_CANCELED) {
                val jsonBean = JsonObject()
                jsonBean.addProperty("cancel", true)
                callback!!.invoke(jsonBean.toString())
            }else{
                callback!!.invoke()
            }
        }else if (businessRequestCode == requestCode){
            if (resultCode == Activity.RESULT_OK && data != null) {
                val results: ArrayList<ElectionResultParcelable> = data.getParcelableArrayListExtra(
                    "ELECTION_RESULTS")

                if (mPromise != null){
                    // The promise resolves with code 1000, and "data" holds the Gson JSON string
                    // of the raw result list, not a nested map.
                    val json: String = Gson().toJson(results)
                    val resultMap = Arguments.createMap().apply {
                        putInt("code", 1000)
                        putString("msg", "success")
                        putString("data", json)
                    }
                    mPromise!!.resolve(resultMap)
                    mPromise = null
                } else {
                    // The callback path builds "authObjects" entries with objId, objName,
                    // objNameEn (the same name) and logoIcon, without the validity fields that
                    // getJsonResult adds.
                    val jsonBean = JSONObject()
                    val jsArr = JSONArray()
                    try {
                        results.let {
                            for (result in it) {
                                val resultBean = JSONObject()
                                resultBean.put("objId", result.id)
                                resultBean.put("objName", result.name)
                                resultBean.put("objNameEn", result.name)
                                resultBean.put("logoIcon", result.iconUrl)
                                jsArr.put(resultBean)

                            }
                        }
                        jsonBean.putOpt("authObjects", jsArr)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    callback!!.invoke(jsonBean.toString())
                }
            }else if (resultCode == Activity.RESULT_CANCELED) {
                val jsonBean = JsonObject()
                jsonBean.addProperty("cancel", true)
                // A cancel in this branch is reported through the pending promise if there is one,
                // otherwise through callback.
                if (mPromise != null){
                    // A cancel resolves rather than rejects, with code 1000 and data
                    // '{"cancel":true}'.
                    val resultMap = Arguments.createMap().apply {
                        putInt("code", 1000)
                        putString("msg", "success")
                        putString("data", jsonBean.toString())
                    }
                    mPromise!!.resolve(resultMap)
                    mPromise = null
                } else {
                    callback?.invoke(jsonBean.toString())
                }
            }else{
                // Any result other than OK-with-data or canceled rejects a pending promise with code
                // "10001", otherwise invokes callback with no arguments.
                if (mPromise != null) {
                    mPromise?.reject("10001","")
                    mPromise = null
                } else {
                    callback?.invoke()
                }
            }
        }
    }


    /**
     * JavaScript reaches this module under the name "EMMShareManager".
     */
    override fun getName(): String {
        return MODULE_NAME
    }

}
