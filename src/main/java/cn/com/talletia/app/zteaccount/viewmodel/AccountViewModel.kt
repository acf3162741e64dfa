/*
 * Declares an empty view model that wires the base view model to the shared AccountRepository
 * instance.
 */
package cn.com.talletia.app.zteaccount.viewmodel

import cn.com.talletia.app.zteaccount.repository.AccountRepository
import cn.com.talletia.framework.base.mvvm.viewmodel.BaseViewModel

class AccountViewModel : BaseViewModel<AccountRepository>(AccountRepository.getInstance()) {

}
