package com.talletia.ucsp.vtcoresdk.jni.customClass;

/**
 * Media or signalling server returned by AuthAgentNative.getServerInfo. Built by the native side;
 * nothing in Java reads its fields yet.
 */
public class ServerInfo {
}
