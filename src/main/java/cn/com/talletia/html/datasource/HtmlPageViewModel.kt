/*
 * Data source for HTML pages whose onDestroy override is empty and releases nothing.
 */
package cn.com.talletia.html.datasource

import cn.com.talletia.framework.base.mvvm.datasource.BaseDataSource

class HtmlPageViewModel: BaseDataSource() {
    override fun onDestroy() {
    }
}
