package com.talletia.softda.sdk_ucsp.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * In-memory hand-over of objects between conference screens, by key (e.g. the brief info of the
 * conference whose details are shown).
 */
public class DataCache
{
    private static final DataCache INSTANCE = new DataCache();

    private final Map<String, Object> data = Collections.synchronizedMap(new HashMap<>());

    private DataCache()
    {
    }

    public static DataCache getInstance()
    {
        return INSTANCE;
    }

    public void put(String key, Object value)
    {
        data.put(key, value);
    }

    public Object get(String key)
    {
        return data.get(key);
    }

    public void remove(String key)
    {
        data.remove(key);
    }
}
