/*
 * Carries a member query response tagged with the requester. It is built by one of two factories:
 * ofMembers for a plain result, and ofPage for a paged result, which also records the page and
 * whether the query is a refresh.
 */
package cn.com.talletia.zmail.lib.calendar.ui.event;

import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_Auth_MemberInfo;

import java.util.List;

public class MemberQueryEvent {

    /**
     * 当前是否是刷新
     */
    public boolean refresh;

    /**
     * 当前请求的页面
     */
    public int pageIndex;

    /**
     * Set by both factories but has no getter, so only code in this package can read it.
     */
    String tag;
    /**
     * 协作人的分页 code：10001
     * 协作人/共享的返回code: 10000
     */
    private int code;

    private ResponseInfo response;


    public static MemberQueryEvent ofMembers(String tag, ResponseInfo<List<T_Auth_MemberInfo>> response) {
        MemberQueryEvent event = new MemberQueryEvent();
        event.setTag(tag);
        event.setResponse(response);
        // A plain result is never a refresh and keeps pageIndex at its default of 0.
        event.refresh = false;
        event.setCode(10000);
        return event;
    }


    /**
     * The response is raw-typed here, so any ResponseInfo payload is accepted, unlike in
     * ofMembers.
     */
    public static MemberQueryEvent ofPage(String tag, boolean refresh, int page, ResponseInfo response) {
        MemberQueryEvent event = new MemberQueryEvent();
        event.setTag(tag);
        event.setResponse(response);
        event.refresh = refresh;
        event.pageIndex = page;
        event.setCode(10001);
        return event;
    }


    public ResponseInfo getResponse() {
        return response;
    }

    public void setResponse(ResponseInfo response) {
        this.response = response;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
