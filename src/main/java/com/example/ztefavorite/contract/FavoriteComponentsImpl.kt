/*
 * Supplies the favorite module's shared dependencies through AppComponents: RxJava schedulers for
 * background and main-thread work, an error handler and other instances looked up through a
 * Director, and a session store backed by account utilities. Construction registers a
 * FavoriteComponentsProvider with the director.
 */
package com.example.ztefavorite.contract

import android.app.Application
import android.text.TextUtils

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.base.ui.BaseApp

import com.example.ztefavorite.data.FavoriteComponentsProvider

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * ================================================
 * 组件管理类，所有的组件都在此类中获取
 *
 */
class FavoriteComponentsImpl(val app: Application) : AppComponents {

    companion object {
        const val TAG = "FavoriteComponentsImpl"

    }

    init {
        initComponentsDependency()
    }

    /**
     * 初始化依赖关系
     */
    private fun initComponentsDependency() {
        director.registerProvider(FavoriteComponentsProvider())
    }

    fun getProviders() = director.providers

    /**
     * Matches on exact runtime class, so a subclass of clazz is not returned; when several
     * providers match, the last one in the list wins, and null means none matched.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getProvider(clazz: Class<T>): T? {
        var provider: AppProvider? = null
        director.providers.forEach {
            if (it::class.java == clazz) {
                provider = it
            }
        }
        return provider as T?
    }

    /**
     * Throws if the director holds no ErrHandler, because of the non-null assertion.
     */
    override val errHandler: ErrHandler get() = director.getInstanceOf(ErrHandler::class.java)!!


    override val bgScheduler: Scheduler get() = Schedulers.io()

    private var directorField: Director? = null
    override val director: Director get() {
        if (directorField == null) {
            directorField = DirectorImpl(app, this)
        }
        return directorField as Director
    }

    override fun <T> getInstanceOf(interfaceClass: Class<T>): T? {
        return director.getInstanceOf(interfaceClass)
    }


    override val uiScheduler: Scheduler get() = AndroidSchedulers.mainThread()

    /**
     * Each access builds a new object whose getters read account state on every call; a missing
     * user number or token becomes an empty string, which isLoggedIn treats as logged out.
     */
    override val sessionStore: AppSessionRepository get() = object : AppSessionRepository {
        override val currentUserEmployeeId: String get() = (AccountApiUtils.getCurrUserNo() ?: "")
        override val isLoggedIn: Boolean get() = !TextUtils.isEmpty(currentUserEmployeeId)
        override val token: String get() = (AccountApiUtils.getSSOToken(BaseApp.instance) ?: "")
    }

}
