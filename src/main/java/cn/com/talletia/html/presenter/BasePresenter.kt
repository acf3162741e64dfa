/*
 * Base presenter that holds a nullable view given at construction; getView returns it until
 * destroy clears it, so subclasses must null-check the view before each use.
 */
package cn.com.talletia.html.presenter

import java.util.LinkedList
import javax.security.auth.Destroyable

open class BasePresenter<V : BasePresenter.PresenterView> constructor(view: V?) : Destroyable {
    private val lock = Any()

    // UI
    private var view: V? = null

    // 持有的任务
    private val disposables: LinkedList<io.reactivex.disposables.Disposable> = LinkedList()

    init {
        this.view = view
    }

    fun getView(): V? {
        return view
    }

    /**
     * MVP View基础类*/
    interface PresenterView {

    }

    override fun destroy() {
        view = null

    }
}
