package cn.com.talletia.android.http.util;

import android.text.TextUtils;

import cn.com.talletia.app.base.exception.BaseException;
import cn.com.talletia.app.base.exception.ExceptionDispatcher;

import java.io.IOException;

/**
 * Helpers for creating and inspecting HTTP related exceptions.
 */
public class Exceptions {
    /** HTTP EXCEPTION MESSAGE TAG-CANCEL */
    private static final String EXCEPTION_MSG_TAG_CANCEL = "Canceled";
    /** HTTP EXCEPTION MESSAGE TAG-SOCKET CLOSE */
    private static final String EXCEPTION_MSG_TAG_SOCKET_CLOSE = "Socket closed";

    /**
     * Throws analog to {@link IllegalArgumentException} with format messages
     * supports.
     * 
     * @param message
     *            Exceptions message.
     * @param args
     *            Arguments to be used with format.
     */
    public static void illegalArgument(String message, Object... args) {
        // The same instance is reported to the dispatcher and then thrown, so both see one
        // exception. A format string that does not match its arguments fails in String.format
        // before anything is reported.
        IllegalArgumentException exception = new IllegalArgumentException(
                String.format(message, args));
        // Report to Exception Handle Frame
        ExceptionDispatcher.dispatch(new BaseException(exception));
        throw exception;
    }

    /** @see #illegalArgument(String, Object...) */
    public static Exception create(String message, Object... args) {
        // Only builds the exception; unlike illegalArgument it neither reports nor throws it.
        return new IllegalArgumentException(String.format(message, args));
    }


    /**
     * Checks whether an exception was caused by a canceled request or a
     * closed socket.
     * 
     * @param throwable
     *            throwable instance
     * 
     * @return Whether the exception is an {@link IOException} whose message
     *         marks a cancel or a socket close.
     */
    public static boolean isCanceled(Throwable throwable) {
        if (throwable instanceof IOException) {
            String message = throwable.getMessage();
            // Null or empty messages and non-IOExceptions give false. Trimming lets padded text
            // such as " Canceled " match, but the comparison is exact and case-sensitive.
            if (!TextUtils.isEmpty(message)
                    && (message.trim().equals(EXCEPTION_MSG_TAG_CANCEL) || message
                            .trim().equals(EXCEPTION_MSG_TAG_SOCKET_CLOSE))) {
                return true;
            }
        }
        return false;
    }
}
