/*
 * Shows a user's head picture full screen. It gets a UserApi client through RetrofitCache, reads
 * headUrl and empId from the launching intent, and requests a large icon for empId on the io
 * scheduler, handling the result on the main thread. If the response or its bo is null, or the
 * request fails, the intent's headUrl is shown instead; otherwise response.bo.url is loaded
 * through GlideUtils with a fetch-failed error image. Tapping the image closes the screen, and
 * onDestroy disposes the pending request.
 */
package cn.com.talletia.app.settings.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import cn.com.talletia.android.glide.GlideOptions
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.app.settings.R
import cn.com.talletia.app.settings.request.GetUserHeadInfoRequest
import cn.com.talletia.app.settings.response.GetUserHeadBigIconResponse
import cn.com.talletia.app.settings.ui.view.ScaleImageView
import cn.com.talletia.app.settings.versionapi.UserApi
import cn.com.talletia.framework.base.templates.BaseActivity
import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.framework.data.utils.RetrofitCache
import cn.com.talletia.router.watermark.IWatermark
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_setting_view_big_pic.*
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class SettingViewBigPicActivity : BaseActivity(), IWatermark {

    /**
     * Holds the icon request's subscription so onDestroy can dispose it, which drops the callbacks
     * once the activity is gone.
     */
    private val disposables = CompositeDisposable()
    /**
     * Set in initView; loadUserHeadInfo dereferences it with !!, so onCreate must call initView
     * first.
     */
    private var userHeadApi: UserApi? = null
    /**
     * Both fields are set in loadUserHeadInfo. headUrl is the fallback image for a null response,
     * a null bo, and errors alike.
     */
    private lateinit var headUrl:String
    private lateinit var empId:String

    companion object {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_view_big_pic)
        initView()
        loadUserHeadInfo()
    }

    private fun initView(){
        // The lambda builds a Retrofit instance with Gson conversion, the RxJava2 call adapter and
        // the shared OkHttpClient, and passes it to RetrofitCache.getOrCreate with the base url as
        // the first argument.
        if (userHeadApi == null){
            val converterFactory = GsonConverterFactory.create()
            val callAdapterFactory = RxJava2CallAdapterFactory.create()
            val value: OkHttpClient = OkHttpConfig.clientLazy.value
            userHeadApi = RetrofitCache.getOrCreate("https://api.example/user/") {
                        Retrofit.Builder()
                                .baseUrl("https://api.example/user/")
                                .addConverterFactory(converterFactory)
                                .addCallAdapterFactory(callAdapterFactory)
                                .client(value)
                                .build()
                    }.create(UserApi::class.java)
        }
        // ScaleImageView reports taps through its own OnTapListener; any tap ends the activity.
        iv_user_big_pic.setOnClickListener(object :ScaleImageView.OnTapListener{
            override fun onTap() {
                finish()
            }

        })
    }


    fun loadUserHeadInfo() {
        // Both extras are required: a missing extra comes back as null, which cannot be stored in
        // these non-null String fields.
        headUrl = intent.getStringExtra("headUrl")
        empId = intent.getStringExtra("empId")
        disposables.add(
                userHeadApi!!.getLargeHeadIcon(GetUserHeadInfoRequest(empId))
                        .compose(SchedulerTransformer)
                        .subscribe(object : Consumer<GetUserHeadBigIconResponse?> {
                            override fun accept(response: GetUserHeadBigIconResponse?) {
                                onResponse(response)
                            }

                            private fun onResponse(response: GetUserHeadBigIconResponse?) {
                                // Example: a response whose bo is null shows headUrl; a response
                                // with bo set shows bo.url instead.
                                if (response == null || response.bo == null) {
                                    displayImage(iv_user_big_pic, headUrl)
                                } else {
                                    displayImage(iv_user_big_pic, response.bo.url)
                                }
                            }

                        }, object : Consumer<Throwable?> {
                            override fun accept(e: Throwable?) {
                                onError(e)
                            }
                            // The error is ignored and the intent's headUrl is shown, so the
                            // screen still shows the smaller picture.
                            private fun onError(e: Throwable?) {
                                displayImage(iv_user_big_pic, headUrl)
                            }
                        })
        )
    }
    /**
     * 显示图片
     *
     * @param imageView 显示的图片
     * @param url       图片链接
     */
    private fun displayImage(imageView: ImageView, url: String) {
        // Posts to the main looper so the Glide load runs on the main thread whichever thread
        // called displayImage.
        Handler(Looper.getMainLooper()).post(Runnable {
            GlideUtils.loadImage(this,
                    url, imageView, GlideOptions.Builder().apply { errorResId(R.drawable.jmui_fetch_failed) }
                    .build())
        })

    }

    /**
     * 统一线程处理：io 线程订阅，主线程观察
     */
    private object SchedulerTransformer : ObservableTransformer<GetUserHeadBigIconResponse?, GetUserHeadBigIconResponse?> {
        /**
         * Runs the network call on the io scheduler and delivers the response and any error on the
         * Android main thread.
         */
        override fun apply(upstream: Observable<GetUserHeadBigIconResponse?>): ObservableSource<GetUserHeadBigIconResponse?> {
            return upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing cancels an unfinished icon request, so no callback touches the image view
        // after destruction.
        disposables.dispose()
    }

}
