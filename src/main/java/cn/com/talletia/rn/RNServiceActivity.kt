/*
 * Starts a React Native app in a container screen after checking for an update to it.
 * prepareLayout reads app params and container config, either injected by the router or parsed
 * from JSON intent extras, and fills the app fields and launch props. bindLoadingView shows the
 * icon and name, and onLoadingReady starts the update check, whose LiveData feeds statusObserver.
 * statusObserver calls loadBundle when no update is needed, when a download completes, or on an
 * error in offline mode. onDestroy detaches the observer and releases the update service only if
 * the check was started.
 */
package cn.com.talletia.rn

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.text.TextUtils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.GsonUtils
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.rn.core.BaseReactActivity
import cn.com.talletia.rn.core.AppReactActivityDelegate
import cn.com.talletia.rn.databinding.RnLoadingViewBinding
import cn.com.talletia.router.appupdate.AppUpdateConfig
import cn.com.talletia.router.appupdate.AppUpdateInterface
import cn.com.talletia.router.appupdate.AppUpdateStatus
import cn.com.talletia.router.rn.RNContainerConfig
import cn.com.talletia.router.rn.RNServiceParams
import cn.com.talletia.router.watermark.IWatermark

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.react.ReactActivityDelegate
import com.google.gson.Gson

import java.io.File

import kotlin.jvm.JvmField

/**
 * 功能描述：react-native 统一 启动页，根据appId检查是否有更新包，有更新则下载，启动 自带或下载的rn bundle
 *
 */
@Route(path = "/cn_com_talletia_rn/rn/rnservice")
class RNServiceActivity : BaseReactActivity(), LifecycleOwner,IWatermark{
    companion object {
    }

    /**
     * rn应用参数
     */
    @Autowired(name = "rn_param")
    @JvmField
    var rnParams: RNServiceParams? = null

    /**
     * rn 容器配置
     */
    @Autowired(name = "rn_config")
    @JvmField
    var rnConfig: RNContainerConfig? = null

    /**
     * Set in prepareLayout from rnParams; reading them earlier, or after prepareLayout returned
     * early on missing params, throws because they are lateinit.
     */
    private lateinit var appid:String
    private lateinit var appName:String
    private lateinit var appNameEn:String
    private lateinit var componentName:String
    private lateinit var appIcon:String
    /**
     * These three stay false when rnConfig is null, so an error ends the launch, and debug mode
     * stays off.
     */
    private var offline:Boolean = false
    private var testEnv:Boolean = false
    private var debugMode:Boolean = false

    /**
     * Both are set only in onLoadingReady, which is why onDestroy checks isInitialized first.
     */
    private lateinit var routerService: AppUpdateInterface
    private lateinit var liveData:LiveData<AppUpdateStatus>

    /**
     * 是否通过 Intent extras 传参启动
     */
    private var fromIntentExtras = false

    /**
     * Initial props handed to loadBundle; filled in prepareLayout from paramKey/paramValue and the
     * debug launcher address.
     */
    private val launchParams:Bundle = Bundle()

    /**
     * Router injection is tried first; only when rnParams is still null are the JSON extras
     * rn_param1 and rn_config1 parsed, which also sets fromIntentExtras so errors are reported
     * through the activity result.
     */
    override fun prepareLayout() {
        fromIntentExtras = false
        if (rnParams == null){
            val intent = intent
            if (intent.hasExtra("rn_param1")){
                fromIntentExtras = true
                rnParams = GsonUtils.fromJson3(intent.getStringExtra("rn_param1"),RNServiceParams::class.java)
                rnConfig = GsonUtils.fromJson3(intent.getStringExtra("rn_config1"),RNContainerConfig::class.java)
            }
            // With params from neither source the screen closes and the lateinit fields stay
            // unset.
            if (rnParams == null){
                RnLogger.logger.warn(TAG,"参数不合法 rnParams == null")
                finish()
                return
            }
        }
        appid = rnParams!!.appId
        appName = rnParams!!.appName
        appNameEn = rnParams!!.appNameEn
        componentName = rnParams!!.componentName
        appIcon = rnParams!!.iconUrl

        val pref = PreferenceManager.getDefaultSharedPreferences(this)
        val debugModeOn = pref.getBoolean("debug_on",false)
        val debugAppId = pref.getString("debug_app_id", "")
        if (rnConfig != null){
            offline = rnConfig!!.offline
            testEnv = rnConfig!!.isTestEnv
            // Debug mode is on only in non-release builds with debug_on set and debug_app_id equal
            // to this appid; for example debug_app_id A with appid A gives true, with appid B
            // false, and an empty id false.
            debugMode = if (BuildConfig.BUILD_TYPE == "release"){
                false
            }else{
                if (debugModeOn){
                    if (!debugAppId.isNullOrEmpty()){
                        if (debugAppId == appid){
                            // RN应用ID相同，debug模式存效果
                            true
                        }else{
                            // RN应用ID不同，处于非debug模式
                            false
                        }
                    }else{
                        // 处于debug模式，但是appId为空，则默认完全正常模式
                        false
                    }
                }else{
                    // debug模式关
                    false
                }
            }
        }
        //判断此参数是否为空
        val key = rnParams!!.paramKey
        val value = rnParams!!.paramValue
        // The pair becomes an initial prop only when both key and value are non-empty.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
            launchParams.putString(key,value)
        }

