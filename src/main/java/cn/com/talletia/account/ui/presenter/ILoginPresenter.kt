package cn.com.talletia.account.ui.presenter

import cn.com.talletia.framework.base.mvp.Startable

/**
 * 类描述：登录页面对应的Presenter
 */
interface ILoginPresenter : Startable
