/*
 * Models a team folder in a space, which can hold child teams and members, and builds highlighted
 * search-result text for it. getHighlightName and getHighlightDes read the current language and
 * app resources through BaseApp.instance, quote the keyword so it matches literally, and color
 * each match with blue_text. Equality and hashCode use only id, so instances with the same id,
 * including two with a null id, count as the same key in sets and maps.
 */
package cn.com.talletia.app.space.entity.netentity

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.space.R
import cn.com.talletia.framework.data.utils.LanguageUtils

import java.io.Serializable
import java.util.regex.Matcher
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

/**
 * 空间团队信息模型，团队文件夹
 */
class SpaceTeamInfo: Serializable {

    /**
    团队id
     */
    var id:String? = null
        private set

    /**
    空间id
     */
    var spaceId:String? = null
        private set

    var jgGroupId:String? = null
        private set

    /**
    父 团队/成员id,为空表示文件夹是一级文件夹
     */
    var fid:String? = null
        private set

    /**
    中文名
     */
    var chName:String? = null

    /**
    英文名
     */
    var enName:String? = null
        private set

    var sourceId: String? = null
        private set
    var sourceSys: String? = null
        private set
    var sourceType: String? = null
        private set

    /**
    团队类型:0:团队 1团队成员
     */
    var teamType:Int = 0

    /**
    自己是否管理员:1是 0不是
     */
    var isAdmin:Int = 0
        private set

    /**
     * Nested child teams make this model a tree; neither highlight method looks into them.
     */
    var teams:MutableList<SpaceTeamInfo>? = null
    /**
     * When non-zero, getHighlightName appends this count in parentheses after the name; zero shows
     * the name alone.
     */
    var memberCount:Int = 0
    var createBy:String? = null
        private set
    var createDate:String? = null
        private set
    var updateBy:String? = null
        private set
    var updateDate:String? = null
        private set
    /**
     * getHighlightDes reads at most the first five of these.
     */
    var members:MutableList<SpaceMemberInfo>? = null

    /**
     * No method here reads this flag, and it is not part of equals.
     */
    var isSelect:Boolean = false

    /**
     * No method here reads this, and like isSelect it does not affect equals or hashCode.
     */
    var level = 0

    /**
     * 获取需要显示的名字，考虑多语言
     */
    val name: String?
        get() {
            // Gives enName for English and chName for any other language, with no fallback when
            // the chosen name is null.
            return if (LanguageUtils.isEnglish()) {
                enName
            } else {
                chName
            }
        }


    /**
     * 高亮名称中匹配关键字的部分，成员数部分不高亮
     */
    fun getHighlightName(keyword: String?): SpannableString {

        // chName is used whatever the language, unlike name. For example, "Dev" with memberCount 3
        // becomes "Dev ( 3 ) ", and with 0 it stays "Dev".
        val sName: String? = if (memberCount == 0) {
            chName
        } else {
            "$chName ( $memberCount ) "
        }
        val spanString = SpannableString(sName)
        val p: Pattern
        val m: Matcher
        try {
            // Pattern.quote makes the keyword match literally, so characters such as ( or . in it
            // are not treated as regex syntax.
            p = Pattern.compile(Pattern.quote(keyword))
            m = p.matcher(sName)
            // Matches starting at or after this index are skipped, so the count suffix is never
            // colored. In "Dev ( 3 ) " the last ( is at index 4, so only matches inside "Dev "
            // count. lastIndexOf finds the suffix's parenthesis even when chName has its own.
            val endLeftIndex = if (memberCount == 0) {
                sName!!.length
            } else {
                sName!!.lastIndexOf("(")
            }
            // find() continues after each match, so occurrences do not overlap: keyword "aa" in
            // "aaa" colors only the first two characters.
            while (m.find()) {

                if (endLeftIndex == -1 || m.start() < endLeftIndex) {
                    spanString.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(BaseApp.instance, R.color.blue_text)
                        ), m.start(),
                        m.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        } catch (ignored: PatternSyntaxException) {
        }

        return spanString
    }

    /**
     * 显示前5个成员的人名+工号，高亮其中匹配关键字的部分
     */
    fun getHighlightDes(keyword: String?): SpannableString {

        val header: String = BaseApp.instance.resources.getString(R.string.space_search_result_include)
        var desc = header
        if (!members.isNullOrEmpty()) {
            // The count is capped at five: 8 members give indices 0 to 4, and 2 members give 0 to
            // 1.
            val maxIndex = members!!.size.coerceAtMost(5)
            val sb = StringBuilder(desc)
            for (i in 0 until maxIndex) {
                val member = members!![i]
                // Simplified Chinese uses name and every other language uses nameEn. In both cases
                // the short id follows the name with no separator.
                if (LanguageUtils.isSimplifiedChinese()) {
                    sb.append(member.name)
                    sb.append(member.employeeShortId)
                } else {
                    sb.append(member.nameEn)
                    sb.append(member.employeeShortId)
                }
                // Commas go only between entries, so the text ends without one, for example the
                // header followed by "A1,B2".
                if (i < maxIndex - 1) {
                    sb.append(",")
                }
            }
            // With no members, desc stays as the header alone.
            desc = sb.toString()
        }
        val spanString = SpannableString(desc)
        val p: Pattern
        val m: Matcher
        try {
            p = Pattern.compile(Pattern.quote(keyword))
            m = p.matcher(desc)
            while (m.find()) {
                // A match that starts inside the header is skipped, even if it runs on into the
                // member text, so only member names and ids are colored.
                if (m.start() >= header.length) {
                    spanString.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(BaseApp.instance, R.color.blue_text)),
                        m.start(),
                        m.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        } catch (ex: PatternSyntaxException) {
        }
        return spanString
    }

    /**
     * Only id is compared, so changing names, members or isSelect never changes equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as SpaceTeamInfo
        return id == that.id
    }

    /**
     * Matches equals: a null id hashes to 0.
     */
    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "SpaceTeamInfo(id=$id, spaceId=$spaceId, fid=$fid, chName=$chName, teamType=$teamType, isAdmin=$isAdmin)"
    }
}
