/*
 * Builds a UacViewModel for any requested class, and each one shares the single CountdownViewModel
 * data source kept by this object.
 */
package cn.com.talletia.uac.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import kotlinx.coroutines.Dispatchers

/**
 * [UacViewModel] 工厂
 */
object UacVMFactory : ViewModelProvider.Factory {
    private val dataSource = CountdownViewModel(Dispatchers.IO)
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return UacViewModel(dataSource) as T
    }
}
