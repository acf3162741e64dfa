/*
 * Groups stateless file helpers: mapping an extension to a drawable icon, formatting byte counts,
 * deleting, creating, reading and writing files, taking a name from a URL, and unpacking zip
 * archives. The icon table is filled once in the init block and only read afterwards. Most
 * failures are passed to SpaceLogger or printed and then swallowed, so callers see an empty or
 * unchanged result; only createFile and unzipFile declare IOException. deleteFile never touches
 * directories, and deleteDirectory depends on that by removing subfolders itself before the
 * folder.
 */
package cn.com.talletia.app.space.utils

import cn.com.talletia.app.space.R

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.text.DecimalFormat
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

object FileUtil {
    private var TAG = "FileUtil"

    /**
     * Keys are lowercase extensions without the leading dot, and values are drawable resource ids;
     * several extensions share one icon.
     */
    private val extensionIcons = mutableMapOf<String, Int>()

    init {
        //音频
        extensionIcons["mp3"] = R.drawable.space_icon_img_audio
        extensionIcons["amr"] = R.drawable.space_icon_img_audio
        extensionIcons["midi"] = R.drawable.space_icon_img_audio
        extensionIcons["wma"] = R.drawable.space_icon_img_audio
        extensionIcons["wav"] = R.drawable.space_icon_img_audio
        extensionIcons["flac"] = R.drawable.space_icon_img_audio
        extensionIcons["aac"] = R.drawable.space_icon_img_audio
        extensionIcons["ape"] = R.drawable.space_icon_img_audio
        extensionIcons["m4a"] = R.drawable.space_icon_img_audio

        //可安装软件
        extensionIcons["apk"] = R.drawable.space_icon_img_installer
        extensionIcons["exe"] = R.drawable.space_icon_img_installer
        extensionIcons["msi"] = R.drawable.space_icon_img_installer

        //表格
        extensionIcons["wps"] = R.drawable.space_icon_img_excel
        extensionIcons["csv"] = R.drawable.space_icon_img_excel
        extensionIcons["xls"] = R.drawable.space_icon_img_excel
        extensionIcons["xlt"] = R.drawable.space_icon_img_excel
        extensionIcons["xlsx"] = R.drawable.space_icon_img_excel
        extensionIcons["xlsm"] = R.drawable.space_icon_img_excel

        //文档
        extensionIcons["pdf"] = R.drawable.space_icon_img_pdf

        //图片
        extensionIcons["jpg"] = R.drawable.space_icon_img_image
        extensionIcons["png"] = R.drawable.space_icon_img_image
        extensionIcons["gif"] = R.drawable.space_icon_img_image
        extensionIcons["jpeg"] = R.drawable.space_icon_img_image
        extensionIcons["bmp"] = R.drawable.space_icon_img_image
        extensionIcons["psd"] = R.drawable.space_icon_img_image

        //演示文档
        extensionIcons["ppt"] = R.drawable.space_icon_img_ppt
        extensionIcons["pot"] = R.drawable.space_icon_img_ppt
        extensionIcons["pps"] = R.drawable.space_icon_img_ppt
        extensionIcons["pptx"] = R.drawable.space_icon_img_ppt
        extensionIcons["pptm"] = R.drawable.space_icon_img_ppt
        extensionIcons["potx"] = R.drawable.space_icon_img_ppt
        extensionIcons["potm"] = R.drawable.space_icon_img_ppt
        extensionIcons["ppsx"] = R.drawable.space_icon_img_ppt
        extensionIcons["ppsm"] = R.drawable.space_icon_img_ppt

        extensionIcons["txt"] = R.drawable.space_icon_img_text

        //文档
        extensionIcons["doc"] = R.drawable.space_icon_img_word
        extensionIcons["docx"] = R.drawable.space_icon_img_word
        extensionIcons["doct"] = R.drawable.space_icon_img_word
        extensionIcons["dot"] = R.drawable.space_icon_img_word
        extensionIcons["dotx"] = R.drawable.space_icon_img_word
        extensionIcons["dotm"] = R.drawable.space_icon_img_word

        //rar
        extensionIcons["zip"] = R.drawable.space_icon_img_rar
        extensionIcons["rar"] = R.drawable.space_icon_img_rar
        extensionIcons["7z"] = R.drawable.space_icon_img_rar
        extensionIcons["gzip"] = R.drawable.space_icon_img_rar
        extensionIcons["tar"] = R.drawable.space_icon_img_rar

        //video
        extensionIcons["mp4"] = R.drawable.space_icon_img_video
        extensionIcons["mkv"] = R.drawable.space_icon_img_video
        extensionIcons["3gp"] = R.drawable.space_icon_img_video
        extensionIcons["avi"] = R.drawable.space_icon_img_video
        extensionIcons["rmvb"] = R.drawable.space_icon_img_video
        extensionIcons["rm"] = R.drawable.space_icon_img_video
        extensionIcons["m4v"] = R.drawable.space_icon_img_video
        extensionIcons["wmv"] = R.drawable.space_icon_img_video
        extensionIcons["mpg"] = R.drawable.space_icon_img_video
        extensionIcons["mov"] = R.drawable.space_icon_img_video
        extensionIcons["flv"] = R.drawable.space_icon_img_video
        extensionIcons["asf"] = R.drawable.space_icon_img_video
        extensionIcons["vob"] = R.drawable.space_icon_img_video
        extensionIcons["divx"] = R.drawable.space_icon_img_video
        extensionIcons["m2t"] = R.drawable.space_icon_img_video
        extensionIcons["m2ts"] = R.drawable.space_icon_img_video
        extensionIcons["ts"] = R.drawable.space_icon_img_video
        extensionIcons["3g2"] = R.drawable.space_icon_img_video
        extensionIcons["mpeg"] = R.drawable.space_icon_img_video
        extensionIcons["webm"] = R.drawable.space_icon_img_video
    }

