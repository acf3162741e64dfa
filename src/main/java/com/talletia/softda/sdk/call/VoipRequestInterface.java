package com.talletia.softda.sdk.call;

/**
 * The VoIP requests the app makes of the SDK (its implementer, VoipModuleController, forwards them
 * to CallManager).
 */
public interface VoipRequestInterface {

    boolean setEnableVoip(boolean voipEnable);

    void createCall(String remoteUri, int callType, String reqId, int extra);

    void acceptCall(String remoteUri, String callId);

    void rejectCall(String reqId, String callId, int reason);

    boolean setMicMute(boolean isMute);

    boolean setSpeakerMode(boolean isSpkMode);

    boolean setExternalRelateStatus(int key, boolean value);

    void hungUpCall(String reqId, String callId, int reason);

    void setEndParamter(String reqId, int intValue);
}
