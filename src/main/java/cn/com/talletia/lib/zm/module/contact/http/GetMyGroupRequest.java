/*
 * Builds the request that fetches one group's contacts: the parent takes the account, and the
 * constructor points the URL at that account's contact-group address, sets the function to GetGUL
 * and sends val as the ID filter.
 */
package cn.com.talletia.lib.zm.module.contact.http;

import android.content.Context;

import cn.com.talletia.lib.zm.base.http.AppEMailAccountHttpRequest;
import cn.com.talletia.lib.zm.entity.config.ContactConfig;
import cn.com.talletia.lib.zm.entity.net.FilterInfo;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取我的组联系人请求
 **/
public class GetMyGroupRequest extends AppEMailAccountHttpRequest {

    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = 1056878607687130274L;

    public GetMyGroupRequest(Context context, String val, EMailAccountInfo eMailAccountInfo) {
        super(context, eMailAccountInfo);
        this.setUrl(ContactConfig.getContactGroup(eMailAccountInfo));
        this.setFuncId("GetGUL");
        List<FilterInfo> filters = new ArrayList<>();
        // val goes into the ID filter as given, without the trimming that the user search request
        // applies to its keyword.
        filters.add(new FilterInfo("ID", val));
        this.addFilters(filters);
    }
}
