/*
 * Keeps one CoreViewModel per process, a LocalRemoteRepository built from the CoreModel and
 * SettingsModel singletons. getInstance reads the volatile field, then checks again under
 * synchronized, so racing first callers create only one instance.
 */
package com.talletia.softda.di

import cn.com.talletia.framework.base.mvvm.repository.LocalRemoteRepository
import com.talletia.softda.model.CoreModel
import com.talletia.softda.model.SettingsModel

class CoreViewModel : LocalRemoteRepository<CoreModel, SettingsModel>(CoreModel.getInstance(), SettingsModel.getInstance()) {


    companion object {

        @Volatile
        private var instance: CoreViewModel? = null
            set(value) {
                field = value
            }

        fun getInstance(): CoreViewModel {
            return instance ?: synchronized(this) {//第一重判断
                instance ?: CoreViewModel().also { instance = it }//返回值
            }
        }
    }
}
