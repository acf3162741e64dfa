/*
 * Collects file helpers for the image picker: copying a file to a path, re-encoding an image as a
 * smaller JPEG described by a CompressFileParam, turning a Uri into an absolute path, and deleting
 * files and directory trees. getFilePath uses the Uri path or the MediaStore DATA column first,
 * and falls back to a reflective FileProvider lookup only when those give nothing. The delete
 * helpers build on deleteFile and deleteDirectory, and deleteDirectoryContents hands each
 * subdirectory to deleteDirectory. The object keeps no state between calls.
 */
package cn.com.talletia.commonutils.imagepicker.utils

import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import cn.com.talletia.commonutils.imagepicker.bean.CompressFileParam
import cn.com.talletia.framework.data.log.Logger2
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.InvocationTargetException

object FileUtil
{
    // Copies srcPath to destPath in 1 KB chunks. It returns true only if the whole copy and both
    // closes succeed. A source that is not a regular file returns false before any stream is
    // opened.
    fun copyFile(srcPath: File, destPath: String): Boolean {
        Logger2.debug("FileUtil", "copyFileToFile srcPath:$srcPath destPath:$destPath")
        if (!srcPath.isFile) {
            return false
        }
        val destFile = File(destPath)
        var bis: BufferedInputStream? = null
        var bos: BufferedOutputStream? = null
        var result = false
        try {
            bis = BufferedInputStream(FileInputStream(srcPath))
            // The destination is opened, and so created or truncated, before the emptiness check
            // below.
            bos = BufferedOutputStream(FileOutputStream(destFile))

            // A value of available() below 1 is treated as an empty source, so the method returns
            // false; the finally block still closes both streams.
            if (bis.available() < 1) {
                return result
            }

            val buf = ByteArray(1024)
            var index: Int
            // read stores the byte count in index, or -1 at end of stream. Only that many bytes
            // are written, so a last partial chunk of 300 bytes is written as 300 bytes.
            while ((bis.read(buf)).also { index = it } != -1) {
                bos.write(buf, 0, index)
            }
            result = true
        } catch (ignore: IOException) {
        } finally {
            // a failed close counts as a failed copy
            try {
                bis?.close()
            } catch (e: IOException) {
                result = false
            }

            try {
                bos?.close()
            } catch (e: IOException) {
                result = false
            }
        }
        return result
    }


    // Decodes resPath as a downsampled bitmap and writes it to destinationPath as a JPEG at
    // quality 60. It returns the mime type, name, path, size and pixel size of the result. It
    // returns null if the source is missing, an IOException is caught or no output file exists
    // afterwards.
    fun compressImage(mimeType:String, resPath:String, destinationPath:String):CompressFileParam? {
        val resFile = File(resPath)
        if (!resFile.exists()) {
            return null
        }

        val resFileLength = resFile.length()
        var fileOutputStream:FileOutputStream? = null
        val desFile= File(destinationPath)
        val parentFolder = desFile.parentFile
        // Missing parent directories of the destination are created so that the output stream can
        // be opened.
        if(!parentFolder.exists()){
            parentFolder.mkdirs()
        }
        val compressFileParam = CompressFileParam()
        try
        {
            fileOutputStream = FileOutputStream(destinationPath)
            // The decoder samples the image down toward 612 by 816. The width and height recorded
            // below come from the decoded bitmap, which is what gets encoded.
            val zipBitmap = id.zelory.compressor.decodeSampledBitmapFromFile(resFile, 612, 816)
            compressFileParam.setHeight(zipBitmap.height)
            compressFileParam.setWidth(zipBitmap.width)
            zipBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream)
        }catch (e:IOException){
            e.printStackTrace()
            return null
        }finally {
            try
            {
                // Flush and close run even after a failed compress; a failure here is only printed
                // and does not change the returned value.
                fileOutputStream?.flush()
                fileOutputStream?.close()
            }catch (e: IOException)
            {
                e.printStackTrace()
            }
        }
        // The output is checked on disk so that the file name and size describe the written JPEG,
        // not the source.
        val compressedFile= File(destinationPath)
        if(!compressedFile.exists()){
            return null
        }
        compressFileParam.setMimeType(mimeType)
        compressFileParam.setFileName(compressedFile.name)
        compressFileParam.setFilePath(destinationPath)
        compressFileParam.setFileSize(compressedFile.length())

