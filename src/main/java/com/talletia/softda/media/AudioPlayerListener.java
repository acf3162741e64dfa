/*
 * Base callback class with empty methods, so a subclass overrides only the notifications it needs.
 */
package com.talletia.softda.media;

public class AudioPlayerListener {
    /**
     * 通知播放开始
     */
    public void onPlayBegin() {
    }

    /**
     * 通知播放结束
     */
    public void onPlayEnd() {
    }

    /**
     * 通知播放出错
     */
    public void onError(int errorCode, String errPrompt) {
    }
}
