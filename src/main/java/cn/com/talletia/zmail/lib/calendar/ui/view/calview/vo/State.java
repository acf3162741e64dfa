package cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo;

/** What a cell of the month or week grid shows: a day of the page's month, the selected day, or a day of a neighbouring month. */
public enum State {
    CURRENT_MONTH, PAST_MONTH, NEXT_MONTH, SELECT
}
