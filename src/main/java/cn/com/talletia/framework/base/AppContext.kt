/*
 * Holds one process-wide Context, set once by ContextProvider, and offers resource, package and
 * process-name lookups on it. Every getter needs init to have run first.
 */
package cn.com.talletia.framework.base

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.util.Log

import androidx.core.content.ContextCompat

/**
 * 提供application对象
 */
object AppContext {
/**
 * Unset until init runs. Reading it earlier throws UninitializedPropertyAccessException.
 */
private lateinit var application : Context

@JvmStatic
internal fun init(context: Context) {
    Log.i("ContextProvider", " init...")
    application = context
}

@JvmStatic
fun getApplication() = application

@JvmStatic
fun getString(resId: Int): String = application.getString(resId)

@JvmStatic
fun getStringArray2(resId: Int): Array<String> = application.resources.getStringArray(resId)

@JvmStatic
fun getColor(resId: Int): Int = ContextCompat.getColor(application, resId)

@JvmStatic
fun getPackageName(): String = application.packageName

/**
 * 应用名称（清单中的label）
 */
@JvmStatic
fun getAppName(): String = application.applicationInfo.loadLabel(application.packageManager).toString()

/**
 * 当前进程名；查不到时为空串
 */
@JvmStatic
fun getProcessName(): String {
    // From API 28 the platform call gives the name directly, without querying ActivityManager.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return Application.getProcessName() ?: ""
    val manager = application.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
    // Before API 28, finds the running process entry whose pid equals this process's pid.
    return manager?.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName ?: ""
}
}
