/*
 * Holds the identifiers of content to open and treats two instances as equal only when all five
 * string fields match, private ones included.
 */
package cn.com.talletia.html.bean

import java.io.Serializable

class OpenContentParam(val id : String = "", private val title : String = "", val spaceId : String = "",
                       private val spaceName : String = "", private val trackId : String = "") : Serializable {
    override fun equals(other: Any?): Boolean {
        if(this === other)
            return true
        if (other !is OpenContentParam)
            return false
        if (id == other.id  && title == other.title  && spaceId == other.spaceId
            && spaceName == other.spaceName  && trackId == other.trackId)
            return true
        return false
    }

    /**
     * Folds the five field hashes with multiplier 31 in the same order equals compares them, so
     * equal instances always hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + spaceId.hashCode()
        result = 31 * result + spaceName.hashCode()
        result = 31 * result + trackId.hashCode()
        return result
    }

    override fun toString(): String {
        return "OpenContentParam(id=$id, title=$title, spaceId=$spaceId, spaceName=$spaceName, trackId=$trackId)"
    }
}
