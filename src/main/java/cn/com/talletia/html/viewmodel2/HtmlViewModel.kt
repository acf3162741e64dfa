/*
 * Declares a LocalRemoteRepository over HtmlPageViewModel, passing two separately created
 * HtmlPageViewModel instances to its constructor.
 */
package cn.com.talletia.html.viewmodel2

import cn.com.talletia.framework.base.mvvm.repository.LocalRemoteRepository
import cn.com.talletia.html.datasource.HtmlPageViewModel

class HtmlViewModel : LocalRemoteRepository<HtmlPageViewModel, HtmlPageViewModel>(HtmlPageViewModel(), HtmlPageViewModel())
