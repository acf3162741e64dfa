/*
 * Handles the "doc" favorite type. It reads file id, folder name, version number and file name
 * from JSON, requires file id and version, and copies them into a ShareParamInfo. When the context
 * is an Activity, it resolves the document service through ARouter and opens the document detail
 * with the current locale's language. With any other context nothing opens and no error is raised.
 */
package com.example.ztefavorite.navigator

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.document.DocumentInterface
import cn.com.talletia.router.document.ShareParamInfo
import com.alibaba.android.arouter.launcher.ARouter
import org.json.JSONException
import org.json.JSONObject

/**
 * 打开文档详情
 */
class DocumentNavigator : Navigator {

    override fun supports(type: String): Boolean {
        return "doc" == type
    }

    @Throws(JSONException::class)
    override fun navigate(ctx: Context, json: String) {
        // There is no empty check before parsing, so an empty or malformed payload raises
        // JSONException straight to the caller.
        val jsonObject = JSONObject(json)
        val fileId = jsonObject.optString("fileId")
        // folderName appears only in the error message; it is never copied into ShareParamInfo.
        val folderName = jsonObject.optString("folderName")
        val versionNum = jsonObject.optString("versionNum")
        val fileName = jsonObject.optString("fileName")
        if (TextUtils.isEmpty(fileId) || TextUtils.isEmpty(versionNum)) {
            throw IllegalArgumentException((
                "Can't navigator, because some param is wrong." +
                    " fileId(%s), folderName(%s), versionNum(%s)").format(fileId, folderName, versionNum))
        }

        val shareParamInfo = ShareParamInfo()
        shareParamInfo.file_name = fileName
        shareParamInfo.document_id = fileId
        shareParamInfo.version_num = versionNum

        // The service takes an Activity, so a non-Activity context, such as an application
        // context, silently skips opening.
        if (ctx is Activity) {
            val service = ARouter.getInstance().build("/cn_com_talletia_document/DocumentService").navigation()
            val serviceName = if (service != null) service.javaClass.simpleName else "null"
            Logger2.warn("Router", "[getRouterService]: /cn_com_talletia_document/DocumentService = " + serviceName + ", " + StackTraceUtils.formatStackTrace(3))
            val documentInterface = service as DocumentInterface
            // Passes the language code of the locale LanguageUtils returns.
            documentInterface.openDocumentDetail(ctx as Activity, LanguageUtils.getLocale().language, shareParamInfo)
        }
    }
}
