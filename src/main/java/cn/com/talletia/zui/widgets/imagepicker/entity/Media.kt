/*
 * Describes one media item: path, name, time, type, size, id and parent directory. It flattens
 * these into a Parcel, so items can travel in Bundles or inside Folder's typed list. The secondary
 * constructor rebuilds an item by reading the values back in exactly the order writeToParcel wrote
 * them.
 */
package cn.com.talletia.zui.widgets.imagepicker.entity

import android.os.Parcel
import android.os.Parcelable

class Media(val path: String,
            private val name: String,
            private val time: Long,
            val mediaType: Int,
            val size: Long,
            private val id: Int,
            private val parentDir: String?) : Parcelable {

    /**
     * path and name are read with !!, so a parcel holding null for either throws. parentDir is the
     * only string that may stay null.
     */
    protected constructor(`in`: Parcel) : this(path = `in`.readString()!!,
            name = `in`.readString()!!,
            time = `in`.readLong(),
            mediaType = `in`.readInt(),
            size = `in`.readLong(),
            id = `in`.readInt(),
            parentDir = `in`.readString())

    override fun describeContents(): Int = 0

    /**
     * The order here must match the reading constructor field for field. Two strings, a long and
     * an int come first, then the rest.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
        dest.writeString(name)
        dest.writeLong(time)
        dest.writeInt(mediaType)
        dest.writeLong(size)
        dest.writeInt(id)
        dest.writeString(parentDir)
    }

    companion object {

        @JvmField
        val CREATOR = MediaCreator()

        class MediaCreator : Parcelable.Creator<Media> {
            fun createMedia(parcel: Parcel) = Media(parcel)

            fun createMediaArray(size: Int): Array<Media?> = arrayOfNulls(size)

            override fun createFromParcel(parcel: Parcel): Media? {
                return createMedia(parcel)
            }

            override fun newArray(size: Int): Array<Media?> {
                return createMediaArray(size)
            }
        }
    }

}
