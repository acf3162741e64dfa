/*
 * A space's page count, stored as text. The setters are private, so outside code can read both
 * fields but not assign them.
 */
package cn.com.talletia.app.ztesearch.bean

class SpacePageCountInfo() {

    var spaceId : String? = null
        private set

    var pageCount : String? = null
        private set

    /**
     * Both fields are wrapped in single quotes, so a null value prints as 'null'.
     */
    override fun toString(): String {
        return "SpacePageInfo{" +
                "spaceId='" + spaceId + '\''.toString() +
                ", pageCount='" + pageCount + '\''.toString() +
                '}'.toString()
    }
}
