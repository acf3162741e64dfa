/*
 * Represents one space member as a Serializable record whose equality rests only on
 * employeeShortId, so the same employee matches across lists whatever its other fields hold. Every
 * field except isAdmin has a private setter, which makes isAdmin the only one other classes can
 * write. localName and getHighlightName both choose between Chinese and English names, but with
 * different checks. localName uses LanguageUtils.isEnglish, while getHighlightName uses
 * isSimplifiedChinese.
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
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

class SpaceMemberInfo : Serializable {

    var certificateNo: String? = null
        private set

    var certificateType: String? = null
        private set

    var deptFullName: String? = null
        private set

    var deptFullNameEn: String? = null
        private set

    var deptName: String? = null
        private set

    var deptNameEn: String? = null
        private set

    var deptNoHr: String? = null
        private set

    var deptNoOld: String? = null
        private set

    var duty: String? = null
        private set

    var dutyEn: String? = null
        private set

    var email: String? = null
        private set

    var employeeFullId: String? = null
        private set

    var employeeShortId: String? = null
        private set

    var employeeStatus: String? = null
        private set

    var headIcon: String? = null
        private set

    var id: String? = null
        private set

    var isAdmin = 0

    var lastUpdateTime: String? = null
        private set

    var name: String? = null
        private set

    var nameEn: String? = null
        private set

    val localName: String?
        get() = if (LanguageUtils.isEnglish()) nameEn else name

    var nationality: String? = null
        private set

    var qrcodeImg: String? = null
        private set

    var sex = 0
        private set

    var signature: String? = null
        private set

    var simpleNameSpell: String? = null
        private set

    /**
     * Returns the display text with each literal occurrence of keyword colored blue. If compiling
     * the quoted pattern throws PatternSyntaxException, the text comes back with no spans.
     */
    fun getHighlightName(keyword: String?): SpannableString {
        // display text is the localized name followed by the short employee id
        val name = if (LanguageUtils.isSimplifiedChinese()) {
            this.name + employeeShortId
        } else {
            nameEn + employeeShortId
        }
        val spanString = SpannableString(name)
        var pattern: Pattern
        // Quoting makes regex characters in keyword match literally, so keyword "a.b" matches only
        // that exact text.
        pattern = try {
            Pattern.compile(Pattern.quote(keyword))
        } catch (e: PatternSyntaxException) {
            return spanString
        }
        val matcher = pattern.matcher(name)
        // Each match gets its own span, and adjacent matches are all found. With display text
        // AB100 and keyword 0, the characters at indexes 3 and 4 are both colored.
        while (matcher.find()) {
            val span = ForegroundColorSpan(
                ContextCompat.getColor(
                    BaseApp.instance, R.color.blue_text
                )
            )
            // SPAN_EXCLUSIVE_EXCLUSIVE stops the color from spreading to text inserted at either
            // edge of the match.
            spanString.setSpan(
                    span, matcher.start(),
                    matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spanString
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val info = o as SpaceMemberInfo
        return employeeShortId == info.employeeShortId
    }

    override fun hashCode(): Int {
        // A null employeeShortId hashes to 0, consistent with equals treating two null ids as
        // equal.
        return if (employeeShortId != null) employeeShortId.hashCode() else 0
    }

    override fun toString(): String {
        return "SpaceMemberInfo(employeeShortId=$employeeShortId, name=$name)"
    }
}
