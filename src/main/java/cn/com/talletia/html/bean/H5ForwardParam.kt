/*
 * Serializable data class for a forward request: two string lists, Chinese and English title, bar
 * title and summary, a url and raw data, mostly defaulting to empty.
 */
package cn.com.talletia.html.bean

import java.io.Serializable

data class H5ForwardParam(
    var syscode: String = "",
    var toGroup: List<String> = listOf(),
    var toSingle: List<String> = listOf(),
    var from: String? = "",
    var title: String = "",
    var titleEn: String = "",
    var barTitle: String = "",
    var barTitleEn: String = "",
    var summary: String = "",
    var summaryEn: String = "",
    var url: String = "",
    var originData: String = ""
): Serializable
