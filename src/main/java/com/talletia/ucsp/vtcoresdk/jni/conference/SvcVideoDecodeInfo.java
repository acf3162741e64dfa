package com.talletia.ucsp.vtcoresdk.jni.conference;

/**
 * 视频解码层信息. Built by the native side; nothing in Java reads its fields yet.
 */
public class SvcVideoDecodeInfo {
}
