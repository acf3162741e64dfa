package cn.com.talletia.android.document.filepicker.utils

import android.webkit.MimeTypeMap
import cn.com.talletia.android.document.filepicker.model.FileEntity
import java.io.File
import java.io.FileFilter
import java.text.DecimalFormat
import java.util.Arrays
import java.util.Collections

/**
 * Description：FileUtils
 */
class FileUtils {
    /**
     * 能被上传到移动端的文件类型
     */
    private val fileTypes = ArrayList<String>()

    init {
        initData()
    }

    /**
     * 初始化可上传的文件类型
     */
    private fun initData() {
        val types = "doc,docx,ppt,pptx,xls,xlsx,pdf,xml,txt,chm,gif,jpg,jpeg,bmp,png,psd,mp3,amr,midi,wma,wav,flac,aac,ape,avi,3gp,rmvb,rm,flv,mp4,m4v,m4a,wmv,mpg,mkv,mov,zip,rar,gzip,7z,csv,pptm,potx,potm,pps,ppsx,pot"
                .split(",").toTypedArray()
        for (type in types) {
            fileTypes.add(type)
        }
    }


    /**
     * 判断文件类型是否可上传
     *
     * @return true可上传
     */
    fun isAllowUp(type: String?): Boolean {
        // Exact, case-sensitive match against the lowercase entries, so "PDF" and null both return
        // false.
        return fileTypes.contains(type)
    }

    /**
     * 获取文件的大小。返回long类型的,方便后续改变显示尺寸的格式。
     *
     * @param path 文件路径
     * @return 文件大小，文件不存在时为0
     */
    fun getFileSize(path: String?): Long {
        // File(null) throws NullPointerException, so path must not be null.
        val file = File(path)
        return if (file.exists()) {
            file.length()
        } else 0
    }

    companion object {

        /**
         * 30 * 1024 * 1024 = 31,457,280 bytes. The product fits in Int before widening to Long.
         */
        const val DEFAULT_SELECTED_MAX_SIZE: Long = 30 * 1024 * 1024

        /**
         * Get File list by directory path and filter
         *
         * @param path
         * @param filter
         * @return File List
         */
        fun getFileListByDirPath(path: String?, filter: FileFilter?): List<File> {
            val file = File(path)

            // listFiles returns null when the path is not a directory or cannot be read.
            val files = file.listFiles(filter)

            return if (files == null) {
                //若文件列表为空,创建一个空的集合
                ArrayList()
            } else {
                //文件列表不为空，集合封装
                val list = Arrays.asList(*files)
                //用比较器对列表进行排序
                Collections.sort(list, FileComparator())
                list
            }
        }

        /**
         * 移除路径中最后一段
         *
         * @return String
         */
        fun cutLastSegmentOfPath(path: String): String {
            // Keeps everything before the last "/": "/sdcard/Download" gives "/sdcard", and
            // "/sdcard" gives "". The path must contain "/".
            return path.substring(0, path.lastIndexOf("/"))
        }

        /**
         * return a readable file size
         *
         * @param size input file size
         * @return a string of like 1KB
         */
        fun getReadableFileSize(size: Long): String {
            // Zero and negative sizes return "0" without a unit, which also keeps log10 away from
            // zero.
            if (size <= 0) return "0"
            val units = arrayOf("B", "KB", "MB", "GB", "TB")

            // Highest power of 1024 not above size: 1536 gives 1, then 1536 / 1024 = 1.5, which
            // "#" rounds half-even to "2 KB".
            val digitGroups = (Math.log10(size.toDouble()) / Math.log10(1024.0)).toInt()
            return DecimalFormat("#").format(size / Math.pow(1024.0, digitGroups.toDouble())) + " " + units[digitGroups]
        }

        /**
         * This method will return a type category according to file extension
         *
         * @param fileExtension input file extension
         * @return MIME type, "*" if unknown, "" without extension
         */
        fun getFileType(fileExtension: String?): String? {
            if ("" == fileExtension || fileExtension == null) {
                //没有文件扩展名，给一个空字符串
                return ""
            }

            for (i in Constant.MIME_MapTable.indices) {
                if (fileExtension.equals(Constant.MIME_MapTable[i][0], ignoreCase = true)) {
                    return Constant.MIME_MapTable[i][1]
                }
            }
            return "*"
        }

        /**
         * This method will return a pure extension according to file path
         *
         * @param path input file path
         * @return file extension
         */
        fun getFileExtension(path: String?): String {
            // When no extension is found, the fallback keeps everything after the first dot.
            // "a.tar.gz" gives "tar.gz", and a name without a dot comes back whole.
            var type = MimeTypeMap.getFileExtensionFromUrl(path).toLowerCase()
            if ("" == type) {
                //得到扩展名时为空.则得到文件名称（后面有后缀了）
                val fileName = File(path).name
                val startIndex = fileName.indexOf(".") + 1
                type = fileName.substring(startIndex)
            }
            return type
        }

        /**
         * 根据文件获取文件实体
         * @param chooseFile File
         * @return FileEntity
         */
        fun getFileEntity(chooseFile: File): FileEntity {
            val fileEntity = FileEntity()
            fileEntity.filePath = chooseFile.absolutePath
            fileEntity.fileExtension = getFileExtension(chooseFile.absolutePath)
            fileEntity.fileName = chooseFile.name
            fileEntity.fileSize = chooseFile.length()
            // Reads fileExtension, so it must follow the line that sets it.
            fileEntity.fileType = getFileType(fileEntity.fileExtension)
            return fileEntity
        }

        /**
         *  根据文件列表获取文件实体集合
         * @param chooseFiles ArrayList<File>
         * @return ArrayList<FileEntity>
         */
        fun getFileEntitysByFiles(chooseFiles: ArrayList<File>): ArrayList<FileEntity>{

            val fileEntity = ArrayList<FileEntity>()
            chooseFiles.forEach {
                fileEntity.add(getFileEntity(it))
            }

            return fileEntity;
        }

        /**
         * 获取文件路径列表
         * @param chooseFiles ArrayList<File>
         * @return ArrayList<String>
         */
        fun getFilePaths(chooseFiles: ArrayList<File>):ArrayList<String>{

            val filePaths = ArrayList<String>()
            chooseFiles.forEach {
                filePaths.add(it.absolutePath)
            }

            return filePaths;
        }

        /**
         * 判断文件是否存在
         * @param filePath String?
         * @return Boolean true 存在
         */
        fun isFileExist(filePath: String?): Boolean{
            val deleteFile = File(filePath);
            return deleteFile.isFile && deleteFile.exists()
        }
    }
}
