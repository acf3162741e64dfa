/*
 * List entity for a date header, keyed by a date text that also serves as its name, subtitle and
 * id. The constructor copies the key into the title, which setTitle can later change without
 * affecting the id; e.g. new TitleEvent("k") has id "data_k" and label "k". isSameItem treats two
 * headers as the same item only when they share both the key and the show-year setting.
 */
package cn.com.talletia.zmail.lib.calendar.entity.information;

import cn.com.talletia.zmail.lib.calendar.base.callback.ListItem;
import cn.com.talletia.zmail.lib.calendar.entity.BaseListDataOrderEventEntity;

import com.google.gson.annotations.Expose;

/**
 * 日期标题
 *
 */
public class TitleEvent extends BaseListDataOrderEventEntity<TitleEvent> {

    @Expose(deserialize = false, serialize = false)
    private static final long serialVersionUID = 7686433179018723957L;

    private String mESDate;
    private String title;
    private boolean setbg;
    private String day; // 日
    private String month;
    private String year;

    private String enMonth;
    private boolean isShowIcon;
    private boolean isShowYear;

    private boolean isAllInvalid;

    public TitleEvent(String titleStr) {
        super();
        setDateKey(titleStr);
        setTitle(getDateKey());
    }

    public String getDateKey() {
        return mESDate;
    }

    public void setDateKey(String mESDate) {
        this.mESDate = mESDate;
    }

    public void setTitle(String label) {
        title = label;
    }


    @Override
    public String getLabel() {
        return title;
    }



    public void setMonth(String month) {
        this.month = month;
    }

    public void setDay(String day) {
        this.day = day;
    }


    public void setEnMonth(String enMonth) {
        this.enMonth = enMonth;
    }

    @Override
    public String getSubtitle() {
        return getDateKey();
    }

    @Override
    public String getName() {
        return getDateKey();
    }

    @Override
    public String getId() {
        return "data_" + getDateKey();
    }

    public String getYear() {
        return year;
    }

    /**
     * Returns this so the year and the show-year flag can be set in one chain.
     */
    public TitleEvent setYear(String year) {
        this.year = year;
        return this;
    }

    public boolean isShowYear() {
        return isShowYear;
    }

    public TitleEvent setShowYear(boolean showYear) {
        isShowYear = showYear;
        return this;
    }

    public void setAllInvalid(boolean b) {
        isAllInvalid = b;
    }


    @Override
    public boolean isSameItem(ListItem item) {
        // Any other list item type, and null, never counts as the same item.
        if (!(item instanceof TitleEvent)) {
            return false;
        }

        TitleEvent data = (TitleEvent) item;
        // The keys are compared through the inherited isSameString helper.
        return isShowYear() == data.isShowYear()
                && isSameString(getDateKey(), data.getDateKey());
    }
}
