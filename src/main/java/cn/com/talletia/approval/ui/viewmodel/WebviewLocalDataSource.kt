/*
 * Local data source for WebviewRepository, whose onDestroy only prints a line to standard output.
 */
package cn.com.talletia.approval.ui.viewmodel

import cn.com.talletia.framework.base.mvvm.datasource.BaseDataSource

class WebviewLocalDataSource : BaseDataSource()  {
    override fun onDestroy() {
         println("WebviewLocalDataSource onDestroy")
    }
}
