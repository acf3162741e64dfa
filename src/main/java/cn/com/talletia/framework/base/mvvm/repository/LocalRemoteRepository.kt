/*
 * Adds a local data source beside the remote one. Teardown destroys the local source first, then
 * the base class destroys the remote source and disposes subscriptions.
 */
package cn.com.talletia.framework.base.mvvm.repository

import androidx.annotation.CallSuper
import cn.com.talletia.framework.base.mvvm.datasource.BaseDataSource

/**
 * View层和Model层的桥梁
 */
abstract class LocalRemoteRepository<DSL : BaseDataSource, DSR : BaseDataSource>(
        open val localDataSource: DSL,
        override val remoteDataSource: DSR
) : BaseRepository<DSR>(remoteDataSource) {

    @CallSuper
    override fun onDestroy() {
        localDataSource.onDestroy()

        super.onDestroy()
    }
}
