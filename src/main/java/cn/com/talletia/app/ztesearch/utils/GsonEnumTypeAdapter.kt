/*
 * Generic Gson adapter for enums implementing GsonEnum: it serializes through the constant's own
 * serialize() and deserializes by asking the enum's first constant to resolve the string.
 */
package cn.com.talletia.app.ztesearch.utils

import cn.com.talletia.app.ztesearch.source.http.base.GsonEnum
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class GsonEnumTypeAdapter<E> : JsonDeserializer<E>, JsonSerializer<E> {

    private lateinit var  gsonEnum : GsonEnum<E>

    override fun serialize(src: E?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        return if (null != src && src is GsonEnum<*>){
            JsonPrimitive(src.serialize())
        }else{
            // Sources that do not implement GsonEnum produce null instead of a JSON value.
            null
        }
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): E? {
        return json?.run {
            val type = asString
            @Suppress("UNCHECKED_CAST")
            val resolver = (typeOfT as Class<*>).enumConstants.first() as GsonEnum<E>
            resolver.deserialize(type)
        }
    }


}
