package cn.com.talletia.account.ui.presenter

import cn.com.talletia.framework.base.mvp.BaseView

/**
 * 类描述：登录页面对应的View
 */
interface ILoginView :BaseView {
}
