/*
 * Stores per-user watermark bytes and a per-language, per-type version string as files, encrypting
 * them with WatermarkAESUtil on write and decrypting them on read. Data files are named by hashing
 * the version, user number, user name and the two enum ordinals, while version files use only the
 * ordinals, so each language and type pair has one version file. Methods that take a Context
 * resolve the folder through getCacheFolder, whereas saveCache, saveVersion and loadVersion take
 * the folder from the caller. That caller must pass the same directory for isCached, loadCache and
 * deleteCache to find what was written. Every I/O or crypto failure is logged and turned into
 * false, null or an empty string instead of being thrown.
 */
package cn.com.talletia.watermark.cache

import android.content.Context
import android.text.TextUtils

import cn.com.talletia.router.watermark.WatermarkLanguage
import cn.com.talletia.router.watermark.WatermarkType
import cn.com.talletia.watermark.log.WatermarkLogger

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import kotlin.math.abs

import okhttp3.internal.and

class WatermarkCache private constructor() {
    companion object {
        @JvmStatic
        val instance: WatermarkCache
            get() = InstanceHolder.instance
    }

    fun isCached(
        context: Context,
        userNo: String,
        userName: String,
        language: WatermarkLanguage,
        watermarkType: WatermarkType,
        version: String
    ): Boolean {
        val currentFolder = getCacheFolder(context)
        val fileName = getFileName(
            userNo,
            userName,
            language,
            watermarkType,
            version
        )
        // This only checks that the file exists and neither decrypts nor validates it, so
        // loadCache can still return null for a file reported as cached.
        return File(currentFolder, fileName).exists()
    }

    fun saveCache(
        folder: File,
        userNo: String,
        userName: String,
        content: ByteArray,
        language: WatermarkLanguage,
        watermarkType: WatermarkType,
        version: String
    ): Boolean {
        val file = File(
            folder, getFileName(
                userNo,
                userName,
                language,
                watermarkType,
                version
            )
        )
        // An existing file is deleted first only when the new content is non-empty;
        // FileOutputStream truncates the file when opening it in either case.
        if (file.exists() && content.isNotEmpty()) {
            file.delete()
        }
        return try {
            val output =
                BufferedOutputStream(FileOutputStream(file))
            // The bytes on disk are the output of encrypt, so only decrypt with the same native
            // key, as called in loadCache, can read them back.
            output.write(WatermarkAESUtil.instance.encrypt(content))
            output.flush()
            output.close()
            true
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            WatermarkLogger.error(e.message)
            false
        } catch (e: IOException) {
            e.printStackTrace()
            WatermarkLogger.error(e.message)
            false
        } catch (e: Exception) {
            e.printStackTrace()
            WatermarkLogger.error(e.message)
            false
        }
    }

    fun loadCache(
        context: Context,
        userNo: String,
        userName: String,
        language: WatermarkLanguage,
        watermarkType: WatermarkType,
        version: String
    ): ByteArray? {
        val currentFolder = getCacheFolder(context)
        val fileName = getFileName(
            userNo,
            userName,
            language,
            watermarkType,
            version
        )
        val file = File(currentFolder, fileName)
        if (file.exists()) {
            return try {
                val bytes = ByteArray(file.length().toInt())
                val inputStream =
                    BufferedInputStream(FileInputStream(file))
                inputStream.read(bytes, 0, bytes.size)
                inputStream.close()
                // A decryption failure caused by a different key or a damaged file lands in the
                // generic Exception branch and yields null, the same result as a missing file.
                WatermarkAESUtil.instance.decrypt(bytes)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                WatermarkLogger.error(e.message)
                null
            } catch (e: IOException) {
                e.printStackTrace()
                WatermarkLogger.error(e.message)
                null
            } catch (e: Exception) {
                e.printStackTrace()
                WatermarkLogger.error(e.message)
                null
            }
        }
        return null
    }

    fun deleteCache(
        context: Context,
        userNo: String,
        userName: String,
        language: WatermarkLanguage,
        watermarkType: WatermarkType,
        version: String
    ): Boolean {
        val currentFolder = getCacheFolder(context)
        val fileName = getFileName(
            userNo,
            userName,
            language,
            watermarkType,
            version
        )
        val file = File(currentFolder, fileName)
        // Returns false both when no file exists and when the deletion itself fails.
        return if (file.exists()) {
            file.delete()
        } else {
            false
        }
    }


