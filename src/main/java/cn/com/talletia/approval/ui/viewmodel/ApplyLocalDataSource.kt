/*
 * Local source for ApplyListRepository; its onDestroy only prints a line.
 */
package cn.com.talletia.approval.ui.viewmodel

import cn.com.talletia.framework.base.mvvm.datasource.BaseDataSource

class ApplyLocalDataSource() : BaseDataSource() {

    override fun onDestroy() {
        println("ApplyLocalDataSource onDestroy")
    }

}
