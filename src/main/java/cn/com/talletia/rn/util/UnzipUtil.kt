/*
 * Unpacks an archive on a background thread into a folder beside it, named by the given id.
 * Control runs from unzip to UnzipTask to extractZip. extractZip first writes a decoded copy
 * through decryptFile, deleting the original archive, then opens that copy with zip4j and streams
 * each entry out. Entries whose path resolves outside the destination are skipped. Extraction runs
 * only when the destination folder does not exist yet, and a failure removes the partly written
 * folder and is only logged.
 */
package cn.com.talletia.rn.util

import android.util.Log
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.nio.charset.Charset
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException
import net.lingala.zip4j.io.inputstream.ZipInputStream

object UnzipUtil {
    val tag = "UnzipUtil"


    /**
     * The lock covers only creating and starting the thread. Extraction runs after unzip returns,
     * so two calls can extract at the same time.
     */
    @Synchronized
    fun unzip(zipfilePath: String?, did: String) {

        Log.i(UnzipUtil.tag, "goUnzip")


        val file = File(zipfilePath)

        Thread(UnzipUtil.UnzipTask(file,did)).start()

    }


    /**
     * Copies [file] to [targetFile]; if the 16-byte header marks it as encrypted,
     * the header is dropped and every following byte is decremented by one.
     */
    private fun decryptFile(file: File, targetFile: File, deleteFile: Boolean) {
        // A non-empty old target is removed first. The stream below opens with append set to
        // false, so the target would be truncated anyway.
        if (targetFile.exists() && targetFile.length() > 0) targetFile.delete()
        val header = ByteArray(16)
        val buffer = ByteArray(1024)
        var bis: BufferedInputStream? = null
        var bos: BufferedOutputStream? = null
        var copied = false

        try {
            bis = BufferedInputStream(FileInputStream(file))
            bos = BufferedOutputStream(FileOutputStream(targetFile, false))
            bis.read(header)

            //检测是否为加密文档
            val type = String(header).trim { it <= ' ' }
            if (!type.contains("ZTESPT Document")) {
                Log.d(tag, "未加密文件")
                // In a plain file the 16 header bytes are ordinary content, so they are written
                // back before the rest is copied unchanged.
                bos.write(header, 0, header.size)
                var len: Int
                while (bis.read(buffer).also { len = it } != -1) {
                    bos.write(buffer, 0, len)
                }
            } else {
                Log.d(tag, "加密文件")

                var i: Int
                var len: Int
                while (bis.read(buffer).also { len = it } != -1) {
                    for (index in 0 until len) {
                        // The byte is read as a signed value and write keeps only its low 8 bits.
                        // So 0x41 becomes 0x40, and 0x00 becomes -1, which is written as 0xFF.
                        i = buffer[index] - 1;
                        bos.write(i)
                    }
                }
            }
            bos.flush()
            // This is set only after the full copy and flush. On failure the source is kept and
            // the exception is rethrown.
            copied = true
        } catch (e: Exception) {
            Log.e(tag, "解密失败")
            e.printStackTrace()
            throw e
        } finally {
            try {
                bis!!.close()
                bos!!.close()
            } catch (e1: Exception) {
                e1.printStackTrace()
            }

            // The source is deleted only when copying succeeded.
            if (deleteFile && copied) file.delete()
        }

    }

