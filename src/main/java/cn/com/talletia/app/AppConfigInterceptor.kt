/*
 * Runs as an ARouter interceptor with priority 1. Navigation to a home path waits while the user's
 * app configuration loads on the io scheduler. Each module's show flag is copied into the postcard
 * as a boolean extra keyed by its model code, and the whole config is attached. The navigation
 * then continues, or is interrupted when no user number is present. Other paths pass through at
 * once. loadDisposable and pendingCallback keep only the newest home navigation waiting. claim
 * ensures each callback is resolved at most once.
 */
package cn.com.talletia.app

import android.content.Context
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.repository.AppConfigRepository
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.IOException

/**
 * @description   获取用户登录后用户配置信息
 */

@Interceptor(priority = 1)
class AppConfigInterceptor : IInterceptor {


    companion object

    /**
     * The subscription of the most recent load, kept so the next home navigation can dispose it.
     */
    private var loadDisposable: Disposable? = null

    /**
     * The callback still owed a result; it is guarded by this instance's monitor and shared with
     * claim.
     */
    private var pendingCallback: InterceptorCallback? = null

    /**
     * Returns true only for the callback currently pending, and clears it so a second call returns
     * false. For example, if navigation A is waiting and B arrives, A is interrupted and B becomes
     * pending; a late result for A then gets false and is dropped.
     */
    private fun claim(callback: InterceptorCallback): Boolean {
        synchronized(this) {
            if (pendingCallback !== callback) return false
            pendingCallback = null
            return true
        }
    }

    override fun process(postcard: Postcard, callback: InterceptorCallback) {

        if (AccountApiUtils.isNavigateHomePath(postcard.path)) {
            AppConfigLogger.logMessage("[Start] AppConfigInterceptor process:: " + postcard.path +  ", " + AccountApiUtils.getCurrUserNo(false) )
            // Cancel a load left running by an earlier navigation and interrupt that navigation,
            // so only the latest result fills a postcard.
            loadDisposable?.dispose()
            // Interrupting the old callback and installing the new one happen under the same lock
            // as claim, so a finishing load cannot resolve a callback mid-swap.
            synchronized(this) {
                pendingCallback?.onInterrupt(IOException("获取用户配置失败"))
                pendingCallback = callback
            }
            loadDisposable = AppConfigRepository.loadAppConfig().subscribeOn(Schedulers.io())
                    .subscribe(object : Consumer<AppConfig> {


                        override fun accept(t: AppConfig) {
                            AppConfigLogger.logMessage("[Start] AppConfigInterceptor loadAppConfig：获取用户配置Success")
                            t.details.forEach {
                                val parentCode = it.getParentCodeRaw()
                                val modelCode = it.getModelCodeRaw()
                                val modelName = it.getModelNameRaw()
                                val showFlag = it.getIsShow()
                                AppConfigLogger.logMessage("AppConfigInterceptor parseUiConfig：$modelCode, " + parentCode + ", " + showFlag + ", " + modelName )
                                // Any value other than 1 becomes false; if two entries share a
                                // model code, the later put overwrites the earlier one.
                                postcard.withBoolean(modelCode, showFlag == 1)
                            }
                            postcard.withSerializable("/appMain/obj", t)
                            if (!claim(callback)) return
                            val userNo = AccountApiUtils.getCurrUserNo(false)
                            //用户未登录，中断跳转
                            if (userNo.isNullOrEmpty()) {
                                callback.onInterrupt(IOException("cn.com.talletia.kick.out.notify"))
                            } else {
                                callback.onContinue(postcard)
                            }
                        }
                    }, object : Consumer<Throwable> {
                        override fun accept(t: Throwable) {
                            // A failed load interrupts the navigation only if its callback is
                            // still pending; a superseded load fails silently.
                            if (claim(callback)) callback.onInterrupt(IOException("获取用户配置失败"))
                        }

                    })
            AppConfigLogger.logMessage("loadAppConfig：获取用户配置loading")
        } else {
            // Non-home routes skip the load and need no logged-in user.
            callback.onContinue(postcard)
        }
    }

    override fun init(context: Context) {
        AppConfigLogger.logMessage("AppConfigInterceptor process init")
    }
}
