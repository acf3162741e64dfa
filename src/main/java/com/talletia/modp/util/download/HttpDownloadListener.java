package com.talletia.modp.util.download;

/**
 * the listener for download file from http
 *
 */
public interface HttpDownloadListener {
    /**
     * Called on the download thread after each buffer written, on success and on failure.
     */
    public void onDownLoad(HttpDownLoadState state);
}
