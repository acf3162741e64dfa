/*
 * Holds the app configuration in memory and decides where each load comes from: first a live value
 * whose language matches the current setting, then the local source, then the remote source.
 * loadAppConfig returns a cold Observable whose AppConfigLoader makes that choice on every
 * subscription and emits one config before completing, or passes on an error from the remote call.
 * A remote result is first set on appConfigLiveData on the main thread, then passed on the io
 * scheduler to setAppConfig, emitted, and saved locally. setAppConfig rebuilds the module map read
 * by isModuleAvailable and posts both LiveData values; cleanAppConfig resets them.
 */
package cn.com.talletia.app.repository

import androidx.lifecycle.MutableLiveData
import cn.com.talletia.app.AppConfig
import cn.com.talletia.app.AppConfigLogger
import cn.com.talletia.app.AppConfigResult
import cn.com.talletia.app.datasource.AppConfigLocalSource
import cn.com.talletia.app.datasource.AppConfigRemoteSource
import cn.com.talletia.framework.base.mvvm.repository.LocalRemoteRepository
import cn.com.talletia.framework.data.resource.Outcome
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 *
 * Des: 管理数据加载结果，在内存中保存对象，并不负责数据的加载
 *
 */
internal object AppConfigRepository :
    LocalRemoteRepository<AppConfigLocalSource, AppConfigRemoteSource>(
        AppConfigLocalSource(),
        AppConfigRemoteSource()
    ) {

    /**
     * Public current config; null until a load or set succeeds, and null again after
     * cleanAppConfig.
     */
    val appConfigLiveData = MutableLiveData<AppConfig?>(null)

    @JvmStatic
    private val resultLiveData = MutableLiveData(AppConfigResult(Outcome.Loading))

    @JvmStatic
    private val moduleDetails: HashMap<String, AppConfig.Detail?> = HashMap()


    /**
     * 查询配置信息，默认使用本地缓存，如找不到执行http查询一次
     */
    fun loadAppConfig(useCache: Boolean = true): Observable<AppConfig> {
        AppConfigLogger.logMessage("loadAppConfig return async")
        // Nothing is loaded until subscription, and each subscriber runs its own lookup.
        return Observable.create(AppConfigLoader(useCache))
    }

    /** 加载配置消息 **/
    private class AppConfigLoader(private val useCache: Boolean) :
        ObservableOnSubscribe<AppConfig> {
        override fun subscribe(emitter: ObservableEmitter<AppConfig>) {
            //先读取本地配置
            val curLang = LanguageUtils.getLanguageSetting();
            AppConfigLogger.logMessage("[Start] loadAppConfig start: $useCache,local language: $curLang,liveData appConfig is:${appConfigLiveData.value}")
            if (useCache) {
                var liveAppConfig: AppConfig? = appConfigLiveData.value
                if (liveAppConfig != null) {
                    AppConfigLogger.logMessage("[Start] loadAppConfig appConfigLiveData language is :${liveAppConfig.language}");
                    // A language mismatch, such as a live config stamped en while the setting is
                    // now zh, falls through to initAppConfig.
                    if (curLang == liveAppConfig.language) {
                        //使用缓存数据
                        emitter.onNext(liveAppConfig)
                        emitter.onComplete()
                        return;
                    }
                }
                initAppConfig(emitter)
            } else {
                //强制触发远程请求
                fetchRemoteAppConfig(emitter)
            }
        }
    }

    /**
     * The local copy is emitted without its language being compared, and it is pushed into memory
     * through setAppConfig before it is emitted; only a missing local copy reaches the remote
     * call.
     */
    private fun initAppConfig(emitter: ObservableEmitter<AppConfig>): Any {
        val localAppConfig = localDataSource.loadAppConfig();
        if (localAppConfig != null) {
            AppConfigLogger.logMessage("initAppConfigLocal Local exists");
            setAppConfig(localAppConfig);
            emitter.onNext(localAppConfig);
            emitter.onComplete();
            return localAppConfig
        } else {
            return fetchRemoteAppConfig(emitter)
        }
    }

    private fun fetchRemoteAppConfig(emitter: ObservableEmitter<AppConfig>): Disposable {
        return remoteDataSource.loadAppConfig()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess(AppConfigLiveDataUpdater)
            .observeOn(Schedulers.io())
            .subscribe(
                RemoteConfigSuccessObserver(emitter),
                RemoteConfigErrorObserver(emitter)
            );
    }

    /**
     * 首次、配置更改均需更新数据
     */
    private fun setAppConfig(appConfig: AppConfig?) {
        AppConfigLogger.print("AppConfig", "setAppConfig: $appConfig");
        // A null config gives a Failed result and an empty module map.
        val appConfigResult = if (appConfig != null) {
            AppConfigResult(Outcome.Success(appConfig), appConfig)
        } else {
            AppConfigResult(Outcome.Failed())
        }

        //在内存中构建appConfig
        synchronized(moduleDetails) {
            // Cleared before refilling, so modules missing from the new config stop counting as
            // available; a repeated modelCode keeps its last detail.
            moduleDetails.clear();
            appConfig?.details?.forEach {
                AppConfigLogger.print("AppConfig", "setAppConfig AppConfig is value =  ${it}");
                moduleDetails.put(it.modelCode, it);
            }
        }

        //通知视图更新
        appConfigLiveData.postValue(appConfig);
        resultLiveData.postValue(appConfigResult)
    }

    /**
     * 获取当前用户权限详情
     */
    fun getAppConfig(useCache: Boolean = true): AppConfig? {
        AppConfigLogger.log(
            "AppConfig",
            "getAppConfig appConfigLiveData.value =  ${appConfigLiveData.value}"
        );
        // With useCache and nothing in memory, the local copy is read and returned without being
        // stored in memory; with useCache false, the in-memory value is returned even if it is
        // null.
        if (useCache && appConfigLiveData.value == null) {
            return localDataSource.loadAppConfig()
        }
        return appConfigLiveData.value
    }


    /**
     * 判断某个模块是否可用
     */
    fun isModuleAvailable(moduleCode: String): Boolean {
        synchronized(moduleDetails) {
            AppConfigLogger.print(
                "AppConfig",
                "--[isModuleAvailable]--,moduleCode is $moduleCode,moduleConfig's value is-->: $moduleDetails"
            );
            // Only a known code whose detail has isShow equal to 1 is available: with details A
            // (isShow 1) and B (isShow 0), A gives true, while B and an unknown C give false.
            if (moduleCode.isEmpty() || !moduleDetails.containsKey(moduleCode)) {
                return false
            }
            val appConfig = moduleDetails.get(moduleCode)
            return appConfig != null && appConfig.isShow == 1
        }
    }


    /**
     * clean login state
     * @param clearLocal
     * false: clean the memory status data, keep the data persisted, and the startup will be read from the local AppConfig
     * true: clean the memory status data and the persisted data
     */
    fun cleanAppConfig(clearLocal: Boolean = true) {
        AppConfigLogger.logMessage(
            "cleanAppConfig:: ${StackTraceUtils.formatStackTrace()}"
        )
        // setValue requires the main thread; setAppConfig then also posts null and a Failed
        // result.
        appConfigLiveData.value = null
        //更新缓存状态
        setAppConfig(null)
        if (clearLocal) {
            // With the persisted copy removed, the next cached load finds nothing locally and goes
            // to the remote source.
            localDataSource.clearAppConfig()
        }
    }

    /// ======================== 以下为内部声明接口实现类 =======================

    /** 请求远程获取数据成功，更新状态及发送消息 **/
    class RemoteConfigSuccessObserver(private val emitter: ObservableEmitter<AppConfig>) :
        Consumer<AppConfig> {
        override fun accept(appConfig: AppConfig) {
            AppConfigLogger.logMessage(
                "AppConfig设置的当前语言是：" + LanguageUtils.getLanguageSetting() + ",获取配置成功：" + appConfig
            );
            // Stamping the current language lets a later cached load accept this config at the
            // language check in AppConfigLoader.
            appConfig.language = LanguageUtils.getLanguageSetting();
            setAppConfig(appConfig)
            // Subscribers get the config before the local copy is replaced, and completion comes
            // only after the save.
            emitter.onNext(appConfig)
            appConfig?.run {
                //ui先响应，本地数据再写入
                localDataSource.clearAppConfig()
                localDataSource.saveAppConfig(this)
            }
            emitter.onComplete()
        }
    }

    /** 请求远程获取配置失败 **/
    class RemoteConfigErrorObserver(private val emitter: ObservableEmitter<AppConfig>) :
        Consumer<Throwable> {
        override fun accept(error: Throwable) {
            AppConfigLogger.logMessage("获取配置失敗：${error.message},isDisposed:${emitter.isDisposed}")
            // Skipping a disposed emitter keeps RxJava from sending the error to its global error
            // handler.
            if (!emitter.isDisposed) emitter.onError(error)
        }

    }

    /** 在主线程中更新内存中的配置 **/
    private object AppConfigLiveDataUpdater : Consumer<AppConfig> {
        override fun accept(appConfig: AppConfig) {
            AppConfigLogger.logMessage("createAppConfigRemoveLoadObserver::doOnSuccess")
            // Runs on the main thread because of the observeOn before doOnSuccess, so setValue is
            // allowed here.
            appConfigLiveData.value = appConfig
        }
    }
}
