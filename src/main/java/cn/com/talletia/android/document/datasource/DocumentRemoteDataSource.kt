/*
 * Declares the remote data source, which adds only an empty onDestroy.
 */
package cn.com.talletia.android.document.datasource

import cn.com.talletia.framework.base.mvvm.datasource.BaseDataSource

class DocumentRemoteDataSource : BaseDataSource() {
    override fun onDestroy() {
    }
}
