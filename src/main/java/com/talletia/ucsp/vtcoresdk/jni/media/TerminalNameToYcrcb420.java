/*
 * Turns a line of text into a yellow-on-black bitmap, converts bitmap pixels into a planar 4:2:0
 * YUV byte buffer, and hands the result to the native media layer as a subtitle. getYUVByBitmap
 * drives the main path: it reads the ARGB pixels, runs rgb2YCbCr420, then writeYuvImageToSDcard
 * saves the bytes to a fixed file on external storage and passes that path with the width and
 * height to MediaControlAgentNative.setSubTitle. The other helpers clip a bitmap to rounded
 * corners or flatten pixels to packed RGB bytes, and they keep no state between calls.
 */
package com.talletia.ucsp.vtcoresdk.jni.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;
import com.talletia.ucsp.vtcoresdk.jni.MediaControlAgentNative;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TerminalNameToYcrcb420 {
    public static final String TAG = "TerminalNameToYcrcb420";


    /**
     * Sizes the bitmap from the measured text rather than from the layout's own height, so one
     * line of bold text fits with a small margin.
     */
    public static Bitmap textAsBitmap(String text, float textSize) {
        LoggerNative.info(TAG + " text = " + text + " ,textSize = " + textSize);
        TextPaint textPaint = new TextPaint();
        // 使用黄色
        textPaint.setColor(Color.YELLOW);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(textSize);
        //按照设置进来的参数取得字体width&height
        int textLength = (int) textPaint.measureText(text);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int textHeight = (int) (Math.abs(fm.ascent) + Math.abs(fm.descent));//文字高度
        // The layout width below is textLength rounded up to an even number plus 20, and the
        // bitmap height is textHeight rounded up to an even number plus 6. For example, a length
        // of 101 and a height of 37 give a 122 x 44 bitmap. Both dimensions stay even, so the 2x2
        // chroma blocks in rgb2YCbCr420 divide them exactly.
        LoggerNative.info(TAG + " textLength = " + textLength + " ,textHeight = " + textHeight);
        //生成字符串的layout，使用StaticLayout，因支持多行文字
        StaticLayout layout = new StaticLayout(text, textPaint, textLength + textLength % 2 + 20
                , Layout.Alignment.ALIGN_CENTER, 1.3F, 0F, true);
        //生成bitmap，并将layout绘制到bitmap上
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(),
                textHeight + textHeight % 2 + 6, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        layout.draw(canvas);
        LoggerNative.info(TAG + " layout.getWidth() = " + layout.getWidth() + " ,layout.getHeight() = " + layout.getHeight());
        return bitmap;
    }


    /**
     * Draws an anti-aliased rounded rectangle as a mask on a transparent ARGB_4444 canvas, then
     * draws the source with SRC_IN. Source pixels survive only where the mask is opaque, so the
     * corners outside the given radius become transparent.
     */
    public static Bitmap bimapRound(Bitmap bitmap, float pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectf = new RectF(rect);
        // Clearing to fully transparent first means the area outside the rounded rectangle has
        // alpha 0, which SRC_IN turns into cut-away corners.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectf, pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Uses the same mask-then-SRC_IN technique as bimapRound, but with an ARGB_8888 output and no
     * anti-aliasing. It returns null for a null input, and also when allocation throws
     * OutOfMemoryError.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bmp, float radius) {
        if (bmp == null)
            return null;
        Bitmap bitmap = null;
        try {
            Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
            RectF rectF = new RectF(rect);
            canvas.drawRoundRect(rectF, radius, radius, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bmp, rect, rect, paint);
            bitmap = output;
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        return bitmap;
    }


    /**
     * Returns null for a null bitmap. Besides returning the YUV bytes, it writes them to storage
     * and registers them natively as the subtitle, so every call has those side effects.
     */
    public static byte[] getYUVByBitmap(Bitmap bitmap) {
        if (bitmap == null)
            return null;

        int W = bitmap.getWidth();
        int H = bitmap.getHeight();
        int size = W * H;

        Log.i("yuvdbg", "size = " + size + "height = " + H + "width = " + W);
        int[] aa = new int[size];
        bitmap.getPixels(aa, 0, W, 0, 0, W, H);
        byte[] yuv = rgb2YCbCr420(aa, W, H);

        writeYuvImageToSDcard(yuv, W, H);
        return yuv;
    }


    /**
     * Fills one buffer in the order Y plane (width*height bytes), then U, then V, each chroma
     * plane being ((width+1)/2)*((height+1)/2) bytes. For a 122 x 44 image that is 5368 + 1342 +
     * 1342 = 8052 bytes, which is 1.5 bytes per pixel.
     */
    public static byte[] rgb2YCbCr420(int[] pixels, int width, int height) {
        int len = width * height;
        int uvlen = ((width + 1) / 2) * ((height + 1) / 2);
        byte[] yuvdata = new byte[len * 1 + uvlen * 2];

        Log.i("yuvdbg", "width = " + width + " height = " + height);
        int y, u, v;
        for (int h = 0; h < height; h++) {
            for (int w = 0; w < width; w++) {

                // The mask drops the alpha byte, so transparency has no effect on the output.
                int rgb = pixels[h * width + w] & 0x00FFFFFF;
                int r = (rgb >> 16) & 0xFF;
                int g = (rgb >> 8) & 0xFF;
                int b = rgb & 0xFF;

                // Fixed-point BT.601 studio-range conversion, where >> 8 divides by 256. Pure
                // yellow (255, 255, 0) gives y = 49853 >> 8 + 16 = 210, u = -28432 >> 8 + 128 =
                // -112 + 128 = 16, and v = 4718 >> 8 + 128 = 146.
                y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;

                y = y > 255 ? 255 : (y < 16 ? 16 : y);
                u = u > 255 ? 255 : (u < 0 ? 0 : u);
                v = v > 255 ? 255 : (v < 0 ? 0 : v);

                yuvdata[h * width + w] = (byte) y;

                // All four pixels of a 2x2 block map to the same chroma slot and each overwrites
                // it, so the stored U and V come from the last pixel visited in the block, not
                // from an average.
                yuvdata[len + (h >> 1) * width / 2 + (w >> 1)] = (byte) u;
                yuvdata[len + uvlen + (h >> 1) * width / 2 + (w >> 1)] = (byte) v;
            }
        }
        return yuvdata;
    }

    /**
     * Writes to one fixed file under the external storage root, and each call overwrites the
     * previous content. I/O errors are only printed, and the setSubTitle call at the end runs
     * whether or not the write succeeded.
     */
    public static void writeYuvImageToSDcard(byte[] rawImage, int width, int height) {
        File sdRoot = Environment.getExternalStorageDirectory();
        String dir = "/Truemeet/";
        String fileName = "TerminalName.yuv";

        File myFullPath = new File(sdRoot, dir + fileName);
        // Creates the directory on first use, so that creating the file and opening the stream can
        // find their parent.
        myFullPath.getParentFile().mkdirs();
        try {
            myFullPath.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }


        FileOutputStream fop;
        try {
            fop = new FileOutputStream(myFullPath);
            try {
                fop.write(rawImage, 0, rawImage.length);
            } catch (IOException e) {

                e.printStackTrace();
            } finally {
                try {
                    fop.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        Log.i("yuvdbg", "path = " + myFullPath.getPath());
        MediaControlAgentNative.setSubTitle(myFullPath.getPath(), width, height);
    }


    /**
     * Forwards the per-index overlay switch straight to native code without any checks.
     */
    public static void setIsTernimalNameOverlay(int index, boolean isTerminalNameOverlay) {
        MediaControlAgentNative.setIsTerninalNameOverlay(index, isTerminalNameOverlay);
    }

    /**
     * Returns null for a null bitmap, otherwise 3 bytes per pixel in row-major order.
     */
    public static byte[] getRGBByBitmap(Bitmap bitmap) {
        if (bitmap == null)
            return null;

        int W = bitmap.getWidth();
        int H = bitmap.getHeight();
        int[] aa = new int[W * H];
        bitmap.getPixels(aa, 0, W, 0, 0, W, H);
        return convertColorToByte(aa);
    }

    /**
     * Packs each ARGB int as R, G, B and discards alpha. For example, 0xFFFFFF00 becomes FF FF 00.
     * The output is always three times the input length, and an empty array gives an empty array.
     */
    public static byte[] convertColorToByte(int color[]) {
        if (color == null) {
            return null;
        }

        byte[] data = new byte[color.length * 3];
        for (int i = 0; i < color.length; i++) {
            data[3 * i] = (byte) ((color[i] >> 16) & 0xFF);
            data[3 * i + 1] = (byte) ((color[i] >> 8) & 0xFF);
            data[3 * i + 2] = (byte) (color[i] & 0xFF);
        }

        return data;
    }
}
