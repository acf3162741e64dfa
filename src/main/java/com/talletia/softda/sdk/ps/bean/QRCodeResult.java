/*
 * Holds a QR-code notification: request id, notify type, result code, the validity string, key and
 * image data, the user uri, an image file path, a call id and a flag that separates meeting codes
 * from others.
 */
package com.talletia.softda.sdk.ps.bean;

public class QRCodeResult implements Cloneable
{
    /**
     * 请求ID
     */
    public String reqId;

    /**
     * 回调通知类型，取值范围见QRCodeNotifyType
     */
    public int notifyType;

    /**
     * 业务返回结果，0为成功，其他为失败
     */
    public int resultCode;

    /**
     * 加密二维码，二维码有效期，以星号*分隔
     */
    public String validTime;

    /**
     * 密钥，去密函数
     */
    public String jsonKey;

    /**
     * 加密二维码图片数据
     */
    public String dataStr;

    /**
     * 用户URI
     */
    public String rosterUri;

    /**
     * 二维码图片文件路径
     */
    public String filePath;

    public String callID;

    //接口取值QRCodeType, 扫码后区分二维码是加好友(0:个人二维码 null:老二维码) 还是扫描会议二维码：1
    public int isMeetingQRCode;

    /**
     * Every field is a String or an int, so the shallow Object.clone already gives a copy whose
     * fields can be reassigned without affecting the original.
     */
    @Override
    public Object clone()
        throws CloneNotSupportedException
    {
        return super.clone();
    }

    @Override
    public String toString()
    {
        return "QRCodeResult{" + "reqId='" + reqId + '\'' + ", notifyType=" + notifyType + ", resultCode=" + resultCode + ", validTime='" + validTime + '\'' + ", jsonKey='" + jsonKey + '\'' + ", dataStr='" + dataStr + '\'' + ", rosterUri='" + rosterUri + '\'' + ", filePath='" + filePath + '\'' + ", callID='" + callID + '\'' + ", isMeetingQRCode=" + isMeetingQRCode + '}';
    }
}
