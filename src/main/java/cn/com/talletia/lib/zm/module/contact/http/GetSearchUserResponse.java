/*
 * Response type whose data is a list of ContactInfo, so a user search reply parses straight into
 * contacts through AppReturnData's generic payload.
 */
package cn.com.talletia.lib.zm.module.contact.http;

import cn.com.talletia.lib.zm.entity.net.AppReturnData;
import cn.com.talletia.lib.zm.module.contact.entity.net.ContactInfo;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 用户搜索响应类
 **/
public class GetSearchUserResponse extends AppReturnData<List<ContactInfo>> {
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = 1706141271522658141L;
}
