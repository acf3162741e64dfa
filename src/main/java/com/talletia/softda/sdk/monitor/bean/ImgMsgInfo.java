package com.talletia.softda.sdk.monitor.bean;

/**
 * A sent picture's record: whether it was compressed, and the original's and the sent file's size
 * (bytes) and dimensions ("width*height").
 */
public class ImgMsgInfo extends MsgInfo
{
    public String resize;
    public String origSize;
    public String origDM;
    public String sendSize;
    public String sendDM;

    @Override
    public String toString() {
        return "ImgMsgInfo{" +
                "resize='" + resize + '\'' +
                ", origSize='" + origSize + '\'' +
                ", origDM='" + origDM + '\'' +
                ", sendSize='" + sendSize + '\'' +
                ", sendDM='" + sendDM + '\'' +
                ", " + super.toString() + '}';
    }
}
