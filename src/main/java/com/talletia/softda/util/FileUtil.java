package com.talletia.softda.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.talletia.softda.MainService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * File helpers of the messaging module: paths of cached and downloaded files, copies, reads and
 * writes, and the checks on pictures.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    private static volatile FileUtil instance;

    /** The writer of appendLog, kept open for the folder it was opened for until release(). */
    private BufferedWriter logWriter;
    private String logWriterPath;

    private FileUtil() {
    }

    public static FileUtil getInstance() {
        if (instance == null) {
            synchronized (FileUtil.class) {
                if (instance == null) {
                    instance = new FileUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Appends one time-stamped line to db.log in the folder logDir.
     */
    public synchronized void appendLog(String logDir, String text) {
        if (TextUtils.isEmpty(logDir)) {
            return;
        }
        try {
            String path = logDir + File.separator + "db.log";
            if (logWriter == null || !path.equals(logWriterPath)) {
                closeLogWriter();
                new File(logDir).mkdirs();
                logWriter = new BufferedWriter(new FileWriter(path, true));
                logWriterPath = path;
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            logWriter.write(time + " " + text);
            logWriter.newLine();
            logWriter.flush();
        } catch (IOException e) {
            UcsLogger.logError(TAG, "appendLog: " + e.getMessage());
        }
    }

    private void closeLogWriter() {
        if (logWriter != null) {
            try {
                logWriter.close();
            } catch (IOException e) {
                UcsLogger.logError(TAG, "closeLogWriter: " + e.getMessage());
            }
        }
        logWriter = null;
        logWriterPath = null;
    }

    /**
     * Closes the log file that appendLog holds open.
     */
    public static void release() {
        if (instance != null) {
            synchronized (instance) {
                instance.closeLogWriter();
            }
        }
    }

    // ---- folders and files ----

    /**
     * Makes sure dirPath is a folder. With deleteOld the folder is first removed with what it holds.
     * With checkException a file standing where the folder should be is removed.
     *
     * @return true when the folder is not usable (the "folder exception")
     */
    public static boolean checkDir(String dirPath, boolean deleteOld, boolean checkException) {
        if (TextUtils.isEmpty(dirPath)) {
            return true;
        }
        File dir = new File(dirPath);
        if (deleteOld && dir.exists()) {
            deleteDirectory(dir);
        }
        if (dir.exists() && !dir.isDirectory()) {
            if (!checkException) {
                return true;
            }
            UcsLogger.logWarning(TAG, "checkDir: a file stands at " + dirPath + ", it is removed");
            dir.delete();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return true;
        }
        return !dir.isDirectory();
    }

    /**
     * Creates dirPath as checkDir does.
     *
     * @return true when the folder is not usable
     */
    public static boolean createDirectory(String dirPath, boolean deleteOld, boolean checkException) {
        return checkDir(dirPath, deleteOld, checkException);
    }

    public static boolean createDirectory(String dirPath) {
        return checkDir(dirPath, false, true);
    }

    /**
     * Creates the (empty) file filePath, with its parent folder when createParent.
     *
     * @return true when its folder is not usable (the "folder exception")
     */
    public static boolean createFile(String filePath, boolean createParent, boolean checkException)
            throws IOException {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && createParent && checkDir(parent.getAbsolutePath(), false, checkException)) {
            return true;
        }
        if (parent != null && !parent.isDirectory()) {
            return true;
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        return false;
    }

    /**
     * Makes the parent folder of a file to write and removes an old file of that name.
     *
     * @return false when the path can't be written
     */
    public static boolean prepareFilePath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        if (file.isDirectory()) {
            return false;
        }
        if (file.exists() && !file.delete()) {
            return false;
        }
        return true;
    }

    public static boolean isFileExists(String filePath) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).isFile();
    }

    public static boolean isFileExist(String dirPath, String fileName) {
        return !TextUtils.isEmpty(dirPath) && !TextUtils.isEmpty(fileName) && new File(dirPath, fileName).isFile();
    }

    public static boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.isFile() && file.delete();
    }

    public static boolean deleteDirectory(String dirPath) {
        return !TextUtils.isEmpty(dirPath) && deleteDirectory(new File(dirPath));
    }

    /**
     * Deletes dir with everything under it.
     */
    public static boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }

    public static long getFileSize(File file) {
        return file != null && file.isFile() ? file.length() : 0;
    }

    /**
     * Copies srcPath to destPath. A destPath that is a folder gets the file under its own name.
     */
    public static boolean copyFile(String srcPath, String destPath) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath)) {
            return false;
        }
        File src = new File(srcPath);
        if (!src.isFile()) {
            return false;
        }
        File dest = new File(destPath);
        if (dest.isDirectory() || destPath.endsWith("/")) {
            dest = new File(destPath, src.getName());
        }
        if (src.getAbsolutePath().equals(dest.getAbsolutePath())) {
            return true;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            UcsLogger.logError(TAG, "copyFile " + srcPath + " -> " + destPath + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * Moves srcPath to destPath (a rename, else a copy and a delete).
     */
    public static boolean moveFile(String srcPath, String destPath) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath)) {
            return false;
        }
        File src = new File(srcPath);
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (src.renameTo(dest)) {
            return true;
        }
        return copyFile(srcPath, destPath) && src.delete();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        out.flush();
    }

    /**
     * Copies the asset fileName into the app's files folder, where the engine reads it.
     */
    public static boolean copyAssetFile(Context context, String fileName) {
        File dest = new File(context.getFilesDir(), fileName);
        return copyAsset(context.getAssets(), fileName, dest);
    }

    private static boolean copyAsset(AssetManager assets, String assetPath, File dest) {
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = assets.open(assetPath); OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            UcsLogger.logError(TAG, "copyAsset " + assetPath + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * Copies the asset folder dirName (and its sub-folders) into the app's files folder.
     */
    public static boolean copyAssetDir(Context context, String dirName) {
        AssetManager assets = context.getAssets();
        try {
            String[] names = assets.list(dirName);
            if (names == null || names.length == 0) {
                return false;
            }
            boolean ok = true;
            for (String name : names) {
                String child = dirName + "/" + name;
                String[] grandChildren = assets.list(child);
                if (grandChildren != null && grandChildren.length > 0) {
                    ok &= copyAssetDir(context, child);
                } else {
                    ok &= copyAsset(assets, child, new File(context.getFilesDir(), child));
                }
            }
            return ok;
        } catch (IOException e) {
            UcsLogger.logError(TAG, "copyAssetDir " + dirName + ": " + e.getMessage());
            return false;
        }
    }

    // ---- reads and writes ----

    public static ArrayList<String> readLines(String filePath) {
        ArrayList<String> lines = new ArrayList<>();
        if (!isFileExists(filePath)) {
            return lines;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath),
                StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            UcsLogger.logError(TAG, "readLines " + filePath + ": " + e.getMessage());
        }
        return lines;
    }

    /**
     * The whole text of a file, lines joined by "\n"; "" when it can't be read.
     */
    public static String readFileContent(String filePath) {
        if (!isFileExists(filePath)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String line : readLines(filePath)) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(line);
        }
        return sb.toString();
    }

    /**
     * The file's text as it is; "" when it can't be read.
     */
    public static String readFileToString(String filePath) {
        if (!isFileExists(filePath)) {
            return "";
        }
        try (InputStream in = new FileInputStream(filePath)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            UcsLogger.logError(TAG, "readFileToString " + filePath + ": " + e.getMessage());
            return "";
        }
    }

    // ---- pictures ----

    /**
     * Writes bitmap to filePath as PNG (JPEG when the name ends in .jpg/.jpeg).
     */
    public static boolean saveBitmap(Bitmap bitmap, String filePath) {
        if (bitmap == null || bitmap.isRecycled() || !prepareFilePath(filePath)) {
            return false;
        }
        String lower = filePath.toLowerCase(Locale.US);
        Bitmap.CompressFormat format = lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        try (OutputStream out = new FileOutputStream(filePath)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            UcsLogger.logError(TAG, "saveBitmap " + filePath + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * True when filePath holds no picture that decodes (an empty or broken download).
     */
    public static boolean isInvalidImage(String filePath) {
        if (!isFileExists(filePath) || new File(filePath).length() == 0) {
            return true;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(filePath, options);
        } catch (RuntimeException e) {
            // a picture still being written (saveBitmap on another thread) may not decode at all
            return true;
        }
        return options.outWidth <= 0 || options.outHeight <= 0;
    }

    /**
     * True when the picture can NOT be edited: a GIF, or no picture at all.
     */
    public static boolean isEditableImage(String filePath) {
        if (isInvalidImage(filePath)) {
            return true;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return "image/gif".equals(options.outMimeType);
    }

    public static boolean isJpgFormat(String filePath) {
        if (!isFileExists(filePath)) {
            return false;
        }
        try (InputStream in = new FileInputStream(filePath)) {
            return in.read() == 0xFF && in.read() == 0xD8;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Decodes srcPath and writes it to destPath as a JPEG.
     */
    public static boolean convertToJpg(String srcPath, String destPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null || !prepareFilePath(destPath)) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(destPath)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            UcsLogger.logError(TAG, "convertToJpg " + srcPath + ": " + e.getMessage());
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * Opens the camera to take a picture into file; the result comes to onActivityResult with requestCode.
     */
    public static void takePhoto(Activity activity, File file, int requestCode) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".moaFileProvider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    // ---- names and paths ----

    /**
     * 1023 B, 1.5 KB, 2.3 MB, 1.1 GB.
     */
    public static String formatFileSize(long size) {
        if (size < 0) {
            size = 0;
        }
        DecimalFormat df = new DecimalFormat("#.#");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * The last part of a path or URL, without its query.
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = path;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return slash >= 0 ? name.substring(slash + 1) : name;
    }

    private static String md5(String text) {
        return Md5Util.getInstance().md5Hex(text);
    }

    /**
     * The key a picture is cached under: the MD5 of its URL or path.
     */
    public static String getFileKey(String url) {
        return TextUtils.isEmpty(url) ? "" : md5(url);
    }

    /**
     * The tag a view is given while it shows url, so a late load of another url is not drawn into it.
     */
    public static String getFileTag(String url) {
        return getFileKey(url);
    }

    /**
     * A file name's key: its MD5 with the name's extension kept.
     */
    public static String getImageKey(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        String name = getFileName(fileName);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? md5(fileName) + name.substring(dot) : md5(fileName);
    }

    /**
     * Where a head picture downloaded from url is kept.
     */
    public static String getMD5ImageFilePath(String url) {
        return SipDeviceUtil.getPortraitDir() + md5(url);
    }

    public static String getCachePath(String url) {
        return getMD5ImageFilePath(url);
    }

    /**
     * Where a picture of a web page (url) is kept.
     */
    public static String getWebImageLocalPath(String url) {
        return SipDeviceUtil.getPubAccDir() + getImageKey(url);
    }

    /**
     * A new file for a merged group head picture (a new name each time, so no stale copy is shown).
     */
    public static String generateLocalPath(String groupUri) {
        return SipDeviceUtil.getPortraitDir() + md5(groupUri) + "_" + System.currentTimeMillis() + ".png";
    }

    /**
     * The local file of a file on the server (its path in the file service).
     */
    public static String getLocalFilePath(String serverFilePath) {
        if (TextUtils.isEmpty(serverFilePath)) {
            return "";
        }
        return MainService.getSdCardPath(SipDeviceUtil.MOA_DIR) + File.separator + getFileName(serverFilePath);
    }

    public static String getLocalPathByServerPath(String serverFilePath) {
        if (TextUtils.isEmpty(serverFilePath)) {
            return "";
        }
        return SipDeviceUtil.getPubAccDir() + getImageKey(serverFilePath);
    }

    /**
     * The local copy of a public account's file on the server, when it was downloaded; else "".
     */
    public static String resolveFilePath(String serverFilePath) {
        String path = getLocalPathByServerPath(serverFilePath);
        return isFileExists(path) ? path : "";
    }

    /**
     * A local path as a file:// URL (kept as it is when it has a scheme).
     */
    public static String getFilePath(String path) {
        if (TextUtils.isEmpty(path) || path.contains("://")) {
            return path;
        }
        return Uri.fromFile(new File(path)).toString();
    }
}
