/*
 * One takeup booking returned by a query, read from JSON. It has no constructor or setters, so its
 * fields are filled by deserialization. Each getter returns its raw string field unchanged, with
 * no parsing of dates or flags, and a field absent from the JSON reads as null.
 */
package cn.com.talletia.zmail.lib.calendar.entity.netentity;

import cn.com.talletia.lib.zm.entity.AppJsonEntity;

public class QueryTakeupRespInfo extends AppJsonEntity {
    private String ID;
    private String SD;
    private String ED;
    private String EF;
    private String BT;
    private String BST;
    private String CD;
    private String LUD;
    private String P;
    private String BID;
    private String SYNNO;

    public String getTakeupId() {
        return ID;
    }

    public String getStartDate() {
        return SD;
    }

    public String getEndDate() {
        return ED;
    }

    public String getEnableFlag() {
        return EF;
    }

    public String getBookingType() {
        return BT;
    }

    public String getBookingStatus() {
        return BST;
    }

    public String getCreateDate() {
        return CD;
    }

    public String getLastUpdateDate() {
        return LUD;
    }

    public String getPayload() {
        return P;
    }

    public String getBizId() {
        return BID;
    }

    public String getSyncNo() {
        return SYNNO;
    }
}
