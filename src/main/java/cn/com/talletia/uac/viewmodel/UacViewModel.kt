/*
 * Drives the UAC page. Title and summary come straight from the data source. refresh runs in
 * viewModelScope, throttles repeated taps and publishes the source's result on message.
 * openDomainSettings reaches the domain settings screen through an ARouter service.
 */
package cn.com.talletia.uac.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.com.talletia.framework.base.AppContext
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.uac.UacInterface
import cn.com.talletia.uac.R

import com.alibaba.android.arouter.launcher.ARouter

import kotlinx.coroutines.launch

/**
 * 负责显示uac页面的title、summary等等
 */
class UacViewModel(private val dataSource: UacDataSource) : ViewModel() {
    val title = dataSource.getTitle()
    val summary = dataSource.getSummary()
    var lastRefreshTime = 0L
    val message = MutableLiveData<String>()

    fun refresh() {
        viewModelScope.launch {
            // Zero means no refresh has run yet. For example, a last refresh at 1000 ms and a tap
            // at 8000 ms give 7000 < 10000, so only the try-later message is posted.
            if (lastRefreshTime != 0L && System.currentTimeMillis() - lastRefreshTime < 10 * 1000) {
                message.postValue(AppContext.getString(R.string.please_try_again_later))
                return@launch
            }
            // The time is stamped before the suspending call, so taps during a slow refresh are
            // throttled too.
            lastRefreshTime = System.currentTimeMillis()
            val msg = dataSource.refresh(false)
            message.postValue(msg)
        }
    }

    fun openDomainSettings() {
        (ARouter.getInstance().build("/cn_com_talletia_uac/uacService")
            .navigation().apply {
                // apply logs the resolved service's class name, or null, with a formatted stack
                // trace, and returns the object unchanged for the cast.
                Logger2.warn("Router", "[getRouterService]: /cn_com_talletia_uac/uacService = ${
                    this?.javaClass?.simpleName ?: "null"
                }, ${StackTraceUtils.formatStackTrace(3)}")
            } as UacInterface).startDomainSettingActivity()
    }
}
