package com.talletia.softda.sdk.monitor.bean;

/**
 * A sent text (or file) message's record: size is the content's length in bytes.
 */
public class TxtMsgInfo extends MsgInfo
{
    public String size;

    @Override
    public String toString() {
        return "TxtMsgInfo{" + "size='" + size + '\'' + ", " + super.toString() + '}';
    }
}
