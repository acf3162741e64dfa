/*
 * Holds the five string fields sent as the JSON body of a face-feature request. Callers fill them
 * through the setters, and ApiRequest serializes them through the getters.
 */
package cn.com.talletia.facerecognize.network;

public class FaceRequestParams extends RequestParams{
    /**
     * A field that is never set stays null, and by default fastjson leaves null properties out of
     * the body.
     */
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

    // fastjson writes a bean by its getters: without them the request body is "{}"
    public String getAppId() { return appId; }

    public String getUserId() { return userId; }

    public String getSessionId() { return sessionId; }

    public String getDeviceId() { return deviceId; }

    public String getImageBase64() { return imageBase64; }
}