    @Throws(ZipException::class)
    private fun extractZip(file: File, unzipDestinationFolder: String, deleteFile: Boolean) {
        // The decrypted copy is named after the archive, in the archive's own folder, replacing any
        // earlier one.
        val decryptedFile = File(file.parentFile, "test_" + file.name)
        try {
            // Passing true deletes the original archive once the decoded copy is complete, leaving
            // only the copy.
            decryptFile(file, decryptedFile, true)
            Log.d(tag, "解密完成")
        } catch (exception: Exception) {
            exception.printStackTrace()
            throw exception
        }
        Log.d(tag, "开始解压")
        var zFile: ZipFile
        zFile = ZipFile(decryptedFile)
        zFile.setCharset(Charset.forName("GBK"))
        if (!zFile.isValidZipFile) throw net.lingala.zip4j.exception.ZipException("exception!")

        val destDir = File(unzipDestinationFolder)
        // If the destination folder already exists, nothing is extracted and the call returns
        // normally, leaving the decoded copy in place.
        if (!destDir.exists()) {
            destDir.mkdirs()

            var zipInputStream: ZipInputStream? = null
            var outStream: FileOutputStream? = null
            try {
                val fileHeaderList = zFile.fileHeaders
                for (i in fileHeaderList.indices) {
                    val fileHeader = fileHeaderList[i]
                    if (fileHeader == null) {
                        System.err.println("fileheader is null. Shouldn't be here")
                        continue
                    }

                    val outFile = File(
                        unzipDestinationFolder + System.getProperty("file.separator") +
                                fileHeader.fileName
                    )
                    // Names such as ../x would otherwise write outside destDir. Such entries are
                    // logged and skipped instead of failing the whole archive.
                    if (!isInsideFolder(destDir, outFile)) {
                        Log.e(tag, "skip entry outside destination: " + fileHeader.fileName)
                        continue
                    }
                    if (fileHeader.isDirectory) { // check if the file is a directory
                        outFile.mkdirs()
                    } else { // check if the directory for this file exists
                        val parentDir = outFile.parentFile
                        if (!parentDir.exists()) {
                            parentDir.mkdirs()
                        }


                        zipInputStream = zFile.getInputStream(fileHeader)
                        outStream = FileOutputStream(outFile)
                        val readBuff = ByteArray(4096)
                        var readLen: Int
                        while (zipInputStream.read(readBuff).also { readLen = it } != -1) {
                            outStream.write(readBuff, 0, readLen)
                        }

                        // Each entry's streams are closed right after copying. The finally block
                        // closes whatever is still assigned, which can close the last pair a
                        // second time.
                        UnzipUtil.closeStreams(zipInputStream, outStream)
                        cn.com.talletia.rn.util.UnzipUtil.applyFileAttributes(fileHeader, outFile)
                        println("Done extracting: " + fileHeader.fileName)
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                // Deleting the partial folder keeps a later extraction into the same path from
                // being skipped by the existence check above.
                destDir.deleteRecursively()
                throw exception
            } finally {
                try {
                    UnzipUtil.closeStreams(zipInputStream, outStream)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }

    }

    @Throws(IOException::class)
    private fun isInsideFolder(baseDir: File, target: File): Boolean {
        // Canonical paths resolve .. and symbolic links, so with base /data/x an entry ../y
        // becomes /data/y and is rejected. Appending the separator keeps /data/xy from passing as
        // inside /data/x.
        val basePath = baseDir.canonicalPath
        val targetPath = target.canonicalPath
        return targetPath == basePath || targetPath.startsWith(basePath + File.separator)
    }

    // Gives the extracted file the modification time its entry holds.
    private fun applyFileAttributes(fileHeader: net.lingala.zip4j.model.FileHeader, outFile: File) {
        outFile.setLastModified(fileHeader.lastModifiedTimeEpoch)
    }

    @Throws(IOException::class)
    private fun closeStreams(zipInputStream: ZipInputStream?, outStream: OutputStream?) {
        // The output is closed first so its buffered data reaches the file. If that close throws,
        // the input stream stays open.
        outStream?.close()
        zipInputStream?.close()
    }

    private class UnzipTask(private val file: File,private val did :String) : Runnable {
        override fun run() {

            // For example, /cache/pkg.zip with did 12 extracts into /cache/12.
            var unzipFilePath = "${file.parentFile.absolutePath}${File.separator}${did}"
            Log.d(tag, "unzipFilePath:$unzipFilePath")
            try {
                UnzipUtil.extractZip(file, unzipFilePath, true)
            } catch (exception: Exception) {
                Log.e(tag, "解压失败，跳过解压")
            }


        }


    }

}
