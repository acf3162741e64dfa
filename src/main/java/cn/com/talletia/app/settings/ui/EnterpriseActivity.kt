/*
 * Shows the user's tenants in a list, lets the user pick a different one, asks the server to
 * switch to it, then logs out and closes. onCreate builds the adapter over the shared tenants
 * list, attaches listeners and starts loading. A row click goes through switchTenant, whose
 * success path calls logout and sets finishOnPause so that onPause finishes the activity. Both
 * network calls run on the io scheduler and report on the main thread. Their subscriptions are
 * collected in disposables and disposed in onDestroy.
 */
package cn.com.talletia.app.settings.ui

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.settings.R
import cn.com.talletia.app.settings.enterprise.entity.SetTenantRequest
import cn.com.talletia.app.settings.enterprise.entity.SetTenantResult
import cn.com.talletia.app.settings.enterprise.entity.TenantEntity
import cn.com.talletia.app.settings.enterprise.http.EnterpriseApiService
import cn.com.talletia.framework.base.mvp.PresentationActivity
import cn.com.talletia.framework.base.response.BaseListResponse
import cn.com.talletia.framework.base.response.BaseResponse

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_enterprise.*

class EnterpriseActivity : PresentationActivity() {

    // Created in setupRecyclerView over the same tenants list, so rows appended to tenants appear
    // once notifyDataSetChanged is called.
    private var adapter: EnterpriseAdapter? = null

    // Holds the subscriptions of the list and switch requests so that onDestroy can dispose them
    // together.
    private val disposables = CompositeDisposable()

    private val tenants: ArrayList<TenantEntity> = ArrayList()

    // Set after a successful switch and read by onPause.
    private var finishOnPause: Boolean = false

