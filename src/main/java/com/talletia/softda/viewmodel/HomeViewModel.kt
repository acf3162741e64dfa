/*
 * Extends BaseViewModel with the object returned by CoreViewModel.getInstance() and adds no
 * members.
 */
package com.talletia.softda.viewmodel

import cn.com.talletia.framework.base.mvvm.viewmodel.BaseViewModel
import com.talletia.softda.di.CoreViewModel

class HomeViewModel : BaseViewModel<CoreViewModel>(CoreViewModel.getInstance()) {


}
