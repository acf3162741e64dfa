/*
 * Adds nothing to BaseRemoteViewModel and only redeclares the repository with the same type.
 */
package cn.com.talletia.framework.base.mvvm.viewmodel

import cn.com.talletia.framework.base.mvvm.repository.BaseRepository

abstract class BaseViewModel<R : BaseRepository<*>>(override val repository: R) : BaseRemoteViewModel<R>(repository)
