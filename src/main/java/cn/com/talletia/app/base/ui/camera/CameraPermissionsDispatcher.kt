/*
 * Gates startCamera on the camera runtime permission for BaseCameraFragment. The camera starts at
 * once if the permission is already held; otherwise the permission is requested, and the result
 * handler starts the camera once the grant arrives.
 */
package cn.com.talletia.app.base.ui.camera

import permissions.dispatcher.PermissionUtils

private val PERMISSION_START_CAMERA = arrayOf("android.permission.CAMERA")


private const val REQUEST_START_CAMERA = 0

fun BaseCameraFragment.startCameraWithPermissionCheck() {
    val context = requireActivity()
    if (PermissionUtils.hasSelfPermissions(context, *PERMISSION_START_CAMERA)) {
        startCamera()
    } else {
        requestPermissions(PERMISSION_START_CAMERA, REQUEST_START_CAMERA)
    }
}

fun BaseCameraFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_START_CAMERA -> {
            // On denial nothing happens, and the camera stays unbound.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                startCamera()
            }
        }
    }
}
