/*
 * Runs a device check request off the main thread and turns its outcome into a DeviceCheckResult,
 * delivered through a new LiveData for each call. checkDevice hands the request to subscribe,
 * which runs it on the io scheduler and observes it on the main thread. Success goes to
 * DeviceCheckCallback and failure goes to DeviceErrorCallback. A result that is not normal also
 * opens a tip dialog through showTips, which keeps that dialog's dismiss function in the object's
 * shared state. release cancels requests still tracked in the composite and then runs the stored
 * dismiss functions.
 */
package cn.com.talletia.emp.security.device.manager

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.emp.security.R
import cn.com.talletia.emp.security.device.DeviceCheckInfo
import cn.com.talletia.emp.security.device.http.DeviceCheckRepository
import cn.com.talletia.emp.security.device.log.DeviceCheckLogger
import cn.com.talletia.emp.security.device.widget.dialog.TipDialogFactory
import cn.com.talletia.emp.security.device.widget.dialog.TipDialogs
import cn.com.talletia.router.security.DeviceCheckResult
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * 设备认证管理器，封装设备认证请求结果并进行处理
 */
object DeviceManager {

    /**
     * 调用release方法时用于关闭对话框
     */
    private var unbindingDismissCallback: () -> Unit = {}
    /**
     * Each holds the dismiss function returned for the latest dialog of its kind. Both start as
     * no-ops, so release does nothing to dialogs if none was shown.
     */
    private var unknownDismissCallback: () -> Unit = {}

    private val disposables: CompositeDisposable by lazy { CompositeDisposable() }

    /**
     * 释放资源
     */
    fun release() {
        // Clearing disposes observers still in flight, so their callbacks neither post a result
        // nor open a dialog after release.
        disposables.clear()

        // 关闭所有弹窗
        unknownDismissCallback()
        unbindingDismissCallback()
    }

    /**
     * 子线程订阅主线程观察
     */
    private fun <T> subscribe(
        c: Single<T>,
        next: Consumer<T>,
        error: Consumer<Throwable>
    ) {
        val observer = object : DisposableSingleObserver<T>() {
            override fun onSuccess(t: T) {
                // delete removes the observer without disposing it, so the composite does not keep
                // finished requests.
                disposables.delete(this)
                next.accept(t)
            }

            override fun onError(e: Throwable) {
                disposables.delete(this)
                error.accept(e)
            }
        }
        // The observer is added before subscribing, so a release that arrives while the request
        // runs can still cancel it.
        disposables.add(observer)
        c.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }


    /**
     * 执行设备认证请求，并返回结果
     */
    fun checkDevice(context: Activity): LiveData<DeviceCheckResult> {
        val data: MutableLiveData<DeviceCheckResult> = MutableLiveData()

        subscribe(
            DeviceCheckRepository.requestDeviceCheck(context),
            DeviceCheckCallback(data, context),
            DeviceErrorCallback(data)
        )
        return data
    }

    /**
     * 显示提示信息
     */
    private fun showTips(activity: Activity, info: DeviceCheckInfo) {
        // An unknown device takes precedence over unbinding. A status that is neither opens no
        // dialog and leaves the stored dismiss functions as they were. A missing unbindUrl is
        // passed on as an empty string.
        if (info.isUnknown()) {
            unknownDismissCallback = TipDialogFactory.create(
                activity,
                activity.getString(R.string.security_device_tips_content_unknow_device),
                info.unbindUrl ?: ""
            )
        } else if (info.isUnbinding()) {
            unbindingDismissCallback = TipDialogs.show(
                activity,
                activity.getString(R.string.security_device_tips_content_unbinding)
            )
        }
    }

    /**
     * 设备认证请求回调
     */
    private class DeviceCheckCallback(
        private val data: MutableLiveData<DeviceCheckResult>,
        private val activity: Activity
    ) : Consumer<DeviceCheckInfo> {

        override fun accept(info: DeviceCheckInfo?) {
            handleResult(info)
        }

        /**
         * 处理设备认证的结果
         */
        private fun handleResult(info: DeviceCheckInfo?) {
            // A null info posts nothing, so observers of the returned LiveData get no value for
            // this request.
            if (info != null) {
                if (info.isNormal()) {
                    // 设备ok，安全
                    cn.com.talletia.emp.security.device.log.DeviceCheckLogger.logError("devices is OK.")
                    data.postValue(DeviceCheckResult.Success(info.status))
                } else {
                    DeviceCheckLogger.logError("unknown device. ")

                    // 生成弹窗
                    DeviceManager.showTips(activity, info)

                    // Every status that is not normal, unbinding included, is reported as Unknown
                    // with the unknown-device text.
                    DeviceCheckLogger.logInfo("unknown device. $info")
                    // 未知设备
                    data.postValue(
                        DeviceCheckResult.Unknown(
                            activity.getString(R.string.security_device_tips_content_unknow_device)
                        )
                    )
                }
            }
        }
    }

    /**
     * 设备认证请求错误回调
     */
    private class DeviceErrorCallback(
        private val data: MutableLiveData<DeviceCheckResult>
    ) : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            handleError(error)
        }

        /**
         * 处理错误
         */
        private fun handleError(error: Throwable) {
            DeviceCheckLogger.logInfoWithThrowable("device check onError:  ", error)
            // The throwable is passed through, so callers can tell a request failure apart from a
            // device state.
            data.postValue(DeviceCheckResult.Error(error))
        }
    }


}
