/*
 * Calendar query parameters serialized as the integer fields TP, Y, M, W and D.
 */
package cn.com.talletia.zmail.lib.calendar.entity.netentity;

import cn.com.talletia.lib.zm.entity.AppJsonEntity;

public class QueryCalendarInfo extends AppJsonEntity {

    private static final long serialVersionUID = -3874630863326251521L;

    private int TP; //所在周期
    private int Y;      //所在年份
    private int M;    //所在月份
    private int W;    //所在星期
    private int D;    //几号

    /**
     * Returns a new instance on each call with TP 0 and D -30. Y, M and W keep the int default 0.
     */
    public static QueryCalendarInfo createDefault(){
        QueryCalendarInfo queryCalendarInfo = new QueryCalendarInfo();
        queryCalendarInfo.setTimePeriod(0);
        queryCalendarInfo.setDay(-30);
        return queryCalendarInfo;
    }

    public void setTimePeriod(int timePeriod) {
        this.TP = timePeriod;
    }

    public void setDay(int day) {
        this.D = day;
    }
}
