/*
 * Utility object over java.util.regex for checking, extracting, splitting and replacing text. Each
 * validator passes one pattern constant from RegexConstants to isMatch, which needs the whole
 * input to match and returns false for null or empty input. The other helpers return an empty
 * result for null input instead of throwing. No state is kept, and each call compiles its pattern
 * again.
 */
package cn.com.talletia.android.util

import java.util.regex.Pattern

object RegexUtils {

    /**
     * 验证是否像中国大陆的手机号码
     * @param input CharSequence
     * @return Boolean
     */
    fun isLikeZhMobileNumber(input: CharSequence):Boolean{
        return isMatch(RegexConstants.PROBABLY_ZH_MOBILE_NUMBER_PATTERN,input)
    }

    /**
     * 验证是否像中国大陆的固定电话
     * @param input CharSequence
     * @return Boolean
     */
    fun isLikeZhPhoneNumber(input:CharSequence):Boolean{
        return isMatch(RegexConstants.PROBABLY_ZH_TELPHONE_NUMBER_PATTERN,input)
    }

    /**
     * 验证是否是大陆15位身份证
     * @param input CharSequence
     * @return Boolean
     */
    fun isIDCard15(input:CharSequence): Boolean {
        return isMatch(RegexConstants.REGEX_ID_CARD15, input)
    }

    /**
     * 验证是否是大陆18位身份证
     * @param input CharSequence
     * @return Boolean
     */
    fun isIDCard18(input:CharSequence): Boolean {
        return isMatch(RegexConstants.REGEX_ID_CARD18, input)
    }

    /**
     * 验证是否是邮箱
     * @param input CharSequence
     * @return Boolean
     */
    fun isEmail(input: CharSequence):Boolean {
        return isMatch(RegexConstants.REGEX_EMAIL, input)
    }

    /**
     * 验证是否是http url
     * @param input CharSequence
     * @return Boolean
     */
    fun isLikeHttpUrl(input: CharSequence):Boolean {
        return isMatch(RegexConstants.REGEX_HTTP_URL, input)
    }

    /**
     * 验证是否是中文字符
     * @param input CharSequence
     * @return Boolean
     */
    fun isChineseChars(input: CharSequence): Boolean {
        return isMatch(RegexConstants.REGEX_ZH, input)
    }

    /**
     * 是否以 0/1开头共8位，或为10位数字（如员工ID等）
     * @param str CharSequence
     * @return Boolean
     */
    fun isLikeShortEmpId(str: CharSequence): Boolean = isMatch("[10]\\d{7}", str) || isMatch("\\d{10}",str)

    /**
     * 正则匹配
     */
    fun isMatch(regex: String, input: CharSequence?):Boolean = input?.run{ length > 0 && Pattern.matches(regex, this)} ?: false

    /**
     * Collects each non-overlapping match in order through repeated find(), so partial matches
     * count: regex "\\d+" on "a12b3" gives ["12","3"].
     */
    fun getMatches(regex: String, input: CharSequence?): List<String>{
        if (input == null) return emptyList()
        val list: MutableList<String> = mutableListOf()
        val p = Pattern.compile(regex)
        val m = p.matcher(input)
        while (m.find()) list.add(m.group())
        return list
    }

    fun getSplits(input:String?, regex: String): Array<String> {
        if (input == null)  return arrayOf()
        // Kotlin's split keeps trailing empty pieces: "a,b,," split on "," gives ["a","b","",""].
        val a = input.split(regex.toRegex())
        // 去掉末尾的空字符串
        val lastIndex = a.indexOfLast { s -> s.isNotEmpty() }
        // Taking up to the last non-empty piece gives ["a","b"]; leading and middle empty pieces
        // stay, and when all pieces are empty (input "") the result is empty.
        return (if (lastIndex == -1) emptyList() else a.take(lastIndex + 1)).toTypedArray()
    }

    /**
     * The replacement uses Matcher syntax, so "$1" refers to a group and a literal "$" or "\" must
     * be escaped.
     */
    fun getReplaceFirst(input: String?, regex: String, replacement: String): String = if (input == null) "" else Pattern.compile(regex).matcher(input).replaceFirst(replacement)

    /**
     * Like getReplaceFirst, but every match is replaced.
     */
    fun getReplaceAll(input: String?, regex: String, replacement: String): String = if (input == null) "" else Pattern.compile(regex).matcher(input).replaceAll(replacement)
}
