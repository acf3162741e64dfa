/*
 * Gson-aware enum of search item types. Each constant serializes as its lowercase string, strings
 * parse back to constants, and the @JsonAdapter annotation makes the enum its own adapter.
 */
package cn.com.talletia.app.ztesearch.track.bean

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.annotations.JsonAdapter
import java.lang.reflect.Type

@JsonAdapter(ItemType::class)
enum class ItemType(private var type:String):JsonDeserializer<ItemType>,JsonSerializer<ItemType> {
    SPACE("space"),SERVICE("service"),CONTACT("contact"),GROUP("group"),CHAT("chat"),
    ENTITY("entity"),OFFICAL("offical"),WEBPAGE("webpage"),DOCUMENT("document"),
    /**
     * ESHARE_MORE shares the string "eshare", so it serializes the same as ESHARE and parses back
     * as ESHARE.
     */
    ESHARE("eshare"),ESHARE_MORE("eshare"),SUPPORT("knowbase"),NEWS("news"),KL("kl"),CONTENT("content"),
    KNOWLEDGE("knowledge"),OTHER("other");

    fun getType():String{
        return type
    }

    fun parse(type:String):ItemType{
        // Matching is exact and case-sensitive apart from "webPage"; unlisted strings, including
        // "news", "knowledge" and "Space", become OTHER.
        return when(type){
            "offical"->OFFICAL
            "eshare"->ESHARE
            "entity"->ENTITY
            "knowbase"->SUPPORT
            "kl"->KL
            "contact"->CONTACT
            "group"->GROUP
            "chat"->CHAT
            "space"->SPACE
            "webPage","webpage"->WEBPAGE
            "document"->DOCUMENT
            "content"->CONTENT
            "service"->SERVICE
            else->OTHER
        }
    }

    override fun serialize(
        src: ItemType?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // A null source writes an empty string, which parse turns into OTHER.
        return JsonPrimitive(src?.type?:"")
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ItemType {
        // Elements that are objects or arrays make asString throw.
        return parse(json!!.asString)
    }

}
