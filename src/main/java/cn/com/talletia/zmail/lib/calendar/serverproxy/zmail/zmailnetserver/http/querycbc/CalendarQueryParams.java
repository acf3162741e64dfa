/*
 * Collects the two string lists that CalendarUserConfigRequest joins into its CI and EMP filters.
 * Every new instance starts with the tags "sndw" and "snd", and the fluent add methods append
 * further entries to either list.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.querycbc;

import java.util.ArrayList;
import java.util.List;

public class CalendarQueryParams {
    // 查询对象(EMP)
    List<String> values = new ArrayList<>();
    // 查询配置的key(CI)
    List<String> tags = new ArrayList<>();

    public CalendarQueryParams(){
        addTag("sndw");
        addTag("snd");
    }

    public static CalendarQueryParams withValue(String value){
        CalendarQueryParams params = new CalendarQueryParams();
        params.addValue(value);
        return params;
    }

    public CalendarQueryParams addTag(String tag){
        tags.add(tag);
        return this;
    }

    public CalendarQueryParams addValue(String value){
        values.add(value);
        return this;
    }
}
