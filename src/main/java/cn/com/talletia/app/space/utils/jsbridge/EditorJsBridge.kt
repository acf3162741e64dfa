/*
 * Receives editor events from JavaScript in the editing page and hands them to the
 * EditorJsBridgeCallback supplied at construction. Simple signals pass straight through. JSON
 * payloads are either read field by field with org.json or mapped with Gson into bridge info
 * objects. The org.json readers catch JSONException, so malformed input is printed and dropped. No
 * call is filtered for fast clicks, so every event from the page is forwarded.
 */
package cn.com.talletia.app.space.utils.jsbridge

import android.webkit.JavascriptInterface
import cn.com.talletia.app.space.entity.dataentity.bridge.ContentAtBridgeInfo
import cn.com.talletia.app.space.entity.dataentity.bridge.ContentDialogBridgeInfo
import cn.com.talletia.app.space.entity.dataentity.bridge.EditorImageClickBridgeInfo
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

/**
 * 编辑web端jsbridge 类
 *
 */
class EditorJsBridge(private val callback: EditorJsBridgeCallback) {
    interface EditorJsBridgeCallback {

        fun showDialog(info: ContentDialogBridgeInfo)

        fun selectPerson()

        fun popRootSelectMenu2(select: Boolean)

        fun setAtInfo(info: ContentAtBridgeInfo)

        fun saveDraft2()

        fun setUndoRedoState2(canRedo: Boolean, canUndo: Boolean)

        fun enablePublish2(enabled: Boolean)

        fun setTitleAndContent2(title: String, content: String)

        fun draftChange2()

        fun mergeDraft(json: JSONObject)

        fun showHeadPopup2(type: String)

        fun focusEditArea(pos: String)
    }


    /**
     * The string argument is not read, and every call triggers saveDraft2.
     */
    @JavascriptInterface
    fun saveDraft(empty: String) { //保存草稿
        callback.saveDraft2()
    }

    @JavascriptInterface
    fun draftChange(empty: String) { //草稿改变
        callback.draftChange2()
    }

    @JavascriptInterface
    fun showHeadPopup(type: String) {
        callback.showHeadPopup2(type)
    }

    /**
     * Expects an object with canRedo and canUndo. If either key is missing or not readable as a
     * boolean, getBoolean throws, the error is printed and the callback is not called.
     */
    @JavascriptInterface
    fun setUndoRedoState(json: String) { //设置撤销或重做状态
        try {
            val jsonObject = JSONObject(json)
            val canRedo = jsonObject.getBoolean("canRedo")
            val canUndo = jsonObject.getBoolean("canUndo")
            callback.setUndoRedoState2(canRedo, canUndo)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    @JavascriptInterface
    fun editAreaFocus(pos: String) {//编辑区域获取焦点
            callback.focusEditArea(pos)
    }

    @JavascriptInterface
    fun popRootSelectMenu(select:Boolean) {//弹出选择层级弹出框
        callback.popRootSelectMenu2(select)
    }



    /**
     * Only the exact lowercase strings true and false are acted on. Any other value, such as TRUE
     * or an empty string, calls nothing.
     */
    @Deprecated("")
    @JavascriptInterface
    fun enablePublish(enabled: String) { //是否能发布
        if (enabled == "true") {
            callback.enablePublish2(true)

        }else  if (enabled == "false"){
            callback.enablePublish2(false)
        }
    }

    @JavascriptInterface
    fun setContent(content: String) {
        // 暂时不处理
    }


    @JavascriptInterface
    fun trigger(editorStatus:String) {
        // 暂时不处理
    }


    @JavascriptInterface
    fun callPersonSelect(type: String) {//@某人
        callback.selectPerson()
    }

    /**
     * A null Gson result, for example from empty input, is skipped without calling setAtInfo.
     */
    @JavascriptInterface
    fun setAtIdInfo(json: String) { //设置某人选择返回的人员信息
        val info = Gson().fromJson(json, ContentAtBridgeInfo::class.java)
        info?.also {
            callback.setAtInfo(it)
        }
    }
    @JavascriptInterface
    fun showConfirm(json: String) { //跳转到Dialog
        // Works the same as the content bridge's showConfirm: only a non-null data field is passed
        // to showDialog. This version has no fast-click check.
        val info = Gson().fromJson(json, EditorImageClickBridgeInfo::class.java)
        info ?: return
        info.data?.also {
            callback.showDialog(it)
        }
    }

    @JavascriptInterface
    fun setTitleAndContent(json: String) {//设置标题和内容
        try {
            val jsonObject = JSONObject(json)
            // getString throws when a key is absent, so both title and content must be present for
            // setTitleAndContent2 to run.
            val title = jsonObject.getString("title")
            val content = jsonObject.getString("content")
            callback.setTitleAndContent2(title, content)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    @JavascriptInterface
    fun autoMerge(json: String){  //合并草稿
        try {
            // The parsed object is passed whole to mergeDraft without any field checks. Text that
            // is not a JSON object makes the constructor throw, and the error is only printed.
            val jsonObject = JSONObject(json)
            callback.mergeDraft(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
