/*
 * Shows an app-update dialog that either downloads a package with OkDownload or installs one
 * already on disk. A caller shows it with showNow, which adds it synchronously, and then calls
 * bindVersionResponse, which needs the created view and binding. bindVersionResponse picks the
 * button action: install at once if the file is recorded as completed, otherwise attach an
 * UpdateButtonListener. That listener enqueues a download whose DownloadTaskListener forwards
 * events to a DownloadLogger. The logger drives the button's text, colour and clip level, and on
 * completion calls patchAndInstallApk2 to patch or install.
 */
package cn.com.talletia.appupdate.ui

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import cn.com.talletia.android.util.AppUtils
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.appupdate.R
import cn.com.talletia.appupdate.data.AppVersionResponse
import cn.com.talletia.appupdate.databinding.DialogAppUpdateBinding
import cn.com.talletia.appupdate.utils.AppLogger
import cn.com.talletia.framework.data.utils.DownloadConfig
import cn.com.talletia.framework.data.utils.DownloadLogger
import cn.com.talletia.framework.data.utils.RetryCause
import cn.com.talletia.framework.data.utils.TaskEndCause
import cn.com.talletia.framework.data.utils.bs.BS
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import java.io.File

class AppUpdateDialog : DialogFragment() {

    /**
     * Set only in onCreateView, so calling bindVersionResponse before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogAppUpdateBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.dialog_app_update, container,
            false
        )
        // Binding expressions follow the fragment's own lifecycle, not the view lifecycle owner.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Dismissing with state loss allowed lets the close button work even after the host's
        // state has been saved.
        view.findViewById<ImageView>(R.id.closeDialogButton).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Sets DialogFragment's private flags the way its own show methods do, then adds the fragment
     * without going through them.
     */
    @SuppressLint("PrivateApi")
    override fun showNow(manager: FragmentManager, tag: String?) {

        // 通过反射重置 DialogFragment 的显示状态
        javaClass.superclass.kotlin.java.getDeclaredField("mDismissed")
            .apply { isAccessible = true }.setBoolean(this, false)
        javaClass.superclass.kotlin.java.getDeclaredField("mShownByMe")
            .apply { isAccessible = true }.setBoolean(this, true)
        // commitNow runs the add synchronously, so the dialog exists for the two calls below;
        // before this, dialog is null and the ?. calls would do nothing.
        manager.beginTransaction().add(this, tag).commitNowAllowingStateLoss()

        dialog?.setCanceledOnTouchOutside(false)

        dialog?.setOnKeyListener(BackKeyListener)
    }

