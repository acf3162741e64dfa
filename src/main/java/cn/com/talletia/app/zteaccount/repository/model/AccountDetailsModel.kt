/*
 * Data source with no behaviour of its own beyond BaseDataSource, shared as a lazily created,
 * double-checked-locking singleton.
 */
package cn.com.talletia.app.zteaccount.repository.model

import cn.com.talletia.framework.base.mvvm.datasource.BaseDataSource

class AccountDetailsModel : BaseDataSource() {

    companion object {
        @Volatile
        private var instance: AccountDetailsModel? = null

        fun getInstance(): AccountDetailsModel =
            instance ?: synchronized(this) {
                instance ?: AccountDetailsModel().apply { instance = this }
            }
    }

    /**
     * Adds no teardown, so destroy leaves the shared instance unchanged.
     */
    override fun onDestroy() {
        //Do nothing here...
    }
}
