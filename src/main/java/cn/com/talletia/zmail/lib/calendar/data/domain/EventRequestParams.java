/*
 * Builds plain request parameter holders. The overloads all funnel into the six-argument create,
 * which copies boxName into value and processType into extra.
 */
package cn.com.talletia.zmail.lib.calendar.data.domain;

/**
 * des: 请求日程参数
 */
public class EventRequestParams {
    public String key;
    public String value;
    public String extra;
    public int code;
    public boolean enabled;
    public String kind;

    public static EventRequestParams create(int code, boolean enabled, String key, String boxName) {
        return create(code, enabled, key, boxName, null);
    }

    public static EventRequestParams create(int code, boolean enabled, String key, String boxName, String processType) {
        // kind is derived from enabled: true gives "2" and false gives "1". For example, create(5,
        // false, "k", "inbox") yields kind "1" and a null extra, because the four-argument
        // overload passes null for processType.
        return create(code, enabled, enabled ? "2" : "1",  key, boxName, processType);
    }

    public static EventRequestParams create(int code, boolean enabled, String kindType, String key, String boxName, String processType) {
        EventRequestParams params = new EventRequestParams();
        params.value = boxName;
        params.key = key;
        params.code = code;
        params.enabled = enabled;
        params.extra = processType;
        params.kind = kindType;
        return params;
    }

    public static EventRequestParams createDefault(String boxName, String processType) {
        return create(1, true, "4", "3",  boxName, processType);
    }
}
