/*
 * Holds one conference participant's state: mute, chair and broadcast flags, URI, join status
 * code, service and stream type, bandwidth, names and number, media and camera codes, audio loss
 * and microphone state. It extends TerminalInfoBase and overrides the rate, terminal-name and
 * terminal-number accessors to read and write its own private fields. Those three values therefore
 * live here whether the caller holds this type or the superclass. Objects come from the
 * no-argument constructor or from the 16-argument constructor that sets every field at once, and
 * setters then change single values.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

public class ParticipantStatusBase extends TerminalInfoBase {
    /**
     * 与会者终端是否为静音模式
     */
    private boolean participantIsMute = false;


    /**
     * 与会者终端是否为主席
     */
    private boolean participantIsChair = false;

    /**
     * 是否为广播客户端
     */
    private boolean participantIsBrocast = false;

    /**
     * 与会者的URI地址
     */
    private String participantId = "";

    /**
     * 0：新状态;1：被叫；2：振铃；3：正在接入；4：加入会议失败；5：取消加入会议；
     * 与会状态  6：与会者；7：挂断；8：兼听；9：旁听
     */
    private int participantStatus = -1;

    /**
     * 业务类型
     * 值如下：AVVIDEOTYPE = 1 视频业务；AVAUDIOTYPE = 2	音频业务
     */
    private int confType = -1;


    /**
     * 视频时对应的媒体类型
     * 0：主流（MediaType_Video）；1：辅流（MediaType_Video_Secondary）
     */
    private int streamType = -1;

    /**
     * 带宽
     */
    private int rate = -1;

    /**
     * 与终端的名称
     */
    private String terminalName = "";

    /**
     * 与终端的中文名称
     */
    private String terminalNiNanem = "";

    /**
     * 与终端的号码
     */
    private String terminalNumber = "";

    /**
     *与终端的英文名称
     */
    private String terminalEnglishName = "";

    /**
     * 媒体类型
     */
    private int mediaType = -1;

    /**
     * 与会者的摄像头状态
     */
    private int cameraState = -1;

    /**
     * 丢包率
     */
    private  int audioLostRate;

    /**
     * MUTE_LOCAL:本地静音
     * NO_MUTE：无静音
     * MUTE_BY_CHAIRMAN：哑音
     */
    private String micState;

    /**
     * 初始化成员成员变量
     */
    public ParticipantStatusBase() {
        // Runs only the superclass constructor, so this class's fields keep their initial values.
        // The flags are false, most ints -1 and most strings "", but audioLostRate is 0 and
        // micState is null.
        super();
    }

    /**
     * Argument order does not match field order. terminalEnglishName precedes terminalNumber and
     * terminalNiNanem, and mediaType and cameraState come before streamType, so callers must
     * follow this signature exactly. The superclass's no-argument constructor runs implicitly
     * before these assignments.
     */
    public ParticipantStatusBase(boolean participantIsMute, String participantId, int participantStatus, int rate, String terminalName, String terminalEnglishName, String terminalNumber,String terminalNiNanem,
                                 boolean participantIsChair,int confType,int mediaType,int cameraState,int streamType,boolean participantIsBrocast,int audioLostRate,
                                 String micState) {
        this.participantIsMute = participantIsMute;
        this.participantId = participantId;
        this.participantStatus = participantStatus;
        this.rate = rate;
        this.terminalName = terminalName;
        // Stored directly, without the null-to-empty conversion that setTerminalEnglishName
        // applies. A null argument here leaves the field null.
        this.terminalEnglishName = terminalEnglishName;
        this.terminalNumber = terminalNumber;
        this.terminalNiNanem = terminalNiNanem;
        this.participantIsChair =  participantIsChair;
        this.confType = confType;
        this.streamType = streamType;
        this.participantIsBrocast = participantIsBrocast;
        this.audioLostRate = audioLostRate;
        this.micState = micState;
        this.mediaType = mediaType;
        this.cameraState = cameraState;
    }

    /**
     * 与会者终端是否为主席
     */
    public boolean getParticipantIsChair() {
        return participantIsChair;
    }
    public void setParticipantIsChair(boolean participantIsChair) {
        this.participantIsChair =  participantIsChair;
    }

    /**
     * 是否为广播客户端
     */
    public boolean getParticipantIsBrocast() {
        return participantIsBrocast;
    }
    public void setParticipantIsBrocast(boolean participantIsBrocast) {
        this.participantIsBrocast =  participantIsBrocast;
    }

    /**
     * 与会者终端是否为静音模式
     */
    public boolean getParticipantIsMute() {
        return participantIsMute;
    }

    public void setParticipantIsMute(boolean participantIsMute) {
        this.participantIsMute = participantIsMute;
    }


    /**
     * 与会者的URI地址
     */
    public String getParticipantId() {
        return participantId;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }


    /**
     *与会者的带宽
     */
    @Override
    public int getRate() {
        // Reads this class's own rate field, not whatever stands behind the superclass accessor.
        // It stays -1 until set.
        return rate;
    }

    /**
     * Writes only this class's rate field, so getRate called through either type returns the new
     * value.
     */
    @Override
    public void setRate(int rate) {
        this.rate = rate;
    }

    /**
     * 0：新状态;1：被叫；2：振铃；3：正在接入；4：加入会议失败；5：取消加入会议；
     * 与会状态  6：与会者；7：挂断；8：兼听；9：旁听
     */
    public int getParticipantStatus() {
        // Returns -1 until a status is stored. setParticipantStatus accepts any int, so codes
        // outside those listed pass through unchanged.
        return participantStatus;
    }

    public void setParticipantStatus(int participantStatus) {
        this.participantStatus = participantStatus;
    }



    /**
     * 与终端的名称
     */
    @Override
    public String getTerminalName() {
        return terminalName;
    }

    /**
     * Overrides the superclass setter, like setRate, so the name is kept in this class's
     * terminalName field.
     */
    @Override
    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }



    /**
     * 与终端的英文名称
     */
    public String getTerminalEnglishName() {
        return terminalEnglishName;
    }

    public void setTerminalEnglishName(String terminalEnglishName) {
        // Turns null into "", so this getter never returns null after the setter runs. The
        // constructor and the other string setters here store null as given.
        this.terminalEnglishName = terminalEnglishName == null? "":terminalEnglishName;
    }


    /**
     *与终端的号码
     */
    @Override
    public String getTerminalNumber() {
        return terminalNumber;
    }
    /**
     * Overrides the superclass setter so the number is kept in this class's field. Null is stored
     * as is.
     */
    @Override
    public void setTerminalNumber(String terminalNumber) {
        this.terminalNumber = terminalNumber;
    }


    /**
     * 与终端的中文名称
     */
    public String getTerminalNiNanem() {
        return terminalNiNanem;
    }

    public void setTerminalNiNanem(String terminalNiNanem) {
        this.terminalNiNanem = terminalNiNanem;
    }

    /**
     * 业务类型
     */
    public int getConfType() {
        return confType;
    }

    public void setConfType(int confType) {
        this.confType = confType;
    }

    /**
     * 视频时对应的媒体类型
     */
    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    /**
     * Starts at 0, not -1 like the other int fields, so an object whose loss was never set cannot
     * be told apart from one that reported 0.
     */
    public int getAudioLostRate() {
        return audioLostRate;
    }

    public void setAudioLostRate(int audioLostRate) {
        this.audioLostRate = audioLostRate;
    }

    /**
     * MUTE_LOCAL:本地静音
     * NO_MUTE：无静音
     * MUTE_BY_CHAIRMAN：哑音
     */
    public String getMicState() {
        // Returns null until setMicState or the full constructor assigns a value, since micState
        // has no initializer.
        return micState;
    }

    public void setMicState(String micState) {
        this.micState = micState;
    }

    /**
     * 媒体类型
     */
    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * 与会者的摄像头状态
     */
    public int getCameraState() {
        return cameraState;
    }

    public void setCameraState(int cameraState) {
        this.cameraState = cameraState;
    }
}
