package cn.com.talletia.zmail.lib.calendar.base.view;

import cn.com.talletia.zmail.lib.calendar.base.ViewContract;

/**
 * The view of a calendar account's screens (authorisation and its members): a presenter view that
 * can tell whether the network is missing before it sends a request.
 */
public interface CalendarAccountCommonView extends ViewContract.View2 {
    /**
     * @return false when the network is there; true when it is missing (and the view says so)
     */
    boolean checkNoNetwork();
}
