package cn.com.talletia.android.resource.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Resource look-ups by id or by name for the context's package. A name that is not defined gives
 * id 0, "" for a string and an empty array; a bad id throws Resources.NotFoundException as usual.
 * The hash maps are read from string arrays whose items are "key=value".
 */
public class ResourceUtil {

    private final Context context;

    public ResourceUtil(Context context) {
        this.context = context;
    }

    private Resources resources() {
        return context.getResources();
    }

    public int getResourceIdResNameAndResType(String name, String type) {
        return resources().getIdentifier(name, type, context.getPackageName());
    }

    public int getAnimResourceId(String name) {
        return getResourceIdResNameAndResType(name, "anim");
    }

    public int getDrawableResourceId(String name) {
        return getResourceIdResNameAndResType(name, "drawable");
    }

    public int getLayoutResourceId(String name) {
        return getResourceIdResNameAndResType(name, "layout");
    }

    public String getResourceString(int resId) {
        return resources().getString(resId);
    }

    public String getResourceString(String name) {
        int id = getResourceIdResNameAndResType(name, "string");
        return id == 0 ? "" : getResourceString(id);
    }

    public int getResourceInteger(int resId) {
        return resources().getInteger(resId);
    }

    public int getResourceInteger(String name) {
        int id = getResourceIdResNameAndResType(name, "integer");
        return id == 0 ? 0 : getResourceInteger(id);
    }

    public int getResourceColor(int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public String[] getResourceStringArray(int resId) {
        return resources().getStringArray(resId);
    }

    public String[] getResourceStringArray(String name) {
        int id = getResourceIdResNameAndResType(name, "array");
        return id == 0 ? new String[0] : getResourceStringArray(id);
    }

    public int[] getResourceIntArray(int resId) {
        return resources().getIntArray(resId);
    }

    public Drawable getResourceDrawable(int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public Map<String, String> getResourceHashMap(int resId) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String item : getResourceStringArray(resId)) {
            int split = item.indexOf('=');
            if (split > 0) {
                map.put(item.substring(0, split).trim(), item.substring(split + 1).trim());
            }
        }
        return map;
    }

    public Map<Integer, String> getResourceIntegerHashMap(int resId) {
        Map<Integer, String> map = new LinkedHashMap<Integer, String>();
        for (Map.Entry<String, String> entry : getResourceHashMap(resId).entrySet()) {
            try {
                map.put(Integer.valueOf(entry.getKey()), entry.getValue());
            } catch (NumberFormatException e) {
                // keys that are not numbers have no place in an integer map
            }
        }
        return map;
    }

    /**
     * The resource ids that a typed array resource lists, e.g. an array of drawables.
     */
    public int[] getResourceIdArray(int resId) {
        TypedArray typedArray = resources().obtainTypedArray(resId);
        int[] ids = new int[typedArray.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();
        return ids;
    }

    public Context getContext() {
        return context;
    }
}