    /**
     * Lowercasing with Locale.ROOT lets JPG find the jpg entry whatever the device locale. A null
     * extension becomes the empty key, which has no entry, so it gets the unknown icon, as does
     * any unlisted or dotted extension such as .mp3.
     */
    fun getFileIconRes(ext: String?): Int {
        return extensionIcons[ext?.toLowerCase(Locale.ROOT) ?: ""] ?: R.drawable.space_icon_img_unknow
    }

    //格式化文件大小
    fun formatFileSize(size: Long): String {
        // The #.00 pattern always prints two decimals, e.g. 1536 bytes scales to 1.5 and prints as
        // 1.50KB. Each unit is used only once the size reaches it, so a positive scaled value is
        // never below 1. Negative sizes fall into the byte branch, e.g. -5 prints as -5.00B.
        val df = DecimalFormat("#.00")
        val fileSizeString = when {
            // This returns straight out of the when, so zero reads 0B instead of the .00B that the
            // pattern would print.
            size == 0L -> return "0B"
            size < 1024 -> df.format(size.toDouble()) + "B"
            // Thresholds are powers of 1024: 1048576 is 1024 squared and 1073741824 is 1024 cubed.
            size < 1048576 -> df.format(size / 1024.toDouble()) + "KB"
            size < 1073741824 -> df.format(size / 1048576.toDouble()) + "MB"
            else -> df.format(size / 1073741824.toDouble()) + "GB"
        }
        return fileSizeString
    }

    fun fileExists(path: String?): Boolean {
        val file = File(path)
        return file.exists()
    }

    fun deleteFile(filePath: String) {
        val file = File(filePath)
        // Missing paths and directories are left alone, and a failed delete is only logged, so the
        // caller gets no signal.
        if (file.exists() && !file.isDirectory) {
            if (!file.delete()) {
                SpaceLogger.logDebugWithError(TAG, "delete file failed.")
            }
        }
    }

    fun deleteFile(file: File?) {
        // Same rules as the path overload; a null file counts as nothing to do.
        if (file == null) return
        if (file.exists() && !file.isDirectory) {
            if (!file.delete()) {
                SpaceLogger.logDebugWithError(TAG, "delete file failed.")
            }
        }
    }

    /**
     * 删除指定目录下的所有文件（不含子目录）
     * @param dirPath 文件夹路径
     */
    fun deleteFilesInDirectory(dirPath: String) {
        val dirFile = File(dirPath)
        if (!dirFile.exists() || !dirFile.isDirectory) {
            return
        }

        // listFiles returns null when the directory cannot be listed, for example on an I/O error.
        val fileList = dirFile.listFiles()
        if (fileList == null) {
            SpaceLogger.logDebugWithError(TAG, "deleteFilesInDirectory fileList == null")
            return
        }
        for (itemFile in fileList) {
            if (!itemFile.isDirectory) {
                deleteFile(itemFile)
            }
        }
    }

    fun deleteDirectory(dirPath: String) {
        val dirFile = File(dirPath)
        if (!dirFile.exists() || !dirFile.isDirectory) {
            return
        }

        val fileList = dirFile.listFiles()
        if (fileList == null) {
            SpaceLogger.logDebugWithError(TAG, "deleteDirectory fileList == null")
            return
        }
        // Depth first: children go before the folder, because File.delete removes only an empty
        // directory.
        for (itemFile in fileList) {
            if (itemFile.isDirectory) {
                deleteDirectory(itemFile.absolutePath)
            } else {
                deleteFile(itemFile)
            }
        }

        // This fails and is logged whenever any child above could not be removed.
        if (!dirFile.delete()) {
            SpaceLogger.logDebugWithError(TAG, "delete dirFile failed.")
        }
    }

