/*
 * A data source whose only behavior is printing a line to standard output when destroyed.
 */
package cn.com.talletia.approval.ui.viewmodel

import cn.com.talletia.framework.base.mvvm.datasource.BaseDataSource

class TodoLocalDataSource : BaseDataSource()  {
    override fun onDestroy() {
         println("TodoLocalDataSource onDestroy")
    }
}
