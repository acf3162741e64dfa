/*
 * Holds a picked file's path, name, type, extension and size, and carries them through a Parcel.
 * writeToParcel writes the five fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order, so the two must change together.
 */
package cn.com.talletia.android.document.filepicker.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Description：文件实体类
 */
class FileEntity : Parcelable {

    var filePath: String? = null
    var fileName: String? = null
    var fileType: String? = null
    var fileExtension: String? = null
    /**
     * Must be non-null before the entity is written to a Parcel, since writeToParcel unwraps it
     * with !!.
     */
    var fileSize: Long? = null

    constructor()

    constructor(
        filePath: String?,
        fileName: String?,
        fileType: String?,
        fileExtension: String?,
        fileSize: Long?) {
        this.filePath = filePath
        this.fileName = fileName
        this.fileType = fileType
        this.fileExtension = fileExtension
        this.fileSize = fileSize
    }

    protected constructor(`in`: Parcel) {
        this.filePath = `in`.readString()
        this.fileName = `in`.readString()
        this.fileType = `in`.readString()
        this.fileExtension = `in`.readString()
        // Read as a primitive long, so a restored entity always has a non-null size.
        this.fileSize = `in`.readLong()
    }


    companion object CREATOR : Parcelable.Creator<FileEntity> {
        override fun createFromParcel(parcel: Parcel): FileEntity {
            return FileEntity(parcel)
        }

        override fun newArray(size: Int): Array<FileEntity?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(filePath)
        dest.writeString(fileName)
        dest.writeString(fileType)
        dest.writeString(fileExtension)
        dest.writeLong(fileSize!!)
    }

    override fun describeContents(): Int {
        return 0
    }
}
