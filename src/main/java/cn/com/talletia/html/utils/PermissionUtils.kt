/*
 * Answers whether the app holds a runtime permission; only CALL_PHONE is exposed. The public check
 * calls checkPermission, which asks checkPermissions for a one-element result array and reads its
 * first entry.
 */
package cn.com.talletia.html.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import androidx.core.content.ContextCompat

object PermissionUtils {

    /**
     * 判断是否有打电话的权限
     */
    fun hasCallPhonePermission(mContext: Context): Boolean =
            checkPermission(mContext, Manifest.permission.CALL_PHONE)

    private fun checkPermission(context: Context?, permission: String): Boolean {
        // Below API 23, permissions are granted at install time, so this reports true without
        // asking.
        if (Build.VERSION.SDK_INT < 23) {
            return true
        }
        val result = checkPermissions(context, permission)
        // A null or empty array counts as not granted.
        return if (result == null || result.isEmpty()) {
            false
        } else {
            result[0]
        }
    }

    private fun checkPermissions(context: Context?, vararg permissions: String): BooleanArray? {
        if (permissions.size == 0) {
            return null
        }
        val result = BooleanArray(permissions.size)
        // A null context yields an all-false array of the right size rather than null.
        if (context == null) {
            return result
        }
        for (i in permissions.indices) {
            // A blank permission name counts as not granted without querying the system.
            result[i] = !TextUtils.isEmpty(permissions[i]) && ContextCompat.checkSelfPermission(context, permissions[i]) == PackageManager.PERMISSION_GRANTED
        }
        return result
    }
}
