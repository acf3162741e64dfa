/*
 * Gson adapter for the ListItem interface, registered by JsonHelper so that lists of ListItem can
 * be written and read back as concrete classes. On read, a JSON object containing a "RET" member
 * becomes a SimpleEventInfo, and any other object becomes a T_CAL_Takeup. On write, the runtime
 * class of the item selects which of those two types the JSON tree is built as.
 */
package cn.com.talletia.zmail.lib.calendar.module.calcache;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.zmail.lib.calendar.base.callback.ListItem;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_Takeup;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.SimpleEventInfo;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class IEventTypeAdapter implements JsonDeserializer, JsonSerializer {
    Class takeupClass = T_CAL_Takeup.class;
    Class simpleEventClass = SimpleEventInfo.class;
    /**
     * Gson used for serialization; JsonHelper creates it before registering this adapter, so it
     * has the date format and exclusion rules but not this adapter.
     */
    private Gson gson;

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return deserializeEvent(json, typeOfT, context);
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        return serializeEvent((ListItem)src, typeOfSrc, context);
    }

    public IEventTypeAdapter(Gson gson) {
        this.gson = gson;
    }

    public ListItem deserializeEvent(JsonElement json, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        if (json != null) {
            try {
                JsonObject jObject = json.getAsJsonObject();
                // Despite the name, this is the whole object re-encoded as a JSON string, which
                // JsonUtil then parses into the chosen class.
                String typeStr = jObject.toString();
                // objects carrying "RET" are simple event infos, all others are takeups
                if (jObject.has("RET") ) {
                    return (ListItem) JsonUtil.fromJson(typeStr, simpleEventClass);
                }else {
                    return (ListItem) JsonUtil.fromJson(typeStr, takeupClass);
                }
            } catch (Exception e) {
                // Non-object elements, which make getAsJsonObject throw, and parse errors end here
                // and yield null, which EventCacheProvider drops from its list.
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public JsonElement serializeEvent(ListItem src, Type typeOfSrc, JsonSerializationContext context) {
        if (src instanceof SimpleEventInfo) {
            return gson.toJsonTree(src, simpleEventClass);
        }else if (src instanceof T_CAL_Takeup) {
            return gson.toJsonTree(src, takeupClass);
        }
        // Items of any other ListItem class get no tree from this adapter.
        return null;
    }
}
