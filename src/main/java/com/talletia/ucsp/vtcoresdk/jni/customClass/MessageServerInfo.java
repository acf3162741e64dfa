package com.talletia.ucsp.vtcoresdk.jni.customClass;

/**
 * One message server from AuthAgentNative.getMessageServerInfo. Built by the native side; nothing
 * in Java reads its fields yet.
 */
public class MessageServerInfo {
}
