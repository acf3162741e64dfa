/*
 * Compresses all logs together with the user's description, shows the zip size for confirmation,
 * then uploads it while a progress dialog runs. The upload button checks the network, then
 * showUploadDialog starts compression via uploadLogs and puts the dialog in a non-closable
 * "compressing" state. The success callback turns the dialog into a confirm step whose listener
 * starts uploadZipFile, and the error callback maps the failure to a message. One lazily created
 * dialog serves every stage, and its cancel and confirm listeners are reassigned at each step; the
 * two Disposable fields are disposed by cancel buttons and onDestroy.
 */
package cn.com.talletia.app.settings.ui

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import cn.com.talletia.android.util.NetworkUtils
import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.app.base.logger.exception.LogException
import cn.com.talletia.app.base.logger.http.LogHttpManager
import cn.com.talletia.app.settings.R
import cn.com.talletia.app.settings.widget.CustomUploadDialog
import cn.com.talletia.framework.base.templates.BaseActivity
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.router.watermark.IWatermark
import io.reactivex.disposables.Disposable
import java.io.File
import java.text.DecimalFormat
import kotlin.math.log10
import kotlin.math.pow

class SettingBugReportActivity : BaseActivity(), IWatermark{

    /** 上传过程的加载框 */
    private val uploadDialog: CustomUploadDialog by lazy { CustomUploadDialog(this) }

    /** 上传任务句柄。 */
    private var uploadDisposable: Disposable? = null

    /** 压缩任务句柄 */
    private var compressDisposable: Disposable? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_bugreport)

        initViews()
    }

    private fun initViews() {
        //返回按钮
        val backButton: TextView = findViewById(R.id.bugReportBackButton)
        backButton.setOnClickListener {
            finish()
        }

        //上传按钮
        val uploadBug: Button = findViewById(R.id.bugReportUpload)
        uploadBug.setOnClickListener {
            // Connectivity is checked only here, before compression starts.
            if (NetworkUtils.isConnected(it.context)) {
                showUploadDialog()
            } else {
                Toast.makeText(this, R.string.app_log_network_connect, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun showUploadDialog() {
        //初始化日志http上传器
        val logHttpManager: LogHttpManager = LogHttpManager.initialize(LogManager2.logConfig)

        //获取描述信息
        val editText: EditText = findViewById(R.id.bugReportDescriptionEdit)
        // The description is read once, so edits made while the dialog is open are not sent.
        val allDescription = editText.text.toString()

        //压缩日志
        compressDisposable = logHttpManager.uploadLogs(listOf("all"), allDescription, { zipFile: File, cancel: () -> Unit ->
            //显示要上传的文件大小
            uploadDialog.showConfirmMessage(String.format(getString(R.string.setting_bugreport_dialog_hint), formatSize(zipFile.length())))

            // Declining at the size prompt calls the cancel function handed over by uploadLogs and
            // then closes the dialog.
            uploadDialog.setCancelListener {
                cancel()
                uploadDialog.dismiss()
            }

            uploadDialog.setConfirmListener {
                // File.length() returns 0 for an empty or missing file, so in both cases the
                // dialog just closes and nothing is uploaded.
                if (zipFile.length() > 0) {
                    //需要上传的内容的进度监控器
                    val uploadProgress: (Long, Long) -> Unit = { total, current ->
                        this@SettingBugReportActivity.runOnUiThread {
                            // Each progress tick switches the dialog back to progress mode and
                            // sets both max and current, so the first tick replaces the 0/0
                            // placeholder.
                            uploadDialog.showProgress(getString(R.string.setting_bugreport_dialog_uploading))
                            uploadDialog.setMaxProgress(total.toInt())
                            uploadDialog.setProgress(current.toInt())
                        }
                    }

                    //获取应用版本号用于向后台描述用户使用的版本号信息
                    val logHttpManager: LogHttpManager = LogHttpManager.initialize(LogManager2.logConfig)
                    // If versionName is null, an empty string is sent as the version.
                    val packageInfo = this@SettingBugReportActivity.packageManager?.getPackageInfo(this@SettingBugReportActivity.packageName, 0)
                    val appVersion = packageInfo?.versionName ?: ""

                    //上传日志压缩包开始
                    uploadDisposable = logHttpManager.uploadZipFile(appVersion, zipFile,
                        uploadProgress, onSuccess = {
                            uploadDialog.showConfirmOnly(getString(R.string.setting_bugreport_dialog_upload_success))
                            findViewById<EditText>(R.id.bugReportDescriptionEdit).setText("") //成功后清空编辑框内容
                        }, onError = { throwable ->
                            Logger2.warnWithThrowable("SettingBugReportActivity", "Log upload failed", throwable)
                            uploadDialog.showConfirmOnly(getString(R.string.setting_bugreport_dialog_upload_failed))
                        })

                    // Listeners are swapped for the upload stage: cancel now disposes the upload
                    // instead of calling the compression cancel, and confirm only closes the
                    // dialog after the success or failure message.
                    uploadDialog.setCancelListener {
                        uploadDialog.dismiss()
                        uploadDisposable?.dispose()
                    }

                    uploadDialog.setConfirmListener {
                        uploadDialog.dismiss()
                    }

                    // The bar starts at 0/0 until the first progress callback reports real totals.
                    uploadDialog.showProgress(getString(R.string.setting_bugreport_dialog_uploading))
                    uploadDialog.setMaxProgress(0)
                    uploadDialog.setProgress(0)
                } else {//压缩包为空
                    uploadDialog.dismiss()
                }
            }
        }, { throwable: Throwable ->
            //解析异常类型，以便显示对应提示信息
            val message: String = if (throwable is LogException) {
                // LogException code 2000 gets the "log not found" text and any other code gets the
                // generic error. Throwables of other types fall to the compress-failed text.
                if(throwable.getCode() == 2000) {
                    //未发现日志时提示未检测到日志
                    getString(R.string.setting_tips_log_not_found)
                } else {
                    getString(R.string.setting_tips_unknown_error)
                }
            } else {//未知异常
                getString(R.string.setting_bugreport_dialog_compress_failed)
            }

            uploadDialog.showConfirmOnly(message)

            uploadDialog.setConfirmListener {
                uploadDialog.dismiss()
            }
        })


        uploadDialog.show()


        // The dialog cannot be closed with back or an outside tap, so compression stops only
        // through the cancel listener below.
        uploadDialog.setCancelable(false)
        uploadDialog.setCanceledOnTouchOutside(false)
        uploadDialog.showCancelMessage(getString(R.string.setting_bugreport_dialog_compressing))
        uploadDialog.setCancelListener {
            compressDisposable?.dispose()
            uploadDialog.dismiss()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Disposing both handles ends pending compression or upload, so no callback touches the
        // dialog after the activity is gone.
        compressDisposable?.dispose()
        uploadDisposable?.dispose()
    }




    /**
     * 格式化输出文件大小，保持1位小数
     */
    private fun formatSize(size: Long): String {
        // Zero or negative sizes return "0" with no unit, which also keeps log10 away from zero.
        if (size <= 0) return "0"
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        // digitGroups is the whole part of log base 1024. For 1,572,864 bytes it is 2.06, which
        // becomes 2, so the result is 1.5 MB. The pattern keeps at most one decimal and groups
        // thousands, so 1023 bytes gives "1,023 B".
        val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()
        return DecimalFormat("#,##0.#").format(size / 1024.0.pow(digitGroups.toDouble())) + " " + units[digitGroups] + ""
    }



}
