/*
 * Encrypts and decrypts byte arrays, whole files and UTF-8 text with AES, reading and writing each
 * file in one piece through readBytes and writeBytes. encrypt puts a fresh random IV in front of
 * its output, and decrypt reads the IV back from those first bytes, so the output of encrypt is
 * exactly the input decrypt expects. The key is derived again from the secret key on every call.
 * The file and text methods catch every exception, log it, and report false or null instead of
 * throwing.
 */
package cn.com.talletia.android.filestorage;

import android.content.Context;
import android.os.Environment;

import cn.com.talletia.android.app.application.BaseApplication;
import cn.com.talletia.android.common.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Files kept encrypted with AES (CBC, a random IV written before the data) under a key derived
 * from the secret key (SHA-256, first 16 bytes). Text files go in a directory below the storage
 * root: the external storage when it is mounted, otherwise the app's files directory.
 */
public class FileStorageManager {

    private static final String TAG = "FileStorageManager";

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static final int IV_LENGTH = 16;

    private final Context context;

    private final String secretKey;

    /**
     * Uses the application's secret key (BaseApplication.getSECRET_KEY()).
     */
    public FileStorageManager(Context context) {
        this(context, BaseApplication.getSECRET_KEY());
    }

    public FileStorageManager(Context context, String secretKey) {
        this.context = context;
        this.secretKey = secretKey;
    }

    private SecretKeySpec key() throws Exception {
        // SHA-256 gives 32 bytes, and only the first 16 are kept, which makes a 128-bit AES key.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(secretKey).getBytes(StandardCharsets.UTF_8));
        byte[] keyBytes = new byte[16];
        System.arraycopy(digest, 0, keyBytes, 0, keyBytes.length);
        return new SecretKeySpec(keyBytes, "AES");
    }

    public byte[] encrypt(byte[] data) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A new IV on each call means that encrypting the same data twice gives different bytes.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(data);
        // The result is the 16 IV bytes followed by the ciphertext. For example, 20 plain bytes
        // pad to 32 ciphertext bytes, giving 48 bytes in all.
        byte[] result = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, result, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
        return result;
    }

    public byte[] decrypt(byte[] data) throws Exception {
        // Input shorter than 16 bytes cannot even hold the IV, so it is rejected before the cipher
        // is set up.
        if (data.length < IV_LENGTH) {
            throw new IllegalArgumentException("data too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The first 16 bytes are the IV and everything after them is decrypted. A wrong key or
        // damaged data typically makes doFinal throw, and the file and text methods catch that.
        cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(data, 0, IV_LENGTH));
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }

    public boolean encryptFile(File sourceFile, File destFile) {
        try {
            writeBytes(destFile, encrypt(readBytes(sourceFile)));
            return true;
        } catch (Exception e) {
            Log.e(TAG, "encryptFile error", e);
            return false;
        }
    }

    public boolean decryptFile(File sourceFile, File destFile) {
        try {
            writeBytes(destFile, decrypt(readBytes(sourceFile)));
            return true;
        } catch (Exception e) {
            Log.e(TAG, "decryptFile error", e);
            return false;
        }
    }

    /**
     * Writes text encrypted to dirName/fileName below the storage root.
     */
    public boolean encryptStringToFile(String dirName, String fileName, String data) {
        try {
            // String.valueOf writes null text as the four characters null, so reading it back
            // gives the string "null" and not null.
            writeBytes(getFile(dirName, fileName), encrypt(String.valueOf(data).getBytes(StandardCharsets.UTF_8)));
            return true;
        } catch (Exception e) {
            Log.e(TAG, "encryptStringToFile error", e);
            return false;
        }
    }

    /**
     * The text encryptStringToFile wrote, or null when the file is missing or can't be decrypted.
     */
    public String decryptStringFromFile(String dirName, String fileName) {
        File file = getFile(dirName, fileName);
        // A missing path, or a path that is a directory, returns null before any decryption is
        // tried.
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(decrypt(readBytes(file)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, "decryptStringFromFile error", e);
            return null;
        }
    }

    public File getStorageRoot() {
        File root = null;
        // External storage is considered only while it is mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = Environment.getExternalStorageDirectory();
        }
        // If the chosen root is not a directory and cannot be created, the app's private files
        // directory is used instead.
        if (root == null || (!root.isDirectory() && !root.mkdirs())) {
            root = context.getFilesDir();
        }
        return root;
    }

    public File getFile(String dirName, String fileName) {
        // The subdirectory is not created here; writeBytes creates it when a file is written.
        return new File(new File(getStorageRoot(), dirName), fileName);
    }

    private static byte[] readBytes(File file) throws Exception {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream. Each chunk of up to 8192 bytes is
            // appended, so the whole file ends up in memory.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void writeBytes(File file, byte[] data) throws Exception {
        File parent = file.getParentFile();
        // Missing parent directories are created first so that a new dirName works. If they still
        // cannot be made, opening the stream throws and the caller reports failure.
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        // FileOutputStream truncates an existing file, so writing again replaces the old contents
        // completely.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
