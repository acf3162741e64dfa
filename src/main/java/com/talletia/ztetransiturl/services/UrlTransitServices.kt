/*
 * Routes links from inside the app to the right destination: a wiki page, a document preview, a
 * React Native task page, an APK download, the system browser chooser, or a backend lookup.
 * openUrl tests the URL against a fixed series of patterns, and the first match wins. URLs that
 * UrlTransitHelper claims go to startUrlTransitActivity. That method asks the gateway for a
 * target, then passes portal-scheme results back to UrlTransitHelper with the nested navigator, or
 * opens other results in the HTML container. getOtherDomain fetches a domain list into
 * UrlTransitHelper. Both requests share apiService and the disposables that onDestroy clears.
 */
package com.talletia.ztetransiturl.services

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.android.util.UrlUtils
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.framework.data.utils.RetrofitCache
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.document.DocumentInterface
import cn.com.talletia.router.document.ShareParamInfo
import cn.com.talletia.router.html.H5WorkbenchParams
import cn.com.talletia.router.html.IHtmlInterfce
import cn.com.talletia.router.rn.RNContainerConfig
import cn.com.talletia.router.rn.RNContainerInterface
import cn.com.talletia.router.rn.RNServiceParams
import cn.com.talletia.router.space.EnumWikiSource
import cn.com.talletia.router.space.SpaceInterface
import cn.com.talletia.router.urltransit.UrlTransitInterface
import cn.com.talletia.router.urltransit.data.BaseListResponse
import cn.com.talletia.router.urltransit.data.OtherDomainInfo

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.talletia.ztetransiturl.R
import com.talletia.ztetransiturl.UrlTransitHelper
import com.talletia.ztetransiturl.api.TransitUrlApi
import com.talletia.ztetransiturl.navigation.RouterNavigator
import com.talletia.ztetransiturl.navigation.TransitCallback
import com.talletia.ztetransiturl.bean.GetTransitUrlResponse
import com.talletia.ztetransiturl.bean.RNParamInfo
import com.talletia.ztetransiturl.util.UrlUtils2
import com.talletia.ztetransiturl.dialog.DialogHelper

import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.util.Locale

import okhttp3.OkHttpClient

import org.json.JSONObject

import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Route(path = "/cn_com_talletia_url_transit/urltransitService")
class UrlTransitServices : UrlTransitInterface {
  /**
   * Holds each subscription started by startUrlTransitActivity and getOtherDomain, so onDestroy
   * can stop pending responses from reaching their consumers.
   */
  private val disposables = CompositeDisposable()
  /**
   * startUrlTransitActivity reassigns this on every call, while getOtherDomain builds it only when
   * it is still null.
   */
  private var apiService: TransitUrlApi? = null
  /**
   * Handed to UrlTransitHelper.handleUrl, which calls back into it so portal links reach the
   * routed wiki, document, HTML and RN services.
   */
  private var navigator: RouterNavigator = UrlTransitNavigator()

  /**
   * Sends the encoded user name, language, encoded URL and SSO token to the gateway, then acts on
   * the returned bo on the main thread.
   */
  override fun startUrlTransitActivity(originalUrl: String, activity: Activity) {
    val ssoToken = AccountApiUtils.getServer().getSSOToken(activity)
    val currentAccount = AccountApiUtils.getServer().getCurrentAccount()
    val userName = currentAccount?.userName

    // the user name is encoded twice before it is sent
    val encodeBase64 = UrlUtils2.base64Encode(UrlUtils2.base64Encode(userName))
    // Only two codes are sent, so any language that is not English goes as zh.
    val language = if (LanguageUtils.isEnglish()) "en" else "zh"
    val encodeUrl = UrlUtils2.encodeUrl(originalUrl)
    val converterFactory: Converter.Factory = GsonConverterFactory.create()
    val callAdapterFactory: CallAdapter.Factory = RxJava2CallAdapterFactory.create()
    val httpClient: OkHttpClient = OkHttpConfig.clientLazy.value
    // The builder sets up Gson conversion, RxJava2 call adaptation and the shared OkHttp client,
    // and the resulting Retrofit creates the TransitUrlApi proxy.
    apiService = RetrofitCache.getOrCreate("https://gateway.example/") {
      Retrofit.Builder().apply {
        baseUrl("https://gateway.example/")
        addConverterFactory(converterFactory)
        addCallAdapterFactory(callAdapterFactory)
        client(httpClient)
      }.build()
    }.create(TransitUrlApi::class.java)
    // The !! cannot fail here because apiService was assigned just above.
    val observable = apiService!!.getTransitUrl(empNo = encodeBase64, lang = language,
        url = encodeUrl, token = ssoToken)
    // Errors go to StartErrorHandler, which ignores them, so a failed lookup opens nothing.
    disposables.add(observable.compose(TransitUrlSchedulers)
        .subscribe(Consumer { response ->

          if (response != null && response.bo !=null){
            val body = response.bo
            // Only a bo that starts with the portal scheme and host once trimmed goes to
            // UrlTransitHelper; every other value opens as a web page.
            if (body?.trim()?.startsWith("portal://portal.example") == true) {
              val uri: Uri = Uri.parse(response.bo)
              UrlTransitHelper.handleUrl(uri, navigator, activity)
            } else {
              val htmlIntent = Uri.parse(response.bo)
              val url = htmlIntent.getQueryParameter("h5")
              // The whole bo becomes the HTML container's base URL.
              getRouterService<IHtmlInterfce>("/cn_com_talletia_html2/htmlService")?.let {it ->
                it.startHtmlActivity(H5WorkbenchParams().apply {
                  baseUrl = response.bo
                })
              }
            }
          }

        }, StartErrorHandler)
    )


  }

