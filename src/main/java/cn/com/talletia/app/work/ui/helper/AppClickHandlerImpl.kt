/*
 * Routes a tap on a work-bench app (Zapp) to the right launcher: a face or password check first
 * when the app needs it, then embedded modules, the document list, H5 pages, RN pages or installed
 * native APKs. onAppClick is the entry point and either calls startApp directly or passes through
 * startFaceAuthApp, which uses face data when the service reports it is available and otherwise
 * falls back to showPasswordAuthDialog. Failed password attempts are counted on the handler
 * instance; reaching the limit opens a non-cancelable dialog that logs the user out and finishes
 * the activity. Native apps that are not installed go through a download confirmation dialog, and
 * each abandoned start posts CancelNativeAppStartEvent on LiveEventBus.
 */
package cn.com.talletia.app.work.ui.helper

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.work.R
import cn.com.talletia.app.work.tracking.EventReporter
import cn.com.talletia.app.work.core.WorkComponentHolder
import cn.com.talletia.app.work.core.ioc.AppComponents
import cn.com.talletia.app.work.device.ApkDownloadManager
import cn.com.talletia.app.work.device.AppInfoManager
import cn.com.talletia.app.work.domain.model.Zapp
import cn.com.talletia.app.work.domain.model.ZappType
import cn.com.talletia.app.work.navigate.WorkNavigator
import cn.com.talletia.app.work.ui.widget.AppDownloadConfirmDialog
import cn.com.talletia.app.work.util.WorkLogger
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.bigzee.BigZeeService
import cn.com.talletia.router.document.DocumentInterface
import cn.com.talletia.router.faceauth.FaceAuthDialogCallBack
import cn.com.talletia.router.faceauth.FaceAuthService
import cn.com.talletia.router.projects.data.ProjectInfo
import cn.com.talletia.zmail.lib.calendar.CalendarConfig
import cn.com.talletia.zmail.lib.calendar.CalendarManager
import cn.com.talletia.zui.widgets.dialog.CommonDialog

import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus

import java.lang.ref.WeakReference

/**
 * The constructor context is used for strings and the calendar. The activity passed to each call
 * is used for dialogs, toasts and finishing.
 */
class AppClickHandlerImpl(private val context :Context,components: AppComponents):AppClickHandler {

    /**
     * The !! makes construction throw NullPointerException if AppComponents has no service
     * registered for this class; the same holds for ApkDownloadManager below.
     */
    private val appInfoManager = components.getService(AppInfoManager::class.java)!!
    private val apkDownloadManager = components.getService(ApkDownloadManager::class.java)!!
    /**
     * This is the number of wrong password entries allowed before the failure dialog forces a
     * logout. With 5, the fifth wrong entry triggers it.
     */
    private val maxPassAuth = 5
    /**
     * This count lives on the handler instance rather than on a single dialog, so every password
     * dialog shown by this handler adds to the same total.
     */
    private var passAuthCount = 0
    // 最近一次启动应用时所在的页面
    private var activityRef:WeakReference<Activity>? = null

    override fun onAppClick(activity: Activity, zapp: Zapp?, info: ProjectInfo?) {
        // A null app is ignored silently, with no log and no feedback.
        if(zapp ==null){
            return
        }
        //人脸处理
        WorkLogger.debug(TAG,"faceAuthAndStartApp code=$zapp")
        if (zapp.isFaceAuthRequired()) {
            startFaceAuthApp(activity, zapp, info)
        } else {
            startApp(activity, zapp, info)
        }
    }


