package com.talletia.ucsp.vtcoresdk.jni;

import com.talletia.ucsp.vtcoresdk.jni.media.AudioCapabilty;

/**
 * Define native method of media module. <br>
 */
public class MediaControlAgentNative
{

    /**
     * initialize camera capability.
    */
    public static native void setCameraCapabilitySet();

    /**
    * speaker enable.
    * @param bEnable bEnable
   */
    public static native void setSpeakerEnabled(boolean bEnable);

    /**
     * mic enable or not.
     * @param bEnable bEnable
    */
    public static native void setMicEnabled(boolean bEnable);

    /**
     * setSubscribeConf(if subscribe conf).
     * @param bEnable bEnable
   */
    public static native void setSubscribeConf(boolean bEnable);

    /**
     * initialize audio capability.
     */
    public static native void setAudioCapabilitySet();

    /**
     * set call tone
     * @param strFileFullName strFileFullName
    */
    public static native void setOnCallTone(String strFileFullName);

    /**
     * getMediaCaps.
     * @param mediaType mediaType
     * @return return AudioCapabilty
    */
    public static native AudioCapabilty getMediaCaps(int mediaType);

    /**
     * getCallBandWidth.
     * @return return int
     */
    public static native int getCallBandWidth();

    /**
     * setCallBandWidth.
     * @param callType callType
     * @param  nBandWidth nBandWidth
    */
    public static native void setCallBandWidth(int callType, int nBandWidth);

    /**
     * bPauseDecode
     * @param bPauseDecode bPauseDecode
    */
    public static native void bPauseDecode(int bPauseDecode);

    /**
     * sendVideoVCU.
     * @param videoChannelId videoChannelId
   */
    public static native void sendVideoVCU(int videoChannelId);

    /**
     * updateEncodeInfo send current encode type to core.
     * @param videoChannelId videoChannelId
     * @param nWidth nWidth
     * @param nHeight nHeight
     * @param nFPS nFPS
     * @param nInternalRefreshRate nInternalRefreshRate
    */
    public static native void updateEncodeInfo(int videoChannelId,
                                               int nWidth,
                                               int nHeight,
                                               int nFPS,
                                               int nInternalRefreshRate);

    /**
     * sendVCURequest.
    */
    public static native void sendVCURequest();

    /**
     * getAudiopacketReceiveTimes.
     * @return return long
    */
    public static native long getAudiopacketReceiveTimes();

    /**
     * setUiMaxLSR.
     * @param nUiMaxLSR nUiMaxLSR
    */
    public static native void setUiMaxLSR(int nUiMaxLSR);

    /**
     * setVideoCapabilitySet.
     * @param nDecodeCaps nDecodeCaps
     * @param nCount nCount
     * @param eChannelType eChannelType
     */
    public static native void setVideoCapabilitySet(int[] nDecodeCaps, int nCount, int eChannelType);

    /**
     * releaseDBFlowVideo.
     * @return return boolean
     */
    public static native boolean releaseDBFlowVideo();

    /**
     * setVideoChannelDirection.
     * @param eChannelType eChannelType
     * @param eDirection eDirection
     */
    public static native void setVideoChannelDirection(int eChannelType, int eDirection);

    /**
     * setVoicesymbolInfo
     * @param audio audio
     * @param px px
     * @param py py
     */
    public static native void setVoicesymbolInfo(String audio, int px, int py);

    /**
     * setSubTitle
     * @param app app
     * @param px px
     * @param py py
     */
    public static native void setSubTitle(String app, int px, int py);

    /**
     * applyDBFlowVideo
     * @return return int
     */
    public static native int applyDBFlowVideo();

    /**
     * connectAudioDevice.
     */
    public static native void connectAudioDevice();

    /**
     * disconnectAudioDevice.
     */
    public static native void disconnectAudioDevice();

    /**
     * setConfigSrtp
     * @param isSrtp isSrtp
    */
    public static native void setConfigSrtp(boolean isSrtp);

    /**
     * setEnablePCM
     * @param bEnable bEnable
    */
    public static native void setEnablePCM(boolean bEnable);

    /**
     * setSupportHD.
     * @param isHD isHD
    */
    public static native void setSupportHD(int isHD);

    /**
     * highDefinitionSwitch.
     * @param hdEnable hdEnable
   */
    public static native void highDefinitionSwitch(boolean hdEnable);

    /**
     * ctrlVoiceStatus.
     * @param op op
     * @param type type
     */
    public static native void ctrlVoiceStatus(int op, int type);

    /**
     * MediaOpenCloseVideoDataSave
     * @param stream stream
     * @param enable enable
   */
    public static native void setMediaOpenCloseVideoDataSave(int stream, boolean enable);

    /**
     * setIsTerninalNameOverlay
     * @param stream stream
     * @param enable enable
   */
    public static native void setIsTerninalNameOverlay(int stream, boolean enable);

    /**
     * getVideoChannelId
     * @param index index
     * @return return int
     */
    public static native int getVideoChannelId(int index);

}
