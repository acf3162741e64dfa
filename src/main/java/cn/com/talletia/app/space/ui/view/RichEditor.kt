/*
 * A WebView that hosts an HTML and JavaScript editor page and drives it by evaluating JavaScript
 * calls. At construction it chooses between the bundled asset page and a downloaded copy under
 * filesDir, based on a stored version number, and reports the chosen path to tracking.
 * loadEditorUrl then opens that page with query parameters for business type, action and the
 * current user. Every editor command goes through exec, which holds scripts in pendingCommands
 * until EditorWebViewClient sees the page finish, replays them in order, and runs later scripts at
 * once.
 */
package cn.com.talletia.app.space.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.enum_.EnumEditorAction
import cn.com.talletia.app.space.entity.enum_.EnumEditorType
import cn.com.talletia.app.space.utils.FileUtil
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.app.space.utils.urls.ApiUrls
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.TrackAgentManager
import cn.com.talletia.ztesearch.old.utils.TextHelper
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.text.MessageFormat

@SuppressLint("SetJavaScriptEnabled")
class RichEditor @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {
    private val TAG = "RichEditor"
    /**
     * This is a var because init may replace it with the downloaded page, and loadEditorUrl reads
     * it afterwards.
     */
    private var SETUP_HTML = "file:///android_asset/editor/index.html"
    private val ASSET_EDITOR_VERSION = "202101291000"

    private var url_all: String? = null
    /**
     * Becomes true at the first onPageFinished and is never reset here, so later reloads do not
     * queue commands again.
     */
    private var isReady = false
    /**
     * Scripts waiting for the page, kept in call order.
     */
    private var pendingCommands: MutableList<String> = mutableListOf()

