/*
 * Holds one conference's state as plain fields: text identifiers and terminal numbers, integer
 * counts and modes, and two flags. Values go in all at once through the fourteen-argument
 * constructor or one at a time through setters, and come out through getters. No method checks a
 * value, converts it, or relates one field to another. Several fields can be reached through two
 * differently named getters or setters that share the same storage, so a value written through
 * either name is seen through both.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

public class ConfInfoBase {
    /**
     * Leaves every String field null, every int 0 and both flags false until setters fill them.
     */
    public ConfInfoBase() {

    }

    /**
     * Copies each argument straight into the field of the same name, with no null or range checks.
     * The two int modes are stored exactly as given, so a value outside the constants declared
     * below is kept unchanged.
     */
    public ConfInfoBase(String confId,
                        String confName,
                        String confNumber,
                        String confPassword,
                        String confBroadcaster,
                        String confDualBroadcaster,
                        String confChairman,
                        int confDuration,
                        int confMaxPicCount,
                        int confCurPicCount,
						int confControlMode,
						int confMultiPicCtrlMode,
                        boolean confLocked,
                        boolean confUpMode) {
        this.confId = confId;
        this.confName = confName;
        this.confNumber = confNumber;
        this.confPassword = confPassword;
        this.confBroadcaster = confBroadcaster;
        this.confDualBroadcaster = confDualBroadcaster;
        this.confChairman = confChairman;
        this.confDuration = confDuration;
        this.confMaxPicCount = confMaxPicCount;
		this.confCurPicCount = confCurPicCount;
		this.confControlMode = confControlMode;
		this.confMultiPicCtrlMode = confMultiPicCtrlMode;
        this.confLocked = confLocked;
        this.confUpMode = confUpMode;
    }

    public String getConfId() {
        return confId;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public String getConfName() {
        return confName;
    }

    public void setConfName(String confName) {
        this.confName = confName;
    }

    public String getConfNumber() {
        return confNumber;
    }

    public void setConfNumber(String confNumber) {
        this.confNumber = confNumber;
    }

    public String getConfPassword() {
        return confPassword;
    }

    public void setConfPassword(String confPassword) {
        this.confPassword = confPassword;
    }

    public String getConfBroadcaster() {
        return confBroadcaster;
    }

    public void setConfBroadcaster(String confBroadcaster) {
        this.confBroadcaster = confBroadcaster;
    }

    public String getConfDualBroadcaster() {
        return confDualBroadcaster;
    }

    public void setConfDualBroadcaster(String confDualBroadcaster) {
        this.confDualBroadcaster = confDualBroadcaster;
    }

    public String getConfChairman() {
        return confChairman;
    }

    public void setConfChairman(String confChairman) {
        this.confChairman = confChairman;
    }

    public int getConfDuration() {
        return confDuration;
    }

    /**
     * Writes the same field as setConfDuration, so either name can be used.
     */
    public void setConfduration(int duration) {
        confDuration = duration;
    }

    public int getConfMaxPicCount() {
        return confMaxPicCount;
    }

    public void setConfMaxPicCount(int count) {
        confMaxPicCount = count;
    }

	public int getConfCurPicCount() {
        return confCurPicCount;
    }

    public void setConfCurPicCount(int count) {
        confCurPicCount = count;
    }

	/**
	 * Reads the same field as isConfLocked, and setLocked writes the same field as setConfLocked.
	 */
	public boolean getLocked() {
        return confLocked;
    }

    public void setLocked(boolean locked) {
        confLocked = locked;
    }

	/**
	 * Reads the same field as isConfUpMode, and setUpMode writes the same field as setConfUpMode.
	 */
	public boolean getUpMode() {
        return confUpMode;
    }

    public void setUpMode(boolean upMode) {
        confUpMode = upMode;
    }

	public int getConfControlMode() {
		return confControlMode;
	}

	public void setConfControlMode(int mode) {
        confControlMode = mode;
    }

	// 会议控制权
	private enum kConfControlMode {
		/**
		 * These constants have ordinals 0 to 3 in the order listed. The class keeps the control
		 * mode as a raw int, and its getter and setter never check or convert it against these
		 * constants.
		 */
		kConfControlMode_Unknown,   ///< 未知
		kConfControlMode_Chairman,  ///< 主席
		kConfControlMode_Director,  ///< 导播
		kconfControlMode_VAS		///< 语音激励
	}

	public int getConfMultiPicCtrlMode() {
		return confMultiPicCtrlMode;
	}

	/**
	 * Writes the same field as setConfMultiPicCtrlMode.
	 */
	public void setMultiPicCtrlMode(int mode) {
        confMultiPicCtrlMode = mode;
    }

	/**
	 * These constants have ordinals 0 to 2. confMultiPicCtrlMode is held as a plain int and is not
	 * mapped to them anywhere in this class.
	 */
	private enum kMultiPicCtrlMode {
		kMultiPicCtrlMode_Unknown,  ///< 未知
		kMultiPicCtrlMode_Auto, 	///< 自动
		kMultiPicCtrlMode_Manual 	///< 手动
	}

    public void setConfDuration(int confDuration) {
        this.confDuration = confDuration;
    }

    public boolean isConfLocked() {
        return confLocked;
    }

    public void setConfLocked(boolean confLocked) {
        this.confLocked = confLocked;
    }

    public boolean isConfUpMode() {
        return confUpMode;
    }

    public void setConfUpMode(boolean confUpMode) {
        this.confUpMode = confUpMode;
    }

    public void setConfMultiPicCtrlMode(int confMultiPicCtrlMode) {
        this.confMultiPicCtrlMode = confMultiPicCtrlMode;
    }

	private String confId;//!< 会议号
	private String confName;//!< 会议名称
	private String confNumber;//!< 会议接入号
    private String confPassword;//!< 会议密码
	private String confBroadcaster;//!< 音频广播终端
	private String confDualBroadcaster;	//!< 双流终端号码
	private String confChairman;//!< 主席终端号码
	private int confDuration; //!< 会议持续时间
	private int confMaxPicCount;//!< 会议允许的最大画面数
	private int confCurPicCount;//!< 会议当前的画面数
	private int confControlMode;//!< 会议控制权
	private int confMultiPicCtrlMode;//!< 多画面控制模式
	private boolean confLocked;//!< 会议是否被锁定
	private boolean confUpMode;//!< 终端是否上传
}
