/*
 * Constant tables for FileManagerUtil's MediaStore document scan: the query projection, the LIKE
 * patterns bound to its selections, and the extension-to-type-code map that getFileType reads.
 */
package com.talletia.softda.filetransport.filemanager;

import android.provider.MediaStore;

import java.util.HashMap;

public class FileTypes
{
    /**
     * 检索类型为文档的文件
     */
    public static final String[] documentExtensions = {".txt", ".csv", ".xlsx", ".xls", ".et", ".pdf",".ppt", ".pptx", ".pptm",  ".pot", ".potx", ".potm", ".pps", ".ppsx", ".dps", ".doc", ".docx", ".docm", ".wps"};

    /**
     * Projection for every MediaStore query in FileManagerUtil; only the DATA column is read from
     * the cursor.
     */
    public static final String[] mediaColumns = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.TITLE,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME
    };

    /**
     * Bound position by position to the 18 "like ?" terms of the document query, so entries and
     * placeholders must stay equal in number; each pattern matches paths ending in that extension.
     */
    public static final String[] documentLikePatterns = { "%.csv", "%.xlsx", "%.xls", "%.et", "%.pdf",
            "%.ppt", "%.pptx", "%.pptm",  "%.pot", "%.potx", "%.potm", "%.pps", "%.ppsx", "%.dps", "%.doc", "%.docx", "%.docm", "%.wps"};
    /**
     * Returns 20 arguments: 19 extension patterns, then the keyword wrapped in %, which fills the
     * last placeholder of the keyword query.
     */
    public static String[] searchPatterns(String searchKeywork){

        return new String[]{"%.txt", "%.csv", "%.xlsx", "%.xls", "%.et", "%.pdf",
                "%.ppt", "%.pptx", "%.pptm",  "%.pot", "%.potx", "%.potm", "%.pps", "%.ppsx", "%.dps", "%.doc", "%.docx", "%.docm", "%.wps", "%" + searchKeywork + "%"};
    }

    /**
     * Keys are lowercase and start with a dot, the form getFileType produces; several extensions
     * share each code. Code 0 is returned for any extension not listed, and FileManagerUtil gives
     * 11 to folders, so neither code appears here.
     */
    public static final HashMap<String, Integer> extensionTypes =  new HashMap<String, Integer>();
    static
    {
        // 扩展名 -> 文件类型码
        extensionTypes.put(".txt", 1);

        extensionTypes.put(".csv", 5);
        extensionTypes.put(".xlsx", 5);
        extensionTypes.put(".xls", 5);
        extensionTypes.put(".et", 5);

        extensionTypes.put(".doc", 6);
        extensionTypes.put(".docm", 6);
        extensionTypes.put(".docx", 6);
        extensionTypes.put(".wps", 6);

        extensionTypes.put(".pps", 7);
        extensionTypes.put(".ppsx", 7);

        extensionTypes.put(".ppt", 7);
        extensionTypes.put(".pptm", 7);
        extensionTypes.put(".pptx", 7);
        extensionTypes.put(".pot", 7);
        extensionTypes.put(".potm", 7);
        extensionTypes.put(".potx", 7);
        extensionTypes.put(".dps", 7);

        extensionTypes.put(".pdf", 8);

        extensionTypes.put(".jpeg", 2);
        extensionTypes.put(".jpg", 2);
        extensionTypes.put(".png", 2);
        extensionTypes.put(".bmp", 2);
        extensionTypes.put(".gif", 2);
        extensionTypes.put(".tiff", 2);
        extensionTypes.put(".exif", 2);
        extensionTypes.put(".svg", 2);
        extensionTypes.put(".heic", 2);

        extensionTypes.put(".mp3", 3);
        extensionTypes.put(".amr", 3);
        extensionTypes.put(".wav", 3);
        extensionTypes.put(".wma", 3);
        extensionTypes.put(".aif", 3);
        extensionTypes.put(".voc", 3);
        extensionTypes.put(".mid", 3);
        extensionTypes.put(".snd", 3);

        extensionTypes.put(".mp4", 4);
        extensionTypes.put(".avi", 4);
        extensionTypes.put(".wmv", 4);
        extensionTypes.put(".mov", 4);
        extensionTypes.put(".rmvb", 4);
        extensionTypes.put(".rm", 4);
        extensionTypes.put(".mpg", 4);
        extensionTypes.put(".mpeg", 4);
        extensionTypes.put(".svx", 4);

        extensionTypes.put(".zip", 9);
        extensionTypes.put(".7z", 9);
        extensionTypes.put(".rar", 9);
        extensionTypes.put(".tar", 9);

        extensionTypes.put(".apk", 10);
    }
}
