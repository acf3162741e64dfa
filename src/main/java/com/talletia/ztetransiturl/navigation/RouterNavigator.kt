/*
 * Contract for navigation actions: opening pages, home, RN pages, URLs and wiki items, plus
 * sharing. Implementations come from elsewhere. Six of the eight methods need the calling
 * Activity, but openPage and openTagged do not.
 */
package com.talletia.ztetransiturl.navigation

import android.app.Activity
import cn.com.talletia.router.document.ShareParamInfo
import cn.com.talletia.router.space.EnumWikiSource
import com.talletia.ztetransiturl.bean.RNParamInfo

interface RouterNavigator
{

    fun openPage(id: Int, url: String)

    fun openHome(activity: Activity)

    fun openRnPage(activity: Activity, info: RNParamInfo)

    fun share(info: ShareParamInfo, activity: Activity)

    fun openUrl(url: String, activity: Activity)

    fun openWiki(url: String, title: String, source: EnumWikiSource, activity: Activity)

    fun openTagged(url: String, tag: String, flag: Boolean)

    fun openWikiFolder(url: String, title: String, source: EnumWikiSource, activity: Activity)
}
