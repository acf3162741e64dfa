/*
 * Maps search categories to the strings used in JSON, with Gson going through GsonEnumTypeAdapter
 * and the enum's serialize and deserialize methods. serialize emits mType, while deserialize
 * delegates to parse, which matches the string against the TYPE_ constants in SearchTypeKt and
 * throws UnkownTypeException for any other value.
 */
package cn.com.talletia.app.ztesearch.source.http.base

import cn.com.talletia.app.ztesearch.utils.GsonEnumTypeAdapter
import cn.com.talletia.app.ztesearch.utils.exception.UnkownTypeException

import com.google.gson.annotations.JsonAdapter

@JsonAdapter(GsonEnumTypeAdapter::class)
enum class SearchType(var mType: String) : GsonEnum<SearchType> {
    CONTACT(TYPE_CONTACT), DOCUMENT(TYPE_DOCUMENT), SERVICE(TYPE_SERVICE), CONTENT(
        TYPE_WEBPAGE
    ),
    SPACE(TYPE_SPACE), SUPPORT(TYPE_SUPPORT), ENTITY(
        TYPE_ENTITTY
    ),
    SHARE(TYPE_SHARE);

    /**
     * The result depends only on jsonEnum, not on the constant it is called on; for example,
     * "entity2" yields ENTITY.
     */
    override fun deserialize(jsonEnum: String): SearchType {
        return parse(jsonEnum)
    }

    override fun serialize(): String {
        return mType
    }

    companion object {
        fun parse(searchType: String): SearchType {
            return when (searchType) {
                TYPE_CONTACT -> CONTACT
                TYPE_DOCUMENT -> DOCUMENT
                TYPE_SERVICE -> SERVICE
                TYPE_WEBPAGE -> CONTENT
                TYPE_SPACE -> SPACE
                TYPE_SUPPORT -> SUPPORT
                TYPE_ENTITTY -> ENTITY
                // SHARE uses the same value as CONTENT, so CONTENT matches first
                TYPE_SHARE -> SHARE
                else -> {
                    throw UnkownTypeException()
                }
            }
        }
    }
}
