/*
 * Extends the account-bound request with its own explicit URL, an account reference, and request
 * headers built from that account. Calling setFuncId stores the id in the parent, then appends a
 * reqId containing the user number to this class's URL when one is set. On the first call only, it
 * also adds the account's headers to the inherited headers list. genRequestUrl prefers this
 * class's URL when it is non-empty, so setUrl must come before setFuncId for the reqId to be
 * included.
 */
package cn.com.talletia.lib.zm.base.http;

import android.content.Context;
import android.text.TextUtils;

import cn.com.talletia.lib.zm.commonutils.EMailHeaderBuilder;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;

import com.google.gson.annotations.Expose;

import java.util.UUID;

public class AppEMailAccountHttpRequest extends AppHttpRequest{
    @Expose(serialize = false,deserialize = false)
    protected static final long serialVersionUID = -2746671583409220809L;
    @Expose(serialize = false,deserialize = false)
    private EMailAccountInfo eMailAccountInfo;
    /**
     * 指定接口地址
     */
    @Expose(serialize = false, deserialize = false)
    private String url = "";
    @Expose(serialize = false, deserialize = false)
    private boolean headersAdded;

    public AppEMailAccountHttpRequest(Context context, EMailAccountInfo eMailAccountInfo) {
        super(context, eMailAccountInfo);
        // The parent constructor already keeps the account in accInfo; this stores a second
        // reference in this class's own field.
        setAccountInfo(eMailAccountInfo);
    }

    /**
     * 获取请求地址
     *
     * @return
     */
    public String getUrl() {
        return url;
    }

    /**
     * 设置请求地址
     *
     * @param url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 设置接口名称
     *
     * @param funcId
     */
    @Override
    public void setFuncId(String funcId) {
        super.setFuncId(funcId);
        // Runs after super.setFuncId, so getFuncId already returns the new id when the reqId is
        // built.
        appendReqId();
        // The account headers are appended only on the first call.
        if (!headersAdded) {
            addHeaders();
            headersAdded = true;
        }
    }

    /**
     * 获取EMail账户信息
     *
     * @return EMailAccountInfo
     */
    public EMailAccountInfo getAccountInfo() {
        return eMailAccountInfo;
    }

    /**
     * 设置EMail账户信息
     *
     * @param eMailAccountInfo
     */
    public void setAccountInfo(EMailAccountInfo eMailAccountInfo) {
        this.eMailAccountInfo = eMailAccountInfo;
    }

    @Override
    public String genRequestUrl() {
        if (TextUtils.isEmpty(this.url)) {
            return super.genRequestUrl();
        }
        return this.url;
    }

    /**
     * 接口请求增加reqID参数。
     */
    private void appendReqId() {
        // Once a reqId is present, later setFuncId calls leave the URL unchanged.
        if (TextUtils.isEmpty(url) || url.contains("reqId")) {
            return;
        }
        if (url.contains("?")) {
            url += "&reqId=" + buildReqId();
        } else {
            url += ("?reqId=" + buildReqId());
        }
    }

    private void addHeaders() {
        // Built from the account held at the first setFuncId call; setAccountInfo after that does
        // not rebuild the headers.
        headers.addAll(EMailHeaderBuilder.buildHeaders(getAccountInfo()));
    }

    /**
     * reqId的格式 A{userno}-{funcid}-{uuid}
     * -A：代表app固定标识。
     * -userno：用户当前登录账号
     * -funcid：功能id
     * -uuid: 随机uuid
     *
     * @return
     */
    private String buildReqId() {
        // With user number "1001" and funcId "X" the result is "A1001-X-<uuid>". When the account
        // had no user info, the user number is "" and the result is "A-X-<uuid>".
        StringBuffer buffer = new StringBuffer();
        buffer.append("A")
                .append(getUserNo())
                .append("-")
                .append(getFuncId())
                .append("-")
                .append(UUID.randomUUID());
        return buffer.toString();
    }

}
