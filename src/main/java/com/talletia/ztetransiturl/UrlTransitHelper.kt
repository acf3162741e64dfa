/*
 * Decides which web links this app opens itself and routes incoming portal deep links to
 * RouterNavigator screens. A domain allow-list is kept as a lazily built map keyed by normalized
 * host, filled from MMKV under "other_domain" on first use or replaced wholesale by
 * setOtherDomainInfos, which also writes it back. handleUrl checks the link's scheme and host,
 * matches the encoded employee id against the current user number, then URL-decodes the p
 * parameter and parses it into an OtherAppParam, and handleServiceParam picks a target by service
 * type. Rejected or failing steps mostly fall back to openHome; an identity mismatch goes to
 * openUrl instead.
 */
package com.talletia.ztetransiturl

import android.app.Activity
import android.net.Uri
import android.text.TextUtils

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.GsonUtils
import cn.com.talletia.router.document.ShareParamInfo
import cn.com.talletia.router.space.EnumWikiSource
import cn.com.talletia.router.urltransit.OtherAppParam
import cn.com.talletia.router.urltransit.data.OtherDomainInfo

import com.google.gson.reflect.TypeToken
import com.talletia.ztetransiturl.navigation.RouterNavigator
import com.talletia.ztetransiturl.bean.RNParamInfo
import com.talletia.ztetransiturl.util.UrlUtils2
import com.talletia.ztetransiturl.enums.EnumMsgSystemId

import java.lang.ref.SoftReference

/**
 * 第三方应用跳转业务逻辑类
 */
object UrlTransitHelper {

    /** 内存级缓存  */
    private var domainCache: HashMap<String, SoftReference<OtherDomainInfo>>? = null

    private var TAG: String = "otherLaunchLog"

    /**
     * 获取第三方域名,先从内存中取，如果内存中没有就从本这中去
     *
     * @return HashMap<String, SoftReference<OtherDomainInfo>>
     */
    fun getOtherDomainInfos(): HashMap<String, SoftReference<OtherDomainInfo>>? {
        // The cache is built once: after this block domainCache is non-null, so later calls return
        // it without rereading storage until setOtherDomainInfos replaces its contents.
        if (domainCache == null) {
            domainCache = HashMap()
            var otherDomainList: List<OtherDomainInfo?>? = ArrayList<OtherDomainInfo>()
            val domainInfoStr = MmkvUtils.getString("other_domain", "")
            if (!UrlUtils2.isInvalid(domainInfoStr)) {
                val typeToken: TypeToken<List<OtherDomainInfo>> = OtherDomainListToken()
                val type = typeToken.type
                // If fromJson2 yields null or an empty list, the early return below keeps the
                // empty map.
                otherDomainList = GsonUtils.fromJson2<List<OtherDomainInfo?>>(domainInfoStr, type)
            }

            // The empty map stays cached, so with nothing stored isHandleUrl answers false and
            // storage is not read again.
            if (otherDomainList.isNullOrEmpty()) {
                return domainCache
            }
            for (i in otherDomainList.indices) {
                val domainInfo = otherDomainList[i]
                if (null != domainInfo) {
                    // Keys are the normalized form of each domainName; entries that normalize to
                    // the same key overwrite one another with the last one winning, and null
                    // entries or invalid keys are dropped.
                    val domainKey = UrlUtils2.getDomainInfo(domainInfo.domainName, true)
                    Logger2.info(TAG,"getOtherDomainInfos-->domainKey:$domainKey")
                    if (!UrlUtils2.isInvalid(domainKey)) {
                        // Values are soft references, so the collector may clear an entry's info
                        // under memory pressure while its key stays; isHandleUrl reads only the
                        // keys.
                        domainCache?.put(domainKey, SoftReference(domainInfo))
                    }
                }
            }
        }
        return domainCache
    }