    init {
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.allowUniversalAccessFromFileURLs = false
        setWebContentsDebuggingEnabled((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        webViewClient = EditorWebViewClient()

        // isReady is still false here, so the four cookie scripts are only queued and replay ahead
        // of every later queued command.
        initCookie()

        // With the default "0", 0 is never greater than the asset version, so the bundled page
        // stays in use.
        val netEditorVersion = MmkvUtils.getString("editor_version", "0", "space.mmkv")
        SpaceLogger.logInfo(TAG, "netEditorVersion[${netEditorVersion}] assetEditorVersion[${ASSET_EDITOR_VERSION}]")

        // For example, stored version 202102011200 gives <filesDir>/dist202102011200/index.html.
        val netEditorPath = MessageFormat.format("{0}/dist{1}/index.html", context.filesDir.absolutePath, netEditorVersion)
        SpaceLogger.logInfo(TAG, "netEditorPath=$netEditorPath")

        // The && short-circuits, so toLong runs only when the file exists. A downloaded page wins
        // only when it is strictly newer, for example 202102011200 > 202101291000.
        if (FileUtil.fileExists(netEditorPath) && netEditorVersion.toLong() > ASSET_EDITOR_VERSION.toLong()) {
            SETUP_HTML = "file://$netEditorPath"
        }

        // If getInstance returns null, the safe call skips tracking.
        TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent(
            "EVENT_EDITOR_RESOURCE_LOCATION",
            context.getString(R.string.track_editor_resource_location),
            "/iCenter/Editor/",
            JsonObject().apply {
                addProperty("loadEditorPath", SETUP_HTML)
            }
        )
    }

    fun loadEditorUrl(typeEditorType: EnumEditorType, actionEditorAction: EnumEditorAction, rootName: String?) {
        // rootName is added only for NEW with a non-empty rootName; otherwise it is left out and
        // the later placeholders shift down by one. The employee name is nameEn or nameZn
        // depending on language, URL-encoded.
        url_all = if (actionEditorAction == EnumEditorAction.NEW && !rootName.isNullOrEmpty()) {
            MessageFormat.format(
                "{0}?businessType={1}&actionType={2}&rootName={3}&employeeId={4}&employeeName={5}&language={6}&envCode=ty_tenancy_test",
                SETUP_HTML,
                typeEditorType.value,
                actionEditorAction.value,
                TextHelper.urlEncode(rootName),
                AccountApiUtils.getCurrUserNo(),
                TextHelper.urlEncode(if (LanguageUtils.isEnglish()) AccountApiUtils.getCurrAccount()?.nameEn else AccountApiUtils.getCurrAccount()?.nameZn),
                LanguageUtils.getLocale().language
            )
        } else {
            MessageFormat.format(
                "{0}?businessType={1}&actionType={2}&employeeId={3}&employeeName={4}&language={5}&envCode=ty_tenancy_test",
                SETUP_HTML,
                typeEditorType.value,
                actionEditorAction.value,
                AccountApiUtils.getCurrUserNo(),
                TextHelper.urlEncode(if (LanguageUtils.isEnglish()) AccountApiUtils.getCurrAccount()?.nameEn else AccountApiUtils.getCurrAccount()?.nameZn),
                LanguageUtils.getLocale().language
            )
        }
        SpaceLogger.logInfo(TAG, "url_all=$url_all")
        // When this page finishes loading, EditorWebViewClient flushes the queued commands.
        loadUrl(url_all)
    }

    /**
     * 初始化Cookie
     */
    private fun initCookie() {
        // These call a function defined by the editor page, which is why they must wait for it to
        // load.
        exec("javascript: icSetCookie('HybridApp', 'icenter-android-iceditor');")
        exec("javascript: icSetCookie('PORTALLanguage', '" + LanguageUtils.getLocale().language + "');")
        exec("javascript: icSetCookie('PORTALSSOUser', '" + AccountApiUtils.getCurrUserNo() + "');")
        // The SSO token is written into the script text, so maskForLog hides this call in logs.
        exec("javascript: icSetCookie('PORTALSSOCookie', '" + AccountApiUtils.getSSOToken(context) + "');")
    }

    fun undo() {
        exec("javascript: execCommand('undo');")
    }

    fun redo() {
        exec("javascript: execCommand('redo');")
    }

    fun setP() {
        exec("javascript: execCommand('Paragraph', 'p');")
    }

    fun setH1() {
        exec("javascript: execCommand('Paragraph', 'h1');")
    }

    fun setH2() {
        exec("javascript: execCommand('Paragraph', 'h2');")
    }

    fun setH3() {
        exec("javascript: execCommand('Paragraph', 'h3');")
    }

    fun setH4() {
        exec("javascript: execCommand('Paragraph', 'h4');")
    }

    fun setH5() {
        exec("javascript: execCommand('Paragraph', 'h5');")
    }

    fun setH6() {
        exec("javascript: execCommand('Paragraph', 'h6');")
    }

    fun showHeadPopup() {
        exec("javascript: showHeadPopup();")
    }

    fun insertTask() {
        exec("javascript: execCommand('task');")
    }

    fun setRootName(parentName: String?, spaceName: String?, certified: Boolean) {
        // The names are URL-encoded to fit inside single-quoted literals, and certified is
        // inserted as a bare true or false.
        exec("javascript: setRootName('" + TextHelper.urlEncode(parentName) + "', '" + TextHelper.urlEncode(spaceName) + "', " + certified + ");")
    }

    fun setVisibleInfo(viewerInfo: String) {
        // jsString yields a quoted JS literal, so quotes in viewerInfo cannot end the argument
        // early.
        exec("javascript: setVisibleInfo(" + jsString(viewerInfo) + ");")
    }

    fun setBold() {
        exec("javascript: execCommand('bold');")
    }

    fun setItalic() {
        exec("javascript: execCommand('italic');")
    }

    fun insertEmoji(name: String) {
        // The path is relative to the editor page's own origin.
        val src = "/static/ueditor1_4_3_3/dialogs/emotion/images/$name"
        exec("javascript: insertEmoji(${jsString(src)});")
    }

    fun insertImageUrl(url: String, localSrc: String) {
        val imgUrl = ApiUrls.fileBaseUrl + url
        // Unlike other commands, this one does not queue; before the page is ready it retries
        // itself every 500 ms until isReady is true.
        if (isReady) {
            exec("javascript: insertImageUrl(" + jsString(imgUrl) + ", " + jsString(localSrc) + ");")
        } else {
            handler.postDelayed({
                insertImageUrl(url, localSrc)
            }, 500)
        }
    }

    fun insertMediaUrl(type: String, url: String, localSrc: String) {
        // Media uses apiBaseUrl, while images use fileBaseUrl.
        val mediaUrl = ApiUrls.apiBaseUrl + url
        exec("javascript: insertMediaUrl(${jsString(type)}, ${jsString(mediaUrl)}, ${jsString(localSrc)});")
    }

    fun setTitle(title: String?) {
        // The title is URL-encoded, so the page receives it in encoded form.
        exec("javascript: setTitle('" + TextHelper.urlEncode(title) + "');")
    }

    fun setContent(content: String?) {
        exec("javascript: setContent('" + TextHelper.urlEncode(content) + "');")
    }

    fun getContent() {
        // The script's return value reaches only the log callback in load; nothing is returned to
        // the caller.
        exec("javascript: getContent();")
    }

    fun getTitleAndContent() {
        exec("javascript: getTitleAndContent();")
    }

    fun insertAtInfo(type: String, no: String?, name: String?, routerName: String?) {
        // This builds a JS object literal with JSON-quoted values, and a null field becomes JS
        // null.
        val info = "{type:${jsString(type)},no:${jsString(no)},name:${jsString(name)},routerName:${jsString(routerName)}}"
        exec("javascript: insertAtInfo($info);")
    }

    fun deleteCharBeforeInsert() {
        exec("javascript: deleteCharBeforeInsert();")
    }

    fun getAtIdList() {
        exec("javascript: getAtIdList();")
    }

    fun getAtIdInfo() {
        exec("javascript: getAtIdInfo();")
    }

    fun titleFocus() {
        // This gives the WebView Android focus before the page focuses its title element.
        requestFocus()
        exec("javascript: titleFocus();")
    }

    fun titleBlur() {
        exec("javascript: titleBlur();")
    }

    fun contentFocus() {
        requestFocus()
        exec("javascript: contentFocus();")
    }

    fun rangeCollapse() {
        exec("javascript: rangeCollapse();")
    }

    fun reset() {
        exec("javascript: reset();")
    }

    fun prepareMerge(base: String, current: String, last: String) {
        // These use escapeQuotes, not urlEncode, so the page gets the texts unencoded inside
        // single quotes.
        exec("javascript: prepareMerge('" + TextHelper.escapeQuotes(base) + "', '" + TextHelper.escapeQuotes(current) + "', '" + TextHelper.escapeQuotes(last) + "');")
    }

    override fun destroy() {
        // The page's destroy script is issued before the WebView itself is torn down; before the
        // page is ready it is only queued.
        exec("javascript: destroy();")
        super.destroy()
    }

    /**
     * 页面加载完成前的JS命令先缓存，加载完成后再执行
     */
    private fun exec(trigger: String) {
        // Sends the script straight to the page once ready, otherwise appends it to
        // pendingCommands.
        if (isReady) {
            load(trigger)
        } else {
            pendingCommands.add(trigger)
        }
    }

    /**
     * 将文本转换为JS字符串字面量
     */
    private fun jsString(value: String?): String {
        // JsonPrimitive escapes and double-quotes the text, for example a"b becomes "a\"b".
        return if (value == null) "null" else JsonPrimitive(value).toString()
    }

    private fun load(trigger: String) {
        SpaceLogger.logDebug(TAG, "evaluateJavascript[${maskForLog(trigger)}]")
        // The script's result is only logged.
        evaluateJavascript(trigger) { value -> SpaceLogger.logInfo(TAG, "=> value[$value]") }
    }

    /**
     * 日志中隐藏SSO令牌
     */
    private fun maskForLog(trigger: String): String {
        // The whole script is replaced, so the token never reaches the log; any script containing
        // that cookie name is masked.
        return if (trigger.contains("PORTALSSOCookie")) "javascript: icSetCookie('PORTALSSOCookie', '***');" else trigger
    }

    private inner class EditorWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            SpaceLogger.logDebug(TAG, "onPageFinished")
            // This is set before the flush, so any exec during or after it runs directly instead
            // of growing the list.
            isReady = true
            if (pendingCommands.isNotEmpty()) {
                SpaceLogger.logDebug(TAG, "pendingCommands:" + pendingCommands.map { maskForLog(it) }.toString())
                for (c: String in pendingCommands) {
                    load(c)
                }
                // Cleared only after every queued script has been sent, so none runs twice on a
                // later page finish.
                pendingCommands.clear()
            }
        }
    }
}
