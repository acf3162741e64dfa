/*
 * Loads the zte_android_base native library once, on first use of the object, and exposes native
 * diff and patch calls that take file paths.
 */
package cn.com.talletia.framework.data.utils.bs

object BS {

    init {
        System.loadLibrary("zte_android_base")
    }

    external fun diff(diffFile1: String, diffFile2: String, resultFile: String): Boolean

    external fun patch(oldFile: String, newFile: String, patchFile: String): Boolean
}
