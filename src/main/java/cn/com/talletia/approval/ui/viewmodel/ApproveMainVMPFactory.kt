/*
 * Supplies ApproveMainViewModel instances to a ViewModelProvider; a requested class that cannot
 * accept an ApproveMainViewModel makes create throw ZTEBaseException.
 */
package cn.com.talletia.approval.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cn.com.talletia.framework.data.exception.ZTEBaseException

/**
 * ViewModelProvider factory for ApproveMainViewModel
 */
class ApproveMainVMPFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ApproveMainViewModel::class.java)) {
            return ApproveMainViewModel() as T
        }
        throw ZTEBaseException("error")
    }

}
