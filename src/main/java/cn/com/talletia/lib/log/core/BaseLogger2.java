/*
 * Base for loggers that turn a level, an optional throwable, a message and arguments into an
 * entity of type T and pass it to the LoggerManager singleton. Each call takes the pending
 * per-thread tag and asks the LogPrinter whether that tag and level may log. If so, it builds the
 * message text, lets the printer create the entity, then dispatches it. setBuilder must run before
 * the first logging call, or isLoggable throws.
 */
package cn.com.talletia.lib.log.core;

import android.util.Log;

import cn.com.talletia.lib.log.entity.LogEntity;

import java.util.IllegalFormatException;

/**
 * Logger 的基类.
 *
 */

public abstract class BaseLogger2<T extends LogEntity> {
	private LogPrinter<T> builder;
	/**
	 * Holds a pending tag for each thread; consumeTag clears it, so a tag applies only to the next
	 * logging call on that thread.
	 */
	final ThreadLocal<String> tag = new ThreadLocal<>();
	
	public void setBuilder(LogPrinter<T> builder) {
		this.builder = builder;
	}
	
	/**
	 * 获取一个日志Tag,并把Tag从ThreadLocal的调用栈中，移除.
	 */
	protected String consumeTag() {
		String tag = this.tag.get();
		if (tag != null) {
			this.tag.remove();
		}
		return tag;
	}
	
	public void verbose(String message, Object... args) {
		emitWithThrowable(Log.VERBOSE, null, message, args);
	}
	
	public void debug(String message, Object... args) {
		emitWithThrowable(Log.DEBUG, null, message, args);
	}
	
	public void info(String message, Object... args) {
		emitWithThrowable(Log.INFO, null, message, args);
	}
	
	public void warn(String message, Object... args) {
		emitWithThrowable(Log.WARN, null, message, args);
	}
	
	public void error(String message, Object... args) {
		emitWithThrowable(Log.ERROR, null, message, args);
	}
	
	public void errorWithThrowable(Throwable tr, String message, Object... args) {
		emitWithThrowable(Log.ERROR, tr, message, args);
	}
	
	/**
	 * Unlike logLevel, this goes through emit, which appends the printer's rendering of args to
	 * the message instead of substituting them with String.format.
	 */
	public void log(int level, String message, Object... args) {
		emit(level, message, args);
	}
	
	public void logLevel(int level, String message, Object... args) {
		emitWithThrowable(level, null, message, args);
	}
	
	public void logWithThrowable(int priority, Throwable tr, String message, Object... args) {
		emitWithThrowable(priority, tr, message, args);
	}
	
	/**
	 * 判断此等级的日志，是否可以打印.
	 */
	protected boolean isLoggable(String tag, int priority) {
		if (builder == null) {
			throw new RuntimeException("LogBuilder must be Set First By init() method!");
		}
		
		if(!builder.isLoggable(tag, priority)) {
			return false;
		}
		return true;
	}

	
	private void emit(int level, String message, Object... args) {
		// The tag is consumed before the level check, so it is cleared even when the message is
		// filtered out or isLoggable throws.
		String tag = consumeTag();
		if (!isLoggable(tag, level)) return;
		if(message == null) message = "";
		// A placeholder throwable stands in here, so the printer never receives null.
		Throwable tr = new LoggerEmptyException();
		message = message.concat(builder.format(args));
		T logEntity = builder.log(level, tag, tr, message);
		dispatch(logEntity);
	}
	
	private void emitWithThrowable(int level, Throwable tr, String message, Object... args) {
		String tag = consumeTag();
		if (!isLoggable(tag, level)) return;
		if(tr == null) tr = new LoggerEmptyException(); // 注意，如果需要用Throwable的stack，不能传入Null!
		message = format(message, args);
		T logEntity = builder.log(level, tag, tr, message);
		dispatch(logEntity);
	}
	
	/**
	 * String.format runs only when args is non-empty, so a message with a literal % and no args
	 * passes unchanged. On a bad format, such as an unknown conversion, an argument of the wrong type
	 * or too few arguments, the unformatted message is returned.
	 */
	protected String format(String message, Object[] args) {
		if (args != null && args.length > 0) {
			try {
				// For example, "id=%d" with args [5] gives "id=5", while "id=%d" with args ["x"]
				// fails and is returned as it was.
				message = String.format(message, args);
			} catch (IllegalFormatException e) {
				Log.w("Logger", "UnknownFormatConversionException: " + message + " , " + args);
			}
		}
		return message;
	}
	
	public void dispatch(T entity) {
		// A null entity from the printer's log method means nothing is sent to the manager.
		if (entity == null) return;
		LoggerManager.getInstance().log(entity);
	}
}
