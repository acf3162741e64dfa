/*
 * Presenter bound to an IDecorationView through BasePresenter. Its only real work happens at
 * destroy, which tears down the base first and then disposes the shared CompositeDisposable.
 */
package cn.com.talletia.app.zteaccount

import cn.com.talletia.app.zteaccount.decoration.IDecorationPresenter
import cn.com.talletia.app.zteaccount.decoration.IDecorationView
import cn.com.talletia.framework.base.mvp.BasePresenter
import io.reactivex.disposables.CompositeDisposable

class DecorationPresenter(view: IDecorationView) : BasePresenter<IDecorationView>(view),
    IDecorationPresenter {
    private val tag = "DecorationPresenter"

    private val disposables = CompositeDisposable()

    override fun start() {
    }

    fun onTitleChanged(title: String?) {

    }

    fun onContentChanged(content: String?) {

    }

    override fun destroy() {
        super.destroy()
        // A disposed CompositeDisposable disposes anything added to it later right away, so
        // subscriptions added after destroy never run.
        disposables.dispose()
    }
}
