/*
 * Adds a ResponseInfo, readable only through getResponse, to the inherited String value holder.
 */
package cn.com.talletia.lib.zm.module.contact.response;

import cn.com.talletia.lib.zm.base.holder.ValueHolder;
import cn.com.talletia.lib.zm.entity.net.ResponseInfo;

public class ContactResponse2 extends ValueHolder<String> {

    private ResponseInfo response;

    public ResponseInfo getResponse() {
        return response;
    }
}
