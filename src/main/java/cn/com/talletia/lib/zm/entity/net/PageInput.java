/*
 * Paging and time-range parameters for a request; each field name is also its parameter name.
 * Several accessors are aliases. setPageNo, setPageIndex, setPageNum and setCurrentPage all write
 * PN. getStartDate reads the same SD as getStartTime, getEndDate reads the same ED as getEndTime,
 * and setLastUpdateTime writes the same LUD as setLastUpdateDate. Every value is a String, so
 * callers format numbers and dates themselves.
 */
package cn.com.talletia.lib.zm.entity.net;

import cn.com.talletia.lib.zm.entity.AppJsonEntity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 分页参数（请求报文中的 P）
 */
public class PageInput extends AppJsonEntity implements Serializable {

    /**
     * Marked as excluded from Gson in both directions; it is only the Java serialization version
     * id.
     */
    @Expose(deserialize = false, serialize = false)
    private static final long serialVersionUID = 1L;
    // 以下字段名即请求报文中的参数名（与 QueryTakeupReqInfo 的 SD、ED、LUD、PN、PS 相同）
    /** 页码 */
    private String PN;
    /** 每页条数 */
    private String PS;
    /** 总页数 */
    private String PC;
    /** 排序 */
    private String OB;
    /** 最多条数 */
    private String MC;
    /** 开始时间 */
    private String SD;
    /** 结束时间 */
    private String ED;
    /** 最后更新时间 */
    private String LUD;

    public String getPageNo() {
        return PN;
    }

    public void setPageNo(String pageNo) {
        this.PN = pageNo;
    }

    /** The page number under the names the callers give it: index, num, current page. */
    public String getPageIndex() {
        return PN;
    }

    public void setPageIndex(String pageIndex) {
        this.PN = pageIndex;
    }

    /**
     * A third name for writing PN; whichever page setter runs last decides the page sent.
     */
    public void setPageNum(String pageNum) {
        this.PN = pageNum;
    }

    public void setCurrentPage(String currentPage) {
        this.PN = currentPage;
    }

    public String getPageSize() {
        return PS;
    }

    public void setPageSize(String pageSize) {
        this.PS = pageSize;
    }

    public String getPageCount() {
        return PC;
    }

    public void setPageCount(String pageCount) {
        this.PC = pageCount;
    }

    /**
     * OB and MC have setters only; nothing in this class reads them back.
     */
    public void setOrderBy(String orderBy) {
        this.OB = orderBy;
    }

    public void setMaxCount(String maxCount) {
        this.MC = maxCount;
    }

    public String getStartTime() {
        return SD;
    }

    public void setStartTime(String startTime) {
        this.SD = startTime;
    }

    public String getStartDate() {
        return SD;
    }

    public String getEndTime() {
        return ED;
    }

    public void setEndTime(String endTime) {
        this.ED = endTime;
    }

    public String getEndDate() {
        return ED;
    }

    public String getLastUpdateDate() {
        return LUD;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.LUD = lastUpdateDate;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.LUD = lastUpdateTime;
    }
}
