package com.talletia.softda.moa.smallvideo.videocompressor;

/**
 * One video of the media store: its file, thumbnail, the time it was added (seconds, as the store
 * gives it) and its duration (milliseconds), both kept as the store's text.
 */
public class VideoBean
{
    private String path;
    private String thumbnailPath;
    private String addTime;
    private String duration;

    public String getPath()
    {
        return path;
    }

    public void setFilePath(String path)
    {
        this.path = path;
    }

    public String getThumbnailPath()
    {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath)
    {
        this.thumbnailPath = thumbnailPath;
    }

    public String getAddTime()
    {
        return addTime;
    }

    public void setDateAdded(String addTime)
    {
        this.addTime = addTime;
    }

    public String getDuration()
    {
        return duration;
    }

    public void setDuration(String duration)
    {
        this.duration = duration;
    }
}
