/*
 * Turns an HTML string into plain text by removing script blocks, style blocks, remaining tags and
 * then all whitespace, in that order.
 */
package cn.com.talletia.app.ztesearch.utils

import java.util.regex.Pattern

object HtmlUtils {

fun stripHtml(htmlStr: String): String? {
    var htmlStr = htmlStr
    val regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"
    val regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"
    val regEx_html = "<[^>]+>"
    val regEx_space = "\\s*|\t|\r|\n"
    //开启定义script模式
    val pattern_script =
        Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE)
    val matcher_script = pattern_script.matcher(htmlStr)
    //过滤script标签
    htmlStr = matcher_script.replaceAll("")
    //开启定义style模式
    val pattern_style =
        Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE)
    val matcher_style = pattern_style.matcher(htmlStr)
    //过滤style标签
    htmlStr = matcher_style.replaceAll("")
    //开启定义html标签模式
    val pattern_html =
        Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE)
    val matcher_html = pattern_html.matcher(htmlStr)
    //过滤html标签
    htmlStr = matcher_html.replaceAll("")
    //开启定义空格回车换行符模式
    val pattern_space =
        Pattern.compile(regEx_space, Pattern.CASE_INSENSITIVE)
    val matcher_space = pattern_space.matcher(htmlStr)
    //过滤空格回车标签
    htmlStr = matcher_space.replaceAll("")
    return htmlStr.trim {  it ->
        it.compareTo(' ') <= 0
    }
}

fun removeSpaces(s: String?):String?{
    // A null argument throws at the !! check.
    val stripStr: String  = stripHtml(s!!)!!
    // Entities are not decoded, so "&nbsp;" is removed literally after tags are stripped.
    return stripStr.replace(" ","").replace("&nbsp;","")
}
}
