/*
 * Creates ApplyDetailViewModel for a ViewModelProvider, and throws ClassNotFoundException for any
 * requested class that cannot accept that view model.
 */
package cn.com.talletia.approval.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ApplyDetailVMPFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // The check asks whether modelClass accepts an ApplyDetailViewModel, so asking for a
        // supertype such as ViewModel also returns a new instance.
        if (modelClass.isAssignableFrom(ApplyDetailViewModel::class.java)) {
            return ApplyDetailViewModel() as T
        }
        throw ClassNotFoundException("error ")
    }

}