        return compressFileParam
    }

    /**
     * 从Uri中获取文件的绝对路径
     *
     * @param context 上下文对象
     * @param uri     地址
     * @return 文件的绝对路径
     */
    fun getFilePath(context: Context, uri: Uri?): String {
        // A null uri gives an empty string. A Uri with no scheme or with the file scheme uses its
        // path directly.
        if (null == uri) return ""
        val scheme = uri.scheme
        var data: String? = null
        if (scheme == null)
            data = uri.path
        else if (ContentResolver.SCHEME_FILE == scheme) {
            data = uri.path
        } else if (ContentResolver.SCHEME_CONTENT == scheme) {
            // For content Uris the MediaStore DATA column is queried. Only the first row is read,
            // and a returned cursor is closed whether or not it had rows.
            val cursor = context.contentResolver
                .query(uri, arrayOf<String>(MediaStore.Images.ImageColumns.DATA), null, null, null)
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                    if (index > -1) {
                        data = cursor.getString(index)
                    }
                }
                cursor.close()
            }
        }
        // When no path was found, including for schemes other than file and content, the authority
        // is looked up among installed FileProviders. For example, a content Uri with no DATA
        // value ends up there.
        return data ?:getPathFromProvider(context, uri)
    }

    // Finds an installed provider whose authority matches the Uri. When its class is FileProvider
    // itself, it calls FileProvider's non-public getPathStrategy and PathStrategy.getFileForUri by
    // reflection to map the Uri back to a File. If no match resolves, or any exception is caught
    // and printed, it returns an empty string.
    private fun getPathFromProvider(context: Context, uri: Uri): String {
        try {
            // GET_PROVIDERS fills in each PackageInfo.providers so that their authorities can be
            // compared.
            val info = context.packageManager.getInstalledPackages(PackageManager.GET_PROVIDERS) ?: return ""

            val clsName = FileProvider::class.java.name

            //循环apk，取得apk对应的providers
            for (packageInfo in info) {
                val providers = packageInfo.providers
                if (providers.isNullOrEmpty()) continue

                for (provider in providers) {
                    val pathUri = uri.authority
                    if (pathUri != provider.authority) {
                        continue
                    }
                    val carrierClsName = provider.name
                    // The class names are compared ignoring case, so a provider subclass with a
                    // different class name does not match.
                    if (carrierClsName.equals(clsName, true)) {
                        //如果已经取得FileProvider的info，则取得getPathStrategy
                        //通过FileProvider类的getPathStrategy方法得到对应的SimplePathStrategy
                        //通过得到的SimplePathStrategy取得对应的存储root
                        try {
                            val method = FileProvider::class.java.getDeclaredMethod("getPathStrategy", Context::class.java, String::class.java)
                            method.isAccessible = true
                            // getPathStrategy is static, so it is invoked with a null receiver,
                            // the context and the Uri's authority.
                            val strategy = method.invoke(null, context, uri.authority)
                            if (null != strategy) {
                                // PathStrategy is a nested type of FileProvider, so it is loaded
                                // by its binary name with the $ separator.
                                val getFileMethod = Class.forName("${FileProvider::class.java.name}\$PathStrategy")
                                        .getDeclaredMethod("getFileForUri", Uri::class.java)
                                getFileMethod.isAccessible = true
                                val targetFile = getFileMethod.invoke(strategy, uri)

                                if (targetFile is File) {
                                    return targetFile.absolutePath
                                }
                            }
                        } catch (e: NoSuchMethodException) {
                            e.printStackTrace()
                        } catch (e: InvocationTargetException) {
                            e.printStackTrace()
                        } catch (e: IllegalAccessException) {
                            e.printStackTrace()
                        } catch (e: ClassNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                    // only the first provider with a matching authority is checked per package
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 删除指定目录下全部文件，如果该目录下还有其它目录，则递归删除
     *
     * @param dirPath 待删除目录路径
     * @return true 删除成功,false 删除失败
     */
    fun deleteDirectoryContents(dirPath: String?, dirDelete: Boolean): Boolean
    {
        // Returns true when the path is missing or not a directory, since there is nothing to
        // clear. It returns false only when an exception is caught, for example from a null
        // dirPath.
        try
        {
            Logger2.warn("FileUtil", "deleteDirectoryAllClear_dirPath == " + dirPath)
            val dirFile = File(dirPath)
            if (!dirFile.exists() || !dirFile.isDirectory)
            {
                Logger2.warn("FileUtil", "deleteDirectoryAllClear_exists == " + !dirFile.exists() + " ,isDirectory = " + !dirFile.isDirectory)
                return true
            }

            val fileList = dirFile.listFiles()

            // An empty or unlistable directory is deleted only when dirDelete is set, and the
            // result of that delete is returned.
            if (fileList == null || fileList.size == 0)
            {
                if (dirDelete)
                {
                    return dirFile.delete()
                } else
                {
                    Logger2.warn("FileUtil", "deleteDirectoryAllClear_fileList == null")
                    return true
                }
            }

            // Subdirectories go to deleteDirectory with dirDelete, and plain files go to
            // deleteFile. The directory at dirPath itself is kept on this path, so true means the
            // loop finished without an exception.
            for (i in fileList.indices)
            {
                if (fileList[i].isDirectory)
                {
                    deleteDirectory(fileList[i].absolutePath, dirDelete)
                } else
                {
                    deleteFile(fileList[i])
                }
            }
            return true
        } catch (e: Exception)
        {
            Logger2.warn("FileUtil", "deleteDirectoryAllClear is wrong ,error message = $e")
        }
        return false
    }

    /**
     * 删除文件
     *
     * @param file 待删除文件
     */
    fun deleteFile(file: File?)
    {
        // Nulls, missing paths and directories are ignored, so only existing plain files are
        // deleted; the result of the delete is not reported.
        if (file == null)
        {
            return
        }
        if (file.exists() && !file.isDirectory)
        {
            file.delete()
        }
    }

    /**
     * 删除指定目录下全部文件，如果该目录下还有其它目录，则递归删除
     *
     * @param dirPath 待删除目录路径
     */
    fun deleteDirectory(dirPath: String?, isDeleteFolder: Boolean = true)
    {
        // Removes everything under dirPath depth first, then removes the directory itself when
        // isDeleteFolder is true. A missing path or a non-directory returns with nothing changed.
        val dirFile = File(dirPath)
        if (!dirFile.exists() || !dirFile.isDirectory)
        {
            return
        }

        val fileList = dirFile.listFiles()

        if (fileList == null || fileList.size == 0)
        {
            // isDeleteFolder decides whether the directory itself is removed, empty or not.
            if (isDeleteFolder)
            {
                dirFile.delete()
            }
            Logger2.warn("FileUtil", "deleteDirectory_fileList == null")
            return
        }

        for (i in fileList.indices)
        {
            if (fileList[i].isDirectory)
            {
                // Nested calls use the default isDeleteFolder of true, so subdirectories are
                // removed with their contents even when the caller passed false.
                deleteDirectory(fileList[i].absolutePath)
            } else
            {
                deleteFile(fileList[i])
            }
        }
        // The directory is deleted last, after its entries, because File.delete cannot remove a
        // non-empty directory.
        if (isDeleteFolder)
        {
            dirFile.delete()
        }
    }
}
