/*
 * Result codes for answering a schedule invitation; each constant wraps a numeric string code.
 */
package cn.com.talletia.zmail.lib.calendar.commonutils.enums;

/**
 * 请求日程邀约操作反馈码
 */

public enum InviteRequestResultCode {

    RECEIVE_SUCCESS("0"), // 成功接收
    REFUSE_SUCCESS("1"), // 成功拒绝
    INVITE_DELAY("2"), // 邀约已过期
    INVITE_CANCEL("3"), // 邀约已撤销
    NET_EXCEPTION("4"), // 系统发生异常
    UN_KNOWN("5"); // 未识别的编码

    private String value;

    private InviteRequestResultCode(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Returns Enum's default toString, which is the constant name such as "INVITE_DELAY"; toString
     * returns the code, such as "2".
     */
    public String getValue() {
        return super.toString();
    }
}
