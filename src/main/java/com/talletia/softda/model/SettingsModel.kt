/*
 * Keeps one lazily created SettingsModel data source per process, using double-checked locking on
 * the companion. CoreViewModel's constructor takes it as its second repository source, and
 * onDestroy releases nothing.
 */
package com.talletia.softda.model

import cn.com.talletia.framework.base.mvvm.datasource.BaseDataSource

class SettingsModel : BaseDataSource() {

    override fun onDestroy() {
    }

    companion object {

        @Volatile
        private var instance: SettingsModel? = null
            set(value) {
                field = value
            }

        fun getInstance(): SettingsModel {
            return instance ?: synchronized(this) {//第一重判断
                instance ?: SettingsModel().also { instance = it }//返回值
            }
        }

    }

}
