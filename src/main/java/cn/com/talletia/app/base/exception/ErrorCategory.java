/*
 * Error code value with a category label and an optional handler. It also acts as a factory:
 * exception() builds a BusinessException for this code, passes it through ExceptionDispatcher and
 * then returns it. When no handler is set the dispatcher broadcasts the exception to its
 * listeners; otherwise only the handler receives the code.
 */
package cn.com.talletia.app.base.exception;

public class ErrorCategory implements ErrorCode {

    public final String ER_TAG             = "ErrorCode";

    public final String ER_FRONT           = "Error: ";

    public final String ER_SPACE           = " : ";

    public final String MESSAGE_UNKOWN           = "UnkownMessage";

    public int          code;

    /**
     * Defaults to the runtime class name, so a subclass gets its own name without passing one.
     */
    public String       category =getClass().getSimpleName();
    public ErrorHandler handler;

    public ErrorCategory(int code) {
        this.code = code;
    }

    public ErrorCategory(int code, String category) {
        this.code = code;
        this.category = category;
    }

    public ErrorCategory(int code, String category, ErrorHandler handler) {
        this.code = code;
        this.category = category;
        this.handler = handler;
    }

    public ErrorCategory(ErrorCategory category) {
        code = category.code;
        this.category = category.category;
        this.handler = category.handler;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public ErrorHandler handler() {
        return handler;
    }

    public ErrorCategory handler(ErrorHandler handler) {
        this.handler = handler;
        return this;
    }

    public String buildCategoryDefWithInfo(String info) {
        if (category == null)
            category =getClass().getSimpleName();
        return category.concat(ER_SPACE).concat(info);
    }

    public BaseException exception(String msg, Throwable throwable){
        if (msg == null )
            msg =MESSAGE_UNKOWN;
        category = buildCategoryDefWithInfo(msg);
        // Without a throwable the message becomes the exception's data payload; with one, the
        // throwable becomes the cause and the message only reaches the category text.
        return ExceptionDispatcher.dispatch(throwable == null ? new BusinessException(this, msg)
                : new BusinessException(this, throwable));
    }

    public BaseException exception(Throwable throwable) {
        return exception(throwable.getMessage(), throwable);
    }

    public BaseException exception(String msg) {
        return exception(msg, null);
    }

}
