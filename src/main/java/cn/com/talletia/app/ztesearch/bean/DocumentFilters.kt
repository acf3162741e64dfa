/*
 * Holds the filter and sort state of a document search and passes part of it between Android
 * components as a Parcelable. Filter choices are lists of FilterBucket in owner, folder, time and
 * mail pairs; each clearExcept method resets every pair but one, and clearAll resets all four.
 * Only keyword, sortField and sortOrder survive parceling, so the query and every bucket list come
 * back null after a round trip.
 */
package cn.com.talletia.app.ztesearch.bean

import android.os.Parcel
import android.os.Parcelable

class DocumentFilters() : Parcelable {

    var query: String? = null
    var categories: List<FilterBucket>? = null
    var tags: List<FilterBucket>? = null
    var authors: List<FilterBucket>? = null
    var dates: List<FilterBucket>? = null
    var sizes: List<FilterBucket>? = null
    var ownerTypes: List<FilterBucket>? = null

    var ownerGroups: List<FilterBucket>? = null
    var sources: List<FilterBucket>? = null
    var fileTypes: List<FilterBucket>? = null
    var timeRanges: List<FilterBucket>? = null
    var timeUnits: List<FilterBucket>? = null
    var folders: List<FilterBucket>? = null
    var folderGroups: List<FilterBucket>? = null
    var mailTypes: List<FilterBucket>? = null
    var mailGroups: List<FilterBucket>? = null
    /**
     * Starts as "1" rather than null, so a new instance carries a sort order before any is chosen.
     */
    var sortOrder: String? = "1"
    var keyword: String? = null
    var sortField: String? = null

    /**
     * Keeps only the time pair; categories, tags, authors, dates, sizes, sources and fileTypes are
     * never touched by this or any other clear method.
     */
    fun clearExceptTime() {
        clearOwnerFilters()
        clearFolderFilters()
        clearMailFilters()
    }

    fun clearExceptFolder() {
        clearOwnerFilters()
        clearTimeFilters()
        clearMailFilters()
    }

    fun clearExceptOwner() {
        clearMailFilters()
        clearTimeFilters()
        clearFolderFilters()
    }

    fun clearExceptMail() {
        clearTimeFilters()
        clearOwnerFilters()
        clearFolderFilters()
    }

    fun clearAll() {
        clearOwnerFilters()
        clearFolderFilters()
        clearTimeFilters()
        clearMailFilters()
    }

    /**
     * Unselects each bucket before dropping the list, so any other holder of the same bucket
     * objects also sees them unselected; a null list is skipped.
     */
    private fun clearOwnerFilters() {
        ownerTypes?.forEach {
            it.isSelected = false
        }
        ownerTypes = null
        ownerGroups?.forEach {
            it.isSelected = false
        }
        ownerGroups = null
    }

    private fun clearFolderFilters() {
        folders?.forEach {
            it.isSelected = false
        }
        folders = null
        folderGroups?.forEach {
            it.isSelected = false
        }
        folderGroups = null
    }

    private fun clearTimeFilters() {
        timeRanges?.forEach {
            it.isSelected = false
        }
        timeRanges = null
        timeUnits?.forEach {
            it.isSelected = false
        }
        timeUnits = null
    }

    private fun clearMailFilters() {
        mailTypes?.forEach {
            it.isSelected = false
        }
        mailTypes = null
        mailGroups?.forEach {
            it.isSelected = false
        }
        mailGroups = null
    }

    /**
     * Writes three strings in a fixed order that the Parcel constructor must read back in the same
     * order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.keyword)
        parcel.writeString(this.sortField)
        parcel.writeString(this.sortOrder)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR = DocumentFilterCreator()
    }

    /**
     * Reads the strings in the order writeToParcel wrote them; all other fields keep their
     * defaults, so the bucket lists stay null.
     */
    constructor(parcel: Parcel) : this() {
        keyword = parcel.readString()
        sortField = parcel.readString()
        sortOrder = parcel.readString()
    }

    class DocumentFilterCreator : Parcelable.Creator<DocumentFilters> {

        override fun createFromParcel(parcel: Parcel): DocumentFilters {
            return createDocumentFilters(parcel)
        }

        override fun newArray(size: Int): Array<DocumentFilters?> {
            return newDocumentFilterArray(size)
        }

        fun createDocumentFilters(parcel: Parcel): DocumentFilters {
            return DocumentFilters(parcel)
        }

        fun newDocumentFilterArray(size: Int): Array<DocumentFilters?> {
            return arrayOfNulls(size)
        }
    }
}
