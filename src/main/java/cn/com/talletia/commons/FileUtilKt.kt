/*
 * Helpers hash a file's bytes to an MD5 hex string, write UTF-8 text by replacing any existing
 * file, and delete files or directories. writeTextToPath only wraps the path in a File and hands
 * off to writeTextToFile.
 */
package cn.com.talletia.commons

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest

/**
 * Reads the file in 2048-byte chunks into one MD5 digester, then hex-encodes the final digest
 * through HexEncoder.
 */
fun File.fileMd5():String{
    val buffer = ByteArray(2048)
    var stream: FileInputStream? = null
    try {
        val digester = MessageDigest.getInstance("MD5")
        stream = FileInputStream(this)
        var len = stream.read(buffer)
        while (len != -1){
            // Only the first len bytes of the buffer come from this read; read returns -1 at end
            // of stream.
            digester.update(buffer, 0, len)
            len = stream.read(buffer)
        }
        return HexEncoder.encodeHex(digester.digest())
    } finally {
        // failures on close are not propagated
        try {
            stream?.close()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        } catch (e: Throwable) {
        }
    }
}

@Throws(IOException::class)
fun writeTextToPath(filePath:String, content: String){
    val file = File(filePath)
    writeTextToFile(file, content)
}

/**
 * 以 UTF-8 写入文件，已存在的文件先删除
 */
@Throws(IOException::class)
fun writeTextToFile(file: File, content: String) {
    // An existing file is deleted rather than truncated; parent directories are created only when
    // the file was absent.
    if (file.exists()) {
        if (!file.delete()) {
            throw IOException("文件删除失败 path: ${file.absolutePath}")
        }
    } else if (!file.parentFile.exists() && !file.parentFile.mkdirs()) {
        throw IOException("目录创建失败 path: ${file.parentFile.absolutePath}")
    }
    // createNewFile returns false if the file already exists, for instance recreated after
    // deletion.
    if (!file.createNewFile()) {
        throw IOException("文件创建失败 path: ${file.absolutePath}")
    }
    var stream: FileOutputStream? = null
    try {
        stream = FileOutputStream(file)
        stream.write(content.toByteArray(Charsets.UTF_8))
        stream.flush()
    } finally {
        // failures on close are not propagated
        try {
            stream?.close()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        } catch (e: Throwable) {
        }
    }
}

/**
 * 删除文件
 */
fun File?.deleteFile(){
    // A null receiver does nothing; directories go with their contents, and the result is ignored.
    this?.deleteRecursively()
}
