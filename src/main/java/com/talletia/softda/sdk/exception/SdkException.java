package com.talletia.softda.sdk.exception;

/**
 * Thrown by the SDK managers when a request's parameters are rejected before the native engine is
 * called (an empty uri, a callID over 64 bytes, ...). The message names the bad parameter.
 */
public class SdkException extends Exception {

    private static final long serialVersionUID = 1L;

    public SdkException(String message) {
        super(message);
    }
}