  /**
   * openUrl makes the same check, but passes it a lowercased copy of the URL.
   */
  override fun isHandleUrl(url: String): Boolean {
    return UrlTransitHelper.isHandleUrl(url)
  }

  /**
   * Loads the list of other domains and stores it through UrlTransitHelper.setOtherDomainInfos;
   * any failure is silently dropped.
   */
  override fun getOtherDomain() {
    // Reuses the API from an earlier transit call when there is one; otherwise builds it with the
    // same configuration.
    if (apiService == null) {
      val converterFactory: Converter.Factory = GsonConverterFactory.create()
      val callAdapterFactory: CallAdapter.Factory = RxJava2CallAdapterFactory.create()
      val httpClient: OkHttpClient = OkHttpConfig.clientLazy.value
      apiService = RetrofitCache.getOrCreate("https://gateway.example/") {
        Retrofit.Builder().apply {
          baseUrl("https://gateway.example/")
          addConverterFactory(converterFactory)
          addCallAdapterFactory(callAdapterFactory)
          client(httpClient)
        }.build()
      }.create(TransitUrlApi::class.java)
    }
    val observable = apiService!!.listTranslateDomains()
    disposables.add(
        observable.compose(OtherDomainSchedulers)
            .subscribe(OtherDomainSaver, OtherDomainErrorHandler))
  }

