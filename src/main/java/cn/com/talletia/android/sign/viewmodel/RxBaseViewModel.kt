/*
 * Base view model for this package, binding a LocalRemoteRepository subtype to the framework
 * BaseViewModel.
 */
package cn.com.talletia.android.sign.viewmodel

import cn.com.talletia.framework.base.mvvm.repository.LocalRemoteRepository
import cn.com.talletia.framework.base.mvvm.viewmodel.BaseViewModel

open class RxBaseViewModel<R : LocalRemoteRepository<*, *>>(override val repository: R)
    : BaseViewModel<R>(repository)
