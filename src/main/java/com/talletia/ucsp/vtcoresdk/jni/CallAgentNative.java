/*
 * Static native declarations for call control: creating calls directly, from a parameter list or
 * for a visitor, then accepting, rejecting and hanging up by call id, switching between audio and
 * video, sending an int key, reporting statistics and toggling multi-stream. No method has a Java
 * body, so the class holds no state.
 */
package com.talletia.ucsp.vtcoresdk.jni;

/**
 * 呼叫JNI接口类
 * 
 * 
 */
public class CallAgentNative {
    public static native void secondDialIntNum(int key);

    public static native void acceptCall(String callId, int val);

    public static native void rejectCall(String callId);

    public static native void hangupCall(String callId);

    public static native void peerToConferenceHangupCall();

    public static native void convertAudioToVideo();

    public static native void video2Audio();

    public static native void reportStatistic(int beforeCall);

    public static native void createCall(int name, int type, String id,
            String dis, String aCallingNum, String sessionId);

    /**
     * Takes the call and media types as ints and every number, address and id as a String, whereas
     * createCall mixes both kinds.
     */
    public static native void createCallWithList(int callType, int mediaType,
            String calledNum, String callingNum, String natAddr,
            String preSetNum, String callId, String reqId);

    public static native void hangupAllCall();

    public static native void createCallForVisitor(String aVisitorId,
            int aCallType, int aMediaType, int aStreamType, String aCalleeId,
            String aCalleeName, String aCallerId, String aCallerName,
            String aSessionId);

   
    public static  native void enableMultiStream(boolean enable);
}