    fun createDirectory(dirName: String): File? {
        val file = File(dirName)
        // mkdir creates only the last path segment, so a missing parent makes it fail; it also
        // returns false when the directory already exists.
        val result = file.mkdir()
        if (!result) {
            SpaceLogger.logInfoWithError(TAG, "createSDDir mkdir error")
        }
        // The File is returned even when mkdir failed and is never null, so the caller must check
        // the disk.
        return file
    }

    @Throws(IOException::class)
    fun createFile(filePath: String): File? {
        val file = File(filePath)
        // createNewFile returns false if the file already exists, which is only logged, and throws
        // IOException when, for example, the parent directory is missing.
        val result = file.createNewFile()
        if (!result) {
            SpaceLogger.logInfoWithError(TAG, "createSDFile createNewFile error")
        }
        return file
    }

    fun readTextFile(txtFileName: String): String? {
        var fileReader: FileReader? = null
        var reader: BufferedReader? = null
        val stringBuilder = StringBuilder()
        try {
            fileReader = FileReader(txtFileName)
            reader = BufferedReader(fileReader)
            var tempString: String? = reader.readLine()
            while (tempString != null) {
                // Blank lines are dropped and the rest are joined with no separator, so lines a,
                // empty, b read back as ab.
                if (tempString.isNotEmpty()) {
                    stringBuilder.append(tempString)
                }
                tempString = reader.readLine()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Each close has its own try, so a failure closing one reader still lets the other be
            // closed.
            try {
                fileReader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                reader?.close()
            } catch (e1: IOException) {
                e1.printStackTrace()
            }
        }
        // On a missing or unreadable file, whatever was read so far is returned, an empty string
        // if nothing; null is never returned.
        return stringBuilder.toString()
    }

    fun writeTextFile(fileName: String?, dataString: String?) {
        val file = File(fileName)
        var writerStream: FileWriter? = null
        try {
            // FileWriter without an append flag truncates, so any previous content is replaced.
            writerStream = FileWriter(file)
            writerStream.write(dataString)
            writerStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                writerStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 获取文件名称
     * @param url 类似 http://files.example/7275d32271776a0dde7130c16248b19f.png
     */
    fun getFileNameFromUrl(url: String?): String? {
        // A null url yields null. With no slash, lastIndexOf gives -1 and substring(0) returns the
        // whole string. For example, a/b/c.png gives c.png, and a trailing slash gives an empty
        // name.
        SpaceLogger.logInfo(TAG, "getFileNameFromUrl url[$url]")
        //取最后一个 '/' 之后的部分作为文件名
        val fileName = url?.substring(url.lastIndexOf("/") + 1)
        SpaceLogger.logInfo(TAG, "getFileNameFromUrl fileName[$fileName]")
        return fileName
    }

    @Throws(IOException::class)
    fun unzipFile(filePath: String?, decompressDir: String, deleteZip: Boolean) {
        // A missing or unreadable archive throws here, before anything is extracted.
        val zipFile = ZipFile(filePath)
        try {
        val partList = zipFile.entries()
        // The trailing separator makes the prefix check exact, so a sibling such as out2 does not
        // pass for out.
        val targetDirPath = File(decompressDir).canonicalPath + File.separator
        while (partList.hasMoreElements()) {
            val entry = partList.nextElement() as ZipEntry
            val entryName = entry.name
            SpaceLogger.logInfo(TAG, "entryName:$entryName")
            val path = "$decompressDir/$entryName"
            SpaceLogger.logInfo(TAG, "path:$path")
            //跳过解压后会落到目标目录之外的条目
            if (!File(path).canonicalPath.startsWith(targetDirPath)) {
                // An entry such as ../x resolves outside the target and is skipped without any
                // error.
                continue
            }
            // Directory entries are created together with all their parents.
            if (entry.isDirectory) {
                val directory = File(path)
                if (!directory.exists()) {
                    directory.mkdirs()
                }
            } else {
                // FileOutputStream needs the parent folder to exist, so a file entry whose folder
                // is not yet on disk throws and ends the extraction; an existing file at the path
                // is overwritten.
                BufferedOutputStream(FileOutputStream(path)).use { fos ->
                BufferedInputStream(zipFile.getInputStream(entry)).use { bis ->
                val bufs = ByteArray(1024)
                // The entry is copied in 1024-byte chunks until read returns -1, and use closes
                // both streams even if a write fails.
                var read = bis.read(bufs)
                while (read != -1) {
                    fos.write(bufs, 0, read)
                    read = bis.read(bufs)
                }
                }
                }
            }
        }
        } finally {
            // Closed in finally, so the archive handle is released on success and on failure; when
            // extraction throws, the exception skips the delete step below.
            zipFile.close()
        }
        if (deleteZip) {
            val zipFile = File(filePath)
            if (zipFile.exists()) {
                val name = zipFile.name
                // The check is case-sensitive, so an archive named .ZIP stays; the delete result
                // is not checked.
                if (name.endsWith(".zip")) {
                    zipFile.delete()
                }
            }
        }
    }
}
