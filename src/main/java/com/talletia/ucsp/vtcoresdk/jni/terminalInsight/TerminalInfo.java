/*
 * Holds eleven descriptive strings about a terminal: model, OS, resolution, position, build
 * version, CPU, GPU, and audio and video input and output devices. Values are stored through the
 * full constructor or the setters and returned unchanged by the getters, with no validation,
 * trimming or derivation. TerminalInsightImpl in this package has static getters whose names line
 * up with most of these fields, such as getPhoneMode, getPhoneOS, getPhoneResolution and
 * getCpuName, and their results are the kind of text these fields hold. Any field may be null.
 */
package com.talletia.ucsp.vtcoresdk.jni.terminalInsight;

public class TerminalInfo {
    private String phoneModel; // 终端型号
    private String phoneOs; // 终端操作系统
    private String phoneResolution; // 终端分辨率
    private String phonePosition; // 终端位置
    private String phoneVersion; // 版本信息
    private String phoneCPU; // CPU型号
    private String phoneGPU; // GPU型号
    private String phoneAudioInDevice; // 音频输入设备
    private String phoneAudioOutDevice; // 音频输出设备
    private String phoneVideoInDevice; // 视频输入设备
    private String phoneVideoOutDevice; // 视频输出设备

    /**
     * Leaves every field null until a setter is called.
     */
    public TerminalInfo() {
    }

    /**
     * All eleven parameters are Strings, so the compiler cannot catch swapped arguments; the order
     * is model, OS, resolution, position, version, CPU, GPU, audio in, audio out, video in, video
     * out. Null arguments are stored as given.
     */
    public TerminalInfo(String phoneModel, String phoneOs, String phoneResolution, String phonePosition,
                        String phoneVersion, String phoneCPU, String phoneGPU, String phoneAudioInDevice,
                        String phoneAudioOutDevice, String phoneVideoInDevice, String phoneVideoOutDevice) {
        this.phoneModel = phoneModel;
        this.phoneOs = phoneOs;
        this.phoneResolution = phoneResolution;
        this.phonePosition = phonePosition;
        this.phoneVersion = phoneVersion;
        this.phoneCPU = phoneCPU;
        this.phoneGPU = phoneGPU;
        this.phoneAudioInDevice = phoneAudioInDevice;
        this.phoneAudioOutDevice = phoneAudioOutDevice;
        this.phoneVideoInDevice = phoneVideoInDevice;
        this.phoneVideoOutDevice = phoneVideoOutDevice;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getPhoneOs() {
        return phoneOs;
    }

    public void setPhoneOs(String phoneOs) {
        this.phoneOs = phoneOs;
    }

    public String getPhoneResolution() {
        return phoneResolution;
    }

    /**
     * Stored as given; no format is enforced, so a value like
     * TerminalInsightImpl.getPhoneResolution's "1080*2340" and any other text are treated alike.
     */
    public void setPhoneResolution(String phoneResolution) {
        this.phoneResolution = phoneResolution;
    }

    public String getPhonePosition() {
        return phonePosition;
    }

    /**
     * No check is made here; any text, including null, is kept.
     */
    public void setPhonePosition(String phonePosition) {
        this.phonePosition = phonePosition;
    }

    public String getPhoneVersion() {
        return phoneVersion;
    }

    public void setPhoneVersion(String phoneVersion) {
        this.phoneVersion = phoneVersion;
    }

    public String getPhoneCPU() {
        return phoneCPU;
    }

    public void setPhoneCPU(String phoneCPU) {
        this.phoneCPU = phoneCPU;
    }

    public String getPhoneGPU() {
        return phoneGPU;
    }

    public void setPhoneGPU(String phoneGPU) {
        this.phoneGPU = phoneGPU;
    }

    public String getPhoneAudioInDevice() {
        return phoneAudioInDevice;
    }

    public void setPhoneAudioInDevice(String phoneAudioInDevice) {
        this.phoneAudioInDevice = phoneAudioInDevice;
    }

    public String getPhoneAudioOutDevice() {
        return phoneAudioOutDevice;
    }

    public void setPhoneAudioOutDevice(String phoneAudioOutDevice) {
        this.phoneAudioOutDevice = phoneAudioOutDevice;
    }

    public String getPhoneVideoInDevice() {
        return phoneVideoInDevice;
    }

    public void setPhoneVideoInDevice(String phoneVideoInDevice) {
        this.phoneVideoInDevice = phoneVideoInDevice;
    }

    public String getPhoneVideoOutDevice() {
        return phoneVideoOutDevice;
    }

    public void setPhoneVideoOutDevice(String phoneVideoOutDevice) {
        this.phoneVideoOutDevice = phoneVideoOutDevice;
    }
}
