/*
 * Builds the work module's service container. On construction it registers two providers into a
 * lazily created director, then answers lookups for services, the error handler and the logger
 * through that director. Schedulers come straight from RxJava, and the session key is read fresh
 * from the account layer on every access.
 */
package cn.com.talletia.app.work.core

import android.app.Application
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.work.core.basecomponents.ErrorHandler
import cn.com.talletia.app.work.core.basecomponents.Logger
import cn.com.talletia.app.work.core.ioc.AppComponents
import cn.com.talletia.app.work.core.ioc.ProviderDirector
import cn.com.talletia.app.work.core.ioc.provider.DefaultProviderDirector
import cn.com.talletia.app.work.core.providers.basic.BasicProvider
import cn.com.talletia.app.work.core.providers.zapp.ZappProvider
import cn.com.talletia.app.work.domain.repository.AppKeyProvider
import cn.com.talletia.app.work.util.WorkLogger
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * @desc : AppComponent
 */
class WorkComponentImpl(private val app: Application) : AppComponents {

    companion object

    /**
     * Declared before the init block, so its null initializer runs first and the director getter
     * then fills it during initProviders.
     */
    private var container: ProviderDirector? = null

    override val repository: AppKeyProvider get() {
        // A new repository object is returned on every read.
        return AppSessionRepositoryImpl()
    }

    /** 将会从服务列表寻找对应的服务*/
    override fun <T> getService(interfaceClass: Class<T>): T? {
        return director.getProvider(interfaceClass)
    }

    override val errorHandler: ErrorHandler get() {
        // Throws if no provider for ErrorHandler has been registered; logger below follows the
        // same rule for Logger.
        return director.getProvider(ErrorHandler::class.java)!!
    }

    override val logger: Logger get() {
        return director.getProvider(Logger::class.java)!!
    }

    override val ioScheduler: Scheduler get() {
        return Schedulers.io()
    }

    override val uiScheduler: Scheduler get() {
        return AndroidSchedulers.mainThread()
    }

    override val director: ProviderDirector get() {
        if (container == null) {
            container = DefaultProviderDirector(app, this)
        }
        return container!!
    }

    init {
        initProviders()
    }

    private fun initProviders() {
        director.register(BasicProvider())
        director.register(ZappProvider())
    }

    class AppSessionRepositoryImpl : AppKeyProvider {
        override val key: String get() {
            // A missing user number becomes an empty string, so key is never null.
            val uid = AccountApiUtils.getCurrUserNo() ?: ""
            WorkLogger.info("WorkCompImpl", "AppSessionRepository#getCurrentUserEmployeeId uid=$uid")
            return uid
        }
    }
}
