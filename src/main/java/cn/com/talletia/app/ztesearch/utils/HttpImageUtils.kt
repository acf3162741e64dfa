/*
 * Gives the search module Glide image loading, lookups of the user-head and message services by
 * ARouter path, and one lazily built Retrofit instance kept in a file-level variable. getRetrofit
 * builds that instance on first use from the shared OkHttp client. It swaps the client's
 * auth-header interceptor for one that adds the account token, employee number, language and
 * client headers to each request, and setRetrofit replaces or clears the cached instance. The
 * HttpImageUtils object forwards to these top-level functions for callers that use it by name.
 */
package cn.com.talletia.app.ztesearch.utils

import android.content.Context
import android.util.Log
import android.widget.ImageView
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.android.glide.GlideOptions
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.ztesearch.ApiConfig
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.router.message.IMessageInterface
import cn.com.talletia.router.userhead.UserHeadImageInterFace
import java.io.IOException
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

fun ImageView.loadImage(context: Context?, imageUrl: String?) {

    // Shows the default image while loading and the fetch-failed image if the load fails.
    GlideUtils.loadImage(context, imageUrl, this, GlideOptions.Builder()
        .placeHolderResId(R.drawable.default_image)
        .errorResId(R.drawable.jmui_fetch_failed)
        .build()
    )
}
fun ImageView.loadCircleAvatar(context: Context, url: String?,
                               errorResId: Int = R.drawable.icon_head) {
    // The same errorResId serves as both placeholder and error image, so a failed avatar looks the
    // same as one still loading.
    GlideUtils.loadImage(context, url, this, GlideOptions.Builder()
        .donAnimate()
        .circleCrop()
        .errorResId(errorResId)
        .placeHolderResId(errorResId)
        .build(),)
}

fun saveUserHeadUrl(emp: String, url:String){
    val userHeadImageService = ARouterUtils.getRouterService<UserHeadImageInterFace>("/cn_com_talletia_user_head/UserHeadImageService")
    userHeadImageService.saveUserHeadUrl(emp, url)
}

fun ImageView.loadContactOrChatOrGroupIcon(uri: String){
    val messageService: IMessageInterface? = ARouterUtils.getRouterService<IMessageInterface>("/cn_com_talletia_message/messageService")
    // If the message service is not found, nothing is loaded and the view keeps its current image.
    messageService?.apply {
        // The qualified this is needed because inside apply the bare this is the message service,
        // not the ImageView.
        fillGroupPortrait(this@loadContactOrChatOrGroupIcon.context, uri, this@loadContactOrChatOrGroupIcon)
    }
}

/**
 * Cached instance returned by getRetrofit; setting it to null makes the next getRetrofit call
 * build a new one.
 */
private var retrofit: Retrofit? = null
fun setRetrofit(value: Retrofit?) {
    retrofit = value
}

fun getRetrofit(): Retrofit? {
    if (retrofit != null) {
        return retrofit
    }
    Log.d("Retrofit", "调用创建Retrofit实例方法")


    val requestInterceptor = object : Interceptor {

        // 获取token
        private val ssoToken: String? = AccountApiUtils.getServer().getSSOToken(BaseApp.instance)

        // The SSO token is read once, when getRetrofit builds this interceptor, so every request
        // through the cached Retrofit sends that same token.
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            // Request 转换新的Builder
            val requestBuilder = chain.request().newBuilder()
            requestBuilder.addHeader("Authorization", "Basic $ssoToken")
            // 添加header参数
            val empNo = AccountApiUtils.getServer().getCurrentUserId()
            if(empNo != null){
                requestBuilder.addHeader("X-Emp-No", empNo!!)
            }
            requestBuilder.addHeader("user-agent", "android")
            // Sends "en" when the app is in English and "zh" for any other language.
            requestBuilder.addHeader("X-Lang-Id", if(LanguageUtils.isEnglish()) Locale.ENGLISH.language else Locale.CHINESE.language)
            // A missing token becomes an empty header value here.
            requestBuilder.addHeader("X-Auth-Value", ssoToken?:"")
            requestBuilder.addHeader("Client", "android")
            requestBuilder.addHeader("Content-Type", "application/json;charset=UTF-8")

            return chain.proceed(requestBuilder.build())
        }
    }

    // Starts from the shared client's settings and removes its auth-header interceptor, so these
    // headers come only from requestInterceptor, which is then appended.
    val client :OkHttpClient = OkHttpConfig.clientLazy.value.newBuilder().apply {
        interceptors().remove(OkHttpConfig.authHeaderInterceptor)
    }.addInterceptor(requestInterceptor)
        .build()

    retrofit = Retrofit.Builder()
        .baseUrl(ApiConfig.baseUrl)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .client(client)
        .build()
    return retrofit
}

/**
 * The image and Retrofit helpers above, for callers that name them through the object.
 */
object HttpImageUtils {
    fun loadCircleAvatar(iv: ImageView, context: Context, url: String?) = iv.loadCircleAvatar(context, url)

    fun loadGroupIcon(iv: ImageView, uri: String) = iv.loadContactOrChatOrGroupIcon(uri)

    /**
     * Fully qualified so the call reaches the top-level function rather than this member of the
     * same name, which would call itself.
     */
    fun saveUserHeadUrl(emp: String, url: String) = cn.com.talletia.app.ztesearch.utils.saveUserHeadUrl(emp, url)

    fun setRetrofit(value: Retrofit?) = cn.com.talletia.app.ztesearch.utils.setRetrofit(value)

    fun getRetrofit(): Retrofit? = cn.com.talletia.app.ztesearch.utils.getRetrofit()
}
