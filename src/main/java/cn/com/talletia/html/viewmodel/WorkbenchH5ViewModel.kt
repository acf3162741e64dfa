/*
 * Declares a view model for the workbench H5 page whose only content is a fresh HtmlViewModel
 * given to BaseViewModel.
 */
package cn.com.talletia.html.viewmodel

import cn.com.talletia.framework.base.mvvm.viewmodel.BaseViewModel
import cn.com.talletia.html.viewmodel2.HtmlViewModel

class WorkbenchH5ViewModel : BaseViewModel<HtmlViewModel>(HtmlViewModel()) {

}
