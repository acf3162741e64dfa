/*
 * Wraps a single DownloadInfo set by the constructor and returned by getResult(). toString embeds
 * the result's own toString output.
 */
package com.talletia.softda.modules.message.event;

import com.talletia.softda.sdk.resource.bean.DownloadInfo;

public class FavoriteFileDownLoadEvent {
    public DownloadInfo getResult() {
        return result;
    }

    DownloadInfo result;

    public FavoriteFileDownLoadEvent(DownloadInfo result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "FavoriteFileDownLoadEvent{" +
                "result=" + result +
                '}';
    }
}
