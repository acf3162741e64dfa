/*
 * Uploads one file as a multipart form request through a single shared instance and reports the
 * outcome as a Single<Boolean>. withConfig stores the given LogConfig on that instance and returns
 * it, so callers chain withConfig(config).uploadFile(...). The OkHttp client and the Retrofit
 * object are built lazily on first use and then reused for every upload. A response that reports
 * failure is turned into an error, so a successful Single always carries true.
 */
package cn.com.talletia.app.ztelogupload

import android.util.Log
import cn.com.talletia.app.base.logger.http.ProgressRequestBody
import cn.com.talletia.app.base.logger.exception.LogException
import cn.com.talletia.app.ztelogupload.api.LogUploadApi
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.framework.data.utils.RetrofitCache
import cn.com.talletia.framework.data.utils.RetrofitFactoryLambda
import cn.com.talletia.router.logupload.LogConfig
import io.reactivex.Single
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Tip: 日志文件上传
 *
 */
class LogUploadManager private constructor() {

    companion object LogUploadManagerFactory {
        /**
         * by lazy builds the instance on first access and, in its default synchronized mode,
         * returns the same one to every thread.
         */
        private val instanceHolder: LogUploadManager by lazy { LogUploadManager() }
        private fun getManager(): LogUploadManager {
            return instanceHolder
        }

        fun withConfig(config: LogConfig): LogUploadManager {
            val manager = getManager()
            // Each call overwrites the config on the shared instance, so the most recent caller's
            // config applies to everyone.
            manager.logConfig = config
            return manager
        }
    }

    /**
     * Reading this before any withConfig call throws UninitializedPropertyAccessException.
     */
    private lateinit var logConfig: LogConfig

    private val shortTimeoutClient: OkHttpClient by lazy {
        val builder =  OkHttpClient.Builder()

        builder.cache(null)
        val interceptor = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                Logger2.info("LogHttpManager", "$message")
                Log.i("LogHttpManager", "$message")
            }
        })
        interceptor.level = HttpLoggingInterceptor.Level.HEADERS
        builder.addInterceptor(interceptor)
        builder.addInterceptor(OkHttpConfig.authHeaderInterceptor)

        builder.connectTimeout(10, TimeUnit.SECONDS)
        builder.readTimeout(10, TimeUnit.SECONDS)
        builder.writeTimeout(10, TimeUnit.SECONDS)
        builder.retryOnConnectionFailure(true)
        builder.build()
    }

    private val longTimeoutClient: OkHttpClient by lazy {
        val builder =  OkHttpClient.Builder()

        builder.cache(null)
        val interceptor = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                Logger2.info("LogHttpManager", "$message")
            }
        })
        // HEADERS logs request and response lines and headers but not bodies, so file contents
        // never reach the log.
        interceptor.level = HttpLoggingInterceptor.Level.HEADERS
        builder.addInterceptor(interceptor)
        builder.addInterceptor(OkHttpConfig.accountHeaderInterceptor)

        // Connect, read and write timeouts of 75 seconds leave room for large file bodies on slow
        // links.
        builder.connectTimeout(75, TimeUnit.SECONDS)
        builder.readTimeout(75, TimeUnit.SECONDS)
        builder.writeTimeout(75, TimeUnit.SECONDS)
        builder.retryOnConnectionFailure(true)
        builder.build()
    }


    private val testRetrofit by lazy {
            val log = logConfig
            val baseUrl = if (log.testEnv) log.crashTestHost else log.crashProdHost
            val client = longTimeoutClient
            val converterFactory: Converter.Factory = GsonConverterFactory.create()
            val callAdapterFactory: CallAdapter.Factory = RxJava2CallAdapterFactory.create()
            RetrofitCache.getOrCreate(
                baseUrl,
                RetrofitFactoryLambda(
                    baseUrl,
                    converterFactory,
                    callAdapterFactory,
                    client
                )
            )
    }

    private val retrofit by lazy {
        // Read once on the first upload; this lazy then keeps the resulting Retrofit for every
        // later upload.
        val baseUrl = CrashLogUrl.crashLogBaseUrl
        val client = longTimeoutClient
        val converterFactory: Converter.Factory = GsonConverterFactory.create()
        val callAdapterFactory: CallAdapter.Factory = RxJava2CallAdapterFactory.create()
        RetrofitCache.getOrCreate(
            baseUrl,
            RetrofitFactoryLambda(
                baseUrl,
                converterFactory,
                callAdapterFactory,
                client
            )
        )
    }

    fun uploadFile(
        file: File,
        param: Map<String, String>,
        progressNotify: ((progress: Long, total: Long) -> Unit)?
    ): Single<Boolean> {

        val multipartFile = "multipartFile"

        // asRequestBody reads the file only when the request is written, so the file must still
        // exist when the Single is subscribed.
        val requestFile = file.asRequestBody("multipart/form-data".toMediaType())

        // The body is wrapped only when a callback is given, so that progress can be reported as
        // bytes are written; otherwise the plain body is sent.
        val body =
            if (progressNotify == null) {
                requestFile
            } else {
                ProgressRequestBody(requestFile, progressNotify)
            }

        // The part goes under the form field name multipartFile and keeps the file's own name as
        // its filename.
        val requestBodyPart = MultipartBody.Part.createFormData(multipartFile, file.name, body)

        return retrofit.create(LogUploadApi::class.java)
            .uploadCrashLog(requestBodyPart, param)
            .map {
                // A reply whose success() is false becomes a LogException with code 4001 and the
                // server's message, which reaches subscribers through onError instead of as a
                // false value.
                if (!it.success()) {
                    throw LogException.create(4001, it.errorMsg())
                }
                return@map true
            }
    }
}
