/*
 * Response type whose payload is a single ContactInfo, for replies that describe one user rather
 * than a list.
 */
package cn.com.talletia.lib.zm.module.contact.http;

import cn.com.talletia.lib.zm.entity.net.AppReturnData;
import cn.com.talletia.lib.zm.module.contact.entity.net.ContactInfo;

import com.google.gson.annotations.Expose;

/**
 * 获取用户信息响应类
 **/
public class GetUserResponse extends AppReturnData<ContactInfo> {
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = 1706141271522658141L;
}
