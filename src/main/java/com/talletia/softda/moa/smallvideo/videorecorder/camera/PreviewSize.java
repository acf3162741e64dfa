package com.talletia.softda.moa.smallvideo.videorecorder.camera;

/**
 * A camera preview size in pixels, as the camera gives it (landscape: width >= height).
 */
public class PreviewSize
{
    private final int width;
    private final int height;

    public PreviewSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    @Override
    public String toString()
    {
        return width + "*" + height;
    }
}
