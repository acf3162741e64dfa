/*
 * Declares a BaseDataSource whose onDestroy does nothing on cleanup.
 */
package cn.com.talletia.account.viewmodel2

import cn.com.talletia.framework.base.mvvm.datasource.BaseDataSource

class PrivacyViewModel : BaseDataSource() {
    companion object {}
    override fun onDestroy() = Unit
}
