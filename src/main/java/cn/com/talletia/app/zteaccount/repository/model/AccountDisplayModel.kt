/*
 * Data source with no behaviour of its own beyond BaseDataSource, shared as a lazily created,
 * double-checked-locking singleton.
 */
package cn.com.talletia.app.zteaccount.repository.model

import cn.com.talletia.framework.base.mvvm.datasource.BaseDataSource

class AccountDisplayModel : BaseDataSource() {

    companion object {
        @Volatile
        private var instance: AccountDisplayModel? = null

        fun getInstance(): AccountDisplayModel =
            instance ?: synchronized(this) {
                instance ?: AccountDisplayModel().apply { instance = this }
            }
    }

    /**
     * Adds no teardown, so destroy leaves the shared instance unchanged.
     */
    override fun onDestroy() {
        //Do nothing here...
    }
}
