/*
 * Holds one group chat found by search and exposes it through the ItemModel accessors, returning
 * employeeId as the id, name as the name and a fixed type of 8. It also builds the highlighted
 * title shown for a search keyword. The mutable fields are filled from outside and may all be
 * null.
 */
package cn.com.talletia.ztesearch.old.entity

import cn.com.talletia.app.base.data.api.model.ItemModel
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.router.message.bean.GroupMemberInfo
import cn.com.talletia.app.base.data.api.model.KeywordHighlighter

import java.io.Serializable

import org.json.JSONException
import org.json.JSONObject

class GroupChatInfo : ItemModel, Serializable {

    override fun getEIcon(): String? {
        return null
    }

    override fun getEId(): String? {
        return employeeId

    }

    override fun getEName(): String? {
        return name
    }

    /**
     * Always reports chatType 2, whatever the chatType field holds; if put fails, the empty object
     * string {} is returned instead.
     */
    override fun getEExtrasJson(): String {
        var json = JSONObject()
        try {
            json.put("chatType", CHATTYPE_GROUP)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json.toString()
    }

    var uri: String? = null
    var employeeId: String? = null
    var name: String? = null
    var chatType: Int? = null
    var groupOwner: String? = null
    var memberCount: Int? = null
    var showTime: Long? = null
    var topTime: Long? = null

    /**
     * 是否匹配到群成员
     */
    var isHitGroupMember: Int? = null
    var groupMemberList: List<GroupMemberInfo>? = null

    override fun getEType(): Int {
        return 8
    }

    fun getSearchHintTitle(keyword:String?):CharSequence{
        // A null keyword becomes an empty string, and a null highlight result becomes an empty
        // title.
        return KeywordHighlighter.highlightKeywords(name, keyword ?: "", BaseApp.instance) ?: ""
    }

    fun getSearchHintDesc(keyword:String?):CharSequence{
        return ""
    }

    companion object {
        private const val serialVersionUID: Long = 5221764950918385497L

        const val CHATTYPE_SPACE = 1
        const val CHATTYPE_GROUP = 2
    }
}
