/*
 * Static wrappers over android.util.Log. The formatting variants build the text with String.format
 * before logging, and debug(String) and error(Exception) write under the shared TAG.
 */
package com.talletia.jos.tech.android.logger;

import android.util.Log;

public class Logger {

	/**
	 * Tag written by debug(String) and error(Exception), which take no tag argument.
	 */
	static String TAG = "tech-android-component";

	public static void verbose(String tag, String format, Object[] args) {
		String text = String.format(format, args);
		Log.v(tag, text);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	/**
	 * Varargs form of the Object[] overloads; String.format throws IllegalFormatException when the
	 * format and arguments don't match.
	 */
	public static void debug2(String tag, String format, Object... args) {
		String text = String.format(format, args);
		Log.d(tag, text);
	}

	public static void info(String tag, String format, Object[] args) {
		String text = String.format(format, args);
		Log.i(tag, text);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);

	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);

	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void debug(String tag, String format, Object[] args) {
		String text = String.format(format, args);
		Log.d(TAG, text);
	}

	public static void warn(String tag, String format, Object[] args) {
		String text = String.format(format, args);
		Log.w(TAG, text);
	}

	/**
	 * Logs the whole stack trace text, causes included, not just the message.
	 */
	public static void error(Exception ex) {
		Log.e(TAG, Log.getStackTraceString(ex));
	}

}