  override fun openUrl(activity: Activity, url: String) {
    // Used only for the isHandleUrl check near the end; that conversion uses the default locale,
    // while the portal check uses Locale.ROOT.
    val lowerCaseUrl = url.toLowerCase()
    val uri = Uri.parse(url)
    val path = uri.path ?: ""
    if (url.contains("wiki/page") && url.contains("view")) {//wiki/page/view/5f6a42052a24b812b677f740/5f6a41742a24b812b667ec67
      // The split runs over the whole URL, including the empty piece between the scheme's two
      // slashes, so indexes 5 and 8 are fixed positions. With fewer than nine pieces nothing
      // opens, but the method still returns.
      val split = url.split("/").toTypedArray()
      if (split.size > 8) {
        getRouterService<SpaceInterface>("/cn_com_talletia_space/spaceService")?.let {
          it.openWiKiUri(activity, split[5], split[8], EnumWikiSource.SOURCE_OTHER)
        }
      }
      return
    }
    // Documents are recognised by a path prefix or a URL fragment. The fileId query value becomes
    // document_id, and the name and version are left empty.
    if (path.startsWith("/udm-doc") || url.contains("zte-km-cloududm-ui")) {
      val fileId = UrlUtils2.getQueryParam(url, "fileId")
      Logger2.info("Transit:openUrl fileId", fileId)
      val strId = fileId
      val shareParamInfo = ShareParamInfo()
      shareParamInfo.document_id = strId
      shareParamInfo.file_name = ""
      shareParamInfo.version_num = ""
      //文档文件预览
      getRouterService<DocumentInterface>("/cn_com_talletia_document/DocumentService")?.let {
        it.openDocumentDetail(activity, LanguageUtils.getLocale().language, shareParamInfo)
      }

      return
    }
    // The check ignores case, so a portal link in upper case is also handed to UrlTransitHelper.
    if (url.isNotEmpty() && url.toLowerCase(Locale.ROOT).startsWith("portal://portal.example")) {
      val uriIn = Uri.parse(url)
      UrlTransitHelper.handleUrl(uriIn, navigator, activity)
    } else if (url.contains("workbench/detail/38a584b441b64b0aad051d6df5660303/index") || url.contains("workbench/detail/80e981f720b24d3a90b4fc868d409418/index")) {
      val taskIdStr = UrlUtils.getQueryMap(url)["taskid"]
      // For ...?taskid=42 the task_id is "42"; without the parameter it is an empty string.
      val taskId = if (taskIdStr == null) {
        ""
      } else {
        taskIdStr
      }

      // Sent as a JSON string, for example {"flow_template_id":"apTask","task_id":"42"}.
      val paramValue: JSONObject? = JSONObject().apply {
        put("flow_template_id", "apTask")
        put("task_id", taskId)
      }

      val serviceParams = RNServiceParams().apply {
        // The second workbench page selects A05062 and the first selects A03069.
        this.appId = if (url.contains("workbench/detail/80e981f720b24d3a90b4fc868d409418/index")) "A05062" else "A03069"
        this.appName = "AP管理"
        this.appNameEn = "AP"
        this.iconUrl = "http://files.example:18888/group1/M01/39/A0/Ch4MdFzwd8yAA5r-AACOadr4paM736.png"
        this.componentName = "com.talletia.rn.iCenterMission"
        this.paramKey = "shareinfo"
        this.paramValue = paramValue.toString()
      }
      getRouterService<RNContainerInterface>("/cn_com_talletia_rn/rnService")?.let {
        it.startRNServiceActivity(serviceParams)
      }
    } else {
      // 判断URL中是否包含.apk
      if (url.contains(".apk")) {
        // A URL containing .apk anywhere, even in its query, goes straight to the system chooser
        // and is never looked up.
        Logger2.debug("openUrl","----------openUrl: APK URL-----"+url)
        val uriUrl = Uri.parse(url)
        val it = Intent(Intent.ACTION_VIEW, uriUrl)
        activity.startActivity(Intent.createChooser(it, url))
      } else {
        if (UrlTransitHelper.isHandleUrl(lowerCaseUrl)) {
          // The URL is sent in its original case, even though the check used the lowercased copy.
          startUrlTransitActivity(url, activity)
        } else {
          // Any remaining URL opens in a system chooser titled with the URL itself.
          val uriUrl = Uri.parse(url)
          val it = Intent(Intent.ACTION_VIEW, uriUrl)
          activity.startActivity(Intent.createChooser(it, url))
        }
      }
    }
  }

  /**
   * Nothing is prepared here; the API is built on first use.
   */
  override fun init(context: Context) {

  }


  override fun onDestroy() {
    // clear disposes current subscriptions but leaves the composite usable, so calls made after
    // onDestroy can still add new ones.
    disposables.clear()
  }

  /**
   * Runs the network Single on the io scheduler and delivers its result on the main thread, so the
   * consumer can start activities.
   */
  private object TransitUrlSchedulers : SingleTransformer<GetTransitUrlResponse, GetTransitUrlResponse> {
    override fun apply(it: Single<GetTransitUrlResponse>): SingleSource<GetTransitUrlResponse> {
      return it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
  }
  /**
   * Same scheduling as TransitUrlSchedulers, typed for the domain-list response.
   */
  private object OtherDomainSchedulers : SingleTransformer<BaseListResponse<OtherDomainInfo>, BaseListResponse<OtherDomainInfo>> {
    override fun apply(it: Single<BaseListResponse<OtherDomainInfo>>): SingleSource<BaseListResponse<OtherDomainInfo>> {
      return it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
  }

  /**
   * Swallows every error from the transit request.
   */
  private object StartErrorHandler : Consumer<Throwable> {
    override fun accept(e: Throwable) {
    }

  }
  private object OtherDomainSaver : Consumer<BaseListResponse<OtherDomainInfo>> {
    override fun accept(it: BaseListResponse<OtherDomainInfo>?) {
      // A null response or a null bo keeps whatever domain list UrlTransitHelper already holds.
      if (it == null || it.bo == null) return
      else {
        UrlTransitHelper.setOtherDomainInfos(it.bo!!)
      }
    }
  }

