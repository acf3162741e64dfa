/*
 * Builds the contact-server request that either searches users by keyword or fetches one user's
 * details. isDetailInfo picks the function name and whether an extra filter is sent. The keyword
 * always goes in the K filter, and paging is attached only when the caller supplies it.
 */
package cn.com.talletia.lib.zm.module.contact.http;

import android.content.Context;

import cn.com.talletia.lib.zm.base.http.AppEMailAccountHttpRequest;
import cn.com.talletia.lib.zm.entity.config.ContactConfig;
import cn.com.talletia.lib.zm.entity.net.FilterInfo;
import cn.com.talletia.lib.zm.entity.net.PageInput;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索用户或获取用户详细信息的请求
 **/
public class GetSearchUserRequest extends AppEMailAccountHttpRequest {

    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = 1056878607687130274L;

    public GetSearchUserRequest(Context context, String key, boolean isDetailInfo, EMailAccountInfo eMailAccountInfo
            , PageInput pageInput) {
        super(context, eMailAccountInfo);
        this.setUrl(ContactConfig.getCalendarContact(eMailAccountInfo));
        if (isDetailInfo) {
            this.setFuncId("GetUser");
        } else {
            this.setFuncId("SearchUser");
        }
        List<FilterInfo> filters = new ArrayList<>();
        // key must be non-null because it is trimmed here; for example " bob " is sent as K=bob.
        filters.add(new FilterInfo("K", key.trim()));
        if (isDetailInfo) {
            // D=1 is sent only with GetUser, so a plain search carries the K filter alone.
            filters.add(new FilterInfo("D", "1"));
        }
        this.addFilters(filters);
        // A null pageInput leaves paging as the parent set it up.
        if(null != pageInput) {
            this.setPageInput(pageInput);
        }
    }
}
