/*
 * Holds the single ID returned by a takeup call. setID returns the instance, so the JSON adapter
 * can create and fill a result in one expression.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.takeup;

import cn.com.talletia.lib.zm.entity.AppJsonEntity;

public class TakeupResult extends AppJsonEntity {
    public String ID;

    public TakeupResult setID(String id) {
        ID = id;
        return this;
    }

    @Override
    public String toString() {
        return "TakeupResult{" +
                "ID='" + ID + '\'' +
                '}';
    }
}
