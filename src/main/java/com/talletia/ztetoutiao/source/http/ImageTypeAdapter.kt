/*
 * Converts ImageType for Gson: serialize writes an object, while deserialize reads a bare string.
 */
package com.talletia.ztetoutiao.source.http

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class ImageTypeAdapter : JsonDeserializer<ImageType>, JsonSerializer<ImageType> {
    /**
     * A null src yields an empty object rather than JSON null; otherwise the result is an object
     * like {"image_type":"video"}.
     */
    override fun serialize(src: ImageType?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        return JsonObject().also {
            src?.let { imageType ->
                it.addProperty("image_type", imageType.type)
            }
        }
    }

    /**
     * A null element gives PIC_NONE; a string is mapped by getByType, so unknown values also
     * become PIC_NONE.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ImageType {
        return json?.let {
            getByType(it.asString)
        } ?: ImageType.PIC_NONE
    }

}
