package com.talletia.softda.sdk.monitor.bean;

/**
 * Payload of a monitoring record (埋点), sent with its TraceInfo header through JniNative.jniTrace.
 * Each kind of record adds its own public fields; a plain BaseInfo is the empty payload.
 */
public class BaseInfo
{
    @Override
    public String toString() {
        return "BaseInfo{}";
    }
}
