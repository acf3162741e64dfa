/*
 * Holds one log event, filled from a LogEntityBuilder whose fields the constructor copies. The
 * builder's int type becomes a LogType, and the priority and type name are read back through it.
 * The timestamp is taken when the entity is constructed. After construction, only the tag and the
 * public timestamp can be changed.
 */
package cn.com.talletia.lib.log.entity;

/**
 * 日志实体信息.
 *
 */
public class LogEntity<T>{
	private LogType logType;
	public long timestamp = System.currentTimeMillis();
	private String tag;
	private String message;
	private T data;
	private Throwable throwable;
	
	public LogEntity(LogEntityBuilder<T> builder) {
		tag = builder.tag;
		data = builder.data;
		message = builder.message;
		throwable = builder.throwable;
		logType = LogType.from(builder.type);
	}
	
	
	/**
	 * 获取日志Message.
	 */
	public String getMessage() {
		return message;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public String getTag() {
		return tag;
	}
	
	public T getData() {
		return data;
	}
	
	public Throwable getThrowable() {
		return throwable;
	}
	
	/**
	 * Derived from the LogType, not stored separately.
	 */
	public int getPriority() {
		return logType.priority();
	}
	
	public LogType getLogType() {
		return logType;
	}

	public String getLogTypeName() {
		return getLogType().toString();
	}

	/**
	 * Chained setters each return this; fields never set stay null, and the type stays 0.
	 */
	public static class LogEntityBuilder<T> {
		private String message;
		private String tag;
		private T data;
		private int type;
		private Throwable throwable;
		
		public LogEntityBuilder<T> setMessage(String message) {
			this.message = message;
			return this;
		}
		
		public LogEntityBuilder<T> setData(T data) {
			this.data = data;
			return this;
		}
		
		public LogEntityBuilder<T> setTag(String tag) {
			this.tag = tag;
			return this;
		}
		
		public LogEntityBuilder<T> setType(int type) {
			this.type = type;
			return this;
		}
		
		public LogEntityBuilder<T> setThrowable(Throwable throwable) {
			this.throwable = throwable;
			return this;
		}
	}
}
