/*
 * Presenter for the login screen whose start does nothing; it owns one CompositeDisposable, which
 * destroy disposes after the base class teardown has run.
 */
package cn.com.talletia.account.ui.presenter

import cn.com.talletia.framework.base.mvp.BasePresenter
import io.reactivex.disposables.CompositeDisposable

/**
 * 类描述：登录业务逻辑处理
 */
class LoginPresenter constructor(view: ILoginView) :
    BasePresenter<ILoginView>(view), ILoginPresenter {
    private val tag = "LoginPresenter"
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    override fun start() {
    }

    override fun destroy() {
        super.destroy()
        compositeDisposable.dispose()
    }
}