    /**
     * 把服务器返回的域名数据，设置到内存中
     *
     * @param otherDomainList List<OtherDomainInfo>
     */
    fun setOtherDomainInfos(otherDomainList: MutableList<OtherDomainInfo>?) {
        // An existing map is emptied in place, so the new list replaces the old entries rather
        // than merging with them.
        if (domainCache == null) {
            domainCache = HashMap()
        } else {
            domainCache?.clear()
        }
        if (!otherDomainList.isNullOrEmpty()) {
            for (i in otherDomainList.indices) {
                val domainInfo = otherDomainList[i]
                if (null != domainInfo) {
                    val domainUrl = domainInfo.domainName
                    val domainKey = UrlUtils2.getDomainInfo(domainUrl, true)
                    Logger2.info(TAG,"setOtherDomainInfos--->getUrlInfo:$domainKey")
                    if (!UrlUtils2.isInvalid(domainKey)) {
                        domainCache?.put(domainKey, SoftReference(domainInfo))
                    }
                }
            }
        }
        // The whole list is persisted, entries with unusable domains included, and a null argument
        // is stored as an empty list; getOtherDomainInfos reapplies the key filtering when it
        // loads this in a new process.
        val domainJson = GsonUtils.toJson2(otherDomainList ?: mutableListOf<OtherDomainInfo>())
        MmkvUtils.put("other_domain", domainJson)
    }

    /**
     * 处理跳转的url是否在本app处理列表中
     *
     * @param url String
     * @return boolean
     */
    fun isHandleUrl(url: String): Boolean {
        Logger2.info(TAG,"isHandleUrl::$url")
        var result = false
        // Only strings UrlUtils2 accepts as URLs are compared; anything else is reported as not
        // handled.
        if (UrlUtils2.isUrl(url)) {
            val original = UrlUtils2.getDomainInfo(url, true)
            Logger2.info(TAG,"isHandleUrl--original url :$original")
            if (!UrlUtils2.isInvalid(original)) {
                // getOtherDomainInfos assigns the map before either of its returns, so the
                // non-null assertion holds.
                val domainCache = getOtherDomainInfos()!!
                if (domainCache.isNotEmpty()) {
                    for (domainKey in domainCache.keys) {
                        // Keys and the url read "host:port/path...": the url starts with the key, or
                        // with a subdomain of the key's host (no ':' before the match).
                        val key = domainKey ?: ""
                        // For key "example.com": "example.com:8080/a" matches by prefix;
                        // "news.example.com/a" gives at = 4 and the prefix "news" has no ':' so it
                        // matches; "a.org:80/x.example.com" finds ".example.com" after the port
                        // colon and is refused.
                        val at = original.indexOf(".$key")
                        if (key.isNotEmpty() && (original.startsWith(key) || (at > 0 && ':' !in original.substring(0, at)))) {
                            result = true
                            break
                        }
                    }
                }
            }
        }
        Logger2.info(TAG,"isHandleUrl---::shenzhen handle::$result")
        return result
    }

