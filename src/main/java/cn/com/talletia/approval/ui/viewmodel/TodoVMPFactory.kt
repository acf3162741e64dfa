package cn.com.talletia.approval.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cn.com.talletia.framework.data.exception.ZTEBaseException

class TodoVMPFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(TodoViewModel::class.java)) {
            return TodoViewModel() as T
        }
        throw ZTEBaseException("error ")    }

}
