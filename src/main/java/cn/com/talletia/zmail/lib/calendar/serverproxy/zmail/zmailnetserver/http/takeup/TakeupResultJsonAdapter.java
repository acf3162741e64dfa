/*
 * Reads a takeup result payload into a TakeupResult, whether the server sends an object with an ID
 * field or a bare primitive value.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.takeup;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class TakeupResultJsonAdapter implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parse(json, typeOfT, context);
    }

    public TakeupResult parse(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            if (json.isJsonObject()) {
                JsonObject object = json.getAsJsonObject();
                // A missing or JSON-null ID becomes the four-character text "null", not a Java
                // null.
                String need = "null";
                if (object.has("ID") && !object.get("ID").isJsonNull()) {
                    need = object.get("ID").getAsString();
                }
                return new TakeupResult().setID(need);
            }
        } catch (Exception e) {
        }
        // Reached for any non-object element, or when reading the object threw. For example, a
        // bare 12 or "abc" yields ID "12" or "abc".
        String jsonString = json.getAsString();
        try {
            return new TakeupResult().setID(jsonString);
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }
}
