/*
 * Holds a user's app module configuration as Gson-mapped data: one version record plus a list of
 * per-module entries. Every field has a default, so missing JSON keys leave empty strings or zero
 * rather than nulls. All three classes are Serializable, so the whole object can be attached to an
 * ARouter postcard. AppConfigInterceptor reads each entry's model code and show flag.
 */
package cn.com.talletia.app

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @description 用户APP模块配置
 * @filename  AppConfig.kt
 */
 data class  AppConfig (
    var language:String ="",
    @SerializedName("basicInfo")
    val basicInfo: BasicInfo = BasicInfo(),
    @SerializedName("details")
    val details: List<Detail> = emptyList()
) : Serializable {

    /**
     * Describes the configuration version itself; nothing shown reads these fields beyond
     * deserialization.
     */
    data class BasicInfo (
        @SerializedName("id")
        val id: String = "",
        @SerializedName("versionName")
        val versionName: String = "",
        @SerializedName("suitTerminal")
        val suitTerminal: String = "",
        @SerializedName("versionStatus")
        val versionStatus: String = "",
        @SerializedName("createdBy")
        val createdBy: String = "",
        @SerializedName("createdDate")
        val createdDate: String = "",
        @SerializedName("lastUpdatedBy")
        val lastUpdatedBy: String = "",
        @SerializedName("lastUpdatedDate")
        val lastUpdatedDate: String = "",
        @SerializedName("enabledFlag")
        val enabledFlag: String = ""):Serializable

    /**
     * One module entry; isShow equal to 1 is the only value treated as visible downstream, and the
     * default 0 counts as hidden.
     */
    data class Detail (

       @SerializedName("id")
        val id: String = "",
        @SerializedName("versionId")
        val versionId: String = "",
        @SerializedName("parentCode")
        val parentCode: String = "",
        @SerializedName("modelCode")
        val modelCode: String = "",
        @SerializedName("modelName")
       var modelName: String = "",
        @SerializedName("isShow")
       val isShow: Int = 0,
        @SerializedName("createdBy")
        val createdBy: String = "",
        @SerializedName("createdDate")
        val createdDate: String = "",
        @SerializedName("lastUpdatedBy")
        val lastUpdatedBy: String = "",
        @SerializedName("lastUpdatedDate")
        val lastUpdatedDate: String = "",
        @SerializedName("enabledFlag")
        val enabledFlag: String = ""
    ):Serializable {


        companion object {
            /**
             * The arguments are positional in constructor order, so "work" lands in modelName
             * while modelCode stays empty, isShow is 1 and enabledFlag is "y".
             */
            fun createWorkDetail():Detail = Detail(
                    "", "", "",
                    "", "work", 1,
                    "", "", "",
                    "", "y"
            )

            /**
             * Same layout as createWorkDetail, differing only in modelName "space".
             */
            fun createSpaceDetail():Detail = Detail(
                    "", "", "",
                    "", "space", 1,
                    "", "", "",
                    "", "y"
            )
        }

        /**
         * These accessors return the stored fields unchanged.
         */
        fun getParentCodeRaw() = parentCode

        fun getModelCodeRaw() = modelCode

        fun getModelNameRaw() = modelName

        fun getIsShow() = isShow
    }
}
