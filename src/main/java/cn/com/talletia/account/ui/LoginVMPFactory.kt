/*
 * Gives a ViewModelProvider a new LoginViewModel when LoginViewModel is assignable to the
 * requested class, meaning that class itself or a supertype; any other class throws
 * ZTEBaseException with the message error.
 */
package cn.com.talletia.account.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import cn.com.talletia.account.viewmodel.LoginViewModel
import cn.com.talletia.framework.data.exception.ZTEBaseException

class LoginVMPFactory(): ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(LoginViewModel::class.java)){
            return LoginViewModel() as T
        } else {
            throw ZTEBaseException("error")
        }
    }

}
