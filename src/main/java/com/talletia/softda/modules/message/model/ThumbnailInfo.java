/*
 * Public-field holder for a thumbnail's path, media type, width and height, all set by its one
 * constructor.
 */
package com.talletia.softda.modules.message.model;

public class ThumbnailInfo
{
    public String path;

    public int mediaType;

    public int width;

    public int height;

    public ThumbnailInfo(String path, int mediaType, int width, int height)
    {
        this.path = path;
        this.mediaType = mediaType;
        this.width = width;
        this.height = height;
    }
}
