/*
 * Process-wide repository pairing the shared AccountDetailsModel and AccountDisplayModel
 * singletons through LocalRemoteRepository, with creation guarded by double-checked locking.
 */
package cn.com.talletia.app.zteaccount.repository

import cn.com.talletia.app.zteaccount.repository.model.AccountDetailsModel
import cn.com.talletia.app.zteaccount.repository.model.AccountDisplayModel
import cn.com.talletia.framework.base.mvvm.repository.LocalRemoteRepository

/**
 * 用户存储库
 */
class AccountRepository :
    LocalRemoteRepository<AccountDetailsModel, AccountDisplayModel>(
        AccountDetailsModel.getInstance(),
        AccountDisplayModel.getInstance()
    ) {

    companion object {
        @Volatile
        private var instance: AccountRepository? = null

        fun getInstance(): AccountRepository =
            instance ?: synchronized(this) {
                instance ?: AccountRepository().apply { instance = this }
            }
    }
}
