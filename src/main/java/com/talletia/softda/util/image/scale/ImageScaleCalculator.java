package com.talletia.softda.util.image.scale;

/**
 * Sizes for showing and sending pictures: the long side a picture is compressed to, and the
 * zoom scales of the picture viewer.
 */
public final class ImageScaleCalculator {

    private ImageScaleCalculator() {
    }

    /**
     * The long side a width x height picture is scaled to so that its short side is at most
     * frame (1080 for 1080P); the long side itself when the picture is small enough.
     */
    public static int getTargetLongSide(int width, int height, int frame) {
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        if (shortSide <= frame || shortSide <= 0) {
            return longSide;
        }
        return Math.round(longSide * (frame / (float) shortSide));
    }

    /**
     * The viewer's scales for a picW x picH picture in a viewWidth x viewHeight view: {min, min
     * limit, normal, max limit, max}. A tall picture (height at least 2.2 times its width) opens
     * filling the width, any other fitting the view; max is the double-tap zoom.
     */
    public static float[] calculateScales(int viewWidth, int viewHeight, int picWidth, int picHeight) {
        if (picWidth <= 0 || picHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return new float[]{1f, 1f, 1f, 2f, 2f};
        }
        float widthScale = viewWidth / (float) picWidth;
        float fitScale = Math.min(widthScale, viewHeight / (float) picHeight);
        boolean tall = picWidth * 2.2 <= picHeight;
        float normal = tall ? widthScale : fitScale;
        float min = Math.min(fitScale, normal);
        float max = Math.max(normal * 2f, widthScale);
        return new float[]{min, min, normal, max * 2f, max};
    }
}
