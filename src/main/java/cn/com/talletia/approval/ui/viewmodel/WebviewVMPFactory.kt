/*
 * Supplies WebviewViewModel instances, created with no arguments, to a ViewModelProvider; a
 * requested class that cannot accept a WebviewViewModel makes create throw ZTEBaseException.
 */
package cn.com.talletia.approval.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cn.com.talletia.framework.data.exception.ZTEBaseException

/**
 * ViewModelProvider
 */
class WebviewVMPFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(WebviewViewModel::class.java)) {
            return WebviewViewModel() as T
        }
        throw ZTEBaseException("error")
    }

}
