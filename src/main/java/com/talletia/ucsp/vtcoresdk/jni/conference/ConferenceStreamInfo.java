/*
 * Describes one conference video stream by user name, an integer order, a video type string and an
 * int named addOrDel. Setters return this so calls can be chained. The two string setters turn
 * null into an empty string, which the constructors do not do.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

public class ConferenceStreamInfo {
    /**
     * One-letter video type codes; nothing in this class checks videoType against them.
     */
    public final static String STREAM_LARGE = "L";
    public final static String STREAM_MIDDLE = "M";
    public final static String STREAM_SMALL = "S";

    public ConferenceStreamInfo() {
    }

    /**
     * Copies all four fields from info, so info must not be null or a NullPointerException is
     * thrown.
     */
    public ConferenceStreamInfo(ConferenceStreamInfo info) {
        this.userName = info.userName;
        this.order = info.order;
        this.videoType = info.videoType;
		this.addOrDel = info.addOrDel;
    }

    /**
     * Same as the four-argument form with value 0.
     */
    public ConferenceStreamInfo(String userName, int order, String videoType) {
        this.userName = userName;
        this.order = order;
        this.videoType = videoType;
		this.addOrDel = 0;
    }

	public ConferenceStreamInfo(String userName, int order, String videoType, int value) {
        this.userName = userName;
        this.order = order;
        this.videoType = videoType;
		this.addOrDel = value;
    }

    public String getUserName() {
        return userName;
    }
	public ConferenceStreamInfo setUserName(String userName) {
		this.userName = (userName == null) ? "" : userName ;
		return this;
	}

    public int getOrder() {
        return order;
    }
	public ConferenceStreamInfo setOrder(int order) {
		this.order = order;
		return this;
	}

    public String getVideoType() {
        return videoType;
    }
	public ConferenceStreamInfo setVideoType(String videoType) {
		this.videoType = (videoType == null) ? "" : videoType;
		return this;
	}

	public int getaddOrDel() {
		return addOrDel;
	}
	public ConferenceStreamInfo setaddOrDel(int value) {
		addOrDel = value;
		return this;
	}

    /**
     * Leaves out addOrDel, so streams that differ only in that value print the same.
     */
    @Override
    public String toString() {
        return "ConferenceStreamInfo{" +
                "userName='" + userName + '\'' +
                ", order=" + order +
                ", videoType='" + videoType + '\'' +
                '}';
    }

    private String userName = "";
    private int order;
    private String videoType = "";
	private int addOrDel;
}
