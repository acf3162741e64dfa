/*
 * Request body for querying takeup bookings. The contact list becomes a JSON string in P and BT is
 * always "1". The paging fields LUD, PN and PS are filled only by the paged constructors. The
 * PageInput constructor reads the start date, end date, last-update date, page number and page
 * size from it, then delegates to the seven-argument constructor.
 */
package cn.com.talletia.zmail.lib.calendar.entity.netentity;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.lib.zm.entity.AppJsonEntity;
import cn.com.talletia.lib.zm.entity.net.PageInput;
import cn.com.talletia.lib.zm.module.contact.entity.net.ContactInfo;

import java.util.List;

public class QueryTakeupReqInfo extends AppJsonEntity {

    private String P;
    private String SD;
    private String ED;
    private String BT;
    private String T;
    private String LUD;
    private String PN;
    private String PS;

    /**
     * Leaves LUD, PN and PS null, so they are absent from a plain date-range query.
     */
    public QueryTakeupReqInfo(List<ContactInfo> contacts, String startDate, String endDate, String takeupType) {
        setPayload(JsonUtil.toJson(contacts));
        this.SD = startDate;
        this.ED = endDate;
        this.BT = "1";
        this.T = takeupType;
    }

    public QueryTakeupReqInfo(List<ContactInfo> contacts, String takeupType, PageInput pageInput) {
        // pageInput must be non-null; its values are passed through unchanged.
        this(contacts, pageInput.getStartDate(), pageInput.getEndDate(), takeupType,
                pageInput.getLastUpdateDate(), pageInput.getPageNo(), pageInput.getPageSize());
    }

    public QueryTakeupReqInfo(List<ContactInfo> contacts, String startDate, String endDate,
                              String takeupType, String cursor, String factor, String pageSize) {
        setPayload(JsonUtil.toJson(contacts));
        this.SD = startDate;
        this.ED = endDate;
        this.BT = "1";
        this.T = takeupType;
        // cursor is stored in LUD, factor in PN and pageSize in PS.
        this.LUD = cursor;
        this.PN = factor;
        this.PS = pageSize;
    }

    public void setPayload(String payload) {
        this.P = payload;
    }
}
