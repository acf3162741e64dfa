/*
 * Handles clicks on service search results. An item of type 11 is copied field by field from
 * ServiceInfo into a WorkApp and started through the work service from ARouter. If that app needs
 * face recognition, a password dialog from the face auth service must be passed first. Wrong
 * entries raise failCount, which lasts as long as this handler instance, and reaching maxFailCount
 * shows a lock dialog that logs the user out. Type 12 opens the service search page.
 */
package cn.com.talletia.app.ztesearch.utils.handler

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.bean.ServiceInfo
import cn.com.talletia.app.ztesearch.track.SearchTrackManager
import cn.com.talletia.app.ztesearch.track.bean.ItemType
import cn.com.talletia.app.ztesearch.view.service.ServiceSearchActivity
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.faceauth.FaceAuthDialogCallBack
import cn.com.talletia.router.faceauth.FaceAuthService
import cn.com.talletia.router.projects.data.ProjectInfo
import cn.com.talletia.router.work.WorkApp
import cn.com.talletia.router.work.WorkInterface
import cn.com.talletia.zui.widgets.dialog.CommonDialog
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.entity.MultiItemEntity
import me.yokeyword.fragmentation.SupportActivity

/**
 * 功能：服务搜索相关点击处理
 * 说明：包含应用运行、"更多服务"入口跳转
 */
class ServiceSearchHandler : SearchClickHandler {

