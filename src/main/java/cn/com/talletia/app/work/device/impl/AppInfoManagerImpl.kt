/*
 * Tells whether a package is installed, launches installed apps and hands APK files to the system
 * installer. A package counts as installed if it was registered in an in-memory set or if it owns
 * a launcher activity. Installing builds a content URI through FileProvider on API 24 and later,
 * and a file URI on older versions. The set is guarded by its own lock; the other methods hold no
 * state.
 */
package cn.com.talletia.app.work.device.impl

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import cn.com.talletia.app.work.core.basecomponents.Logger
import cn.com.talletia.app.work.device.AppInfoManager
import cn.com.talletia.app.work.util.WorkLogger
import java.io.File

class AppInfoManagerImpl(private val context: Context, private val logger: Logger) : AppInfoManager {
    companion object {
        private const val TAG_LOG = "AppInfoManagerImpl"
    }

    private val packageManager: PackageManager = context.packageManager

    // Packages registered as installed (by the app's own record), besides the launcher query
    private val registered = HashSet<String>()

    override fun register(packageName: String) {
        synchronized(registered) { registered.add(packageName) }
    }

    override fun unregister(packageName: String) {
        synchronized(registered) { registered.remove(packageName) }
    }

    /**
     * The set is checked first, so the PackageManager query runs only for packages that were not
     * registered.
     */
    override fun isInstalled(packageName: String): Boolean =
        synchronized(registered) { registered.contains(packageName) } || isAppInstalled(packageName)

    override fun launchApp(packageName: String) {
        val intent = packageManager.getLaunchIntentForPackage(packageName)
        if (intent != null) {
            // Required because the context may not be an Activity, and Android refuses
            // non-Activity starts without a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } else {
            logger.error(TAG_LOG, "can't start app, no launcher intent. package=$packageName")
        }
    }

    override fun isAppInstalled(packageName: String): Boolean {
        val mainIntent = Intent(Intent.ACTION_MAIN, null)
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        // Only packages with a launcher activity are found, so an installed package without one
        // reports false here.
        val packages = packageManager.queryIntentActivities(mainIntent, 0)
        packages?.forEach {
            if (packageName == it.activityInfo.packageName)
                return true
        }
        return false
    }

    override fun installApp(path: String) {
        WorkLogger.info(TAG_LOG, "installApp path=$path")
        val apkFile = File(path)
        // A missing file is only logged; the caller gets no error.
        if (!apkFile.exists()) {
            WorkLogger.debug(TAG_LOG, "installApp path is not exist.path=$path")
            return
        }

        val intent = Intent(Intent.ACTION_VIEW)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setDataAndType(toUri(context, apkFile), "application/vnd.android.package-archive")
        context.startActivity(intent)
    }


    private fun toUri(context: Context, file: File): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(context, "${context.packageName}.WorkFileProvider", file)
        } else {
            Uri.fromFile(file)
        }
    }
}
