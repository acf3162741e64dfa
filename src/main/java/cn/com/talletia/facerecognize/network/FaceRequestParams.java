package cn.com.talletia.facerecognize.network;

public class FaceRequestParams extends RequestParams{
    private String appId, userId, sessionId,deviceId;
    private String imageBase64;
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
