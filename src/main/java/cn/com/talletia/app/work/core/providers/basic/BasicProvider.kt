/*
 * Provider supplying a logger and a lazily created error handler. Its public getters getLogger and
 * getErrHandler are what the base class's reflective search matches for Logger and ErrorHandler.
 */
package cn.com.talletia.app.work.core.providers.basic

import cn.com.talletia.app.work.core.basecomponents.ErrorHandler
import cn.com.talletia.app.work.core.basecomponents.Logger
import cn.com.talletia.app.work.core.basecomponents.impl.AppErrorHandler
import cn.com.talletia.app.work.core.basecomponents.impl.WorkLogger
import cn.com.talletia.app.work.core.ioc.provider.AbstractProvider
import cn.com.talletia.app.work.data.cloudapi.client.ApiClient
import cn.com.talletia.app.work.device.DownloadMarker
import cn.com.talletia.app.work.device.impl.DefaultDeviceHandler

class BasicProvider: AbstractProvider() {
    var logger: Logger = WorkLogger()

    private var apiClient: ApiClient? = null

    private var errHandlerInstance: ErrorHandler? = null

    private fun getDeviceInfo(): DownloadMarker = DefaultDeviceHandler()

    /**
     * Created once under this provider's monitor with whatever logger is assigned at that moment;
     * reassigning logger later does not change the handler.
     */
    val errHandler: ErrorHandler
        get() = synchronized(this) {
            if (errHandlerInstance == null) {
                errHandlerInstance = AppErrorHandler(logger)
            }
            return errHandlerInstance!!
        }
}
