/*
 * Routes BaseExceptions either to the handler attached to their ErrorCode or, when there is none,
 * to every registered listener in registration order. Listeners are appended to a list, and a
 * fresh array snapshot is published through a volatile field, so a broadcast reads a stable copy
 * while registration continues.
 */
package cn.com.talletia.app.base.exception;

import java.util.LinkedList;

public class ExceptionDispatcher {
    private final static LinkedList<ExceptionListener> listeners = new LinkedList<>();

    private final static ExceptionListener[] EMPTY_LISTENERS = new ExceptionListener[0];
    volatile static ExceptionListener[] activeListeners = EMPTY_LISTENERS;

    private final static LinkedList<ExceptionListener> pendingListeners = new LinkedList<>();

    private static boolean initialized = false;

    private static final ExceptionListener broadcaster = new ExceptionListener() {

        @Override
        public void onException(String type, int category, ErrorCode errorCode,
                BaseException exception) {
            synchronized (listeners) {
                final ExceptionListener[] activeListeners = ExceptionDispatcher.activeListeners;
                for (final ExceptionListener listener : activeListeners) {
                    listener.onException(type, category, errorCode, exception);
                }
            }
        }

    };

    public interface ExceptionListener {

        void onException(String type, int category, ErrorCode errorCode, BaseException exception);

    }

    public static synchronized void addListener(ExceptionListener listener) {
        if (listener == null) {
            throw new NullPointerException("LoggerTree == null");
        }
        if (listener == broadcaster) {
            throw new IllegalArgumentException("Cannot plant Timber into itself.");
        }

        synchronized (pendingListeners) {
            System.out.println("Excetor register:" + listener);
            pendingListeners.add(listener);
            // Because the array is rebuilt on each add, a broadcast that is already iterating
            // keeps its old snapshot; adding the same listener twice makes it run twice.
            activeListeners =
                    pendingListeners.toArray(new ExceptionListener[pendingListeners.size()]);
        }
    }

    /**
     * Returns its argument so callers can write throw dispatch(...); a null argument returns null.
     */
    public static final <T extends BaseException> T dispatch(T exception) {
        if (exception == null) {
            return null;
        }
        final ErrorCode errorCode = exception.getErrorCode();
        // Listeners receive -1 as the category when the exception has no ErrorCode.
        int code = -1;
        if (errorCode != null) {
            code = errorCode.getCode();
            // A handler takes over completely, and listeners are not notified for this exception.
            if (errorCode.handler() != null) {
                errorCode.handler().handle(errorCode);
                return exception;
            }
        }
        broadcaster.onException(exception.getType(), code, errorCode, exception);
        return exception;
    }
}
