package cn.com.talletia.approval.commonutils

import java.util.regex.Pattern

object TextPatternUtil {

    /**
     * 定义script的正则表达式
     */
    private val SCRIPT_PATTERN = "<script[^>]*?>[\\s\\S]*?<\\/script>"
    /**
     * 定义style的正则表达式
     */
    private val STYLE_PATTERN = "<style[^>]*?>[\\s\\S]*?<\\/style>"
    /**
     * 定义HTML标签的正则表达式
     */
    private val TAG_PATTERN = "<[^>]+>"
    /**
     * 定义HTML实体
     */
    private val ENTITY_PATTERN = "\\&[a-zA-Z]{1,10};"

    /**
     * 判断是否包含html标签
     *
     * @param text
     * @return
     */
    fun containsHtml(text: String): Boolean {
        // Patterns are compiled on every call. Every script or style block also matches the tag
        // pattern, so any tag or named entity such as &amp; returns true.
        val p_script = Pattern.compile(SCRIPT_PATTERN)
        val p_style = Pattern.compile(STYLE_PATTERN)
        val p_html = Pattern.compile(TAG_PATTERN)
        val p_ctrl = Pattern.compile(ENTITY_PATTERN)
        val m_script = p_script.matcher(text)
        val m_style = p_style.matcher(text)
        val m_html = p_html.matcher(text)
        val m_ctrl = p_ctrl.matcher(text)
        return m_script.find() || m_style.find() || m_html.find() || m_ctrl.find()
    }

    /**
     * 校验是否为数字类型
     * @param str
     * @return
     */
    fun isNumeric(str: String): Boolean {
        // Optional sign then zero or more digits: "", "-" and "+" pass, "1.5" does not.
        val pattern = Pattern.compile("^[-\\+]?[\\d]*\$")
        return pattern.matcher(str).matches()
    }
}
