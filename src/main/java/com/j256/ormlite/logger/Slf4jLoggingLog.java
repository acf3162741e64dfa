/*
 * Adapts the ORMLite Log interface to an SLF4J logger looked up by name when the object is built.
 * Each method maps a Level onto the matching SLF4J call: TRACE, DEBUG, INFO and WARNING each go to
 * their own level, while FATAL shares ERROR. Any other Level value falls back to INFO.
 */
package com.j256.ormlite.logger;

public class Slf4jLoggingLog implements Log {

	private final org.slf4j.Logger logger;

	public Slf4jLoggingLog(String name) {
		this.logger = org.slf4j.LoggerFactory.getLogger(name);
	}

	@Override
	public boolean isLevelEnabled(Level level) {
		switch (level) {
			case TRACE :
				return logger.isTraceEnabled();
			case DEBUG :
				return logger.isDebugEnabled();
			case INFO :
				return logger.isInfoEnabled();
			case WARNING :
				return logger.isWarnEnabled();
			case ERROR :
				return logger.isErrorEnabled();
			case FATAL :
				// SLF4J has no fatal level, so FATAL is checked as ERROR, matching how both log
				// methods write it.
				return logger.isErrorEnabled();
			default :
				// Reached only by Level values not listed above, which are treated as INFO, the
				// same as in both log methods.
				return logger.isInfoEnabled();
		}
	}

	@Override
	public void log(Level level, String msg) {
		switch (level) {
			case TRACE :
				logger.trace(msg);
				break;
			case DEBUG :
				logger.debug(msg);
				break;
			case INFO :
				logger.info(msg);
				break;
			case WARNING :
				logger.warn(msg);
				break;
			case ERROR :
				logger.error(msg);
				break;
			case FATAL :
				logger.error(msg);
				break;
			default :
				logger.info(msg);
		}
	}

	@Override
	public void log(Level level, String msg, Throwable throwable) {
		switch (level) {
			case TRACE :
				logger.trace(msg, throwable);
				break;
			case DEBUG :
				logger.debug(msg, throwable);
				break;
			case INFO :
				logger.info(msg, throwable);
				break;
			case WARNING :
				logger.warn(msg, throwable);
				break;
			case ERROR :
				logger.error(msg, throwable);
				break;
			case FATAL :
				logger.error(msg, throwable);
				break;
			default :
				// The throwable is passed straight through, so SLF4J prints its stack trace at the
				// chosen level.
				logger.info(msg, throwable);
		}

	}

}
