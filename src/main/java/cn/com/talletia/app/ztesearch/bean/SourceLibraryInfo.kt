/*
 * Describes one named filter group with its buckets, a count of other entries and an error text.
 * It is parcelable and read from JSON by Gson, where the sum_of_others key maps to sumOfOthers,
 * kept as a string with "0" as the default. Each predicate compares name with one fixed key and
 * returns false when name is null.
 */
package cn.com.talletia.app.ztesearch.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SourceLibraryInfo(var name: String? = "",
                             var buckets: List<FilterBucket>? = null,
                             @SerializedName("sum_of_others") var sumOfOthers: String? = "0",
                             var error: String? = "") : Parcelable {
    /**
     * The equals check is case-sensitive, so a name of "Author.raw" gives false.
     */
    fun isAuthor(): Boolean {
        return name?.equals("author.raw") ?: false
    }

    fun isSpaceLibrary(): Boolean {
        return name?.equals("space_id") ?: false
    }

    fun isCenterLibaray(): Boolean {
        return name?.equals("icenter_library") ?: false
    }

    fun isTsmLibaray(): Boolean {
        return name?.equals("tsm_library") ?: false
    }

    fun isUdmLibaray(): Boolean {
        return name?.equals("udm_library") ?: false
    }

    fun isOwer(): Boolean {
        return name?.equals("owner_id.raw") ?: false
    }

    fun isSupportCreator(): Boolean {
        return name?.equals("creator_loginstr") ?: false
    }

 fun isPal(): Boolean {
        return name?.equals("pal_library") ?: false
    }

}
