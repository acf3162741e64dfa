/*
 * Holds the filters for a document search, which Gson writes under the JSON key named in each
 * property's SerializedName annotation. Every property is private, so values are set through the
 * constructor and read back only through serialization or toString.
 */
package cn.com.talletia.app.ztesearch.source.http.request

import com.google.gson.annotations.SerializedName

/**
 * JvmOverloads lets Java callers pass just dataSouce and keep the defaults for the rest. dataSouce
 * has no default, so even a null must be passed.
 */
data class DocumentFilterLibrary @JvmOverloads constructor(
    @SerializedName(value = "_data_source")
    private var dataSouce: String?,
    @SerializedName(value = "icenter_library")
    private var iCenterLibrary: List<String>? = null,
    @SerializedName(value = "udm_library")
    private var udmLibrary: List<String>? = null,
    @SerializedName(value = "tsm_library")
    private var tsmLibrary: List<String>? = null,
    @SerializedName(value = "pal_library")
    private var palLibrary: List<String>? = null,
    @SerializedName(value = "update_time")
    private var updateTime: String? = null,
    @SerializedName(value = "owner_id.raw")
    private var owner: List<String>? = null,
    @SerializedName(value = "auth_mode")
    private var authMode: String = "0",
    @SerializedName(value = "space_id")
    private var spaceId: String? = null
) {
    /**
     * Only authMode is wrapped in quotes, so the default prints as authMode='0'.
     */
    override fun toString(): String {
        return "DocumentFilterLibrary(dataSouce=$dataSouce, iCenterLibrary=$iCenterLibrary, udmLibrary=$udmLibrary, tsmLibrary=$tsmLibrary, palLibrary=$palLibrary, updateTime=$updateTime, owner=$owner, authMode='$authMode', spaceId=$spaceId)"
    }
}