    // Holds the last tenant that passed the click checks and was sent to switchTenant.
    private var selectedTenant: TenantEntity? = null

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enterprise)

        // Must run before setupListeners, because the click listener is attached through adapter?.
        // and would be skipped while adapter is still null.
        setupRecyclerView()
        setupListeners()
        loadTenants()
    }

    private fun setupRecyclerView() {
        recyclerView?.layoutManager = LinearLayoutManager(this)
        adapter = EnterpriseAdapter(items = tenants)
        recyclerView?.adapter = adapter
    }

    private fun setupListeners() {
        topBar.setLeftImageClickListener(View.OnClickListener {
            finish()
        })
        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any?, BaseViewHolder?>,
                view: View,
                position: Int
            ) {
                // The adapter shares this list, so the clicked position indexes tenants directly.
                val tenantEntity = tenants[position]
                if (tenantEntity.isSelected) {
                    return
                }
                // Clicking the tenant that AccountApiUtils reports as current sends no request.
                if (tenantEntity.bizId == AccountApiUtils.getTenantId()){
                    return
                }
                // The check above already returned for selected items, so this always sets
                // isSelected to true.
                tenantEntity.isSelected = !tenantEntity.isSelected
                selectedTenant = tenantEntity
                switchTenant(tenantEntity)
            }
        })
        viewRetry.setOnRetryClickListener(View.OnClickListener {
            loadTenants()
        })
    }

    private fun loadTenants() {
        // Stays false when there is no ConnectivityManager or no active network, and in that case
        // the retry view is shown without making a request.
        var isNetworkConnected = false
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        connectivityManager?.let { manager ->
            manager.activeNetworkInfo?.let {
                isNetworkConnected = it.isConnected
            }
        }
        if (!isNetworkConnected) {
            viewRetry.visibility = View.VISIBLE
            return
        }

        showProgress()
        val accountInfo = AccountApiUtils.getCurrAccount(false)
        val userId = accountInfo?.userId

        // userId!! throws when there is no current account or it has no userId. No request is made
        // when getTenantApi() returns null.
        EnterpriseApiService.getInstance()
            .getTenantApi()?.getTenantList(userId!!)
            ?.compose(TenantSchedulers)
            ?.let {
                disposables.add(it.subscribe(Consumer {
                    hideProgress()
                    // Only a successful, non-empty list changes the views. A successful empty list
                    // leaves them as they were.
                    if (it.isSuccess && it.bo != null) {
                        if (it.bo!=null && it.bo!!.isNotEmpty()) {
                            viewRetry.visibility = View.GONE
                            recyclerView.visibility = View.VISIBLE

                            for (tenant in it.bo!!) {
                                // Marks the current tenant so that the adapter shows its selection
                                // view.
                                if (tenant.bizId == AccountApiUtils.getTenantId()){
                                    tenant.isSelected=true
                                }
                                tenants.add(tenant)
                            }
                            adapter?.notifyDataSetChanged()
                        }
                    }

                }, Consumer {
                    hideProgress()
                    // On a failed request, the retry view is shown and tapping it calls
                    // loadTenants again.
                    viewRetry.visibility = View.VISIBLE
                }))
            }
    }

    private fun switchTenant(selectedTenant: TenantEntity) {
        // Tries three device id sources in order: reflective getDeviceId(0), then ANDROID_ID, then
        // Build.SERIAL. Each later source is used only while deviceId is still empty.
        val setTenantId = selectedTenant.bizId
        var deviceId = ""
        val telephonyManager = this.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        try {
            val c = Class.forName(telephonyManager.javaClass.name)
            val m = c.getMethod("getDeviceId", Integer.TYPE)
            val o = m.invoke(telephonyManager, 0)
            deviceId = o?.toString() ?: ""
        } catch (e: Exception) {
            Log.e("Devices", "invoke telephony manager method getDeviceId error", e)
        }
        // fall back to ANDROID_ID, then to the serial number
        if (deviceId.isEmpty()) {
            deviceId = Settings.Secure.getString(this.contentResolver, Settings.Secure.ANDROID_ID)
        }
        if (deviceId.isEmpty()) {
            deviceId = Build.SERIAL
        }
        if (deviceId.isEmpty()) {
            System.err.println("获取deviceID Android id 和 序列号都失败。")
        }

        // If all three sources were empty, the request is still sent with an empty deviceId.
        val setTenantRequest = SetTenantRequest(
            deviceId = deviceId,
            tenantId = setTenantId
        )

        var userId: String? = null
        val account = AccountApiUtils.getCurrAccount(false)
        userId = account?.userId
        // A success with a non-null bo logs out and defers finishing to onPause. Any error clears
        // isSelected again and is then discarded.
        EnterpriseApiService.getInstance()
            .getTenantApi()?.setCurrentTenant(userId!!, setTenantRequest)
            ?.compose(TenantSwitchSchedulers)
            ?.let {
                disposables.add(
                    it.subscribe(
                        Consumer<BaseResponse<SetTenantResult>> {
                            if (it.isSuccess) {
                                it.bo?.let {
                                    markFinishPending(AccountApiUtils.getServer().logout(this@EnterpriseActivity))
                                }
                            }
                        },
                        Consumer<Throwable> {
                            selectedTenant.isSelected = false
                            IgnoreErrors.accept(it)
                        }
                    )
                )
            }
    }

    // The logout result is not read; the method only sets the flag.
    private fun markFinishPending(loggedOut: Boolean?) {
        finishOnPause = true
    }

    override fun onPause() {
        super.onPause()
        // Finishing waits for the next pause instead of happening right after logout, and the flag
        // is reset so it acts only once.
        if (finishOnPause) {
            finish()
            finishOnPause = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops pending callbacks from reaching this activity's views after it is destroyed.
        disposables.dispose()
    }

    // Error consumer for the switch request. Because it exists, the subscription never reaches
    // RxJava's unhandled-error path.
    private object IgnoreErrors : Consumer<Throwable> {

        override fun accept(t: Throwable) {
            // errors of the tenant switch are ignored
        }

    }

    // Runs the list request on the io scheduler and delivers its result on the main thread, so the
    // consumers can update views.
    private object TenantSchedulers : SingleTransformer<BaseListResponse<TenantEntity>, BaseListResponse<TenantEntity>> {

        override fun apply(upstream : Single<BaseListResponse<TenantEntity>>): SingleSource<BaseListResponse<TenantEntity>> {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }

    }

    // Does the same thread switch as TenantSchedulers, typed for the switch response.
    private object TenantSwitchSchedulers
        : SingleTransformer<BaseResponse<SetTenantResult>,
            BaseResponse<SetTenantResult>> {

        override fun apply(upstream : Single<BaseResponse<SetTenantResult>>): SingleSource<BaseResponse<SetTenantResult>> {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }
    }

}