    /**
     * 人脸认证并跳转
     */
    private fun startFaceAuthApp(activity: Activity, app: Zapp, info: ProjectInfo?) {
        // Without a current account, or with an empty user name or stored password, the app is
        // neither authenticated nor started, and the tap does nothing visible.
        val accountInfo = AccountApiUtils.getCurrAccount()
        if (accountInfo == null) {
            WorkLogger.debugThrowable(TAG," MyApplication.getIns().getAccountInfo()  == null ")
            return
        }
        val userName = accountInfo.userName
        val passWord = AccountApiUtils.getPassword()
        if (userName.isNullOrEmpty()) {
            return
        }
        if ( passWord.isNullOrEmpty()) {
            return
        }

        val faceAuthRouterService = ARouter.getInstance().build("/cn_com_talletia_face_auth/faceAuthService").navigation()
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_face_auth/faceAuthService = ${faceAuthRouterService?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
        // The cast is unchecked: a null or differently typed result from the router throws here
        // instead of returning.
        val faceAuthService = faceAuthRouterService as FaceAuthService
        // The face flow is used only when face data exists for this user name and face use is
        // permitted. In every other case the password dialog is shown.
        if (faceAuthService.hasFaceAuthData(userName) && faceAuthService.hasFaceUsePermission()) {
            // 有人脸的时候先进入人脸
            // 跳转人脸，再跳转应用
            val weekActivity = WeakReference(activity)
            val mActivity = weekActivity.get()
            if(mActivity !=null){
                // The first Runnable runs after a successful face check and starts the app on the
                // same activity. The second logs the account out, shows the five-wrong-attempts
                // message and finishes the calling activity.
                faceAuthService.startFaceAppActivity(mActivity,
                    Runnable {
                        startApp(mActivity, app, info)
                    },
                    Runnable {
                        AccountApiUtils.getServer().logout(context)
                        Toast.makeText(activity, R.string.app_error_password_wrong_5_times_re_login, Toast.LENGTH_SHORT).show()
                        activity.finish()
                    })
            }


        } else {
            // 输入密码验证
            // 应用鉴权
            showPasswordAuthDialog(activity,app,info)

        }
    }


    /**
     * 显示密码验证的认证弹出框
     */
    private fun showPasswordAuthDialog(activity: Activity,app:Zapp,info: ProjectInfo?) {
        // The password check keys on the user number, while the face check above keys on the user
        // name.
        val faceAuthService: FaceAuthService?
        val userNo = AccountApiUtils.getCurrUserNo()
        val password = AccountApiUtils.getPassword()
        if (userNo.isNullOrEmpty()) {
            return
        }
        if (password.isNullOrEmpty()) {
            return
        }
        val faceAuthRouterService = ARouter.getInstance().build("/cn_com_talletia_face_auth/faceAuthService").navigation()
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_face_auth/faceAuthService = ${faceAuthRouterService?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
        // The same unchecked router cast as in startFaceAuthApp; a missing service throws here.
        faceAuthService =faceAuthRouterService as FaceAuthService

        // 弹框输入框内容
        faceAuthService.showPasAuthDialog(activity,userNo,password, object :FaceAuthDialogCallBack{
            // 确认
            override fun clickConfirmButton(editDialog: Dialog, msg: String) {
                // 输入的密码加密后比较
                val encryPass = AccountApiUtils.getServer().encrypt(msg)
                // The stored password is held in the form that encrypt produces, so the typed text
                // is encrypted first and the two values are compared as strings.
                if (password == encryPass) {
                    // 密码正确
                    WorkLogger.debug(TAG,"face auth success")
                    editDialog.dismiss()
                    startApp(activity, app, info)

                } else {

                    // Each wrong entry raises the shared count before the limit check, so the
                    // comparison uses the updated value.
                    passAuthCount++
                    if (passAuthCount >= maxPassAuth) {
                        // At the limit, the input dialog is dismissed before the failure dialog
                        // opens, so the user cannot keep typing.
                        WorkLogger.debug(TAG,"pas auth currentPassAuth:" + passAuthCount + "--maxPassAuth::" + maxPassAuth)
                        editDialog.dismiss()
                        showFaceAuthFailDialog(activity)
                    } else {
                        // 提示密码错误
                        val currentTime = (maxPassAuth-passAuthCount).toString()
                        // The remaining attempts are shown through the face_pass_error format
                        // string. With maxPassAuth 5 and passAuthCount 3, currentTime is "2".
                        Toast.makeText(activity,String.format(activity.getString(R.string.face_pass_error),currentTime), Toast.LENGTH_SHORT).show()
                    }
                }
            }

            // Cancelling the password dialog starts nothing and leaves passAuthCount unchanged.
            override fun clickCancelButton() {

            }
        })
    }



    /**
     * 人脸认证或密码认证失败，显示错误提示框
     */
    private fun showFaceAuthFailDialog(activity: Activity) {
        val dialog = CommonDialog(activity,true,false)
        dialog.setTitle(activity.getString(R.string.face_pas_fail_title))
        dialog.setContent(activity.getString(R.string.face_pas_fail_msg))
        dialog.setSureText(activity.getString(R.string.str_ok))
        dialog.setCanceledOnTouchOutside(false)
        // The dialog cannot be cancelled or closed by touching outside, so the sure button is the
        // only way out, and it always ends in a logout.
        dialog.setCancelable(false)
        dialog.setSureTextColor(ContextCompat.getColor(activity, R.color.face_tip_blue))

        dialog.setSureListener(object :CommonDialog.OnButtonClickListener{
            override fun btnClick(button: View) {
                dialog.dismiss()
                // Logout runs before the activity finishes, so the toast and finish happen in a
                // logged-out state.
                AccountApiUtils.getServer().logout(activity)
                Toast.makeText(activity,R.string.app_error_password_wrong_5_times_re_login,Toast.LENGTH_SHORT).show()
                activity.finish()
            }

        })
        dialog.show()
    }

    /**
     * 启动应用
     */
    override fun startApp(activity: Activity, app: Zapp, info: ProjectInfo?) {
        // The activity is kept only as a WeakReference, so holding it here does not keep a
        // destroyed activity alive.
        activityRef = WeakReference(activity)
        when {
            // The branch order matters. The embedded-app check wins over the document code check
            // below, and both win over the type-based dispatch in the else branch.
            app.isSupportedEmbeddedApp() -> {
                //原生应用
                WorkLogger.debug(TAG,"startEmbeddedApp=${app.sysCode}")
                startEmbeddedApp(activity,app.sysCode,app.getDisplayName() ?:"")
            }
            // A match on either sysCode or appId opens the document list in the current locale's
            // language, the same action as embedded code "100002".
            app.sysCode == "A00001" ||app.appId == "A00001" ->{
                val documentRouterService = ARouter.getInstance().build("/cn_com_talletia_document/DocumentService").navigation()
                Logger2.info("Router", "[getRouterService]: /cn_com_talletia_document/DocumentService = ${documentRouterService?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
                val cls = documentRouterService as DocumentInterface
                cls.openDocumentList(activity, LanguageUtils.getLocale().language)
            }
            else -> {
                WorkLogger.info(TAG,"start H5_APP= ${app.sysCode},appId= ${app.appId},url=${app.getCompleteUrl()}")
                // H5 is chosen when the type is H5_APP, or when sysCode does not start with "1",
                // appId is empty and url is non-empty. For example, an RN_APP with sysCode "2x",
                // empty appId and a url still opens as H5.
                if (app.type == ZappType.H5_APP || !(app.sysCode.startsWith("1") || !TextUtils.isEmpty(
                        app.appId
                    ) ||
                    TextUtils.isEmpty(app.url))
                    ) {
                    //H5应用
                    WorkLogger.debug(TAG,"start HTML sysCode= ${app.sysCode}, url= ${app.url}" +
                            ",name=${app.getDisplayName()},projectName:${info?.projectName}, projectCode:${info?.projectCode ?: null}")
                     WorkNavigator.htmlNavigator.openHtmlApp(app)
                } else if (app.type == ZappType.RN_APP){
                    WorkLogger.debug(TAG,"start RN_APP appid=${app.appId},name=${app.getDisplayName()}," +
                            "icon=${app.iconUrl},package=${app.packageName},projectName:${info?.projectName}, projectCode:${info?.projectCode ?: null}")
                    WorkNavigator.rnNavigator.openRnApp(app,info)
                } else if(app.type == ZappType.NATIVE_APP){
                    //原生应用
                    startNativeApp(app,activity)
                }else {
                    // Unknown types only produce a toast through the application instance plus a
                    // log entry; nothing is launched and no cancel event is posted.
                    Toast.makeText(BaseApp.instance, "unknown app syscode=" + app.sysCode + ",appId=" + app.appId + ",type="+app.type, Toast.LENGTH_SHORT).show()
                    WorkLogger.infoThrowable(TAG,"unknown app app=$app")
                }
            }
        }
    }




    private fun startNativeApp(app: Zapp, activity: Activity) {
        val packageName = app.packageName
        // An empty package name is reported to the error handler, and a cancel event is posted so
        // that bus observers learn the start was abandoned.
        if (packageName.isEmpty()) {
            WorkLogger.debugThrowable(TAG,"package name  is null, app=$app")
            WorkComponentHolder.workComponent.errorHandler.handle(IllegalStateException("app have no package name"))
            LiveEventBus.get(CancelNativeAppStartEvent::class.java).post(CancelNativeAppStartEvent(app))
        } else {
            // An installed app is launched; one not installed is offered for download.
            if (appInfoManager.isInstalled(app.packageName)) {
                appInfoManager.launchApp(app.packageName)

            } else if (!apkDownloadManager.isDownloading(packageName)) {
                //下载APP
                showDownloadConfirmDialog(activity, app, packageName)

            } else {
                WorkLogger.debug(TAG,"app is downloading " + app.packageName)
            }
        }
    }

    /**
     * 按为安装的应用将显示下载提示框，由用户决定是否下载
     */
    private fun showDownloadConfirmDialog(activity: Activity,app: Zapp, packageName: String) {
        //弹出确认下载弹出框
        val dialog = AppDownloadConfirmDialog(activity)
        // Strings come from the constructor context, while the dialog itself is attached to the
        // passed activity.
        dialog.setCancelText(context.getString(R.string.work_text_cancel))
        dialog.setOnCancelClickListener {
            // Dismissing a dialog does not call its cancel listener, so this click posts the
            // cancel event exactly once.
            LiveEventBus.get(CancelNativeAppStartEvent::class.java).post(CancelNativeAppStartEvent(app))
            dialog.dismiss()
        }
        dialog.showAppInfo(app.getDisplayName() ?: "",app.fileSizeInMb,app.iconUrl)
        dialog.setSureText(context.getString(R.string.work_text_ok))
        dialog.setOnSureClickListener {
            when {
                // An empty url is rejected before the !! below. A missing md5 is passed as empty,
                // so the download runs without the hash check.
                TextUtils.isEmpty(app.url) -> {
                    Toast.makeText(BaseApp.instance, R.string.work_download_failure_url_is_empty, Toast.LENGTH_SHORT).show()
                    LiveEventBus.get(CancelNativeAppStartEvent::class.java).post(CancelNativeAppStartEvent(app))
                    dialog.dismiss()
                }
                else -> {
                    // The url is known to be non-empty at this point, because the branch above
                    // handles empty values, so the !! does not throw for a null url.
                    apkDownloadManager.startDownload(packageName, app.url!!, app.md5 ?: "")
                    dialog.dismiss()
                }
            }
        }
        // With setCancelable(false), the back key does not cancel the dialog. This listener fires
        // only if the dialog is cancelled in code.
        dialog.setOnCancelListener {
            LiveEventBus.get(CancelNativeAppStartEvent::class.java).post(CancelNativeAppStartEvent(app))
        }
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }
    /**
     * 内嵌原生应用
     */
    private fun startEmbeddedApp(activity: Activity,syscode: String, displayName: String) {
        WorkLogger.info(TAG,"startEmbeddedApp $activity , displayName: $displayName")
        // Each embedded sysCode maps to one action. Codes "100003", "100055" and "100138" only
        // show the incompatible-app toast; "100039" also reports a tracking event with the given
        // path.
        when(syscode){
            "100001" ->{
            openCalendar()
        }
            "100002" ->{
            val documentRouterService = ARouter.getInstance().build("/cn_com_talletia_document/DocumentService").navigation()
            Logger2.info("Router", "[getRouterService]: /cn_com_talletia_document/DocumentService = ${documentRouterService?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
            val cls = documentRouterService as DocumentInterface
            cls.openDocumentList(activity, LanguageUtils.getLocale().language)
            }
            "100003"-> {
            Toast.makeText(BaseApp.instance, R.string.work_text_incompatible_apps, Toast.LENGTH_SHORT).show()
        }
            "100039"-> {
            //Asset服务
            Toast.makeText(BaseApp.instance, R.string.work_text_incompatible_apps, Toast.LENGTH_SHORT).show()
            EventReporter.reportByResIdWithPath(
                "Asset_compass_service",
                R.string.work_track_tag_click_asset,
                "/iCenter/Asset"
            )
        }
            "100055" -> {
            Toast.makeText(BaseApp.instance, R.string.work_text_incompatible_apps, Toast.LENGTH_SHORT).show()
        }
            // bigzee服务
            "100137" ->{
            // The BigZee module is reached only through its router path. The cast throws if
            // nothing is registered there.
            val bigZeeRouterService = ARouter.getInstance().build("/cn_com_talletia_app_bigzee_service/bigZeeService").navigation()
            Logger2.info("Router", "[getRouterService]: /cn_com_talletia_app_bigzee_service/bigZeeService = ${bigZeeRouterService?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
            (bigZeeRouterService as BigZeeService).openBigZeeMainActivity()
        }
            "100138" ->{
            Toast.makeText(BaseApp.instance, R.string.work_text_incompatible_apps, Toast.LENGTH_SHORT).show()
        }
            else ->{
            // Unlisted codes are only logged with a throwable trace; the user sees no message.
            WorkLogger.infoThrowable(TAG,"暂不支持的原生服务::$syscode")
        }
        }
    }


    private fun openCalendar() {
        // The calendar starts from the constructor context, not the tapped activity, with a config
        // built from the current locale.
        CalendarManager.start(context, CalendarConfig(LanguageUtils.getLocale()))
    }

    companion object {
        private const val TAG = "AppClickHandler"
    }
}
