/*
 * Reports the outcome of an image load as one of three result codes (1 finished, 2 error, 3
 * re-decrypt), together with a url and an optional int tag.
 */
package com.talletia.softda.modules.message.event;

/**
 * 图片下载完成事件
 */

public class LoadImageFinishedEvent {
    /**
     * 加载完成
     */
    public static final int RESULT_TYPE_FINISHED = 1;

    /**
     * 加载错误
     */
    public static final int RESULT_TYPE_ERROR = 2;

    /**
     * 重新解密
     */
    public static final int RESULT_TYPE_REDECRYPT = 3;

    int resultType;
    /**
     * tag starts at 0 and changes only through setTag(). The constructor does not take it, and
     * toString leaves it out.
     */
    int tag = 0;
    String url;

    public LoadImageFinishedEvent(int resultType, String url) {
        this.resultType = resultType;
        this.url = url;
    }

    public int getResultType() {
        return resultType;
    }

    public String getUrl() {
        return url;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "LoadImageFinishedEvent{" +
                "resultType=" + resultType +
                ", url='" + url + '\'' +
                '}';
    }
}
