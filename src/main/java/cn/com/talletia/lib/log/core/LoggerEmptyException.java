/*
 * A checked exception with no message or cause; creating one captures the current stack trace.
 */
package cn.com.talletia.lib.log.core;

/**
 * 占位异常: 没有真实异常时传给打印器, 只用来取当前调用栈, 从不抛出.
 */
public class LoggerEmptyException extends Exception {

	private static final long serialVersionUID = 1L;

	public LoggerEmptyException() {
		super();
	}
}
