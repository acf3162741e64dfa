/*
 * Base fragment that builds its view model and starts listening for connectivity broadcasts in
 * onCreate, and stops listening in onDestroy. Once the view exists, initView, initListener,
 * initData and loadData run in that order, and subclasses override whichever they need. Each
 * connectivity broadcast becomes a call to onNetworkConnected or onNetworkDisconnected, depending
 * on the active network.
 */
package com.talletia.ztetoutiao.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View

import cn.com.talletia.framework.base.templates.BaseFragment

import com.talletia.ztetoutiao.viewmodel.BaseViewModel

abstract class BaseTopNewsFragment<T : BaseViewModel<*>> : BaseFragment() {
    /**
     * Set in onCreate. Reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = createViewModel()
        registerNetworkReceiver()
        Log.d(this::class.java.simpleName, "onCreate")
    }

    abstract fun createViewModel(): T

    /**
     * The hooks run after the view exists, so initView can look up child views. loadData runs
     * last, after initData.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
        initData()
        loadData()
    }

    open fun initView() {}
    open fun initListener() {}
    open fun initData() {}
    open fun loadData() {}

    open fun onNetworkConnected() {
        Log.d(this::class.java.simpleName, "onNetworkConnected")
    }

    open fun onNetworkDisconnected() {
        Log.d(this::class.java.simpleName, "onNetworkUnConnected")
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterNetworkReceiver()
        Log.d(this::class.java.simpleName, "onDestroy")
    }

    /**
     * Property initialisers run when the object is constructed, so this receiver already exists
     * when onCreate registers it.
     */
    private val networkReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // No active network, or one that is not connected, counts as disconnected.
            if (!TextUtils.isEmpty(action) && action == ConnectivityManager.CONNECTIVITY_ACTION) {
                val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val info = cm.activeNetworkInfo
                if (info != null && info.isConnected) {
                    onNetworkConnected()
                } else {
                    onNetworkDisconnected()
                }
            }
        }
    }

    private fun registerNetworkReceiver() {
        val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        // Nothing is registered if the fragment has no context at this point.
        context?.registerReceiver(networkReceiver, intentFilter)
    }

    private fun unregisterNetworkReceiver() {
        context?.unregisterReceiver(networkReceiver)
    }
}
