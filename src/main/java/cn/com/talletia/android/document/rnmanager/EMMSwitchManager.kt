/*
 * Bridges React Native screens to native document features: it opens native pages through ARouter,
 * launches file and image pickers for uploads, records tracking events, reports the locale and
 * changes screen orientation. State is shared through companion fields. showFileManage and
 * showImage store libId, folderId, spaceId and from. The activity-result listener registered in
 * init later reads those fields and hands the picked paths to the upload page. sendMsgToRn must
 * run before a picker is opened from a screen other than RnDocumentActivity, because it sets the
 * fragment used as the picker host. The static emitters need a module instance to have been built
 * first, since only the constructor sets reactContext.
 */
package cn.com.talletia.android.document.rnmanager

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.android.document.R
import cn.com.talletia.android.document.activity.RnDocumentActivity
import cn.com.talletia.android.document.filepicker.LFilePicker
import cn.com.talletia.android.document.filepicker.utils.Constant
import cn.com.talletia.android.document.utils.SystemUtil
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.TrackAgentManager
import cn.com.talletia.zui.widgets.imagepicker.PickerActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.Serializable
import java.util.Locale
import pub.devrel.easypermissions.EasyPermissions

/**
 * One instance is created per React context. mContext supplies the current activity, string
 * resources and the event emitter.
 */
class EMMSwitchManager(val mContext: ReactApplicationContext) : ReactContextBaseJavaModule(mContext) {
    private val TAG = EMMSwitchManager::class.java.simpleName
    /**
     * Holds the callback last passed to showFileManage; each call replaces it.
     */
    private var callback: Callback? = null

    init {
        // Copies the context into the companion so static helpers such as sendEvent2RN and
        // refreshListData can reach JS. A later instance overwrites it, so the emitters use the
        // most recently constructed module's context.
        reactContext = mContext
        // Registers the listener in the constructor so picker results are caught even if no JS
        // method has been called yet.
        setupActivityResultListener(reactContext)
    }

    override fun getName(): String {
        // JS looks this module up under this name in NativeModules.
        return MODULE_NAME
    }

    @ReactMethod
    fun switchDetail(mStr: String?) {
        // The route is built with no extras, so the companion field is the only way this string
        // reaches the opened page. It must be stored before navigation starts.
        setmString(mStr)
        ARouter.getInstance().build("/document/RnDocumentActivity").navigation()
    }

    @ReactMethod
    fun showLoginDialog() {
    }

    @ReactMethod
    fun switchPreviewDetail(mStr: String?, imageDetail: String?) {
        // Two modes. A non-empty imageDetail sends both strings as extras. A null or empty one
        // stores mStr in the companion instead. Example: ("a", "") sets mString to "a" and opens
        // the page with no extras.
        if (!imageDetail.isNullOrEmpty()) {
            ARouter.getInstance().build("/document/RnPreviewActivity").withString("singleImageDetail", mStr)
                    .withString("imageDetails", imageDetail)
                    .navigation()
        } else {
            setmString(mStr)
            ARouter.getInstance().build("/document/RnPreviewActivity")
                    .navigation()
        }
    }

    @ReactMethod
    fun pictureViewPagerDetail(mStr: String?, imageDetail: String?) {
        // Unlike switchPreviewDetail, both values are always sent as extras, even when imageDetail
        // is null or empty, and the companion is left untouched.
        ARouter.getInstance().build("/document/RnPreviewActivity").withString("singleImageDetail", mStr)
                .withString("imageDetails", imageDetail)
                .navigation()
    }

    @ReactMethod
    fun allowLandscape(landscape: Int) {
        val intent = Intent()
        // Only receivers registered for exactly this action string get the landscape value.
        intent.action = "hahhaha"
        intent.putExtra("landscape", landscape)
        // The !! throws if no activity is in the foreground when JS calls this.
        getCurrentActivity()!!.sendBroadcast(intent)
    }

