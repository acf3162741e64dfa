/*
 * Event describing a VoIP call status change, passed to the observer through
 * CallManager.onVoipCallStatusNotify. Its four fields can only be read through getters, because
 * the class offers no setters.
 */
package com.talletia.softda.sdk.call.bean;

public class VoipCallStatusNotify implements Cloneable
{
    private String reqId;//事件处理消息标识符

    private String callUri;//对端URI号码

    private int extra;//附加信息

    private int status;//状态信息

    /**
     * 获取事件ID
     * @return
     */
    public String getReqId() {
        return reqId;
    }

    /**
     * 获取URI地址
     * @return
     */
    public String getCallUri() {
        return callUri;
    }

    /**
     * 获取额外字段
     * @return
     */
    public int getExtra() {
        return extra;
    }

    /**
     * 获取状态信息
     * @return
     */
    public int getStatus() {
        return status;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy is complete here, because the fields are Strings and ints.
        return super.clone();
    }

    @Override
    public String toString() {
        return "VoipCallStatusNotify{"  +
                "reqId='" + reqId + '\'' +
                ", callUri='" + callUri + '\'' +
                ", extra='" + extra + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
