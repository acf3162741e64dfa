package com.talletia.softda.sdk.monitor.bean;

/**
 * A sent voice message's record: size is the audio file's length in bytes.
 */
public class AudioMsgInfo extends MsgInfo
{
    public String size;

    @Override
    public String toString() {
        return "AudioMsgInfo{" + "size='" + size + '\'' + ", " + super.toString() + '}';
    }
}