    @ReactMethod
    fun switchAuthority(documentId: String?) {
        // currentActivity may be null here; it is passed through unchecked.
        RnDocumentActivity.actionDocumentAuthorityActivity(currentActivity, documentId)
    }

    @ReactMethod
    fun showUploadList(from: String?) {
        // Stored so a later refreshListData call can choose which refresh event to emit.
        Companion.from = from
        ARouter.getInstance().build("/document/DocumentUploadActivity").navigation()
        // The tracking event is recorded right after the navigation request, whether or not the
        // page actually opens.
        TrackAgentManager.getInstance()?.addWithEmployTrackAgent(mContext, "Doc_transportList", mContext.getString(
                R.string.str_trackagent_doc_transportList), "/iCenter/Doc/", "")
    }

    @ReactMethod
    fun showFileManage(libId: String?, folderId: String?, spaceId: String?, from: String?, callback: Callback?) {
        // The ids are saved before the picker opens because the result arrives asynchronously in
        // the activity-result listener, and intentToUploadPage reads them there.
        this.callback = callback
        Companion.libId = libId
        Companion.folderId = folderId
        Companion.spaceId = spaceId
        Companion.from = from
        // Without storage permission nothing is picked; a permission request with code 119 is made
        // instead.
        if (EasyPermissions.hasPermissions(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Chooses the picker host. RnDocumentActivity hosts the picker itself; any other or
            // missing activity falls back to spaceFragment, which throws
            // UninitializedPropertyAccessException if sendMsgToRn has never run.
            val picker = (if (mContext.getCurrentActivity() != null) {
                if (mContext.getCurrentActivity() is RnDocumentActivity) {
                    LFilePicker().withActivity(mContext.getCurrentActivity())
                } else {
                    LFilePicker().withFragment(spaceFragment)
                }
            } else {
                LFilePicker().withFragment(spaceFragment)
            })
                    .withRequestCode(Constant.REQUESTCODE_FILE_FROM_ACTIVITY)
                    .withTitle(mContext.getString(R.string.document_upload_choice_files))
                    .withMaxNum(10)
                    .withNotFoundFiles(mContext.getString(R.string.document_upload_choice_least_one))
                    .start()
        } else {
            Log.e("permission", "没有获取存储权限")
            // The !! throws when no activity is current, so a permission request needs a
            // foreground activity.
            EasyPermissions.requestPermissions(mContext.getCurrentActivity()!!, mContext.getString(R.string.READ_EXTERNAL_STORAGE),
                    119, Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    @ReactMethod
    fun showImage(libId: String?, folderId: String?, spaceId: String?, from: String?) {
        // Same bookkeeping as showFileManage, so image uploads target the same library, folder and
        // space.
        Companion.libId = libId
        Companion.folderId = folderId
        Companion.spaceId = spaceId
        Companion.from = from
        if (EasyPermissions.hasPermissions(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showImages()
        } else {
            Log.e("permission", "没有获取存储权限")
            EasyPermissions.requestPermissions(mContext.getCurrentActivity()!!, mContext.getString(R.string.READ_EXTERNAL_STORAGE),
                    119, Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    private fun showImages() {
        // The activity only builds the Intent. When spaceFragment is detached its context is null,
        // and the cast then throws.
        val mActivity = if (mContext.getCurrentActivity() != null) {
            if (mContext.getCurrentActivity() is RnDocumentActivity) {
                mContext.getCurrentActivity() as RnDocumentActivity
            } else spaceFragment.context as Activity
        } else {
            spaceFragment.context as Activity
        }
        val intent = Intent(mActivity, PickerActivity::class.java)
        intent.putExtra("select_mode", 101)
        // MAX_SIZE is 30 × 1024 × 1024 = 31,457,280 bytes; the extra keys are the ones
        // PickerActivity reads.
        intent.putExtra("max_select_size", MAX_SIZE)
        intent.putExtra("max_select_count", 10)
        // When launched through the React context, the result returns via the listener below,
        // provided the host activity forwards results to React Native. When launched from the
        // fragment, the result goes to that fragment first.
        if (mContext.getCurrentActivity() is RnDocumentActivity) {
            mContext.startActivityForResult(intent, Constant.REQUESTCODE_IMAGE_FROM_ACTIVITY, Bundle())
        } else {
            spaceFragment.startActivityForResult(intent, Constant.REQUESTCODE_IMAGE_FROM_ACTIVITY, Bundle())
        }
    }

    private fun setupActivityResultListener(reactContext: ReactApplicationContext) {
        Logger2.warn(TAG, "---【setupActivityResultListener执行了吗】---$reactContext")
        // Both branches require RESULT_OK and a non-empty path list; a cancelled pick or an empty
        // list does nothing.
        reactContext.addActivityEventListener(object : BaseActivityEventListener() {
            override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
                Logger2.warn(TAG, "---【返回数据】---$data")
                // Image results are read from the "select_path_result" extra. Any exception raised
                // while reading them or navigating is printed and then dropped.
                if (requestCode == Constant.REQUESTCODE_IMAGE_FROM_ACTIVITY && resultCode == Activity.RESULT_OK) {
                    try {
                        var imgSelectList: ArrayList<String>? = null
                        if (data != null) {
                            imgSelectList = data.getStringArrayListExtra("select_path_result")
                        }
                        if (imgSelectList != null && imgSelectList.isNotEmpty()) {
                            Logger2.warn(TAG, imgSelectList.toString())
                            intentToUploadPage(activity, imgSelectList)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else if (requestCode == Constant.REQUESTCODE_FILE_FROM_ACTIVITY && resultCode == Activity.RESULT_OK) {
                    // File results use the Constant.RESULT_INFO key. Unlike the image branch, this
                    // branch has no try block around it.
                    val fileSelectList = if (data != null) data.getStringArrayListExtra(Constant.RESULT_INFO) else null
                    if (fileSelectList != null && fileSelectList.isNotEmpty()) {
                        Logger2.warn(TAG, fileSelectList.toString())
                        intentToUploadPage(activity, fileSelectList)
                    }
                }
            }
        })
    }

    @ReactMethod
    fun showDocumentAddBtn(readableMap: ReadableMap, promise: Promise?) {
        val map = readableMap.toHashMap()
        // A missing or non-boolean "ShowBtn" value makes this cast throw before the promise
        // resolves.
        isShowDocAddBtn = map.get("ShowBtn") as Boolean
        promise?.resolve(null)
    }
    @ReactMethod
    fun documentTrackAgent(eventId: String, eventTag: String, eventPath: String, eventAction: String, customData: String?) {
        Log.e(TAG, "RN埋点参数------------------>$eventId---$eventTag---$eventPath---$eventAction---$customData")
        // customData must be a JSON object. Malformed text or a non-object value such as "[1]"
        // throws here. A null or empty string starts from an empty object.
        val customObj = if (!customData.isNullOrEmpty()) {
            JsonParser().parse(customData).asJsonObject
        } else {
            JsonObject()
        }
        // addProperty overwrites existing keys. Example: customData {"user_no":"x","page":"list"}
        // ends up with the current user's number replacing "x", and "page" kept.
        customObj.addProperty(USER_NO, AccountApiUtils.getCurrUserNo())
        if (AccountApiUtils.getCurrAccount() != null) {
            // The name comes from nameZn under simplified Chinese and from nameEn otherwise; the
            // key is skipped when no account is signed in.
            customObj.addProperty(USER_NAME, if (LanguageUtils.isSimplifiedChinese()) AccountApiUtils
                    .getCurrAccount()?.nameZn else AccountApiUtils.getCurrAccount()?.nameEn)
        } else {
            Log.e(TAG, "我是空指针")
        }
        customObj.addProperty(VERSIONCODE, SystemUtil.getVersion(mContext))
        TrackAgentManager.getInstance()?.addCustomTrackAgent(eventId, eventTag, eventPath, eventAction, customObj)
    }


    @ReactMethod
    fun documentTrackAgentForUIPromise(eventId: String, eventTag: String, eventPath: String, eventAction: String, customData: String?,
                                       promise: Promise) {
        Log.e(TAG, "RN埋点参数------------------>$eventId---$eventTag---$eventPath---$eventAction---$customData")
        // Builds the same payload as documentTrackAgent, then also starts a timed trace for
        // eventId.
        val customObj = if (!customData.isNullOrEmpty()) {
            JsonParser().parse(customData).asJsonObject

        } else {
            JsonObject()
        }
        customObj.addProperty(USER_NO, AccountApiUtils.getCurrUserNo())
        if (AccountApiUtils.getCurrAccount() != null) {
            customObj.addProperty(USER_NAME, if (LanguageUtils.isSimplifiedChinese()) AccountApiUtils
                    .getCurrAccount()?.nameZn else AccountApiUtils.getCurrAccount()?.nameEn)
        } else {
            Log.e(TAG, "我是空指针")
        }
        customObj.addProperty(VERSIONCODE, SystemUtil.getVersion(mContext))
        TrackAgentManager.getInstance()?.addCustomTrackAgent(eventId, eventTag, eventPath, eventAction, customObj)
        // The header returned by beginTrack is serialized with Gson, so JS receives a JSON string.
        // A null header rejects with the module name as the error code.
        val headerJson = TrackAgentManager.getInstance()?.beginTrack(mContext, eventId)
        if (headerJson == null) {
            promise.reject(MODULE_NAME, "headerJson is null...")
        } else {
            promise.resolve(Gson().toJson(headerJson))
        }

    }

    @ReactMethod
    fun documentTrackEnd(eventId: String, traceId: String?, httpCode: Int, httpMsg: String?, businessCode: String?) {
        // Closes the trace opened by documentTrackAgentForUIPromise for the same eventId, with the
        // HTTP and business outcome.
        TrackAgentManager.getInstance()?.endTrack(mContext, eventId, traceId, httpCode, httpMsg, businessCode)
    }

    @ReactMethod
    fun getLanguageLocaleString(promise: Promise) {
        try {
            val local: Locale = LanguageUtils.getLocale()
            // Resolves only the ISO language code, such as "zh" or "en", without region.
            promise.resolve(local.language)
        } catch (e: Exception) {
            promise.reject(e)
        }
    }

    @ReactMethod
    fun getLanguageLocaleStringByCallback(callback: Callback) {
        // Callback variant of getLanguageLocaleString. It has no try block, so a failing getLocale
        // is not reported back to JS.
        val map: WritableMap = Arguments.createMap()

        map.putString("language", LanguageUtils.getLocale().language)
        callback.invoke(map)
    }

    @ReactMethod
    fun setActivityOrientation(readableMap: ReadableMap, promise: Promise) {
        val currentActivity = currentActivity
        if (currentActivity != null) {
            val map = readableMap.toHashMap()
            // A missing "type" key becomes the string "null", which falls into the else branch, so
            // the result is sensor landscape.
            var mType: String = map.get("type").toString()
            when (mType) {
                LEFT_LANDSCAPE -> currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                RIGHT_LANDSCAP -> currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                // The value "portrait" maps to full-sensor rotation, not a locked portrait;
                // "lockPortrait" is the one that fixes portrait.
                FULL_SENSOR -> currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR)
                LOCK_PORTRAIT -> currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                else -> currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
            }
            var resultMap: WritableMap = Arguments.createMap()
            // Success is reported to JS as code 1000 with an empty data string.
            resultMap.putInt("code", 1000)
            resultMap.putString("msg", "success")
            resultMap.putString("data", "")
            promise.resolve(resultMap)
        } else {
            promise.reject(MODULE_NAME, "currentActivity is null...")
        }
    }

    companion object {
        const val MODULE_NAME = "EMMSwitchManager"
        /**
         * Name of the event emitted by sendEvent2RN.
         */
        private const val FlipOverAction = "FlipOver"
        /**
         * The two upload event names are chosen between by sendMsgToRn, based on the fragment's
         * class name.
         */
        private const val RN_UPLOAD_ACTION = "UPLOADFILE"
        private const val RN_UPLOAD_PD_ACTION = "PRIVATEUPLOADFILE"
        private const val SPACE_DOCUMENT_NAME = "SpaceDetailDocumentFragment"
        private const val USER_NO = "user_no"
        private const val USER_NAME = "user_name"
        private const val VERSIONCODE = "versionCode"
        private const val LEFT_LANDSCAPE = "left"
        private const val RIGHT_LANDSCAP = "right"
        private const val FULL_SENSOR = "portrait"
        private const val LOCK_PORTRAIT = "lockPortrait"

        /**
         * Defaults to true and is changed only by showDocumentAddBtn from JS.
         */
        var isShowDocAddBtn: Boolean = true


        private const val MAX_SIZE = 30 * 1024 * 1024L

        private lateinit var reactContext: ReactApplicationContext
        /**
         * Read and written only through the accessors below; nothing in this module sets it
         * otherwise.
         */
        var mReadableMap: ReadableMap? = null
        var mString: String? = null
        private var from: String? = null
        /**
         * Host for pickers outside RnDocumentActivity. It is set only by sendMsgToRn and remains
         * uninitialized until then.
         */
        private lateinit var spaceFragment: Fragment
        var libId: String? = null
        var folderId: String? = null
        var spaceId: String? = null

        fun getmReadableMap(): ReadableMap? {
            return mReadableMap
        }

        fun setmReadableMap(mReadableMap: ReadableMap?) {
            Companion.mReadableMap = mReadableMap
        }

        fun getmString(): String? {
            return mString
        }

        fun setmString(mString: String?) {
            Companion.mString = mString
        }


        /**
         * Sends the stored ids and the paths to the upload page. A null list makes the
         * Serializable cast throw, though the listener only passes non-empty lists.
         */
        fun intentToUploadPage(context: Context, list: List<String>?) {
            ARouter.getInstance().build("/document/DocumentUploadActivity")
                    .withString("LIBID", libId)
                    .withString("FOLDERID", folderId)
                    .withString("SPACEID", spaceId)
                    .withSerializable("PATH", list as Serializable)
                    .navigation(context)
        }

        /**
         * Requires reactContext to be initialized by a module instance, or the lateinit access
         * throws.
         */
        fun sendEvent2RN(type: String?) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java!!)
                    .emit(FlipOverAction, type)
        }


        fun sendMsgToRn(fragment: Fragment, fileType: String?) {
            // Remembers the fragment so a following showFileManage or showImage call can host the
            // picker there.
            spaceFragment = fragment
            // Matches by substring of the full class name. Example: a class name containing
            // "SpaceDetailDocumentFragment" emits "UPLOADFILE"; any other fragment emits
            // "PRIVATEUPLOADFILE".
            val actions = if (fragment.javaClass.name.indexOf(SPACE_DOCUMENT_NAME) > -1)
                RN_UPLOAD_ACTION
            else
                RN_UPLOAD_PD_ACTION
            val params: WritableMap = Arguments.createMap()
            // The payload key is "UPLOADFILE" for both event names.
            params.putString("UPLOADFILE", fileType)
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java!!)
                    .emit(actions, params)
        }

        fun refreshListData() {
            val actions: String
            // from comes from the last showUploadList, showFileManage or showImage call. Example:
            // "SPACEPAGE" emits RefreshSpaceData; null or any unlisted value emits
            // RefreshTeamData.
            when (from) {
                "SPACEPAGE" -> actions = "RefreshSpaceData"
                "MAIN" -> actions = "RefreshMainData"
                else -> actions = "RefreshTeamData"
            }
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java!!)
                    .emit(actions, "")
        }
    }
}
