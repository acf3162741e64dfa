/*
 * Unchecked exception that carries an ErrorCode, optional message arguments, a data payload and a
 * type prefix, with fluent setters that return the same instance so callers can chain them before
 * throwing. Stack-trace capture is governed by withStacker: every constructor runs init and then
 * fills in the trace, and getStackTrace hides the trace whenever the flag is off. Subclasses
 * override init to adjust state before the trace is taken.
 */
package cn.com.talletia.app.base.exception;

public class BaseException extends RuntimeException {

    private static final long serialVersionUID = 2332608236621015980L;

    /**
     * Prefix that dispatcher listeners receive as the exception type; subclasses replace it
     * through type().
     */
    private String           type           = "Base-";
    private boolean          withStacker    = true;
    private ErrorCode        errorCode;
    private Object[]         msgArgs;
    private Object           data;

    public BaseException(ErrorCode errorCode) {
        this.errorCode = errorCode;
        init();
        // Throwable's own constructor already calls the overridden fillInStackTrace, but field
        // initializers have not run yet and withStacker is still false, so nothing is captured
        // then; this call, after init, takes the real trace.
        fillInStackTrace();
    }

    public BaseException(ErrorCode errorCode, Object data) {
        this.data = data;
        this.errorCode = errorCode;
        init();
        fillInStackTrace();
    }

    public BaseException(ErrorCode errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
        init();
        fillInStackTrace();
    }

    public BaseException(ErrorCode errorCode, Object[] objects) {
        this.errorCode = errorCode;
        this.msgArgs = objects;
        init();
        fillInStackTrace();
    }

    public BaseException(ErrorCode errorCode, Object[] objects, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
        this.msgArgs = objects;
        init();
        fillInStackTrace();
    }

    public BaseException(String detailMessage) {
        super(detailMessage);
        init();
        fillInStackTrace();
    }

    public BaseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        init();
        fillInStackTrace();
    }

    public BaseException(Throwable throwable) {
        super(throwable);
        init();
        fillInStackTrace();
    }

    protected void init() {
        withStacker = true;
    }

    /**
     * Turning this off after construction does not discard a trace already captured; it only makes
     * getStackTrace return an empty array.
     */
    public BaseException withStacker(boolean stacker) {
        withStacker = stacker;
        return this;
    }

    public boolean withStacker() {
        return withStacker;
    }

    @Override
    public StackTraceElement[] getStackTrace() {
        if (!withStacker()) {
            return new StackTraceElement[0];
        }
        return super.getStackTrace();
    }

    public Object[] getMsgArgs() {
        return msgArgs;
    }

    public BaseException msgArgs(Object[] msgArgs) {
        this.msgArgs = msgArgs;
        return this;
    }

    public String getMsg() {
        return errorCode == null ? getMessage() : "Un Set Msg";
    }

    public String getType() {
        return type;
    }

    public BaseException type(String type) {
        this.type = type;
        return this;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public BaseException errorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public Object getData() {
        return data;
    }

    public BaseException data(String data) {
        this.data = data;
        return this;
    }

    @Override
    public Throwable fillInStackTrace() {
        return withStacker ? super.fillInStackTrace() : this;
    }
}
