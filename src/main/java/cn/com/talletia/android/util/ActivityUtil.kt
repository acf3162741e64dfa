/*
 * Queries the package manager about another package's activities and starts them: existence
 * checks, the home screen, and a package's launcher entry. startLauncherActivity relies on
 * getFirstLauncherActivity to pick the class. Every start sets FLAG_ACTIVITY_NEW_TASK so a
 * non-Activity context can launch it. No state is kept between calls.
 */
package cn.com.talletia.android.util

import android.content.ComponentName
import android.content.Context
import android.content.Intent

object ActivityUtil {
    fun isActivityExists(context: Context, packageName: String, clazz: String): Boolean {
        var flag = true

        var intent = Intent()
        intent.setClassName(packageName, clazz)
        // All three lookups must succeed. A null from either resolve call, or an empty query
        // result, makes the answer false.
        if (context.packageManager.resolveActivity(intent, 0) == null || intent.resolveActivity(
                context.packageManager
            ) == null || context.packageManager.queryIntentActivities(intent, 0).isEmpty()
        ) {
            flag = false
        }

        return flag
    }

    /**
     * 跳转到首页Activity
     */
    fun startHomeActivity(context: Context) {
        var i = Intent(Intent.ACTION_MAIN)
        i.addCategory(Intent.CATEGORY_HOME)
        // Assigning flags replaces any others. NEW_TASK is needed when context is not an Activity,
        // for example an Application or Service.
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(i)
    }

    /**
     * 通过该包名启动它的默认Activity
     *
     * @param packageName 包名
     */
    fun startLauncherActivity(context: Context, packageName: String): Boolean {
        // Returns false without starting anything when the package has no launcher activity.
        var clazz = getFirstLauncherActivity(context, packageName)
        if (clazz != null) {
            var i = Intent()
            i.component = ComponentName(packageName, clazz)
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(i)
            return true
        }
        return false
    }

    /**
     * 获取给定包名的第一个Launcher Activity
     *
     * @param pkg     包名
     */
    fun getFirstLauncherActivity(context: Context, pkg: String): String? {
        var i = Intent(Intent.ACTION_MAIN, null)
        i.addCategory(Intent.CATEGORY_LAUNCHER)
        i.setPackage(pkg)
        var infos = context.packageManager.queryIntentActivities(i, 0)
        var size = infos.size
        // No launcher activity in the package gives null.
        if (size == 0) {
            return null
        }
        for (index in 0..size - 1) {
            var resolveInfo = infos!![index]
            // Prefers an activity running in the package's default process, where the process name
            // equals the package name. If none qualifies, falls back to the first match, so a
            // non-empty result never yields null.
            if (resolveInfo.activityInfo.processName == pkg) {
                return resolveInfo.activityInfo.name
            }
        }
        return infos[0].activityInfo.name
    }

    /**
     * 获取给定包名的所有Main Activity
     *
     * @param pkg     包名
     */
    fun getMainActivities(context: Context, pkg: String): List<String> {
        var activities = ArrayList<String>()
        var intent = Intent(Intent.ACTION_MAIN, null)
        intent.setPackage(pkg)
        // Only ACTION_MAIN is set, with no category, so main activities that are not launchers
        // match too.
        var resolveInfoList = context.packageManager.queryIntentActivities(intent, 0)
        var size = resolveInfoList.size

        if (size == 0) {
            return activities
        }

        for (index in 0..size - 1) {
            var resolveInfo = resolveInfoList.get(index)
            // Activities in a process other than pkg are dropped, which may leave the returned
            // list empty.
            if (resolveInfo.activityInfo.processName == pkg) {
                activities.add(resolveInfo.activityInfo.name)
            }
        }
        return activities
    }
}
