/*
 * Shows the latest privacy treaty text in a WebView, reached through the ARouter path on the
 * class. onCreate configures the WebView, wires the back buttons and reload, then requests the
 * treaty from PrivacyApi. The request runs on the io scheduler and its result reaches the main
 * thread, where the Chinese or English HTML is loaded and the connected panel shown, or the
 * disconnected panel on error. Subscriptions gather in one CompositeDisposable that onDestroy
 * disposes, and links tapped in the page open through an external ACTION_VIEW activity.
 */
package cn.com.talletia.account.ui

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.com.talletia.account.R
import cn.com.talletia.account.api.PrivacyApi
import cn.com.talletia.account.http.PrivacyConstant
import cn.com.talletia.account.model.PrivacyEntity
import cn.com.talletia.account.model.PrivacyRequest
import cn.com.talletia.framework.base.response.BaseResponse
import cn.com.talletia.framework.base.templates.BaseActivity
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.framework.data.utils.RetrofitCache

import com.alibaba.android.arouter.facade.annotation.Route

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.account_activity_privacy_h5.*

import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Route(path = "/account/accountLoginPrivacy")
class LoginPrivacyActivity : BaseActivity(), View.OnClickListener {
    /**
     * Built on first use; the Retrofit builder lambda, with Gson conversion, RxJava2 call adapters
     * and the shared OkHttp client, is handed to RetrofitCache.getOrCreate under the base URI as
     * its key.
     */
    private val privacyApi by lazy {
        val baseServerURI = PrivacyConstant.getBaseServerURI()
        val converterFactory: Converter.Factory = GsonConverterFactory.create()
        val callAdapterFactory: CallAdapter.Factory = RxJava2CallAdapterFactory.create()
        val httpClient = OkHttpConfig.clientLazy.value
        RetrofitCache
                .getOrCreate(baseServerURI) {
                    Retrofit.Builder().apply {
                        baseUrl(baseServerURI)
                        addConverterFactory(converterFactory)
                        addCallAdapterFactory(callAdapterFactory)
                        client(httpClient)
                    }.build()
                }
                .create(PrivacyApi::class.java)
    }

    /**
     * Holds every treaty request subscription, including those started by reload, so that
     * onDestroy can cancel them together.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.account_activity_privacy_h5)
        configureWebView()
        setupListeners()
        // The WebView is configured first so the HTML rendered on success already goes through the
        // clients set there.
        requestPrivacy()

    }

    private fun setupListeners() {
        reload.setOnClickListener(this)
        topBar.setLeftImageClickListener(View.OnClickListener { finish() })
        disconnection_topBar.setLeftImageClickListener(View.OnClickListener { finish() })
    }

    /**
     * Each call adds a new subscription; a reload while an earlier request is pending leaves both
     * active, and whichever finishes last decides which panel is visible.
     */
    private fun requestPrivacy() {
        disposables.add(privacyApi.getLastTreatyInfo(PrivacyRequest())
                .compose(SchedulerTransformer)
                .subscribe({ response: BaseResponse<PrivacyEntity> ->
                    response.bo?.let {
                        // Simplified Chinese gets treatyContentCn; every other result of the
                        // language check gets treatyContentEn.
                        if (LanguageUtils.isSimplifiedChinese())
                            renderHtml(it.treatyContentCn)
                        else
                            renderHtml(it.treatyContentEn)

                        showNetworkConnected()
                    }
                }, { e: Throwable? ->
                    showNetworkDisconnected()
                }))
    }

    private fun configureWebView() {
        val webSettings = mWebView?.settings

        webSettings?.javaScriptEnabled = true
        // Zoom gestures stay enabled while the on-screen zoom buttons are hidden.
        webSettings?.builtInZoomControls = true
        webSettings?.displayZoomControls = false
        mWebView?.apply {
            scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
            // The this@ qualifier is needed because inside apply the bare names would mean the
            // WebView's own client properties; both client objects are initialized with the
            // activity, before onCreate runs.
            webChromeClient = this@LoginPrivacyActivity.webChromeClient
            webViewClient = this@LoginPrivacyActivity.webViewClient
            webSettings?.defaultTextEncodingName = "UTF-8"
            webSettings?.setBlockNetworkImage(false)
            // Mixed content mode exists only from Lollipop on, so older versions skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        }

    }

    private var webChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            progressBar?.apply {
                // At 100 the bar hides; any lower value shows it again if hidden and sets its
                // level, so 40 sets progress to 40.
                if (newProgress == 100) {
                    visibility = View.GONE
                } else {
                    if (visibility == View.GONE) visibility = View.VISIBLE
                    progress = newProgress
                }
            }
            super.onProgressChanged(view, newProgress)
        }
    }

    private val webViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // A page finishing after finish() was called leaves the panels alone.
            if (!this@LoginPrivacyActivity.isFinishing) {
                showNetworkConnected()
            }
        }

        // Returning true keeps every navigation out of this WebView, so a tapped link opens in
        // whatever app handles ACTION_VIEW for that URI.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            var intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            this@LoginPrivacyActivity.startActivity(intent)
            return true
        }
    }

    /**
     * The two panels are exclusive: each helper shows one and hides the other.
     */
    private fun showNetworkConnected() {
        network_connection.visibility = View.VISIBLE
        network_disconnection.visibility = View.GONE
    }

    private fun showNetworkDisconnected() {
        network_disconnection.visibility = View.VISIBLE
        network_connection.visibility = View.GONE
    }

    private fun renderHtml(html: String) {
        // With a null base URL the string is loaded as an inline document rather than fetched from
        // a site.
        mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing cancels any in-flight treaty request so its callbacks no longer reach this
        // activity's views.
        disposables.dispose()
    }

    override fun onClick(v: View) {
        // Only the reload button is registered with this listener; the id check keeps any other
        // view from starting a request.
        if (v.id == R.id.reload) {
            requestPrivacy()
        }
    }

    /**
     * Network work runs on the io scheduler and results return on the main thread, which both
     * callbacks need since they change views.
     */
    object SchedulerTransformer : ObservableTransformer<BaseResponse<PrivacyEntity>, BaseResponse<PrivacyEntity>> {
        override fun apply(it: Observable<BaseResponse<PrivacyEntity>>): Observable<BaseResponse<PrivacyEntity>>
                = it.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

}
