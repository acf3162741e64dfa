/*
 * Top-level factories for the fixed header and "more" entries placed around each search category.
 * Every call builds a new FixItemInfo. Header titles are read from string resources through
 * BaseApp.instance at call time, so callers never share one mutable entry.
 */
package cn.com.talletia.app.ztesearch.bean

import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.ztesearch.R

/**
 * Each category has a header and a "more" factory with fixed type numbers, such as 1 and 3 here.
 * The code that reads these entries depends on those exact values.
 */
fun getContactsHeader(): FixItemInfo {
    return FixItemInfo(BaseApp.instance.getString(R.string.category_contacts),
            1)
}
fun getContactsMore(): FixItemInfo {
    return FixItemInfo("", 3)
}

fun getGroupHeader(): FixItemInfo {
    return FixItemInfo(BaseApp.instance.getString(R.string.category_group),
            13)
}

fun getGroupMore(): FixItemInfo {
    return FixItemInfo("", 15)
}

fun getChatHeader(): FixItemInfo {
    return FixItemInfo(BaseApp.instance.getString(R.string.category_chat),
            16)
}

fun getChatMore(): FixItemInfo {
    return FixItemInfo("", 18)
}


fun getContentsHeader(): FixItemInfo {
    return FixItemInfo(BaseApp.instance.getString(R.string.category_contents),
            4)
}
fun getContentsMore(): FixItemInfo {
    return FixItemInfo("", 6)
}

fun getDocumentHeader(): FixItemInfo {
    return FixItemInfo(BaseApp.instance.getString(R.string.category_document),
            7)
}

fun getDocumentMore(): FixItemInfo {
    return FixItemInfo("", 9)
}

fun getAppHeader(): FixItemInfo {
    return FixItemInfo(BaseApp.instance.getString(R.string.category_app),
            10)
}

fun getAppMore(): FixItemInfo {
    return FixItemInfo("", 12)
}

fun getSpaceHeader(): FixItemInfo {
    return FixItemInfo(BaseApp.instance.getString(R.string.category_space),
            32)
}

fun getSpaceMore(): FixItemInfo {
    return FixItemInfo("", 34)
}
