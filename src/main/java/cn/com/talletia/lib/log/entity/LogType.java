/*
 * Maps each log level to its android.util.Log priority and back; from() first looks for an exact
 * match, then clamps numbers outside the range to the nearest end.
 */
package cn.com.talletia.lib.log.entity;

import android.util.Log;

/**
 * 日志类型, 与android.util.Log的优先级一一对应.
 */
public enum LogType {
	VERBOSE(Log.VERBOSE),
	DEBUG(Log.DEBUG),
	INFO(Log.INFO),
	WARN(Log.WARN),
	ERROR(Log.ERROR),
	ASSERT(Log.ASSERT);

	private final int priority;

	LogType(int priority) {
		this.priority = priority;
	}

	public int priority() {
		return priority;
	}

	/**
	 * 由优先级取日志类型; 低于VERBOSE(如未设置的0)按VERBOSE, 高于ASSERT按ASSERT.
	 */
	public static LogType from(int priority) {
		for (LogType type : values()) {
			if (type.priority == priority) {
				return type;
			}
		}
		// No exact match, so this is outside 2..7: for example 0 gives VERBOSE and 9 gives ASSERT.
		return priority < VERBOSE.priority ? VERBOSE : ASSERT;
	}
}
