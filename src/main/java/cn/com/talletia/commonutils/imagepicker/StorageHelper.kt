package cn.com.talletia.commonutils.imagepicker

import android.os.Environment

object StorageHelper {

    /** Checks if external storage is available for read and write */
    fun isMounted(): Boolean {
        // Only MEDIA_MOUNTED counts as available, so a read-only mount (MEDIA_MOUNTED_READ_ONLY)
        // returns false.
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

}