    /**
     * 处理第三方应用跳转详情页
     *
     * @param uri                Uri
     * @param iOtherAppCallBack RouterNavigator
     * @param activity activity
     */
    fun handleUrl(uri: Uri?, iOtherAppCallBack: RouterNavigator, activity: Activity) {
        // Any exception thrown while parsing or routing is caught at the end and sends the user
        // home.
        try {
            if (uri == null || UrlUtils2.isInvalid(uri.toString())) {
                Logger2.info(TAG,"处理第三方应用跳转请求不合法")
                iOtherAppCallBack.openHome(activity)
                return
            }

            val emp_url = uri.scheme + "://" + uri.authority

            if ("portal://portal.example" != emp_url.toLowerCase()) {//转换小写
                Logger2.info(TAG,"处理第三方应用跳转请求不合法")
                iOtherAppCallBack.openHome(activity)
                return
            }

            Logger2.info(TAG,"URL链接信息-->$uri")

            val forceLaunchStr = uri.getQueryParameter("from")
            if (!UrlUtils2.isInvalid(forceLaunchStr)) {
                val trim = forceLaunchStr?.trim()?.toLowerCase()
            }

            //验证用户信息是否合法
            // 优先获取EmployeeId，如果EmployeeId返回空，取empNo
            var zteToken = uri.getQueryParameter("EmployeeId")
            if (UrlUtils2.isInvalid(zteToken)) {
                zteToken = uri.getQueryParameter("empNo")
            }

            //两次解码
            val tokenDecode = UrlUtils2.base64Decode(UrlUtils2.base64Decode(zteToken))

            //用户名
            val userNo = AccountApiUtils.getCurrUserNo()
            if (UrlUtils2.isInvalid(zteToken) || UrlUtils2.isInvalid(tokenDecode)) {
                iOtherAppCallBack.openUrl(tokenDecode, activity)
                return
            }

            //验证当前用户与本地是否一致
            if (tokenDecode != userNo && zteToken != userNo) {
                iOtherAppCallBack.openUrl(tokenDecode, activity)
                return
            }

            val paramKey = "p"
            //p参数
            val encryptKey = uri.getQueryParameter(paramKey)
            if (UrlUtils2.isInvalid(encryptKey)) {
                Logger2.info(TAG,"验证参数p是否合法-->p为空")
                iOtherAppCallBack.openHome(activity)
                return
            }

            //解码url
            val decodeEncryptKey: String = UrlUtils2.decodeUrl(encryptKey!!)
            Logger2.info(TAG,"验证参数p::-->$decodeEncryptKey")

            if (!UrlUtils2.isInvalid(decodeEncryptKey)) {
                //转为OtherAppParam对象
                val otherAppParam = GsonUtils.fromJson3(decodeEncryptKey, OtherAppParam::class.java)
                // handleServiceParam relies on a parsed object with a param block and a valid
                // service_id, so a failed parse or either one missing stops here.
                if (null == otherAppParam || null == otherAppParam.param|| UrlUtils2.isInvalid(
                        otherAppParam.service_id
                    )
                ) {
                    Logger2.info(TAG,"验证参数p是否合法-->otherAppParam为空")
                    iOtherAppCallBack.openHome(activity)
                    return
                }

                //处理第三方应用跳转
                handleServiceParam(iOtherAppCallBack, otherAppParam, activity)
            } else {
                Logger2.info(TAG,"验证参数p是否合法-->decodeURL为空")
                iOtherAppCallBack.openHome(activity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            iOtherAppCallBack.openHome(activity)
        }
    }

    /**
     * 处理other app param
     *
     * @param otherAppParam OtherAppParam
     */
    private fun handleServiceParam(
        iOtherAppCallBack: RouterNavigator,
        otherAppParam: OtherAppParam,
        launchActivity: Activity
    ) {
        // A null field met through a non-null assertion below, or any routing error, is caught at
        // the end and falls back to openHome.
        try {
            val serviceId = otherAppParam.service_id
            val otherAppCharacterParam = otherAppParam.param
            // The service id is trimmed and lowercased before matching, so " Abc " compares as
            // "abc"; an absent id becomes null, matches no type and reaches the unsupported
            // branch.
            val serviceType = serviceId?.trim()?.toLowerCase()
            //serviceType	跳转类型	EnumMsgSystemId
            if (EnumMsgSystemId.TASK_SYS.type == serviceType) {
                // Task ids are passed on without validation, and openPage receives no activity.
                val taskId = otherAppCharacterParam!!.task_id
                val spaceId = otherAppCharacterParam.space_id
                Logger2.info(TAG,"task--->taskId: $taskId--spaceId: $spaceId")

                Logger2.info(TAG,"跳转到任务详情页面")
                iOtherAppCallBack.openPage(taskId, spaceId)
            } else if (EnumMsgSystemId.SPACE_SYS.type == serviceType) {
                val spaceId = otherAppCharacterParam?.space_id
                val contentId = otherAppCharacterParam?.content_id
                Logger2.info(TAG,"content--->contentId: $contentId--spaceId: $spaceId")
                // A space target needs a valid space_id; a missing content_id is sent as an empty
                // string.
                if (!UrlUtils2.isInvalid(spaceId)) {
                    Logger2.info(TAG,"跳转到空间详情页面")
                    iOtherAppCallBack.openWiki(
                        spaceId!!, contentId ?: "",
                        EnumWikiSource.SOURCE_OTHER, launchActivity
                    )
                } else {
                    iOtherAppCallBack.openHome(launchActivity)
                }
            } else if (EnumMsgSystemId.CONTENT_SYS.type == serviceType) {
                val contentId = otherAppCharacterParam?.content_id
                val spaceId = otherAppCharacterParam?.space_id
                Logger2.info(TAG,"content--->contentId: $contentId--spaceId: $spaceId")
                // A content target needs a valid content_id, and space_id must also be present: a
                // null one throws and the catch opens home.
                if (!UrlUtils2.isInvalid(contentId)) {
                    Logger2.info(TAG,"跳转到内容详情页面")
                    iOtherAppCallBack.openWikiFolder(
                        contentId!!, spaceId!!,
                        EnumWikiSource.SOURCE_OTHER, launchActivity
                    )
                } else {
                    iOtherAppCallBack.openHome(launchActivity)
                }
            } else if (EnumMsgSystemId.DOCUMENT_SYS.type == serviceType) {
                val documentId = otherAppCharacterParam?.document_id
                val versionNum = otherAppCharacterParam?.version_num
                val fileName = otherAppCharacterParam?.file_name
                Logger2.info(TAG,"document--->document_id: $documentId--version: $versionNum")
                // Only document_id is required; an invalid version_num is sent as an empty string
                // and file_name is copied as it is.
                if (!UrlUtils2.isInvalid(documentId)) {
                    var version = ""
                    if (!UrlUtils2.isInvalid(versionNum)) {
                        version = versionNum?:""
                    }
                    val shareParamInfo = ShareParamInfo()
                    shareParamInfo.document_id = (documentId)
                    shareParamInfo.file_name = (fileName)
                    shareParamInfo.version_num = (version)
                    Logger2.info(TAG,"跳转到内容详情页面")
                    iOtherAppCallBack.share(shareParamInfo, launchActivity)
                } else {
                    iOtherAppCallBack.openHome(launchActivity)
                }
            } else if (EnumMsgSystemId.H5.type == serviceType) {
                val link = otherAppCharacterParam?.url
                // A missing param block fails this assertion and ends in openHome through the
                // catch; an empty title is passed as an empty string.
                val titleHide: Boolean = otherAppCharacterParam!!.titleHide
                var titleShow = ""
                if (!TextUtils.isEmpty(otherAppCharacterParam.title)) {
                    titleShow = otherAppCharacterParam.title?:""
                }
                // An H5 link opens in the app only if its domain passes the isHandleUrl
                // allow-list; valid but unlisted links and empty links both go home, each with its
                // own log line.
                if (!UrlUtils2.isInvalid(link) && isHandleUrl(link!!)) {
                    iOtherAppCallBack.openTagged(link, titleShow, titleHide)
                } else if (!UrlUtils2.isInvalid(link)) {
                    Logger2.info(TAG,"serviceType---H5--->link不在处理列表中")
                    iOtherAppCallBack.openHome(launchActivity)
                } else {
                    Logger2.info(TAG,"serviceType---H5--->link地址为空")
                    iOtherAppCallBack.openHome(launchActivity)
                }
            } else if (EnumMsgSystemId.RN.type == serviceType) {
                val appId = otherAppCharacterParam!!.appId
                val componentName = otherAppCharacterParam.componentName
                // appId and componentName are required; the other fields are copied into
                // RNParamInfo unchecked and may be null.
                if (UrlUtils2.isInvalid(appId) || UrlUtils2.isInvalid(componentName)) {
                    iOtherAppCallBack.openHome(launchActivity)
                    return
                }
                val info = RNParamInfo()
                info.appId = (appId)
                info.paramKey = (otherAppCharacterParam.paramKey)//发送给RN的参数名称
                info.paramValue = (otherAppCharacterParam.paramValue)//发送给RN的参数的值
                info.appName = (otherAppCharacterParam.appName)//中文名
                info.appNameEn = (otherAppCharacterParam.appNameEn)//英文名
                info.offline = (otherAppCharacterParam.offline)
                info.iconUrl = (otherAppCharacterParam.iconUrl)//icon地址url
                info.componentName = (componentName)

                iOtherAppCallBack.openRnPage(launchActivity, info)
            } else {
                // Any service type not matched above goes home.
                Logger2.info(TAG,"serviceType---不支持的类型>: $serviceId")
                iOtherAppCallBack.openHome(launchActivity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            iOtherAppCallBack.openHome(launchActivity)
        }
    }

    /**
     * A named TypeToken subclass so Gson can read List<OtherDomainInfo> despite generic type
     * erasure.
     */
    class OtherDomainListToken : TypeToken<List<OtherDomainInfo>>() {}
}