    /** 密码验证失败次数，达到 maxFailCount 后需重新登录 */
    private var failCount = 0
    /**
     * With 5, the first wrong entry reports 4 tries left, and the fifth opens the lock dialog
     * instead of a toast.
     */
    private val maxFailCount = 5
    override fun handleClick(
        isSearchAll: Boolean,
        trackId: String,
        data: MultiItemEntity?,
        context: Context,
        keyword: String,
        position: Int,
        activity: SupportActivity?
    ) {
        if (data == null) return
        when (data.itemType) {
            11 -> {
                // 运行应用：解析为WorkApp并打开
                val app = WorkApp().apply {
                    // Nullable ServiceInfo fields fall back to empty strings, 0 or false; summary,
                    // md5, versionName and url are copied as they are.
                    this.appId = (data as ServiceInfo).appId ?: ""
                    this.categoryId = data.categoryId ?: ""
                    this.chName = data.chName ?: ""
                    this.enName = data.enName ?: ""
                    this.enSummary = data.summary
                    this.fileSize = data.size?.toLong() ?: 0
                    // forceUpgrade counts as true for any value above 0, while isPatch is true
                    // only when it equals 1.
                    this.forceUpdate = data.forceUpgrade > 0
                    this.iconUrl = data.iconUrl ?: ""
                    this.isPatch = data.isPatch == 1
                    this.md5 = data.md5
                    this.packageName = data.packageName ?: ""
                    this.publishTime = data.publishTime ?: 0
                    this.sceneId = data.sceneId ?: ""
                    this.summary = data.summary
                    this.serverId = data.serverId ?: ""
                    this.versionName = data.versionName
                    this.versionCode = data.versionCode ?: 0
                    this.sceneName = data.sceneName ?: ""
                    this.sysCode = data.sysCode ?: ""
                    this.packageName = data.packageName ?: ""
                    this.type = data.appType ?: 0
                    this.url = data.url
                    this.uacAppId = data.appId ?: ""
                    this.isEnSupport = data.enSupport ?: false
                    this.isFaceRecognition = (data as ServiceInfo).isFaceRecognition()
                }

                // Face recognition apps go through the password dialog first. activity must be
                // non-null on both branches because of the !! assertions.
                if (app.isFaceRecognition) {
                    this.verifyPasswordAndStart(activity!!, app, null)
                } else {
                    // Any exception from routing, the cast or startApp, including a missing work
                    // module, is caught and turned into a short toast.
                    try {
                        val service = ARouter.getInstance().build("/cn_com_talletia_work/workService").navigation()
                        Logger2.info(
                            "Router",
                            "[getRouterService]: /cn_com_talletia_work/workService = ${if (service != null) service.javaClass.simpleName else "null"}, ${StackTraceUtils.formatStackTrace(3)}"
                        )
                        (service as WorkInterface).startApp(activity!!, app)
                    } catch (e: Exception) {
                        Toast.makeText(activity, "暂未实现", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            12 -> {
                // 跳转至服务搜索页
                SearchTrackManager.searchFromCateory(ItemType.SERVICE)
                ServiceSearchActivity.launch(context, keyword)
            }
        }
    }

    /**
     * Starts the app only after the entered text, run through the account server's encrypt, equals
     * the stored password. Returns without showing any dialog when the current user number or the
     * stored password is null or empty.
     */
    private fun verifyPasswordAndStart(c: Activity, d: WorkApp, info: ProjectInfo?) {
        val account = AccountApiUtils.getCurrUserNo()
        val password = AccountApiUtils.getPassword()
        if (account.isNullOrEmpty() || password.isNullOrEmpty()) return

        val service = ARouter.getInstance().build("/cn_com_talletia_face_auth/faceAuthService").navigation()
        Logger2.info(
            "Router",
            "[getRouterService]: /cn_com_talletia_face_auth/faceAuthService = ${if (service != null) service.javaClass.simpleName else "null"}, ${StackTraceUtils.formatStackTrace(3)}"
        )
        // The cast throws if the router returns null or another type, and nothing here catches it.
        val faceAuthService = service as FaceAuthService
        faceAuthService.showPasAuthDialog(c, account, password,
            object : FaceAuthDialogCallBack {
                override fun clickConfirmButton(editDialog: Dialog, msg: String) {
                    val md5Content = AccountApiUtils.getServer().encrypt(msg)
                    // On a match the dialog is dismissed, then the app is started the same way as
                    // on the path without face recognition.
                    if (password == md5Content) {
                        editDialog.dismiss()
                        try {
                            val workService = ARouter.getInstance().build("/cn_com_talletia_work/workService").navigation()
                            Logger2.info(
                                "Router",
                                "[getRouterService]: /cn_com_talletia_work/workService = ${if (workService != null) workService.javaClass.simpleName else "null"}, ${StackTraceUtils.formatStackTrace(3)}"
                            )
                            (workService as WorkInterface).startApp(c, d)
                        } catch (e: Exception) {
                            Toast.makeText(c, "暂未实现", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        // failCount is not reset anywhere in this class, so wrong entries from
                        // earlier clicks on the same handler count too. For example, three misses
                        // for one app and two for another reach 5.
                        failCount++
                        if (failCount >= maxFailCount) {
                            editDialog.dismiss()
                            showLockDialog(c)
                        } else {
                            // After 2 wrong entries, remain is "3", which is formatted into
                            // face_pass_error.
                            val remain = (maxFailCount - failCount).toString()
                            val text = String.format(c.getString(R.string.face_pass_error), remain)
                            Toast.makeText(c, text, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                // Cancelling does nothing, so failCount keeps its value.
                override fun clickCancelButton() {}
            })
    }

    /**
     * Builds a dialog that ignores back presses and outside touches, so its confirm button is the
     * only way out. That button logs the user out, shows a re-login toast and finishes the
     * activity.
     */
    private fun showLockDialog(activity: Activity) {
        val dialog = CommonDialog(activity, true, false)
        dialog.setTitle(activity.getString(R.string.face_pas_fail_title))
        dialog.setContent(activity.getString(R.string.face_pas_fail_msg))
        dialog.setSureText(activity.getString(R.string.str_ok))
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.setSureTextColor(ContextCompat.getColor(activity, R.color.face_tip_blue))
        dialog.setSureListener(object : CommonDialog.OnButtonClickListener {
            override fun btnClick(v: View) {
                dialog.dismiss()
                AccountApiUtils.getServer().logout(activity)
                Toast.makeText(activity, R.string.app_error_password_wrong_5_times_re_login, Toast.LENGTH_SHORT).show()
                activity.finish()
            }
        })
        dialog.show()
    }
}
