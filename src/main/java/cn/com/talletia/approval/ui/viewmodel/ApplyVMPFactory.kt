/*
 * Supplies ApplyViewModel instances to a ViewModelProvider; a requested class that cannot accept
 * an ApplyViewModel makes create throw ZTEBaseException.
 */
package cn.com.talletia.approval.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cn.com.talletia.framework.data.exception.ZTEBaseException

/**
 * ViewMOdelProvider factory
 */
class ApplyVMPFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ApplyViewModel::class.java)) {
            return ApplyViewModel() as T
        }
        throw ZTEBaseException("error")
    }
}
