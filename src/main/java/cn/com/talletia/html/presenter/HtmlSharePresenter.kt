/*
 * Shares an H5 page as a message card and compresses picked images for the page. forward turns the
 * page parameters, the optional share info and the picked targets into an H5ForwardParam, then
 * splits the targets into person and group ID lists. buildRequest makes one request per non-empty
 * list, and sendForward posts each one through a lazily created Retrofit service. processImages
 * runs ImageCompressSource on an IO thread and hands the rewritten list back on the main thread.
 * Every view callback checks getView first, because destroy may have cleared the view while work
 * was running.
 */
package cn.com.talletia.html.presenter

import android.text.TextUtils
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.base.data.api.model.ElectionResultParcelable
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.html.R
import cn.com.talletia.business.messagecard.MessageServiceId
import cn.com.talletia.commonutils.imagepicker.bean.ImageItem
import cn.com.talletia.commonutils.imagepicker.utils.FileUtil
import cn.com.talletia.framework.base.response.AppReturnData
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.framework.data.utils.RetrofitCache
import cn.com.talletia.html.share.HtmlApiService
import cn.com.talletia.html.bean.ForwardInfo
import cn.com.talletia.html.bean.H5CommForwardReqInfo
import cn.com.talletia.html.bean.H5ForwardParam
import cn.com.talletia.html.type.EnumShareMsgType
import cn.com.talletia.html.utils.ChooserPicConverter
import cn.com.talletia.html.utils.WebUrlHelper
import cn.com.talletia.router.html.H5WorkbenchParams
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class HtmlSharePresenter(view: ShareView?) : BasePresenter<ShareView>(view), ShareActions {

    private val tag = "microservice"

    /**
     * Created by the first sendForward call that finds a view, then reused for later shares.
     */
    private var apiService: HtmlApiService? = null

    /**
     * Holds every share request subscription made by sendForward.
     */
    private val compositeDisposable = io.reactivex.disposables.CompositeDisposable()

    /**
     * H5分享，收集参数，构造model,并且发送请求
     * @param params H5 push 的跳转参数
     * @param info H5 分享的信息
     * @param titleWeb 此参数负责跳转页面的卡片的标题
     * @param webViewUrl 分享时的跳转页面的url，需要拼接地址
     * @param result 分享的目标，可以是多个人员或者群组
     * */
    override fun forward(params: H5WorkbenchParams?, info: ForwardInfo?, titleWeb: String, webViewUrl: String, result: ArrayList<ElectionResultParcelable>) {
        // params must not be null: the !! throws a NullPointerException before any request is
        // sent. sysCode is copied only when it is non-empty.
        val sysCode = params!!.sysCode
        val h5ForwardParam = H5ForwardParam()
        if (!TextUtils.isEmpty(sysCode)) {
            h5ForwardParam.syscode = sysCode
        }
        h5ForwardParam.barTitle = params.title
        h5ForwardParam.barTitleEn = params.titleEn
        // The share URL comes from WebUrlHelper.buildUrl, given webViewUrl and WebUrlHelper's
        // filter parameter names with sysCode added; both branches below store this same URL.
        val filterParams = WebUrlHelper.getFilterParamNames()
        filterParams.add("sysCode")
        val handleUrl: String = WebUrlHelper.buildUrl(webViewUrl, filterParams, null, true)

        Logger2.debug(tag, "handleUrl::$handleUrl")

        // With share info, each card field falls back to its own default string when empty, so
        // Chinese and English titles and summaries are chosen independently; originData is copied
        // as given.
        if (info != null) {
            h5ForwardParam.url = handleUrl
            h5ForwardParam.originData = info.originData

            var summary = info.summary
            var summaryEn = info.summaryEn


            if (TextUtils.isEmpty(summary)) {
                summary = BaseApp.instance.getString(R.string.h5_card_summary_default_ch)
            }
            if (TextUtils.isEmpty(summaryEn)) {
                summaryEn = BaseApp.instance.getString(R.string.h5_card_summary_default_en)
            }

            h5ForwardParam.summary = summary
            h5ForwardParam.summaryEn = summaryEn

            var title = info.title
            var titleEn = info.titleEn

            if (TextUtils.isEmpty(title)) {
                title = BaseApp.instance.getString(R.string.h5_card_title_default_ch)

            }
            if (TextUtils.isEmpty(titleEn)) {
                titleEn = BaseApp.instance.getString(R.string.h5_card_title_default_en)
            }

            h5ForwardParam.title = title
            h5ForwardParam.titleEn = titleEn
        } else {

            // Without share info, titleWeb fills both language titles, and the summaries are
            // always the default strings.
            h5ForwardParam.url = handleUrl
            if (!TextUtils.isEmpty(titleWeb)) { //如果可以使用h5传过来的标题，就使用
                h5ForwardParam.title = titleWeb
                h5ForwardParam.titleEn = titleWeb
            } else { // 用默认卡片标题
                h5ForwardParam.title = BaseApp.instance.getString(R.string.h5_card_title_default_ch)
                h5ForwardParam.titleEn = BaseApp.instance.getString(R.string.h5_card_title_default_en)
            }
            h5ForwardParam.summary = BaseApp.instance.getString(R.string.h5_card_summary_default_ch)
            h5ForwardParam.summaryEn = BaseApp.instance.getString(R.string.h5_card_summary_default_en)
        }

        // 发给群组的ID列表
        val objToGroup = collectGroupIds(result)
        // 发给个人的ID列表
        val objToSingle = collectSingleIds(result)

        h5ForwardParam.toSingle = objToSingle
        h5ForwardParam.toGroup = objToGroup
        val account = AccountApiUtils.getCurrAccount()
        // from is null when there is no current account.
        h5ForwardParam.from = account?.userName

        // When both lists are non-empty, the group request passes true so its callbacks leave the
        // view alone, and only the person request hides loading and reports the outcome. For
        // example, one person and one group give two requests but only one success or failure
        // callback. When both lists are empty, nothing is sent and the view gets no callback.
        if (!h5ForwardParam.toSingle.isNullOrEmpty() && !h5ForwardParam.toGroup.isNullOrEmpty()) {
            sendForward(buildRequest(h5ForwardParam, false), true)
            sendForward(buildRequest(h5ForwardParam, true), false)
        } else if (!h5ForwardParam.toSingle.isNullOrEmpty()) {
            sendForward(buildRequest(h5ForwardParam, true), false)
        } else if (!h5ForwardParam.toGroup.isNullOrEmpty()) {
            // A group-only share passes false so that this single request still reports to the
            // view.
            sendForward(buildRequest(h5ForwardParam, false), false)
        }
    }

    /**
     * 收集选择人的结果，不包括group
     * */
    fun collectSingleIds(result: ArrayList<ElectionResultParcelable>): MutableList<String> {
        // Type 1 entries always count as persons, and type 16 entries count only when the ID lacks
        // "@gm"; other types are skipped. For example, [(a,1), (b@gm,16), (c,16), (g,8)] gives [a,
        // c].
        val singleIds = mutableListOf<String>()
        result.forEach {
            if (it.type == 1) {
                singleIds.add(it.id)
            } else if (it.type == 16) {// 不在群组里面的
                if (!it.id.contains("@gm")) {
                    singleIds.add(it.id)
                }
            }
        }
        return singleIds
    }

    /**
     * 收集选择点群组的结果
     * */
    fun collectGroupIds(result: ArrayList<ElectionResultParcelable>): MutableList<String> {
        // Types 8 and 4 always count as groups, and type 16 counts only with "@gm" in the ID, so
        // each type-16 entry lands in exactly one of the two lists. The same example gives [b@gm,
        // g], in input order.
        val singleIds = mutableListOf<String>()
        result.forEach {
            if (it.type == 8) {
                singleIds.add(it.id)
            } else if (it.type == 4) {
                singleIds.add(it.id)
            } else if (it.type == 16) { // id 含 @gm 的视为群组
                if (it.id.contains("@gm")) {
                    singleIds.add(it.id)
                }
            }
        }
        return singleIds
    }

    /**
     * Does nothing when the view is gone. When the flag is true, both success and failure are
     * swallowed, and forward relies on this to report a two-request share once.
     */
    private fun sendForward(info: H5CommForwardReqInfo, isGroup: Boolean) {
        if (getView() != null) {
            // Builds the service once: RetrofitCache.getOrCreate receives the base URL and a
            // lambda that builds Retrofit with Gson conversion, RxJava2 call adapters and
            // OkHttpConfig's shared client.
            if (apiService == null) {
                val converterFactory = GsonConverterFactory.create()
                val adapterFactory = RxJava2CallAdapterFactory.create()
                val okhttpClient = OkHttpConfig.clientLazy.value
                val retrofit = RetrofitCache.getOrCreate("https://api.portal.example/knowledge-console/") {
                    Retrofit.Builder()
                            .baseUrl("https://api.portal.example/knowledge-console/")
                            .addConverterFactory(converterFactory)
                            .addCallAdapterFactory(adapterFactory)
                            .client(okhttpClient)
                            .build()
                }

                apiService = retrofit.create(HtmlApiService::class.java)
            }
            // The subscription goes into compositeDisposable. SchedulerTransformer runs the call
            // on an IO thread and delivers the result on the main thread, where the view methods
            // are called.
            compositeDisposable.add(apiService!!.shareMessage(info)
                    .compose(SchedulerTransformer)
                    .subscribe({
                        // The view is checked again because destroy may have cleared it while the
                        // request was in flight.
                        if (getView() != null) {
                            // 关闭等待对话框
                            if (!isGroup) {
                                getView()!!.hideLoading()
                                getView()!!.onShareSuccess()
                            }

                        }
                    }, {
                        if (getView() != null) {
                            if (!isGroup) {
                                getView()!!.hideLoading()
                                getView()!!.onShareFailed()
                            }
                        }
                    }))
        }
    }


    /**
     * 线程调度 AppReturnData -> AppReturnData
     */
    @Suppress("UNCHECKED_CAST")
    private object SchedulerTransformer : SingleTransformer<AppReturnData, AppReturnData> {
        /**
         * subscribeOn puts the network call on the IO scheduler, and observeOn moves the result to
         * the Android main thread.
         */
        override fun apply(upstream: Single<AppReturnData>): SingleSource<AppReturnData> {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }

    }

    /**
     * Copies the shared fields of param into a request for one audience. isSingle picks toType 1
     * and the person list; otherwise the request gets toType 2 and the group list. The !! holds
     * because forward calls this only for a non-empty list.
     */
    private fun buildRequest(param: H5ForwardParam, isSingle: Boolean): H5CommForwardReqInfo {
        val req = H5CommForwardReqInfo()
        val from = param.from
        val originData = param.originData
        val summary = param.summary
        val summaryEn = param.summaryEn
        val title = param.title
        val titleEn = param.titleEn
        val url = param.url
        var syscode = param.syscode
        val toGroup = param.toGroup
        val toSingle = param.toSingle

        req.from = from
        val subJect = H5CommForwardReqInfo.H5CommSubject()
        subJect.en = titleEn
        subJect.zh = title
        req.subject = subJect
        // sysCode is set on both the request and the app data only when non-empty. A summary block
        // is added only when the Chinese summary is non-empty, and it carries the English one
        // beside it.
        if (!TextUtils.isEmpty(syscode)) {
            req.sysCode = syscode
        }
        if (!TextUtils.isEmpty(summary)) {
            val summaryBody = H5CommForwardReqInfo.H5CommSummary()
            summaryBody.zh = summary
            summaryBody.en = summaryEn
            req.summary = summaryBody
        }
        req.toType = if (isSingle) 1 else 2
        val to = mutableListOf<String>()
        if (isSingle) {
            to.addAll(toSingle!!)
        } else {
            to.addAll(toGroup!!)
        }
        req.to = to
        val view = H5CommForwardReqInfo.H5CommView()
        view.url = url
        // The view part marks the card as a web message and carries the built URL, the optional
        // originData and the bar titles for the opened page.
        view.customMsgType = EnumShareMsgType.WEB.value
        if (!TextUtils.isEmpty(originData)) {
            view.originData = originData
        }
        val appdata = H5CommForwardReqInfo.H5CommAppData()
        if (!TextUtils.isEmpty(syscode))
            appdata.sysCode = syscode
        appdata.navTitleEn = param.barTitleEn
        appdata.navTitle = param.barTitle
        view.appData = appdata
        req.serviceId = MessageServiceId.ZTE_H5_INTERNAL_SHARE.value
        req.view = view
        return req
    }

    /**
     * Compression runs on an IO thread; the outcome reaches the view on the main thread, and
     * nothing happens if the view is gone by then.
     */
    override fun processImages(images: ArrayList<ImageItem>, localResUrl: String) {
        Single.create(ImageCompressSource(images, localResUrl))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableSingleObserver<ArrayList<ImageItem>>() {
                    override fun onSuccess(imageItems: ArrayList<ImageItem>) {
                        if (getView() != null) {
                            getView()?.showImages(imageItems)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (getView() != null) {
                            getView()?.onImageError()
                        }
                    }

                })
    }

    /**
     * Rewrites the list in place and emits success with the same list the caller passed. An
     * exception stops the loop and is emitted as an error.
     */
    private class ImageCompressSource(private val images: ArrayList<ImageItem>, private val localResUrl: String) : SingleOnSubscribe<ArrayList<ImageItem>> {
        /**
         * An empty list is emitted unchanged. Otherwise each index is handled in turn, and earlier
         * items stay rewritten if a later one throws.
         */
        override fun subscribe(e: SingleEmitter<ArrayList<ImageItem>>) {
            if (images.isNotEmpty()) {
                val size = images.size
                for (i in 0 until size) {
                    try {
                        val imageItem = images[i]
                        val sourceFile = imageItem.path
                        // Compressed copies go into the temp directory, named by imageItem.name.
                        val targetFile = "sdcard/iCenter/h5/temp/pictures/" + imageItem.name
                        // 路径为空或已在临时目录中的图片不再压缩
                        if (TextUtils.isEmpty(sourceFile) || sourceFile?.contains("/iCenter/h5/temp/pictures/")!!) {
                            // Items left uncompressed get localResUrl prefixed to their existing
                            // path. For example, localResUrl "L" and path "/p/a.jpg" give
                            // "L/p/a.jpg".
                            imageItem.path = localResUrl + imageItem.path
                            images[i] = imageItem
                        } else {
                            // compressImage gets the item's mimeType, its source path and the
                            // target path. The call is skipped when mimeType is null, which leaves
                            // cropItem null.
                            val imagePath = imageItem.mimeType
                            val cropItem = if (imagePath != null) {
                                FileUtil.compressImage(imagePath, sourceFile, targetFile)
                            } else {
                                null
                            }

                            // When the converter yields null, the original item stays in place
                            // with its path unprefixed; otherwise the new item replaces it, with
                            // localResUrl placed before its path.
                            val newImageItem = ChooserPicConverter.toImageItem(cropItem)
                            if (newImageItem != null) {
                                newImageItem.path = localResUrl + newImageItem.path
                                images[i] = newImageItem
                            }
                        }
                    } catch (ex: Exception) {
                        // The return stops the loop, so the onSuccess below never follows the
                        // error.
                        ex.printStackTrace()
                        e.onError(ex)
                        return

                    }
                }
            }


            e.onSuccess(images)

        }
    }

}
