package com.talletia.ztetoutiao.utils

import java.util.regex.Pattern

/**
 * 去掉文章中的html和空格等
 */
fun stripHtml(htmlStr: String): String? {
    //定义script的正则表达式{或<script[^>]*?>.*?</script>}
    val scriptRegex = "<script[^>]*?>[\\s\\S]*?<\\/script>"
    //定义style的正则表达式{或<style[^>]*?>.*?</style>}
    val styleRegex = "<style[^>]*?>[\\s\\S]*?<\\/style>"
    //定义HTML标签的正则表达式
    val htmlRegex = "<[^>]+>"
    //定义空格回车换行符
    val spaceRegex = "\\s*|\t|\r|\n"
    //过滤script标签
    var htmlStrTemp = Pattern.compile(scriptRegex, Pattern.CASE_INSENSITIVE).matcher(htmlStr)
        .replaceAll("")
    //过滤style标签
    htmlStrTemp = Pattern.compile(styleRegex, Pattern.CASE_INSENSITIVE).matcher(htmlStrTemp)
        .replaceAll("")
    //过滤html标签
    htmlStrTemp = Pattern.compile(htmlRegex, Pattern.CASE_INSENSITIVE).matcher(htmlStrTemp)
        .replaceAll("")
    //过滤空格回车标签
    htmlStrTemp = Pattern.compile(spaceRegex, Pattern.CASE_INSENSITIVE).matcher(htmlStrTemp)
        .replaceAll("")
    // Also drops any remaining control characters at or below the space character from both ends.
    return htmlStrTemp.trim { it <= ' ' }
}

/**返回去掉html标签、空格、nbsp等样式的字符串*/
fun String?.stripHtmlAndSpaces() : String? {
    // A null receiver throws NullPointerException. stripHtml never returns null. "&nbsp;" survives
    // stripHtml because that step only removes tags and whitespace.
    return stripHtml(this!!)!!
        .replace(Regex(" "),"")
        .replace(Regex("&nbsp;"),"")
}
