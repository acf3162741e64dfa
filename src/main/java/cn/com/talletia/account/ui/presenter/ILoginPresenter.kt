package cn.com.talletia.account.ui.presenter

import cn.com.talletia.framework.base.mvp.Lifecycle

/**
 * 类描述：登录页面对应的Presenter
 */
interface ILoginPresenter : Lifecycle
