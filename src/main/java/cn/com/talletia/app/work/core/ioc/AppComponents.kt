/*
 * Shared services handed to every provider at initialization: logging, IO and UI schedulers, the
 * provider director, a key repository, an error handler and lookup of a service by class.
 */
package cn.com.talletia.app.work.core.ioc

import cn.com.talletia.app.work.core.basecomponents.ErrorHandler
import cn.com.talletia.app.work.core.basecomponents.Logger
import cn.com.talletia.app.work.domain.repository.AppKeyProvider
import io.reactivex.Scheduler

interface AppComponents {

    fun <T> getService(serviceClass: Class<T>): T?

    val logger: Logger

    val ioScheduler: Scheduler

    val uiScheduler: Scheduler

    val director: ProviderDirector

    val repository: AppKeyProvider

    val errorHandler: ErrorHandler
}
