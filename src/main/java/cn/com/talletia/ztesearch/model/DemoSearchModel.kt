/*
 * Provides a placeholder searchable item with a fixed title and an id built from a constant source
 * tag plus a random number; it can be written to a Parcel and rebuilt from one, keeping its title,
 * id and selection flags.
 */
package cn.com.talletia.ztesearch.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import cn.com.talletia.router.common.SearchableModel

import java.util.Random

class DemoSearchModel : SearchableModel{

    private val sourceTag: String = "demo"
    /**
     * Set once by either constructor; it makes ids such as demo:12345 differ between separately
     * built instances, yet survive a parcel round trip unchanged.
     */
    private var randomId: Int = 0
    private var searchTitle: String = ""

    override fun getSearchTitle(): String = searchTitle

    override fun getSearchIconUri(): Uri? = null

    override fun getSearchDesc(): String? = null
    override var selected: Boolean = false
    override var selectedAndUnselectable: Boolean = false

    constructor() {
        this.searchTitle = "demo "
        this.randomId = Random().nextInt()
    }

    override fun getSearchableModelId(): String = "$sourceTag:$randomId"

    /**
     * Writes the title, id and selection flags. The parcel constructor reads them back in the same
     * order, so the two must stay in step.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.searchTitle)
        dest.writeInt(this.randomId)
        dest.writeInt(if (this.selected) 1 else 0)
        dest.writeInt(if (this.selectedAndUnselectable) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) {
        // A null title in the parcel leaves the empty default in place.
        parcel.readString()?.let { this.searchTitle = it }
        this.randomId = parcel.readInt()
        // The flags were written as 1 or 0, so any non-zero value reads back as true.
        this.selected = parcel.readInt() != 0
        this.selectedAndUnselectable = parcel.readInt() != 0
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DemoSearchModel> = object : Parcelable.Creator<DemoSearchModel> {
            override fun createFromParcel(parcel: Parcel): DemoSearchModel {
                return DemoSearchModel(parcel)
            }

            override fun newArray(size: Int): Array<DemoSearchModel?> {
                return arrayOfNulls(size)
            }
        }
    }

}
