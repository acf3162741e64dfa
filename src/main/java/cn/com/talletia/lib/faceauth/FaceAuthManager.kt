package cn.com.talletia.lib.faceauth

import android.app.Activity
import android.app.Application
import android.content.Context
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.facerecognize.FaceManager
import cn.com.talletia.facerecognize.util.SystemUtils
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.framework.data.utils.RetrofitCache
import cn.com.talletia.lib.faceauth.netbean.FacePolicyInfoReq
import cn.com.talletia.lib.faceauth.ui.FaceRegisterActivity

import cn.com.talletia.lib.faceauth.util.PreferenceStore
import cn.com.talletia.router.faceauth.IFacePolicyView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.observers.DisposableSingleObserver
import java.lang.ref.WeakReference
import org.jsoup.Jsoup
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class FaceAuthManager private constructor() {
    companion object {
        val instance: FaceAuthManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            FaceAuthManager()
        }

        @Synchronized
        fun get(): FaceAuthManager = instance
    }

    init {
        FaceAuthLogger.log("FaceAuthManager", "FaceAuthManager init: ")
    }

    private val permissionKey = "hasFacePermission"
    private val tipKey = "faceTip"
    private val switchKey = "faceSwitch"
    private val userIdKey = "faceUserID"
    private val passKey = "faceUserPas"
    private val application = BaseApp.instance as Application

    private val faceApi : FacePolicyApi by lazy {
        val baseUrl = cn.com.talletia.lib.faceauth.util.baseUrl
        val converterFactory: Converter.Factory = GsonConverterFactory.create()
        val callAdapterFactory: CallAdapter.Factory = RxJava2CallAdapterFactory.create()
        val httpClient = OkHttpConfig.clientLazy.value
        RetrofitCache.getOrCreate(baseUrl) {
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(callAdapterFactory)
                .client(httpClient)
                .build()
        }.create(FacePolicyApi::class.java)
    }

    fun isFaceLoginOpen() = PreferenceStore.getBoolean(switchKey, false)
    fun setFaceLoginOpen(open: Boolean){
        PreferenceStore.saveBoolean(switchKey, open)
    }

    fun saveFaceInfo(faceInfo: FaceInfo?){
        if (faceInfo == null) return

        val userId = faceInfo.userID
        saveUserId(userId)
        val password = faceInfo.pass
        savePassword(password)
    }

    private fun saveUserId(userId: String){
        PreferenceStore.saveString(userIdKey, userId)
    }

    private fun savePassword(password: String){
        PreferenceStore.saveString(passKey, password)
    }

    fun clearFaceData(userId: String?){
        PreferenceStore.saveString(userIdKey, "")
        PreferenceStore.saveString(passKey, "")
        setFaceLoginOpen(false)
        SystemUtils.deleteFace(application, userId)
    }

    fun hasFaceData(userId: String?): Boolean = SystemUtils.hasRegisteredFace(application, userId)

    private val maxRetries = 3
    private val maxAttempts = 5
    private fun requestPolicy(isChinese: Boolean): Single<String> {
        val req = FacePolicyInfoReq().apply {
            setCustomKey(isChinese)
        }

        return faceApi.fetchPolicyContent(req)
            .map {
                // Add a viewport meta tag so the policy page scales to the device width
                val document = Jsoup.parse(it.bo?.content)
                document.head().appendElement("meta")
                    .attr("name", "viewport")
                    .attr("content", "width=device-width, initial-scale=1")
                val html = document.outerHtml()
                FaceAuthLogger.log(tag = "FaceAuthManager", msg = "getFacePolicyContent-->content::$html")
                html
            }

    }

    fun loadFacePolicy(ctx: Context, isChinese: Boolean, view: IFacePolicyView?) {
        if (view == null) {
            FaceAuthLogger.log("FaceAuthManager", "getFacePolicyContent--> policyView == null")
            return
        }
        val viewRef = WeakReference(view)
        val ctxRef = WeakReference(ctx)
        viewRef.get()?.policyShowLoading()
        requestPolicy(isChinese)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableSingleObserver<String>() {
                override fun onSuccess(content: String) {
                    viewRef.get()?.policyLoadSuccess(ctxRef.get(), content)
                    viewRef.get()?.policyHideLoading()
                }

                override fun onError(error: Throwable) {
                    viewRef.get()?.policyLoadFail(error)
                    viewRef.get()?.policyHideLoading()
                }

            })

    }

    fun buildFaceInfo(): FaceInfo {
        val faceInfo = FaceInfo()

        var account = AccountApiUtils.getCurrAccount()
        val userId = account?.userId

        val password = AccountApiUtils.getPassword()

        val isSimplifiedChinese = LanguageUtils.isSimplifiedChinese()
        val accountNameEn = account?.nameEn
        val accountNameCh = account?.userName

        faceInfo.setChines(isSimplifiedChinese)
        faceInfo.setNameEn(accountNameEn)
        faceInfo.setNameCh(accountNameCh)
        faceInfo.pass = password
        faceInfo.setPassDes(password)
        faceInfo.userID = userId

        FaceAuthLogger.log(
            tag = "FaceAuthManager",
            msg = "--startApp---faceInfo::userID=$userId, nameEn=$accountNameEn, nameCh=$accountNameCh, chines=$isSimplifiedChinese"
        )
        return faceInfo
    }

    private var successAction: Runnable? = null
    fun getSuccessAction() = successAction

    private var failAction: Runnable? = null
    fun getFailAction() = failAction

    fun startFaceRegister(
        activity: Activity,
        faceInfo: FaceInfo,
        successAction: Runnable?,
        failAction: Runnable?
    ) {
        this.successAction = successAction
        this.failAction = failAction
        FaceRegisterActivity.start(activity, faceInfo)
    }

    fun startFaceRecognize(activity: Activity, userId: String?, reqCode: Int) {
        FaceManager.getInstance().startCapture(
            activity,
            userId,
            reqCode,
            LanguageUtils.getLocale().getLanguage()
        )
    }

    fun startPicFaceRecognize(activity: Activity, userId: String?, reqCode: Int) {
        FaceManager.getInstance().startCapture(
            activity,
            userId,
            reqCode,
            LanguageUtils.getLocale().getLanguage()
        )
    }

    fun reset() {

    }
}
