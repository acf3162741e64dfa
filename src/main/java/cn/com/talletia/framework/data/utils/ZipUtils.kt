/*
 * Wraps zip4j. zip adds files to an archive with DEFLATE at normal level and reports the outcome
 * as a Boolean. unzip extracts a whole archive into a directory, creating the directory if needed.
 */
package cn.com.talletia.framework.data.utils

import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.CompressionLevel
import net.lingala.zip4j.model.enums.CompressionMethod
import java.io.File

object ZipUtils {
@JvmStatic
fun zip(destFile: File, sourceFiles: List<File>): Boolean {
    // An empty list returns false before any archive is opened.
    if (sourceFiles.isEmpty()) return false

    val zipFile = ZipFile(destFile)
    return try {
        zipFile.addFiles(
            sourceFiles, ZipParameters().apply {
                compressionMethod = CompressionMethod.DEFLATE
                compressionLevel = CompressionLevel.NORMAL
            }
        )
        true
    } catch (e: ZipException) {
        false
    }
}

@JvmStatic
@Throws(ZipException::class)
fun unzip(srcFile: File?, destDir: File?) {
    // A null source or destination, or a source that doesn't exist, returns with no effect and no
    // error; only an invalid archive is reported, by throwing.
    srcFile ?: return
    if (!srcFile.exists()) return
    destDir ?: return
    if (!destDir.exists()) destDir.mkdirs()
    val zipFile = ZipFile(srcFile)
    // A false result from isValidZipFile() stops extraction with a ZipException.
    if (!zipFile.isValidZipFile) {
        throw ZipException("压缩文件不合法,可能被损坏.")
    }
    zipFile.extractAll(destDir.absolutePath)
}
}
