package com.talletia.softda.edit_image.imaging.core.edit;

/**
 * What was done to a picture in the editor before it is sent: where it was edited from (1 the
 * picture preview, 2 the camera) and how many text, doodle, mosaic and clip operations it had.
 */
public class EditParams {

    private final int from;
    private final int textCount;
    private final int doodleCount;
    private final int mosaicCount;
    private final int clipCount;

    public EditParams(int from, int textCount, int doodleCount, int mosaicCount, int clipCount) {
        this.from = from;
        this.textCount = textCount;
        this.doodleCount = doodleCount;
        this.mosaicCount = mosaicCount;
        this.clipCount = clipCount;
    }

    public int getFrom() {
        return from;
    }

    public int getTextCount() {
        return textCount;
    }

    public int getDoodleCount() {
        return doodleCount;
    }

    public int getMosaicCount() {
        return mosaicCount;
    }

    public int getClipCount() {
        return clipCount;
    }
}
