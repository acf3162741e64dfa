/*
 * Builds message ids from the current second-resolution timestamp plus a three-digit hex counter
 * that wraps after 4096 ids, with the increment synchronized across callers.
 */
package com.talletia.softda.util;

public class MessageIdGenerator {
	public static int sequence = 0;
	private static volatile Integer messageSequence = 0;

	public MessageIdGenerator() {
	}

	public static synchronized String generateMessageId() {
		// 当前时间 + 3位十六进制序号
		final String nowTime = DateFormatUtil.getCurrentDateTimeSec();
		return String.format("%s%03x", nowTime, (messageSequence++) % 4096);
	}

	public static String nextMessageId() {
		return MessageIdGenerator.generateMessageId();
	}
}
