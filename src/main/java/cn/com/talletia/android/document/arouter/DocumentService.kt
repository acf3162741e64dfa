/*
 * Lets other modules open the document screens and query document state through the router.
 * Callers look the service up by its route path and call DocumentInterface methods. The navigation
 * methods build ARouter postcards for the home, preview or upload page, and each postcard carries
 * the caller's language under DOCUMENT_LANGUAGE. The remaining methods forward to EMMSwitchManager
 * and DocumentHelper. The service holds no state of its own, so it reports whatever those objects
 * hold when read.
 */
package cn.com.talletia.android.document.arouter

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import cn.com.talletia.android.document.DocumentHelper
import cn.com.talletia.android.document.R
import cn.com.talletia.android.document.constants.DocumentConstant
import cn.com.talletia.android.document.rnmanager.EMMSwitchManager
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.framework.data.utils.TrackAgentManager
import cn.com.talletia.router.document.DocumentInterface
import cn.com.talletia.router.document.ShareParamInfo
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.react.ReactNativeHost
import org.json.JSONObject

/**
 * Registers the service with ARouter under this path, so other modules reach it by path and only
 * through DocumentInterface.
 */
@Route(path = "/cn_com_talletia_document/DocumentService")
open class DocumentService : DocumentInterface{

    private val TAG = DocumentService::class.java.simpleName

    /**
     * Logs the target route, then opens the preview page with the share info under INTETN_Obj.
     * Navigation gets a null context and callback, so ARouter starts the page from its own
     * application context and reports no result.
     */
    override fun openDocumentDetail(context: Activity, language:String,
                                    shareParamInfo: ShareParamInfo) {
        Logger2.info("Router", "[startNavigation]: " + DocumentConstant.DOCUMENT_PREVIEWPAGE_PATH + ", " + StackTraceUtils.formatStackTrace(3))
        val postcard : Postcard = ARouter.getInstance().build(DocumentConstant.DOCUMENT_PREVIEWPAGE_PATH)
                .withObject(DocumentConstant.INTETN_Obj, shareParamInfo)
                .withString(DocumentConstant.DOCUMENT_LANGUAGE, language)
        postcard.navigation(null,null)
    }

    override fun openDocumentDetail(context: Activity, language:String,
                                    shareJson: JSONObject){
        // If src_param or share_param is missing, getJSONObject throws. Any exception in this
        // block, including one from navigation, is only logged, so the page simply does not open.
        try {
            val shareParamjson = shareJson.getJSONObject("src_param").
                    getJSONObject("share_param")
            // optString gives an empty string for an absent field. For example,
            // {"src_param":{"share_param":{"document_id":"d1"}}} opens d1 with file_name and
            // version_num both empty.
            val document_id = shareParamjson.optString("document_id")
            val file_name = shareParamjson.optString("file_name")
            val version_num = shareParamjson.optString("version_num")
            val shareParamInfo = ShareParamInfo()
            shareParamInfo.document_id = document_id
            shareParamInfo.version_num = version_num
            shareParamInfo.file_name = file_name
            openDocumentDetail(context, language, shareParamInfo)
        }catch (e : Exception) {
            Logger2.warn("DocumentService", "openDocumentDetail-->Exception::${e.message}")
        }
    }



    override fun openDocumentList(context: Activity, language:String){
        Logger2.info("Router", "[startNavigation]: " + DocumentConstant.DOCUMENT_HOME_PATH + ", " + StackTraceUtils.formatStackTrace(3))
        val postcard : Postcard = ARouter.getInstance().build(DocumentConstant.DOCUMENT_HOME_PATH)
                .withString(DocumentConstant.DOCUMENT_LANGUAGE, language)
        postcard.navigation(null, null)
    }

    override fun openDocumentUploadList(context: Context, language: String, fileList: ArrayList<String>?) {
        // A null or empty list records a tracking event and opens the upload page through the
        // router. A non-empty list goes to EMMSwitchManager instead, and language is not passed on
        // in that branch.
        if (fileList.isNullOrEmpty()) {
            var trackAgentManager= TrackAgentManager.getInstance()
            trackAgentManager?. addWithEmployTrackAgent(context,
                    DocumentConstant.DOC_UPLOADLIST,
                    context.getString(R.string.str_trackagent_doc_transportList),
                    DocumentConstant.DOC_UPLOAD_EVENTPATH,
                        "")
            Logger2.info("Router", "[startNavigation]: " + DocumentConstant.DOCUMENT_UPLOADPAGE_PATH + ", " + StackTraceUtils.formatStackTrace(3))
            val postcard : Postcard = ARouter.getInstance().build(DocumentConstant.DOCUMENT_UPLOADPAGE_PATH)
            postcard.withString(DocumentConstant.DOCUMENT_LANGUAGE, language)
            postcard.navigation(null, null)
        } else {
            EMMSwitchManager.intentToUploadPage(context, fileList)
        }
    }

    override val reactNativeHost: ReactNativeHost get() {
        // Throws NullPointerException if DocumentHelper.documentReactNativeHost is read before it
        // has been set.
        return DocumentHelper.documentReactNativeHost!!
    }

    override val channelType: Int get() {
        return DocumentHelper.versionType
    }

    override fun selectFilesToUpload(fragment: Fragment, code: String) {
        EMMSwitchManager.sendMsgToRn(fragment, code)
    }

    /**
     * The flag lives in EMMSwitchManager, so every caller shares it. resetShowDocAddBtn sets it
     * back to true.
     */
    override val isShowDocAddBtn: Boolean get() {
        return EMMSwitchManager.isShowDocAddBtn
    }

    override fun resetShowDocAddBtn() {
        EMMSwitchManager.isShowDocAddBtn = true
    }

    /**
     * Both lifecycle hooks are empty because the service keeps no state to set up or release.
     */
    override fun onDestroy() {

    }

    override fun init(context: Context) {
    }

}
