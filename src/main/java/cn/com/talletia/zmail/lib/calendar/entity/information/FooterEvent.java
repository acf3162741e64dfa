/*
 * Placeholder entity closing an event list, with the fixed id "-footer" and an empty name on every
 * instance.
 */
package cn.com.talletia.zmail.lib.calendar.entity.information;

import cn.com.talletia.zmail.lib.calendar.entity.BaseListDataOrderEventEntity;

/**
 * 日程列表数据尾部占位数据
 */

public class FooterEvent extends BaseListDataOrderEventEntity<FooterEvent> {


    @Override
    public String getId() {
        return "-footer";
    }

    @Override
    public String getName() {
        return "";
    }


}
