/*
 * Holds fixed, read-only lists of barcode formats grouped by family. The one-dimensional list is
 * the product list followed by four more formats, so it is built in a static block from a copy of
 * the product list.
 */
package com.talletia.softda.moa.qrcode.decoding;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The barcode formats the scanner decodes, by family.
 */
final class DecodeFormats
{
    static final List<BarcodeFormat> PRODUCT_FORMATS = Collections.unmodifiableList(Arrays.asList(
        BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
        BarcodeFormat.RSS_14));

    static final List<BarcodeFormat> ONE_D_FORMATS;

    static
    {
        // Copies into a new list because the product list is unmodifiable, and add on it would
        // throw.
        List<BarcodeFormat> formats = new java.util.ArrayList<BarcodeFormat>(PRODUCT_FORMATS);
        formats.add(BarcodeFormat.CODE_39);
        formats.add(BarcodeFormat.CODE_93);
        formats.add(BarcodeFormat.CODE_128);
        formats.add(BarcodeFormat.ITF);
        ONE_D_FORMATS = Collections.unmodifiableList(formats);
    }

    static final List<BarcodeFormat> QR_CODE_FORMATS =
        Collections.singletonList(BarcodeFormat.QR_CODE);

    static final List<BarcodeFormat> DATA_MATRIX_FORMATS =
        Collections.singletonList(BarcodeFormat.DATA_MATRIX);

    private DecodeFormats()
    {
    }
}
