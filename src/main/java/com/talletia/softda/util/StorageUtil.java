/*
 * Reports free storage in whole megabytes from StatFs available-block counts. The integer division
 * at each return drops any partial megabyte.
 */
package com.talletia.softda.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtil {
    /**
     * Returns the larger of external-storage and system-root free space, not their sum. Example:
     * 3000 MB free externally and 500 MB on root gives 3000.
     */
    public static long getTotalFreeSize() {
        long sdFreeMB;
        File sdcardDir = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(sdcardDir.getPath());
        long blockSize = (long) sf.getBlockSize();
        long availCount = (long) sf.getAvailableBlocks();
        // Holds bytes at this point despite its name; the conversion to megabytes happens at the
        // return. Both factors are long, so large volumes do not overflow.
        sdFreeMB = availCount * blockSize;
        UcsLogger.logDebug("SDCard", "[getSDFreeSize] FreeSize=" + sdFreeMB);

        File root = Environment.getRootDirectory();
        StatFs sf2 = new StatFs(root.getPath());
        long blockSize2 = (long) sf2.getBlockSize();
        long availCount2 = (long) sf2.getAvailableBlocks();
        long size2 = availCount2 * blockSize2;
        UcsLogger.logDebug("SDCard", "[getInnerSDFreeSize] FreeSize=" + size2);

        sdFreeMB = sdFreeMB > size2 ? sdFreeMB : size2;

        return sdFreeMB / 1024 / 1024;
    }

    /**
     * Measures only the external storage directory, using the same bytes-to-megabytes conversion.
     */
    public static long getSdFreeSize() {
        long sdFreeMB;
        File sdcardDir = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(sdcardDir.getPath());
        long blockSize = (long) sf.getBlockSize();
        long availCount = (long) sf.getAvailableBlocks();
        sdFreeMB = availCount * blockSize;
        UcsLogger.logDebug("SDCard", "[getSDFreeSize] FreeSize=" + sdFreeMB);
        return sdFreeMB / 1024 / 1024;
    }
}
