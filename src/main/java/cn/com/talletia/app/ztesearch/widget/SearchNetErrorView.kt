/*
 * Shows a short-lived network problem banner for search requests that take too long. Callers pair
 * startTimeout and cancelTimeout with a request key. Each key gets a 5 s Runnable on the view's
 * Handler; if it still fires, the banner text is picked from the mobile signal level, the view is
 * shown, and it hides again 3 s later. While the view is attached, connectivity broadcasts hide
 * the banner and notify the listener, and signal-strength changes update signalLevel. Detaching
 * unregisters both listeners and removes every posted callback, pending timeouts included.
 */
package cn.com.talletia.app.ztesearch.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.utils.SearchLogger
import cn.com.talletia.app.ztesearch.utils.network.NetworkUtils
import cn.com.talletia.framework.base.AppContext

/**
 * 本地搜索网络问题显示View
 *
 */
class SearchNetErrorView : LinearLayout {
    private val tag = this::class.java.simpleName
    /**
     * When false, startTimeout schedules nothing and show leaves the view gone.
     */
    private var enabled = true // 功能调用提供动态控制外部入口
    private lateinit var mLayoutInflater : LayoutInflater
    private var networkListener: OnNetworkConnectListener? = null
    private val timeoutMillis = 5000L // 超时时间
    /**
     * An entry leaves the map when its task fires, when it is cancelled while connected, or when
     * clearTimeouts runs.
     */
    private val pendingTimeouts = mutableMapOf<String, Runnable>() // 请求标识对应的超时任务
    /**
     * With no Looper argument, the Handler binds to the Looper of the thread that constructs the
     * view.
     */
    private val handler = Handler()
    private val hideRunnable = HideRunnable()
    private val hideDelayMillis = 3000L
    private var telephonyManager:TelephonyManager? = null
    private val signalListener = SignalStrengthListener()
    /**
     * Stays 4 until the first signal-strength callback; NetworkUtils.isMobileNetwork reads it to
     * choose the banner text.
     */
    private var signalLevel = 4

    /**
     * 获取类名
     * @return String
     */
    fun getTAG():String{
        return tag
    }

    /**
     * 是否启用
     */
    fun setEnable(enable: Boolean){
        // Only changes the flag, so a banner already showing stays until its hide runs;
        // setIsEnable also hides at once.
        this.enabled = enable
    }

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    /**
     * 初始化view
     */
    fun initView() {
        mLayoutInflater  = LayoutInflater.from(context)
        mLayoutInflater.inflate(R.layout.layout_search_network_error,this,true)
        /**>初始化默认不可见*/
        visibility = View.GONE
        telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }

    fun setIsEnable(isEnable: Boolean) {
        enabled = isEnable
        if(!isEnable){
            hide()
        }
    }

    /**
     * 清除所有超时任务
     */
    fun clearTimeouts() {
        if(pendingTimeouts.isNotEmpty()){
            for (entry in pendingTimeouts.entries) {
                handler.removeCallbacks(entry.value)
            }
        }
        pendingTimeouts.clear()
    }

    /**
     * 调用超时开始
     */
    fun startTimeout(key: String?) {
        // A null or empty key, or a disabled view, schedules nothing, so a later cancelTimeout for
        // that key finds no entry.
        if (TextUtils.isEmpty(key) || !enabled)
            return
        // Restarting a key resets its countdown: startTimeout("q") at 0 s and again at 3 s makes
        // it fire at 8 s, not 5 s.
        if (pendingTimeouts.containsKey(key)) {
            val value = pendingTimeouts[key]
            handler.removeCallbacks(value)
            pendingTimeouts.remove(key)
        }
        val runnable = object : Runnable {
            override fun run() {
                if(NetworkUtils.isMobileNetwork(context,signalLevel)){
                    findViewById<TextView>(cn.com.talletia.app.ztesearch.R.id.network_tips)?.text = AppContext.getString(cn.com.talletia.app.ztesearch.R.string.mobile_net_error)
                }else{
                    findViewById<TextView>(cn.com.talletia.app.ztesearch.R.id.network_tips)?.text = AppContext.getString(cn.com.talletia.app.ztesearch.R.string.server_net_error_tips)
                }
                show()
                SearchLogger.log(tag, "请求超时--->$key")
                handler.removeCallbacks(this)
                // The task removes its own entry, so the map holds only tasks that are still
                // waiting.
                pendingTimeouts.remove(key)
            }
        }
        // The key cannot be null here, because the isEmpty check above already returned for null.
        pendingTimeouts[key!!] = runnable
        handler.postDelayed(runnable, timeoutMillis)
    }

