/*
 * Holds the outcome of one sending task as a serializable bean: the task id, total count, start
 * and end times, and comma-separated lists of successful numbers, failed numbers and failure
 * codes, all filled through plain setters. toFullString turns these into a one-line summary,
 * formats both times with DateFormatUtil and prints the successful numbers in ascending numeric
 * order.
 */
package com.talletia.softda.im.bean;

import android.text.TextUtils;

import com.talletia.softda.util.DateFormatUtil;

import java.io.Serializable;
import java.util.Arrays;

public class TestMessage implements Serializable
{
	private static final String TAG = "TestMessage";
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String taskId;
	private int totalCount;
	private String failedNumList;//发送失败的号码
	private String failedCodeList;//发送失败的错误码
	
	private String successNumList;//发送成功的号码，以逗号分隔
	
	private long startTime;
	private long endTime;

	public String getTaskId() {
		return taskId;
	}
	
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	
	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	
	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	
	public String getFailedNumList() {
		return failedNumList;
	}

	public void setFailedNumList(String failedNumList) {
		this.failedNumList = failedNumList;
	}
	
	public String getFailedCodeList() {
		return failedCodeList;
	}

	public void setFailedCodeList(String failedCodeList) {
		this.failedCodeList = failedCodeList;
	}
	
	public String getSuccessNumList() {
		return successNumList;
	}

	public void setSuccessNumList(String successNumList) {
		this.successNumList = successNumList;
	}
	
	/**
	 * 格式化输出，成功号码按数值排序
	 */
	public String toFullString() {
		// Stays empty when successNumList is null or empty.
		String calledNumListForBox="";
		if (!TextUtils.isEmpty(successNumList)){
			// An empty entry between commas, such as "1,,2", or a padded entry such as " 2",
			// reaches parseLong and throws.
			String[] calliesNums = successNumList.split(",");
			if (null != calliesNums) {
				long[] calledNums = new long[calliesNums.length];
				for (int i = 0; i < calliesNums.length; i++) {
					// Every entry must parse as a long; a non-numeric entry throws
					// NumberFormatException.
					calledNums[i] = Long.parseLong(calliesNums[i]);			
				}
				// Numeric sorting puts "30,4,100" in the order 4, 30, 100, where string order
				// would give 100, 30, 4. Leading zeros are lost, so "0123" prints as 123.
				Arrays.sort(calledNums);
				// The result keeps its own brackets, for example "successNumList=[4, 30, 100]".
				calledNumListForBox=Arrays.toString(calledNums);
			}
		}
		// A null or empty failure list prints as empty text, but a null taskId prints as "null".
		return "[" +"taskId=" + taskId + ", totalCount=" + totalCount + ", startTime="
				+ DateFormatUtil.formatRecordDate(startTime) + ", endTime=" + DateFormatUtil.formatRecordDate(endTime)
				+ ", failedNumList=" + (TextUtils.isEmpty(failedNumList)?"":failedNumList)
				+ ", failedCodeList=" + (TextUtils.isEmpty(failedCodeList)?"":failedCodeList)
				+ ", successNumList=" + calledNumListForBox + "]";
	}

}
