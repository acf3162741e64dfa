/*
 * Gives every request a new DomainCheckViewModel, ignoring modelClass. All of them share the one
 * DomainViewModel built on Dispatchers.IO.
 */
package cn.com.talletia.uac.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import kotlinx.coroutines.Dispatchers

/**
 * [DomainCheckViewModel] 工厂
 */
object DomainVMFactory : ViewModelProvider.Factory {
    private val dataSource = DomainViewModel(Dispatchers.IO)
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DomainCheckViewModel(dataSource) as T
    }

}
