/*
 * A process-wide singleton for the log feature's network calls. Call initialize first, because
 * empRetrofit reads the stored config on first use. The query methods build LogTaskApi on
 * empRetrofit, and a mapper turns each failed response into a LogException. Upload and report
 * calls go straight to LogUploadManager, which is built from LogManager2.logConfig and not from
 * the config stored here.
 */
package cn.com.talletia.app.base.logger.http

import androidx.annotation.CheckResult
import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.app.base.logger.model.LogUploadManager
import cn.com.talletia.app.ztelogupload.CrashLogUrl
import cn.com.talletia.framework.data.utils.RetrofitCache
import cn.com.talletia.framework.data.utils.RetrofitFactoryLambda
import cn.com.talletia.router.logupload.LogConfig
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File

class LogHttpManager private constructor() {
    companion object {
        private val instance: LogHttpManager by lazy { LogHttpManager() }

        /**
         * Each call returns the same instance and replaces logConfig. Once empRetrofit exists, a
         * new config no longer changes its base URL.
         */
        fun initialize(config: LogConfig): LogHttpManager {
            return instance.apply {
                logConfig = config
            }
        }
    }

    /**
     * Reading this before initialize throws UninitializedPropertyAccessException.
     */
    private lateinit var logConfig: LogConfig

    /**
     * empRetrofit 使用的 OkHttpClient
     */
    private val crashClient by lazy {
        CrashHttpClientFactory.createCrashClient()
    }

    /**
     * 日志上传专用 OkHttpClient
     */
    private val uploadClient by lazy {
        UploadHttpClientFactory.createUploadClient()
    }

    /**
     * Crash 日志上传 Retrofit
     */
    private val crashRetrofit: Retrofit by lazy {
        val url = CrashLogUrl.crashLogBaseUrl
        val converterFactory: Converter.Factory = GsonConverterFactory.create()
        val callAdapterFactory: CallAdapter.Factory = RxJava2CallAdapterFactory.create()
        RetrofitCache.getOrCreate(url,
                RetrofitFactoryLambda(url,converterFactory, callAdapterFactory, uploadClient))
    }

    private val empRetrofit by lazy {
        // testEnv is read once, on first access, to pick the test or production host. That choice
        // then holds for the rest of the process.
        val url = if (logConfig.testEnv) "https://mdmtest.logserver.example/emp/" else  "https://mdm.logserver.example/emp/"
        val converterFactory: Converter.Factory = GsonConverterFactory.create()
        val callAdapterFactory: CallAdapter.Factory = RxJava2CallAdapterFactory.create()
        RetrofitCache.getOrCreate(url,
                RetrofitFactoryLambda(url,converterFactory, callAdapterFactory, crashClient))

    }


    /**
     * 查询日志状态
     *
     * @param empId 用户ID
     */
    fun queryByEmpId(empId: String): Single<Int?> {
        // Creates a new LogTaskApi proxy on every call. The request goes out only when the
        // returned Single is subscribed.
        return empRetrofit.create(LogTaskApi::class.java).getTask(empId)
                .map {
                    // A failed response is thrown and reaches subscribers through onError. RxJava
                    // 2 also rejects a null mapper result, so a null body ends in an error, not a
                    // null value.
                    EmpIdResponseMapper.unwrapIds(it)
                }
    }

    /**
     * 获取日志控制标记
     *
     * @param empNo 工号
     * @param pageNo 当前页码
     * @param pageSize 页大小
     */
    fun queryByEmpNo(empNo:String, pageNo:Int, pageSize:Int): Single<Int?> {
        // Works like queryByEmpId: page number and size pass through unchanged, and
        // EmpNoResponseMapper does the unwrapping.
        return empRetrofit.create(LogTaskApi::class.java).updateTaskStatus(empNo,pageNo,pageSize)
                .map {
                    EmpNoResponseMapper.unwrapCounts(it)
                }
    }

    /**
     * 上传日志
     *
     * @param modules 日志模块列表
     * @param description 用户描述
     * @param onSuccess 成功回调
     * @param onError 失败回调
     */
    @CheckResult
    fun uploadLogs(
            modules: List<String> = listOf("all"),
            description: String,
            onSuccess: (File, () -> Unit) -> Unit,
            onError: (Throwable) -> Unit
    ): Disposable {
        // The returned Disposable is the only way to cancel the upload. @CheckResult warns callers
        // who drop it.
        return LogUploadManager.getInstance(LogManager2.logConfig)
                .uploadLogs(modules, description, onSuccess, onError)
    }

    /**
     * 压缩包上传
     */
    @CheckResult
    fun uploadZipFile(
            appBuildVersionName: String,
            zipFile: File,
            onProgress: ((Long, Long) -> Unit)?,
            onSuccess: () -> Unit,
            onError: (Throwable) -> Unit
    ): Disposable {
        return LogUploadManager.getInstance(LogManager2.logConfig)
                .uploadZipFile(appBuildVersionName,zipFile, onProgress, onSuccess, onError)
    }

    /**
     * 上报用户
     */
    fun reportUser(empId:String, appBuildVersionName:String) {
        // Returns nothing, so the caller cannot observe or cancel this salvage call.
        LogUploadManager.getInstance(LogManager2.logConfig)
            .startSalvage(empId, appBuildVersionName)
    }

    /**
     *  上报用户退出
     */
    fun reportUserExit(empId:String, appBuildVersionName:String) {
        // An exit report calls retrySalvage on the same LogUploadManager.
        LogUploadManager.getInstance(LogManager2.logConfig)
            .retrySalvage(empId, appBuildVersionName)
    }

}
