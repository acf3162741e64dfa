package com.talletia.softda.moa.smallvideo.videorecorder.camera;

/**
 * The recording settings shared by the recording screen and the recorder: the wanted preview
 * size, the preview and picture orientations and where the video goes.
 * <p>
 * An orientation is a set of flags: {@link #FLAG_MIRROR} marks the front camera's (mirrored)
 * preview, and one of {@link #ROTATION_0}, {@link #ROTATION_90}, {@link #ROTATION_180},
 * {@link #ROTATION_270} gives the rotation. The preview orientation is the front camera's display
 * rotation, the picture orientation the back camera's (its display and its video rotation).
 */
public class CameraManager
{
    public static final int FLAG_MIRROR = 1;
    public static final int ROTATION_0 = 16;
    public static final int ROTATION_90 = 32;
    public static final int ROTATION_180 = 64;
    public static final int ROTATION_270 = 128;

    private static CameraManager instance;

    private PreviewSize previewSize = new PreviewSize(640, 480);
    private boolean autoOrientation;
    private int previewOrientation = FLAG_MIRROR | ROTATION_90;
    private int pictureOrientation = ROTATION_90;
    private String outputPath;

    public static synchronized CameraManager getInstance()
    {
        if (instance == null)
        {
            instance = new CameraManager();
        }
        return instance;
    }

    /**
     * The degrees of an orientation's rotation flag; 0 when it holds none.
     */
    public static int degreesOf(int orientation)
    {
        if ((orientation & ROTATION_90) != 0)
        {
            return 90;
        }
        if ((orientation & ROTATION_180) != 0)
        {
            return 180;
        }
        if ((orientation & ROTATION_270) != 0)
        {
            return 270;
        }
        return 0;
    }

    public PreviewSize getPreviewSize()
    {
        return previewSize;
    }

    public void setPreviewSize(PreviewSize previewSize)
    {
        this.previewSize = previewSize;
    }

    public boolean isAutoOrientation()
    {
        return autoOrientation;
    }

    public void setAutoOrientation(boolean autoOrientation)
    {
        this.autoOrientation = autoOrientation;
    }

    public int getPreviewOrientation()
    {
        return previewOrientation;
    }

    public void setPreviewOrientation(int previewOrientation)
    {
        this.previewOrientation = previewOrientation;
    }

    public int getPictureOrientation()
    {
        return pictureOrientation;
    }

    public void setPictureOrientation(int pictureOrientation)
    {
        this.pictureOrientation = pictureOrientation;
    }

    public String getOutputPath()
    {
        return outputPath;
    }

    public void setOutputPath(String outputPath)
    {
        this.outputPath = outputPath;
    }
}