    /**
     * 取消超时
     */
    fun cancelTimeout(key:String?) {
        if(pendingTimeouts.containsKey(key)) {
            val runnable = pendingTimeouts[key]
            // A cancel that arrives while offline leaves the task in place, so the banner still
            // appears when the 5 s run out.
            if (runnable != null && isNetworkConnected()) {
                handler.removeCallbacks(runnable)
                pendingTimeouts.remove(key)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SearchLogger.log(tag,"onAttachedToWindow")
        registerNetworkReceiver()
        telephonyManager?.listen(signalListener,PhoneStateListener.LISTEN_SIGNAL_STRENGTHS)
        // Detaching removed every callback, including the pending hide, so a view that is still
        // visible gets a fresh 3 s hide.
        if (visibility == View.VISIBLE) {
            handler.removeCallbacks(hideRunnable)
            handler.postDelayed(hideRunnable, hideDelayMillis)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SearchLogger.log(tag,"onDetachedFromWindow")
        unregisterNetworkReceiver()
        // Passing null removes every Runnable and message on this Handler, both the hide task and
        // all request timeouts.
        handler.removeCallbacksAndMessages(null)
        // The listener is dropped on detach, so a caller must set it again after the view is
        // reattached.
        networkListener = null
        telephonyManager?.listen(signalListener,PhoneStateListener.LISTEN_NONE)
    }

    /**
     * 监听网络连接
     */
    private fun registerNetworkReceiver() {
        val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        context.registerReceiver(mReciever, intentFilter)
    }

    private fun unregisterNetworkReceiver() {
        // unregisterReceiver expects the receiver to be registered; onAttachedToWindow and
        // onDetachedFromWindow keep the two calls paired.
        context.unregisterReceiver(mReciever)
    }

    fun show() {
        // Acts only when the view is gone, so calling show while the banner is visible does not
        // extend its 3 s hide timer.
        if (visibility == View.GONE) {
            if(enabled) {
                visibility = View.VISIBLE
                // 延迟后隐藏view
                handler.postDelayed(hideRunnable, hideDelayMillis)
            }
        }
    }

    fun hide() {
        visibility = View.GONE
    }

    fun isNetworkConnected(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        // No active network counts as not connected.
        return networkInfo?.isConnected ?: false
    }

    /*
    * 网络监听
    * */
    private val mReciever = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (!TextUtils.isEmpty(action) && action == ConnectivityManager.CONNECTIVITY_ACTION) {
                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkInfo = connectivityManager.activeNetworkInfo
                // Only a regained connection is handled; losing the network shows nothing until a
                // timeout fires.
                if (networkInfo != null && networkInfo.isConnected) {
                    SearchLogger.log(tag,"网络已经连接")
                    networkListener?.onNetworkConnected()
                    hide()
                }
            }
        }
    }

    interface OnNetworkConnectListener {
        fun onNetworkConnected()
    }

    fun setOnNetworkConnectListener(listener : OnNetworkConnectListener?){
        networkListener = listener
    }

    /**
     * 3秒后隐藏Runnable
     */
    private inner class HideRunnable : Runnable{
        override fun run() {
            hide()
        }
    }

    private inner class SignalStrengthListener : PhoneStateListener() {
        override fun onSignalStrengthsChanged(signalStrength: SignalStrength) {
            super.onSignalStrengthsChanged(signalStrength)
            // From API 23 the platform gives the level directly. Older versions call getDbm by
            // reflection and convert it; if that fails, the previous level is kept.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                signalLevel = signalStrength.level
            }else{
                try {
                    val field = signalStrength.javaClass.getMethod("getDbm")
                    val dbm = field.invoke(signalStrength) as Int
                    SearchLogger.log(tag, "4G-dbm: $dbm")
                    signalLevel = NetworkUtils.toSignalLevel(dbm)
                }catch (e: Exception){
                    e.printStackTrace()
                    SearchLogger.log(tag, "onSignalStrengthsChanged: 获取4G信号强度值失败")
                }
            }
        }
    }
}
