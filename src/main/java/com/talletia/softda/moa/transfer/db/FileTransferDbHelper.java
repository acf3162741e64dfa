/*
 * Reads file transfer records and file type data. queryByMsgId fetches one row of
 * file_transfer_info_table by message ID and converts it through parseCursor. loadFileTypes fills
 * a static int-to-string table from a properties file in the app files directory.
 * getFileTypeByName searches that table by extension to pick a numeric type, and getIconPath turns
 * a type into a PNG path. The table is filled by the first call that finds it empty and is never
 * cleared here.
 */
package com.talletia.softda.moa.transfer.db;

import android.database.Cursor;
import android.util.SparseArray;

import com.talletia.softda.db.DatabaseService;
import com.talletia.softda.moa.transfer.FileTransferInfo;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class FileTransferDbHelper {
    private static final String LOG_TAG = "a";

    /**
     * Maps a numeric file type to the property text that getFileTypeByName searches for an
     * extension; it stays empty until a load succeeds.
     */
    private static SparseArray<String> fileTypeMap = new SparseArray<>();

    //根据消息ID查询文件
    public static FileTransferInfo queryByMsgId(String msgId) {
        UcsLogger.logDebug(LOG_TAG, "getFileTransferInfo msgId[" + msgId + "]");
        // A null or blank ID returns null before any database access.
        if (SipDeviceUtil.isBlank(msgId)) {
            return null;
        }

        Cursor cursor = null;
        FileTransferInfo fileTransferInfo = null;
        try {
            // With limit 1 and moveToPosition(0), only the first matching row is used when several
            // rows share a msgId.
            String sql = "select * from file_transfer_info_table where msgId=? limit 1";
            cursor = DatabaseService.getWritableDb().rawQuery(sql, new String[] {msgId});
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToPosition(0);
                fileTransferInfo = parseCursor(cursor);
                UcsLogger.logDebug(LOG_TAG,
                    "getFileTransferInfo  fileTransferInfo[" + fileTransferInfo + "]");
            }
        } catch (Exception e) {
            // Any query or column error is caught, so callers get null instead of an exception;
            // fileTransferInfo is assigned only after parseCursor returns, so no half-filled
            // object is returned.
            e.printStackTrace();
            UcsLogger.logError(LOG_TAG,e.getStackTrace().toString());
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return fileTransferInfo;
    }

    /**
     * Reads the cursor's current row, so the caller must position the cursor first;
     * getColumnIndexOrThrow throws IllegalArgumentException when a named column is absent.
     */
    public static FileTransferInfo parseCursor(Cursor cursor) {
        FileTransferInfo fileTransferInfo = new FileTransferInfo();
        fileTransferInfo.setId(
            cursor.getInt(cursor.getColumnIndexOrThrow("id")));
        fileTransferInfo.setMsgId(
            cursor.getString(cursor.getColumnIndexOrThrow("msgId")));
        fileTransferInfo.setUserUri(
            cursor.getString(cursor.getColumnIndexOrThrow("userUri")));
        fileTransferInfo.setSessionUri(cursor.getString(
            cursor.getColumnIndexOrThrow("sessionUri")));
        fileTransferInfo.setTransferType(cursor.getInt(
            cursor.getColumnIndexOrThrow("transferType")));
        fileTransferInfo.setFileState(cursor.getInt(
            cursor.getColumnIndexOrThrow("fileState")));
        fileTransferInfo.setFileId(
            cursor.getString(cursor.getColumnIndexOrThrow("fileId")));
        fileTransferInfo.setFileName(cursor.getString(
            cursor.getColumnIndexOrThrow("fileName")));
        fileTransferInfo.setFileType(cursor.getInt(
            cursor.getColumnIndexOrThrow("fileType")));
        fileTransferInfo.setFileSize(cursor.getLong(
            cursor.getColumnIndexOrThrow("fileSize")));
        fileTransferInfo.setFilePath(cursor.getString(
            cursor.getColumnIndexOrThrow("filePath")));
        fileTransferInfo.setCheckCode(cursor.getString(
            cursor.getColumnIndexOrThrow("checkCode")));
        fileTransferInfo.setCheckAlgorithm(cursor.getString(
            cursor.getColumnIndexOrThrow("checkAlgorithm")));
        fileTransferInfo.setRate(cursor.getInt(
            cursor.getColumnIndexOrThrow("rate")));
        fileTransferInfo.setTransedSize(cursor.getLong(
            cursor.getColumnIndexOrThrow("transedSize")));
        fileTransferInfo.setExt1(
            cursor.getString(cursor.getColumnIndexOrThrow("ext1")));
        fileTransferInfo.setExt2(
            cursor.getString(cursor.getColumnIndexOrThrow("ext2")));
        fileTransferInfo.setExt3(
            cursor.getString(cursor.getColumnIndexOrThrow("ext3")));
        return fileTransferInfo;
    }

    public static SparseArray<String> loadFileTypes() {
        // Loading runs only while the table is empty. A missing or unreadable file leaves it
        // empty, and the next call retries. A non-integer key stops the loop with
        // NumberFormatException, keeping whichever entries were already put, and then no reload
        // happens.
        if (fileTypeMap.size() <= 0) {
            Properties prop = new Properties();
            File fileTypePropFile = new File(
                GlobalVarManager.getFilesDirPath() + "FileTransport" +
                    File.separator + "filetype.properties");
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(fileTypePropFile);
                prop.load(fis);
                for (Map.Entry<Object, Object> entry : prop.entrySet()) {
                    int key = Integer.parseInt(String.valueOf(entry.getKey()));
                    String value = String.valueOf(entry.getValue());
                    fileTypeMap.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return fileTypeMap;
    }

    public static int getFileTypeByName(String fileName) {
        int fileType = 0;
        if (SipDeviceUtil.isBlank(fileName)) {
            return fileType;
        }
        int dotIdx = fileName.lastIndexOf(".");
        // Returns 0 when the name has no usable extension. A name such as .profile gives dotIdx 0,
        // and one ending in a dot fails the upper bound. For report.PDF, dotIdx is 6 and the
        // extension is PDF.
        if (dotIdx <= 0 || dotIdx >= fileName.length() - 1) {
            return fileType;
        }

        String extensionName = fileName.substring(dotIdx + 1);
        SparseArray<String> tmpFileTypes = loadFileTypes();
        // Keys are visited in ascending order because SparseArray keeps them sorted. The first key
        // whose lowercased value contains the lowercased extension as a substring wins.
        for (int i = 0; i < tmpFileTypes.size(); i++) {
            int key = tmpFileTypes.keyAt(i);
            String value = tmpFileTypes.valueAt(i);
            if (!SipDeviceUtil.isBlank(value)) {
                value = value.toLowerCase(Locale.getDefault());
                if (value.contains(extensionName.toLowerCase(Locale.getDefault()))) {
                    fileType = key;
                    break;
                }
            }
        }
        return fileType;
    }

    /**
     * Builds the path from the type number alone: type 3 gives the files dir path, FileTransport,
     * the separator, then 3.png. Whether the file exists is not checked.
     */
    public static String getIconPath(int fileType) {
        return GlobalVarManager.getFilesDirPath() + "FileTransport" +
            File.separator + fileType + ".png";
    }

}
