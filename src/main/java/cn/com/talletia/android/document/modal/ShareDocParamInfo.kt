/*
 * Serializable holder for document share parameters: id, file name, links, source text and icon,
 * summaries, version and space id, all nullable strings that start as null.
 */
package cn.com.talletia.android.document.modal

import java.io.Serializable

class ShareDocParamInfo : Serializable {
    var document_id: String? = null
    var file_name: String? = null
    var forward: String? = null
    var image_link: String? = null
    var link: String? =null
    var shareSoure: String? = null
    var share_suffix: String? = null
    var share_sourceEn: String? = null
    var share_source_icon: String? = null
    var summary: String? = null
    var summaryEn: String? = null
    var version_num:String? = null
    var space_id:String? = null

    companion object {
        /**
         * A fixed serialVersionUID keeps serialized instances readable while the class stays
         * compatible.
         */
        private const val serialVersionUID = 3665783358123695928L
    }


}
