/*
 * Keeps one lazily created CoreModel data source per process, using double-checked locking on the
 * companion. CoreViewModel's constructor gets it here, and onDestroy releases nothing.
 */
package com.talletia.softda.model

import cn.com.talletia.framework.base.mvvm.datasource.BaseDataSource

class CoreModel : BaseDataSource() {
    override fun onDestroy() {

    }

    companion object {

        @Volatile
        private var instance: CoreModel? = null
            set(value) {
                field = value
            }

        fun getInstance(): CoreModel {
            return instance ?: synchronized(this) {//第一重判断
                instance ?: CoreModel().also { instance = it }//返回值
            }
        }

    }

}
