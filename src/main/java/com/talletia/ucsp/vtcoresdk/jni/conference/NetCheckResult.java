/*
 * Holds two ints, result and milsec, set together by the two-argument constructor or separately by
 * setters. Both are 0 after the no-argument constructor.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

public class NetCheckResult {
    private int result;
    private int milsec;

    public NetCheckResult() {

    }

    public NetCheckResult(int result, int milsec) {
        this.result = result;
        this.milsec = milsec;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getMilsec() {
        return milsec;
    }

    public void setMilsec(int milsec) {
        this.milsec = milsec;
    }
}
