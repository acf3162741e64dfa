package cn.com.talletia.app.base.exception;

/**
 * Business-level exception tagged "B-". Only these three constructors exist, so it cannot be built
 * from a bare message.
 */
public class BusinessException extends BaseException {

    private static final long serialVersionUID = 2332608236621015980L;

    // A constant, so it is already set when init() runs inside the super constructor
    private final String type                  = "B-";

    public BusinessException(ErrorCode errorCode, Object data) {
        super(errorCode, data);
    }

    public BusinessException(ErrorCode errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    public BusinessException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * Calls super.init() first, then overrides the "Base-" tag set by the base field initializer.
     */
    @Override
    protected void init() {
        super.init();
        type(type);
    }
}
