/*
 * Serializable memo record whose string fields are read and written through named getters and
 * setters. Its state drives the behaviour: isActive, isArchived, getDisplayDate and toggleState
 * all classify it through MemoListBuilder. getDisplayDate turns either the create date or the from
 * time into a label via CalendarUtil. copy builds a new instance field by field, and clone reuses
 * it.
 */
package cn.com.talletia.zmail.lib.calendar.entity.netentity.memo;

import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.zmail.lib.calendar.commonutils.helper.CalendarUtil;
import cn.com.talletia.zmail.lib.calendar.ui.memo.MemoListBuilder;

import java.io.Serializable;

public class CalMemoInfo implements Serializable,Cloneable {
    /**
     * Each field is reached through the getter and setter pair below; LUD has a getter but no
     * setter, so copy assigns it directly.
     */
    private String ID;
    private String SU;
    private String TI;
    private String C;
    private String S;
    private String CD;
    private String LUD;
    private String FT;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy instead of super.clone, so the declared CloneNotSupportedException is
        // never thrown here.
        return copy();
    }

    public String getId() {
        return ID;
    }

    public void setId(String id) {
        this.ID = id;
    }

    /**
     * 详细内容
     */
    public String getSummary() {
        return SU;
    }

    public void setSummary(String summary) {
        this.SU = summary;
    }

    public String getTitle() {
        return TI;
    }

    public void setTitle(String title) {
        this.TI = title;
    }

    /**
     * 详细内容
     */
    public String getContent() {
        return C;
    }

    public void setContent(String content) {
        this.C = content;
    }

    /**
     * 备忘录状态
     */
    public String getState() {
        return S;
    }

    public void setState(String state) {
        this.S = state;
    }

    /**是否未归档*/
    public boolean isActive(){
        return MemoListBuilder.isTodo(S);
    }
    /**
     *是否归档
     */
    public boolean isArchived(){
        return MemoListBuilder.isCompleted(S);
    }

    public String getCreateDate() {
        return CD;
    }

    public void setCreateDate(String createDate) {
        this.CD = createDate;
    }

    public String getLastUpdateDate() {
        return LUD;
    }

    public String getFromTime() {
        return FT;
    }

    public void setFromTime(String fromTime) {
        this.FT = fromTime;
    }

    /**显示备忘录的时间*/
    public String getDisplayDate() {
        if (MemoListBuilder.isTodo(getState())) {
            return CalendarUtil.getEventDateLabel(AppContext.getApplication(), getCreateDate());
        } else {
            return CalendarUtil.getEventDateLabel(AppContext.getApplication(), getFromTime());
        }
    }



    /**
     * 切换归档与未归档
     */
    public CalMemoInfo toggleState(){
       // A state that isTodo accepts becomes "2" and anything else becomes "1"; the memo changes
       // in place and is returned for chaining.
       if(MemoListBuilder.isTodo(getState()))
            setState("2");
       else setState("1");
       return this;
    }

    public CalMemoInfo copy(){
        // Strings are immutable, so copying the references yields a memo whose later field changes
        // do not affect this one.
        CalMemoInfo memo = new CalMemoInfo();
        memo.setState(getState());
        memo.setSummary(getSummary());
        memo.setId(getId());
        memo.setCreateDate(getCreateDate());
        memo.LUD = getLastUpdateDate();
        memo.setFromTime(getFromTime());
        memo.setTitle(getTitle());
        memo.setContent(getContent());
        return memo;
    }
}
