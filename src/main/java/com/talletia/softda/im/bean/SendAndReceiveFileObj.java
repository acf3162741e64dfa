/*
 * Tracks one file transfer: name, path, size, sender URI, bytes moved so far and a percentage.
 */
package com.talletia.softda.im.bean;

import java.io.Serializable;

/**
 * 发送和接收文件obj
 */
public class SendAndReceiveFileObj implements Serializable
{
	public SendAndReceiveFileObj()
	{
	}
	
	private static final long serialVersionUID = -522729842953832838L;
	
	/**
	 * Starts at 1, so a new object counts as a receive until set to 0.
	 */
	public int type = 1;// type为0代表发送，type为1代表接收
	
	public String fileName;// 文件名
	
	public String filePath;// 文件路径
	
	public double fileSizeL;// 文件大小
	
	public boolean isRecvOrSend = false;
	
	/** 已传输的数据量 */
	public Long lTransedSize = 0L;
	
	public String senderUri;
	
	/** 传输百分比 */
	public int iRate = 0;
}
