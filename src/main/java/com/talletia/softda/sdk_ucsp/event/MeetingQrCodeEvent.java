package com.talletia.softda.sdk_ucsp.event;

/**
 * The reply to a conference QR code request: where the code's picture is, and the result code
 * (200 or 202 on success).
 */
public class MeetingQrCodeEvent
{
    private final String qrCodeUrl;

    private final int resultCode;

    public MeetingQrCodeEvent(String qrCodeUrl, int resultCode)
    {
        this.qrCodeUrl = qrCodeUrl;
        this.resultCode = resultCode;
    }

    public String getQrCodeUrl()
    {
        return qrCodeUrl;
    }

    public int getResultCode()
    {
        return resultCode;
    }

    @Override
    public String toString()
    {
        return "MeetingQrCodeEvent{qrCodeUrl='" + qrCodeUrl + "', resultCode=" + resultCode + '}';
    }
}
