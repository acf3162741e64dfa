package com.talletia.softda.edit_image.imaging.core.util;

/**
 * BitmapFactory's inSampleSize for a picture ratio times too big: the power of two not below it.
 */
public final class SampleSizeCalculator {

    private SampleSizeCalculator() {
    }

    public static int calculate(int ratio) {
        int size = 1;
        while (size < ratio) {
            size <<= 1;
        }
        return size;
    }
}