    fun saveVersion(
        folder: File,
        version: String,
        language: WatermarkLanguage,
        watermarkType: WatermarkType
    ): Boolean {
        WatermarkLogger.debug("[saveOrUpdateVersion] getImageFinish version=$version")
        val file = File(folder, getVersionFileName(language, watermarkType))
        // The delete is skipped for an empty version string, but the stream opened below still
        // truncates and rewrites the file.
        if (file.exists() && !TextUtils.isEmpty(version)) {
            file.delete()
        }
        return try {
            val output = BufferedOutputStream(FileOutputStream(file))
            output.write(WatermarkAESUtil.instance.encrypt(version.toByteArray(charset = Charsets.UTF_8)))
            output.flush()
            output.close()
            true
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            WatermarkLogger.error(e.message)
            false
        } catch (e: IOException) {
            e.printStackTrace()
            WatermarkLogger.error(e.message)
            false
        } catch (e: Exception) {
            e.printStackTrace()
            WatermarkLogger.error(e.message)
            false
        }
    }

    fun loadVersion(
        folder: File,
        language: WatermarkLanguage,
        watermarkType: WatermarkType
    ): String {
        val file = File(folder, getVersionFileName(language, watermarkType))
        if (file.exists()) {
            return try {
                val bytes = ByteArray(file.length().toInt())
                val inputStream =
                    BufferedInputStream(FileInputStream(file))
                inputStream.read(bytes, 0, bytes.size)
                inputStream.close()
                val t = WatermarkAESUtil.instance.decrypt(bytes)
                // The bytes are decoded as UTF-8 to match the encoding that saveVersion used.
                String(t, charset = Charsets.UTF_8)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                WatermarkLogger.error(e.message)
                ""
            } catch (e: IOException) {
                e.printStackTrace()
                WatermarkLogger.error(e.message)
                ""
            } catch (e: Exception) {
                e.printStackTrace()
                WatermarkLogger.error(e.message)
                ""
            }
        }
        // An empty string stands for both "no version saved" and "could not read it".
        return ""
    }

    /**
     * Obtain the cache directory, falling back to the internal files directory.
     */
    fun getCacheFolder(context: Context): String? {
        var cacheFolder = context.filesDir
        var isCacheFolderOk = false
        // getExternalFilesDir can return null, for example when external storage is unavailable,
        // in which case the internal directory below is used.
        context.getExternalFilesDir(null)?.let {
            cacheFolder = File(it, "zte_watermark")
            isCacheFolderOk = ensureDirectory(cacheFolder)
        }

        // This branch is also reached when the external subfolder cannot be created; the internal
        // path is returned whether or not its own ensureDirectory succeeds.
        if (!isCacheFolderOk) {
            cacheFolder = File(context.filesDir, "zte_watermark")
            ensureDirectory(cacheFolder)
        }
        val cacheFolderPath = cacheFolder.absolutePath
        WatermarkLogger.debug("[getCacheFolder] cacheDirPath = $cacheFolderPath")
        return cacheFolderPath
    }

    /**
     * 判断目录是否存在，不存在则创建
     *
     * @param dirFile 目录路径
     */
    private fun ensureDirectory(dirFile: File): Boolean {
        // Returns true for a path that already exists. mkdir creates only the last level, which is
        // enough here because the parent is a directory supplied by Context.
        var fileOk = true
        if (!dirFile.exists()) {
            fileOk = dirFile.mkdir()
        }
        return fileOk
    }

    fun md5(text: String): String {
        try {
            val md = MessageDigest.getInstance("md5")
            md.reset()
            md.update(text.toByteArray(charset = Charsets.UTF_8))
            val messageDigest = md.digest()
            val sb = StringBuilder()
            // byte and 0xFF maps the signed byte to 0..255, so -1 becomes 255 and prints as ff.
            // Single-digit values are zero-padded, so 10 gives a and then 0a, and the result is
            // therefore always 32 hex characters.
            messageDigest.forEach { byte ->
                val str = Integer.toHexString(byte and 0xFF)
                if (str.length == 1) {
                    sb.append("0").append(str)
                } else {
                    sb.append(str)
                }
            }
            return sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            // This fallback is used only when the digest is unavailable, and it yields a decimal
            // string instead of hex.
            return abs(text.hashCode()).toString()
        }

    }

    private fun getFileName(
        userNo: String,
        userName: String,
        language: WatermarkLanguage,
        type: WatermarkType,
        version: String
    ): String {
        // Example: version 3, userNo 10, userName a, language ordinal 0 and type ordinal 1 give
        // md5 of 3_10_a_0_1 prefixed with wm_file_. Because ordinals are used, reordering the enum
        // constants changes every name and leaves older files unreachable.
        return ("wm_file_" + md5(
            "${version}_$userNo" + "_" + userName + "_" + language.ordinal + "_" + type.ordinal
        )).apply {
            WatermarkLogger.debug("[getFileName] watermark filename=$this")
        }
    }

    private fun getVersionFileName(
        language: WatermarkLanguage,
        type: WatermarkType
    ): String {
        // This name is neither hashed nor tied to a user, so ordinals 0 and 1 give version_0_1,
        // one file shared by all users and versions.
        return "version_" + language.ordinal + "_" + type.ordinal
    }

    private object InstanceHolder {
        val instance = WatermarkCache()
    }
}
