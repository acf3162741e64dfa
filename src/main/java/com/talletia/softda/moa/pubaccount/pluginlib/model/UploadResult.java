/*
 * Holds one uploaded image's URL plus size, width and height strings; the upload thread sets only
 * the URL and leaves the others empty.
 */
package com.talletia.softda.moa.pubaccount.pluginlib.model;

public class UploadResult {
    private String url;
    private String size;
    private String width;
    private String height;

    public UploadResult(String url, String size, String width, String height) {
        this.url = url;
        this.size = size;
        this.width = width;
        this.height = height;
    }
}
