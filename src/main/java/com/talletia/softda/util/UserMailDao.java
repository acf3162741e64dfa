package com.talletia.softda.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Turns the paths that messages store (a plain path or a "file://" URL) into file system paths.
 */
public final class UserMailDao {

    private static final String FILE_SCHEME = "file://";

    private UserMailDao() {
    }

    /** The file system path of a stored path or file URL ("" for none). */
    public static String getRealPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (path.startsWith(FILE_SCHEME)) {
            String decoded = Uri.parse(path).getPath();
            return decoded == null ? path.substring(FILE_SCHEME.length()) : decoded;
        }
        return path;
    }

    /** The file of a picture item's stored path. */
    public static String getFilePath(String path) {
        return getRealPath(path);
    }
}
