/*
 * Checks through ContextCompat whether the camera permission, or both storage permissions, are
 * granted. A null context always counts as not granted.
 */
package cn.com.talletia.android.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Whether the app holds the camera and storage permissions.
 */
object PermissionUtil {

    /**
     * The null check short-circuits, so no permission check runs without a context.
     */
    private fun granted(context: Context?, permission: String): Boolean =
        context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    fun hasCameraPermission(context: Context?): Boolean = granted(context, Manifest.permission.CAMERA)

    /**
     * True only when read and write storage are both granted.
     */
    fun hasExternalPermission(context: Context?): Boolean =
        granted(context, Manifest.permission.READ_EXTERNAL_STORAGE) &&
            granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
}