        // Unlike debugMode, this checks only the preference, not the build type or app id, so any
        // app launched with debug_on gets the stored launcher address.
        if (debugModeOn){
            //判断是否是调试模式，是将加载地址传递给loadBundle
            val loadAddress = PreferenceManager.getDefaultSharedPreferences(this).getString("debug_launcher_param","")
            if (!TextUtils.isEmpty(loadAddress)) launchParams.putString("debug_launcher_param",loadAddress)
        }
    }

    override fun bindLoadingView(loadingViewBinding: RnLoadingViewBinding) {
        GlideUtils.loadImage(this, appIcon, loadingViewBinding.loadingAppIcon)
        loadingViewBinding.loadingAppName.let {
            // The English name is shown only when isEnglish() is true and appNameEn is non-empty;
            // otherwise appName is shown.
            if (LanguageUtils.isEnglish() && appNameEn.isNotEmpty()){
                it.text = appNameEn
            }else{
                it.text = appName
            }
        }
    }

    /**
     * Logs params and config as JSON, then asks the update service about this appid and observes
     * its status stream with this activity as lifecycle owner, so callbacks stop once it is
     * destroyed.
     */
    override fun onLoadingReady() {
        val gson = Gson()
        val jsonParams = gson.toJson(this.rnParams)
        val jsonConfig = gson.toJson(this.rnConfig)
        RnLogger.logger.info(TAG,"param-->initLoad:$jsonParams")
        RnLogger.logger.info(TAG,"rnConfig-->initLoad:$jsonConfig")

        //异步检测更新
        val config = AppUpdateConfig(testEnv, false, false, "1.02")
        val any = ARouter.getInstance().build("/cn_com_talletia_app_update/appUpdateService").navigation()
        Logger2.warn("Router", "[getRouterService]: /cn_com_talletia_app_update/appUpdateService = ${any?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
        // The cast throws if the router returns null or another type.
        routerService = any as AppUpdateInterface
        liveData = routerService.checkNewVersion(null, appid, config)
        liveData.observe(this,statusObserver)
    }


    /**
     * 检测app应用更新回调监听
     */
    private val statusObserver = object:Observer<AppUpdateStatus>{
        override fun onChanged(status: AppUpdateStatus?) {
            handleStatus(status)
        }

        private fun handleStatus(status: AppUpdateStatus?){
            // A server response reporting a new version loads nothing here; loading waits for
            // OnDownloadComplete, and start and progress events are only logged.
            when(status){
                is AppUpdateStatus.OnStart ->{
                    RnLogger.logger.info(TAG,"checkNewVersion--OnStart")
                }
                is AppUpdateStatus.OnServerResponse ->{
                    RnLogger.logger.info(TAG,"checkNewVersion--OnServerResponse--hasNewVersion:${status.hasNewVersion}")
                    if (!status.hasNewVersion){
                        loadBundle()
                    }
                }
                is AppUpdateStatus.OnDownloadStart ->{
                    RnLogger.logger.info(TAG,"checkNewVersion--OnDownloadStart--appId:${status.appId} --downloadUrl:${status.downloadUrl}")
                }
                is AppUpdateStatus.OnDownloadProgress ->{
                    RnLogger.logger.info(TAG,"checkNewVersion--OnDownloadProgress--totalLength:${status.totalLength} --currentOffset:${status.currentOffset}")
                }
                is AppUpdateStatus.OnDownloadComplete ->{
                    RnLogger.logger.info(TAG,"checkNewVersion--OnDownloadComplete")
                    loadBundle()
                }
                is AppUpdateStatus.OnError ->{
                    RnLogger.logger.info(TAG,"checkNewVersion--OnError")
                    // Offline apps fall back to the bundle already on disk; intent-extra launches
                    // return result code 17 with a message and close after 500 ms; other launches
                    // show a toast and close at once.
                    if (offline){
                        loadBundle()
                    }else if (fromIntentExtras){
                        val bundle = Bundle().apply {
                            putString("message",getString(R.string.rn_open_error))
                        }
                        val intent = Intent().apply { putExtras(bundle) }
                        setResult(17,intent)
                        Handler().postDelayed({
                            finish()
                        },500)
                    }else{
                        showToastFromResource(R.string.rn_open_error)
                        finish()
                    }
                }
                null -> {}
            }// [when]结束
        }
    }

    /**
     * 加载bundle
     */
    private fun loadBundle(){
        // The bundle directory is rn/<appid> under the application's external files dir, e.g.
        // appid demo gives .../rn/demo, and main.jsbundle is passed as the file name within it.
        val bundleFile = File(BaseApp.instance.getExternalFilesDir(null),"rn${File.separator}$appid")
        val bundlePath = bundleFile.absolutePath
        // Uses the delegate stored by createReactActivityDelegate, so that must have run first.
        val reactDelegate = appReactActivityDelegate
        reactDelegate.startReactApp(componentName,"main.jsbundle",bundlePath,launchParams,appid,debugMode,this)
    }

    val TAG:String = "RNLog"

    /**
     * 使用自定义的 Activity 代理
     */
    override fun createReactActivityDelegate(): ReactActivityDelegate {
        // Keeps the delegate in appReactActivityDelegate so loadBundle can start the app through
        // it.
        appReactActivityDelegate = AppReactActivityDelegate(this)
        return appReactActivityDelegate as ReactActivityDelegate
    }

    override fun getMainComponentName(): String? {
        // componentName is lateinit, so this throws if called before prepareLayout sets it.
        return componentName
    }

    override fun onDestroy() {
        // The observer is removed before super.onDestroy and the update service released after it,
        // each only if onLoadingReady set it.
        if (::liveData.isInitialized){
            liveData.removeObserver(statusObserver)
            liveData.removeObservers(this)
        }
        super.onDestroy()
        if (::routerService.isInitialized) routerService.onDestroy()
    }
}
