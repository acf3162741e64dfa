/*
 * Groups Media items under one folder name and makes the group Parcelable so it can be passed
 * between Android components. The parcel holds three values in a fixed order: name, count, then
 * the typed media list.
 */
package cn.com.talletia.zui.widgets.imagepicker.entity

import android.os.Parcel
import android.os.Parcelable

class Folder : Parcelable {

    val name: String?
    private var count: Int = 0
    var medias: ArrayList<Media> = ArrayList()
        private set

    constructor(name: String?) {
        this.name = name
    }

    /**
     * Reads values in the same order writeToParcel writes them, so a change to either side must be
     * matched on the other. The !! throws if the list came back null.
     */
    protected constructor(`in`: Parcel) {
        name = `in`.readString()
        count = `in`.readInt()
        medias = `in`.createTypedArrayList(Media.CREATOR)!!
    }

    fun addMedia(media: Media) {
        medias.add(media)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeInt(count)
        dest.writeTypedList(medias)
    }

    companion object {

        @JvmField
        val CREATOR = FolderCreator()

        class FolderCreator : Parcelable.Creator<Folder> {
            fun createFolder(parcel: Parcel) = Folder(parcel)

            fun createFolderArray(size: Int): Array<Folder?> = arrayOfNulls(size)

            override fun createFromParcel(parcel: Parcel): Folder? {
                return createFolder(parcel)
            }

            override fun newArray(size: Int): Array<Folder?> {
                return createFolderArray(size)
            }
        }
    }

}