  /**
   * A failed domain request leaves any earlier stored list unchanged.
   */
  private object OtherDomainErrorHandler :Consumer<Throwable> {
    override fun accept(it: Throwable) {

    }

  }

  /**
   * Receives UrlTransitHelper's decisions and forwards them to routed services, or shows a
   * rejection dialog.
   */
  private class UrlTransitNavigator : RouterNavigator {
    /**
     * Both callback classes finish the activity when the dialog reports failure and do nothing on
     * success.
     */
    class IllegalParamDialogCallback(private val activity: Activity) : TransitCallback {
      override fun onSuccess() {

      }

      override fun onFailure() {
        activity.finish()
      }
    }

    class AccountMismatchDialogCallback(private val activity: Activity) : TransitCallback {

      override fun onSuccess() {

      }

      override fun onFailure() {
        activity.finish()
      }
    }

    override fun openWiki(spaceId: String, contentId: String, source: EnumWikiSource, activity: Activity) {
      getRouterService<SpaceInterface>("/cn_com_talletia_space/spaceService")?.openSpaceDetail(activity, spaceId)
    }

    /**
     * spaceId is passed before contentId, the same order as the wiki branch of the outer openUrl.
     */
    override fun openWikiFolder(contentId: String, spaceId: String, source: EnumWikiSource, activity: Activity) {
      getRouterService<SpaceInterface>("/cn_com_talletia_space/spaceService")?.openWiKiUri(activity, spaceId,contentId, source)
    }

    /**
     * Opens the document detail using the current locale's language code.
     */
    override fun share(shareParamInfo: ShareParamInfo, activity: Activity) {
      getRouterService<DocumentInterface>("/cn_com_talletia_document/DocumentService")?.let { it ->
        it.openDocumentDetail(activity, LanguageUtils.getLocale().language, shareParamInfo)
      }
    }

    /**
     * Shows the illegal-parameter message under the permission title, paired with
     * AccountMismatchDialogCallback.
     */
    override fun openHome(activity: Activity) {
      DialogHelper.showSimpleDialog(activity, activity.getString(R.string.permission_title)
          , activity.getString(R.string.other_app_illegal_parameter), AccountMismatchDialogCallback(activity))
    }

    override fun openUrl(userId: String, activity: Activity) {
      // Shows the account-inconsistency message, paired with IllegalParamDialogCallback.
      DialogHelper.showSimpleDialog(activity, activity.getString(R.string.permission_title)
          , activity.getString(R.string.other_app_account_inconsistency), IllegalParamDialogCallback(activity))
    }

    /**
     * Opens the HTML container with the given title and title visibility.
     */
    override fun openTagged(url: String, title: String, hideTitle: Boolean) {
      getRouterService<IHtmlInterfce>("/cn_com_talletia_html2/htmlService")?.let {
        it.startHtmlActivity(H5WorkbenchParams().apply {
          baseUrl = url
          this.title = title
          this.hideTitle = hideTitle
        })
      }
    }

    override fun openRnPage(context: Activity, rnParamInfo: RNParamInfo) {
      // Copies the RN fields one by one; only the offline flag comes from rnParamInfo, and the
      // other two config flags are fixed at true.
      val rnServiceParams = RNServiceParams().apply {
        this.appId = rnParamInfo.appId
        this.iconUrl = rnParamInfo.iconUrl
        this.appName = rnParamInfo.appName
        this.componentName = rnParamInfo.componentName
        this.paramKey = rnParamInfo.paramKey
        this.paramValue = rnParamInfo.paramValue
      }
      val config = RNContainerConfig(true, rnParamInfo.offline, true)
      getRouterService<RNContainerInterface>("/cn_com_talletia_rn/rnService")?.let {
        it.startRNServiceActivity(rnServiceParams, config, context)
      }
    }

    override fun openPage(pageType: Int, spaceId: String) {
    }
  }

}

// Looks up a routed service provider, logs the lookup and fails when it is missing
private inline fun <reified T : IProvider> getRouterService(path: String): T {
  // For a path registered to an IProvider, navigation() with no context returns the provider
  // instance, or null when no route matches.
  val service = ARouter.getInstance().build(path).navigation()
  // The log shows the path, the class found or "null", and a stack trace from StackTraceUtils.
  Logger2.debug("Router", "[getRouterService]: $path = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
  return service as T
}
