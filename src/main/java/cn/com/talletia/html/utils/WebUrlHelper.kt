/*
 * Configures WebView settings and rebuilds page URLs so that a caller-given parameter string
 * follows both the query and the fragment, after the listed parameter names are removed. buildUrl
 * parses the URL with Uri. When hasFragment is true and a non-empty name list is given, it cleans
 * the query with filterQueryParams and the fragment with filterFragmentParams. It then reassembles
 * scheme, host, port, path, query and fragment, and appends concatParams in each place.
 * getFilterParamNames supplies a default list of names to filter. Logging goes through
 * HtmlServices.logger under serviceTag.
 */
package cn.com.talletia.html.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView
import cn.com.talletia.android.track.util.CommonUtil
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.html.services.HtmlServices
import java.io.File

object WebUrlHelper {
    private var serviceTag = "microservice"

    public fun configureWebView(mWebView: WebView, context: Context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page content is turned on only for builds whose manifest marks
            // the app debuggable.
            WebView.setWebContentsDebuggingEnabled((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        val webSettings = mWebView.getSettings()
        webSettings.javaScriptEnabled = true // 启用js
        webSettings.setAppCacheEnabled(true)  // 启用应用缓存
        // A mode of 0 is Context.MODE_PRIVATE, so the directory is private to the app.
        val cacheDir: File = BaseApp.instance.getDir("cache", 0)
        // 设置H5应用缓存路径
        webSettings.setAppCachePath(cacheDir.getPath())

        // 可以读取本地存储数据
        webSettings.databaseEnabled = true // 打开数据库存储权限

        // 设置WebView应用缓存模式
        val mode =
            if (CommonUtil.isNetworkAvailable(context)) WebSettings.LOAD_DEFAULT else WebSettings.LOAD_CACHE_ELSE_NETWORK
        // Network state is checked once, when the view is configured. With no network, cached
        // pages are used even when they are stale.
        webSettings.cacheMode = mode // 设置cache使用模式
        webSettings.allowFileAccess = true // 设置允许访问本地文件
        webSettings.allowUniversalAccessFromFileURLs = false // 本地文件页面不允许跨域名访问
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.allowContentAccess = true // 设置允许访问 content URL

        webSettings.domStorageEnabled = true // 设置支持DomStorage

        webSettings.useWideViewPort = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        } else {
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }
        webSettings.blockNetworkImage = false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets a secure page load some insecure subresources, such as
            // images.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        // 不显示缩放控制条
        webSettings.setDisplayZoomControls(false)
        // Pinch zoom stays available. The built-in controls are on, but their on-screen buttons
        // are hidden by the line above.
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true

        // 设置编码
        webSettings.defaultTextEncodingName = "UTF_8" // 设置编码格式

    }

    /**
     * A new list is built on every call, so callers can modify it without affecting other callers.
     */
    public fun getFilterParamNames(): MutableList<String> {
        val paramList: MutableList<String> = ArrayList()
        paramList.add("empNo")
        paramList.add("token")
        paramList.add("serviceName")
        paramList.add("client")
        paramList.add("lang")
        paramList.add("version")
        paramList.add("sysCode")

        return paramList
    }

    /**
     * 拼接url
     * @param webUrl String 网络URL
     * @param filterParamNames List<String>? 需要过滤的 参数名
     * @param concatParams String? 需要拼接的参数
     * @param hasFragment Boolean url是否含有# 符号
     * @return String 拼接后的URL
     */
    fun buildUrl(webUrl: String, filterParamNames: List<String>?, concatParams: String?, hasFragment:Boolean): String {
        HtmlServices.logger.info(serviceTag, "webUrl:${webUrl}");
        HtmlServices.logger.info(serviceTag, "concatParams:${concatParams}");
        HtmlServices.logger.info(serviceTag, "hasFragment:${hasFragment}");

        var targetUrl: String? = null

        //拼接参数（1.过滤掉相同的参数。2.将新的参数放入url）
        val uri: Uri = Uri.parse(webUrl);// "webUrl"即为要访问的链接

        var query = uri.query
        var fragment  = uri.fragment

        //删除query 相同的参数。相同的参数指 参数名，参数值 相同
        if( hasFragment && null != filterParamNames && filterParamNames.isNotEmpty() ){
            // Filtering happens only when hasFragment is true; otherwise the query keeps every
            // parameter and concatParams is simply added.
            if( null != query  ){
                //删除URL参数相同的参数。
                query = filterQueryParams(webUrl, filterParamNames, uri, query)
            }

            if (null != fragment) {
                fragment = filterFragmentParams(fragment, filterParamNames)
            }
        }

        // 重新拼装煎替换过参数的 url
        val scheme = uri.scheme
        val host = uri!!.host
        val port = uri!!.port
        val path = uri!!.path

        val builder = StringBuilder("")
        builder.append(scheme)
        builder.append("://")
        builder.append(host)
        if (port > 0) {
            builder.append(":")
            builder.append(port)
        }
        builder.append(path)

        // 将query 和 拼接参数同时放入url
        if( query.isNullOrEmpty() ){
            //无query,仅需将 concatParams 放入url 即可
            if( ! concatParams.isNullOrEmpty() ) {
                builder.append("?")
                builder.append( concatParams );
            }
        }else {
            //既有query, 又有tempParam
            builder.append("?")
            if( query.startsWith("&")){
                query.replace(Regex("&"),"")
            }
            builder.append( query )

            if( ! concatParams.isNullOrEmpty() ) {
                builder.append("&")
                builder.append( concatParams )
            }
        }

        HtmlServices.logger.info(serviceTag, "fragment ::$fragment");

        // ### 号后的参数，既有fragment，又有temP2
        if (hasFragment) {
            // When hasFragment is false, the fragment is left out of the result entirely. When the
            // fragment is empty, concatParams is not added after "#".
            if (!fragment.isNullOrEmpty() ) {
                builder.append("#")
                builder.append(fragment)
                if (!concatParams.isNullOrEmpty() ) {
                    // A fragment that still has parameters after filtering contains "?", so the
                    // new ones join with "&". If filtering removed all of them, the "?" is gone
                    // and a new one starts the list.
                    if (fragment.contains("?")) {
                        builder.append("&")
                        builder.append( concatParams)
                    }else{
                        builder.append("?")
                        builder.append( concatParams)
                    }
                }
            }
        }

        targetUrl = builder.toString()

        HtmlServices.logger.info(serviceTag, "handleUrlParams--result:${targetUrl}")
        Logger2.errorWithThrowable(serviceTag,"-------------------------------------------", null)

        return targetUrl
    }

    // 过滤fragment 中的参数
    private fun filterFragmentParams(url: String, filterParamNames: List<String>?): String {
        var result = url;
        if( url.isNullOrEmpty() || null == filterParamNames || filterParamNames.isEmpty() ){
            return result
        }

        // Only the parts before the first "?" and between the first and second "?" are used; any
        // text after a second "?" is not carried into the result.
        val split = result.split(Regex("\\?")).toTypedArray()
        val fragBuilder = StringBuilder("")
        fragBuilder.append(split[0])
        if (split.size == 1) {
            HtmlServices.logger.info(serviceTag, "fragment no param:")
        } else {
            //fragment 后有参数但是 参数为空。将会被 split,split 数组的长度= 1
            val params = split[1].split(Regex("&")).toTypedArray()
            // Because this is a HashMap, surviving parameters may come out in a different order,
            // and a repeated name keeps only its last value.
            val filterMap: MutableMap<String, String> = HashMap()

            val length = params?.size?:0
            for (i in 0 until length) {
                val values =
                    params[i].split(Regex("=")).toTypedArray()

                HtmlServices.logger.info(serviceTag, "fragment split(\"=\"):$values")
                val paramName = values[0]

                if( values.size == 2){
                    val paramValue = values[1]
                    filterMap[paramName] = paramValue
                }else{
                    //参数为空
                    //因为原url中没有 =   将会被 split(“=”) 将会只生成 单成员数组
                    HtmlServices.logger.info(serviceTag, "fragment split--paramsValue is null:$paramName");
                    filterMap[paramName] = ""
                }

            }

            HtmlServices.logger.info(serviceTag, "fragment  param::$filterMap");

            //删除无效的 相同参数
            if(filterMap.size>0){
                val size = filterParamNames.size
                for ( i in 0 until size) {
                    val paramName = filterParamNames[i]
                    filterMap.remove(paramName)
                }
            }
            HtmlServices.logger.info(serviceTag, "fragment  param hasFilter::$filterMap");

            // If every parameter was filtered out, the result is just the part before "?", e.g.
            // "/home?token=y" becomes "/home".
            if (filterMap.size > 0) {
                fragBuilder.append("?")

                var hasParam = false
                for ((key, value) in filterMap) {
                    // Empty names are skipped. For example, "/home?" splits into "/home" and one
                    // empty parameter, which leaves the "?" in place but adds nothing after it.
                    if (key.isNotEmpty()) {
                        fragBuilder.append(key)
                        fragBuilder.append("=")
                        fragBuilder.append(value)
                        fragBuilder.append("&")

                        hasParam = true
                    }
                }

                if (hasParam) {
                    //尾部 有多于的 “&”
                    fragBuilder.deleteCharAt(fragBuilder.lastIndexOf("&"))
                }
            }

            result = fragBuilder.toString()
            HtmlServices.logger.info(serviceTag, "fragment  result::$result");
        }

        return result
    }

    /**
     * Removes each listed name from the query by text replacement. The value is read with
     * getQueryParameter, which returns the first value for that name. Then "&name=value" is
     * removed where present, otherwise "name=value". For example, query "a=1&token=x" with name
     * token finds "&token=x" and becomes "a=1".
     */
    private fun filterQueryParams(webUrl: String?, filterParamNames: List<String>, uri: Uri, url: String): String {
        var result = url;
        if( webUrl.isNullOrEmpty() ){
            return result;
        }

        // 首先过滤掉 主机拼接 的相同参数
        val size = filterParamNames.size
        for (i in 0 until size) {
            val param = filterParamNames[i]
            val paramValue = uri.getQueryParameter(param)

            HtmlServices.logger.info(serviceTag, "param:$param");
            HtmlServices.logger.info(serviceTag, "query:$result");

            // Names that are missing or have an empty value are left in the query as they are.
            if (paramValue.isNullOrEmpty() || result.isEmpty()) {
                //paramValue 为空，或者query = 空，肯定没有参数， 跳过
                HtmlServices.logger.info(serviceTag, "${param}is empty ")
                continue;
            }

            //qs值含有当前参数。
            val qe: String = "$param=$paramValue" // 需要替换的值
            val q = "&$qe" // 需要替换的值

            if ( result.contains(q)) { //#号 前存在
                HtmlServices.logger.info(serviceTag, q);
                result = result.replace(q, "")
            } else {
                result = result.replace(qe, "")
            }

            HtmlServices.logger.info(serviceTag, "queryResult:$result");
        }
        return result
    }
}
