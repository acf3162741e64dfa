/*
 * Describes one audio capability as a mutable bean holding a number, an rtpPT value and a name.
 * The setter for rtpPT is spelled setrtpPT, while its getter is getRtpPT.
 */
package com.talletia.ucsp.vtcoresdk.jni.media;

public class AudioCapabilty 
{
	private int capNum;
	private int rtpPT;
	private String capName;
	
	public AudioCapabilty()
	{
		
	}
	
	public AudioCapabilty(int capNum, int rtpPT, String capName) 
	{
		super();
		this.capNum = capNum;
		this.rtpPT = rtpPT;
		this.capName = capName;
	}
	
	public int getCapNum() {
		return capNum;
	}
	public void setCapNum(int capNum) {
		this.capNum = capNum;
	}
	public int getRtpPT() {
		return rtpPT;
	}
	public void setrtpPT(int rtpPT) {
		this.rtpPT = rtpPT;
	}
	public String getCapName() {
		return capName;
	}
	public void setCapName(String capName) {
		this.capName = capName;
	}
	
}