    /**
     * Returns true for any back key event with repeatCount 0, which covers both the press and its
     * release, so back does not close the dialog. Held-key repeats and all other keys return false
     * and pass on.
     */
    private object BackKeyListener : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
            return keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0
        }
    }

    /**
     * Does nothing when bo or its URL is null. Example: a URL ending in "/app-2.apk" maps to
     * externalCacheDir/app-2.apk, the same path the download writes to and the install reads from.
     */
    fun bindVersionResponse(response: AppVersionResponse) {
        response.bo?.getUrl()?.let { url ->

            val apkFile = File(context?.externalCacheDir, url.substringAfterLast("/"))

            val isPatch = response.bo?.getIsPatch() == 1

            binding.versionResponse = response

            // OkDownload is asked whether this URL, directory and file name are recorded as fully
            // downloaded; if so, no new download is started.
            if (StatusUtil.isCompleted(
                    url,
                    apkFile.parentFile.absolutePath,
                    apkFile.name
                )
            ) {
                requireView().findViewById<Button>(R.id.updateButton).let { updateButton ->
                    updateButton.setText(R.string.lib_update_install)
                    updateButton.setOnClickListener {
                        // The dialog is dismissed first, and the already-downloaded file is then
                        // installed or used as a patch.
                        dismissAllowingStateLoss()

                        patchAndInstallApk2(isPatch, apkFile)
                    }
                }
            } else {
                requireView().findViewById<Button>(R.id.updateButton).let { updateButton ->
                    updateButton.setText(R.string.lib_update_new_update)

                    // 44 is the percent threshold above which the progress text switches to white.
                    updateButton.setOnClickListener(
                        UpdateButtonListener(
                            updateButton,
                            44, this, url, apkFile, isPatch
                        )
                    )

                }
            }
        }
    }

    /**
     * When isPatch is true, apkFile is passed to BS.patch together with the installed APK's source
     * path, and the file installed is newApkFile. Otherwise apkFile itself is installed.
     */
    private fun patchAndInstallApk2(isPatch: Boolean, apkFile: File) {

        AppLogger.logInfo("[INSTALL] patchAndInstallApk($isPatch, $apkFile) ")

        if (isPatch) {
            // The current time in milliseconds names the output, so each patch run gets a fresh
            // file in the cache directory.
            val newApkFile = File(context?.externalCacheDir, "${System.currentTimeMillis()}.apk")

            BS.patch(
                BaseApp.instance.applicationInfo.sourceDir,
                newApkFile.absolutePath,
                apkFile.absolutePath
            )

            AppLogger.logInfo("[INSTALL] Install incremental package. apk: $newApkFile")

            AppUtils.installApp(
                requireContext(),
                newApkFile,
                ".AppUpdateDownloadProvider"
            )

        } else {
            AppLogger.logInfo("[INSTALL] Install full package")

            AppUtils.installApp(
                requireContext(),
                apkFile,
                ".AppUpdateDownloadProvider"
            )
        }
    }

    /**
     * Each click builds and enqueues a new DownloadTask. The button stays disabled from task start
     * to task end, so only one download runs per dialog at a time.
     */
    private class UpdateButtonListener(
        private val button: Button,
        private val threshold: Int,
        private val dialog: AppUpdateDialog,
        private val url: String,
        private val file: File,
        private val isPatch: Boolean
    ) : View.OnClickListener {

        override fun onClick(view: View) {

            val downloadLogger = object : DownloadLogger() {

                override fun onTaskStart(downloadFile: File?) {
                    super.onTaskStart(downloadFile)

                    // Disabling the clicked view blocks a second enqueue while this download runs.
                    view.isEnabled = false
                    button.setTextColor(
                        ContextCompat.getColor(
                            button.context,
                            android.R.color.white
                        )
                    )

                    dialog.requireView().findViewById<ProgressBar>(R.id.updateProgressBar).max = 100
                    // The progress bar stays hidden, because progress is shown on the button's
                    // text and background instead.
                    dialog.requireView().findViewById<ProgressBar>(R.id.updateProgressBar).visibility =
                        View.GONE
                    button.text = "0%"
                }

                @SuppressLint("SetTextI18n")
                override fun onTaskProgress(
                    downloadFile: File?,
                    currentOffset: Long,
                    totalLength: Long
                ) {
                    super.onTaskProgress(downloadFile, currentOffset, totalLength)

                    // Example: 512 of 2048 bytes gives floor(51200 / 2048) = 25, shown as "25%".
                    // Text turns white once the value passes threshold, so 45 is white and 44 is
                    // not.
                    val percent = Math.floor(currentOffset.toDouble() * 100 / totalLength).toInt()

                    AppLogger.logInfo("apk download progress ${percent}")

                    button.text = "$percent%"

                    button.setTextColor(
                        if (percent > threshold) {
                            ContextCompat.getColor(
                                button.context,
                                android.R.color.white
                            )
                        } else {
                            ContextCompat.getColor(
                                button.context,
                                R.color.appupdate_btn_progress_full_color
                            )
                        }
                    )

                    // The top layer of the button's current background is treated as the fill. Its
                    // ClipDrawable level runs from 0 to 10000, so 512 of 2048 bytes gives 2500, a
                    // quarter filled.
                    val btnRes = button.background

                    if (btnRes.current is LayerDrawable) {
                        val layerDrawable = btnRes.current as LayerDrawable
                        val clipDrawable =
                            layerDrawable.getDrawable(layerDrawable.numberOfLayers - 1)

                        if (clipDrawable is ClipDrawable) {
                            clipDrawable.level = (currentOffset * 10000 / totalLength).toInt()
                        }
                    }
                }

                override fun onTaskEnd(
                    downloadFile: File?,
                    endCause: TaskEndCause,
                    e: Exception?
                ) {
                    super.onTaskEnd(downloadFile, endCause, e)

                    // If the dialog's view is gone, no UI is updated and nothing is installed.
                    val rootView = dialog.view ?: return
                    rootView.findViewById<ProgressBar>(R.id.updateProgressBar).visibility =
                        View.GONE

                    view.isEnabled = true
                    button.setTextColor(
                        ContextCompat.getColor(
                            button.context,
                            android.R.color.white
                        )
                    )

                    // Only a COMPLETED cause triggers install. Every other cause restores the
                    // download label and shows a failure toast.
                    if (endCause == TaskEndCause.COMPLETED) {
                        button.text = dialog.getString(R.string.lib_update_install)

                        dialog.patchAndInstallApk2(isPatch, file)
                    } else {
                        button.text = dialog.getString(R.string.lib_update_new_update)

                        dialog.context?.let {
                            Toast.makeText(
                                it,
                                R.string.lib_update_download_failure, Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }

            // All task settings come from a default DownloadConfig. The logger changes views, so
            // it relies on autoCallbackToUIThread for main-thread callbacks.
            val downloadConfig = DownloadConfig()

            val okDownloadTask = DownloadTask
                .Builder(url, file.parentFile)
                .setFilename(file.name)
                .setWifiRequired(downloadConfig.wifiRequired)
                .setSyncBufferIntervalMillis(downloadConfig.syncBufferIntervalMillis)
                .setSyncBufferSize(downloadConfig.syncBufferSize)
                .setFlushBufferSize(downloadConfig.flushBufferSize)
                .setReadBufferSize(downloadConfig.readBufferSize)
                .setPriority(downloadConfig.priority)
                .setMinIntervalMillisCallbackProcess(downloadConfig.minIntervalMillisCallbackProcess)
                .setAutoCallbackToUIThread(downloadConfig.autoCallbackToUIThread)
                .setConnectionCount(downloadConfig.connectionCount)
                .build()

            okDownloadTask.enqueue(DownloadTaskListener(downloadLogger))
        }

        /**
         * Adapts OkDownload's DownloadListener1 callbacks to DownloadLogger. Causes are mapped by
         * constant name through valueOf, which throws IllegalArgumentException if TaskEndCause or
         * RetryCause has no constant of that name.
         */
        class DownloadTaskListener(private val logger: DownloadLogger?) : DownloadListener1() {

            override fun taskStart(
                task: DownloadTask,
                model: Listener1Assist.Listener1Model
            ) {
                logger?.onTaskStart(task.file)
            }

            override fun taskEnd(
                task: DownloadTask,
                cause: EndCause,
                e: java.lang.Exception?,
                model: Listener1Assist.Listener1Model
            ) {
                logger?.onTaskEnd(task.file, TaskEndCause.valueOf(cause.name), e)
            }

            override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
                logger?.onTaskProgress(task.file, currentOffset, totalLength)
            }

            override fun connected(
                task: DownloadTask,
                blockCount: Int,
                currentOffset: Long,
                totalLength: Long
            ) {
                // Only writes an empty line to standard output; the logger is not told about the
                // connection.
                println()
            }

            override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
                logger?.onTaskRetry(task.file, RetryCause.valueOf(cause.name))
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        // The width is set to the display's full pixel width and the current height is kept. The
        // !! throws if the window or its attributes are null.
        dialog?.window?.setLayout(dm.widthPixels, dialog?.window?.attributes?.height!!)
        // A transparent window background leaves only the layout's own drawing visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Adds nothing beyond DialogFragment's own teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
