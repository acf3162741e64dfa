/*
 * Decodes, downsamples and JPEG-recompresses images, reads their EXIF rotation, and rotates an
 * image file in place. saveScaledToFile chains the steps: getSampledBitmap decodes within 720 by
 * 1280, compressBitmap re-encodes and decodes again within 480 by 800, reencodeBitmap shrinks the
 * JPEG once more, and the result is written to a JPEG in the cache directory. Each step recycles
 * the bitmaps it is done with, so a bitmap passed to compressBitmap must not be reused.
 */
package cn.com.talletia.app.settings.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * description：压缩图片
 */

public class BitmapUtils {

    public static float maxImageWidth = 480.0f;
    public static float maxImageHeight = 480.0f;

    public static int previewWidth = 320, previewHeight = 800;

    private static int maxRetryCount = 5;

    /**
     * 按 720 * 1280 的范围采样解码传入的文件
     *
     * @param file 待解码文件
     * @return 解码后的图片, 失败时为 null
     */
    public static Bitmap getSampledBitmap(Context context, File file) {
        if (!file.exists()) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            int sample = 1;
            // The sample is the truncated ratio of the long side to its bound, so 2000x1500 gives
            // 2000/720 = 2.77, which becomes 2. A square image matches neither branch and decodes
            // at full size. BitmapFactory may round the sample down to a power of two, so 3 acts
            // as 2.
            if (imageWidth > imageHeight && imageWidth > 720.0f) {
                sample = (int) (options.outWidth / 720.0f);
            } else if (imageWidth < imageHeight && imageHeight > 1280.0f) {
                sample = (int) (options.outHeight / 1280.0f);
            }
            options.inSampleSize = sample > 0 ? sample : 1;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        } catch (Exception e) {
            // 解码失败时返回 null
        }
        return null;
    }

    public static Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = null;
        ByteArrayInputStream in = null;
        Bitmap bitmap2 = null;
        if (bitmap != null) {

            out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            // Because the division truncates to whole KB, output of up to 1,049,599 bytes stays at
            // quality 100.
            if ((out.toByteArray().length / 1024) > (1024)) {//判断如果图片大于1024k或者1兆,
                out.reset();

                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            }


            in = new ByteArrayInputStream(out.toByteArray());
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This is a bounds-only decode of the JPEG bytes. decodeStream consumes the stream, so
            // a fresh one is built for the pixel decode below.
            BitmapFactory.decodeStream(in, null, options);
            options.inJustDecodeBounds = false;


            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;

            int sample = 1;

            // Same truncated-ratio rule with a 480 by 800 bound: 1440x1080 gives 3.
            if (imageWidth > imageHeight && imageWidth > 480.0f) {
                sample = (int) (options.outWidth / 480.0f);

            } else if (imageWidth < imageHeight && imageHeight > 800.0f) {
                sample = (int) (options.outHeight / 800.0f);
            }
            options.inSampleSize = sample > 0 ? sample : 1;
            in = new ByteArrayInputStream(out.toByteArray());
            bitmap2 = BitmapFactory.decodeStream(in, null, options);
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The caller's bitmap is recycled here. saveScaledToFile checks isRecycled for this
            // reason before recycling it again.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return reencodeBitmap(bitmap2);
        }
        return bitmap2;
    }

    /**
     * Round-trips the bitmap through compressImageBytes. A null input, or any encoding failure,
     * returns the argument unchanged.
     */
    public static Bitmap reencodeBitmap(Bitmap bitmap) {
        byte[] bytes = compressImageBytes(bitmap);
        if (bytes != null) {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return bitmap;
    }

    public static byte[] compressImageBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = null;
        if (bitmap != null) {
            out = new ByteArrayOutputStream();
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                // This re-encodes the original bitmap once at quality 50. Truncation lets up to
                // 256,999 bytes pass.
                if ((out.toByteArray().length / 1024) > 250) {//判断如果图片大于250k,
                    // Output of 257,024 bytes or more (251 KB after truncation) is redone at
                    // quality 50; anything smaller keeps quality 100.
                    out.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                }
                // The quality-50 bytes are returned even if they are still above 250 KB.
                return out.toByteArray();
            } catch (Exception e) {
                AppLogger.INSTANCE.info("BitmapUtils", "getCompressImageBytes", e);
            } finally {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 压缩传入的文件并保存到缓存目录
     *
     * @param file 待压缩文件
     * @return 压缩后的文件
     */
    public static File saveScaledToFile(Context context, File file, int previewWidth, int previewHeight) {
        FileOutputStream fileStream = null;
        File result = null;
        Bitmap bitmap = getSampledBitmap(context, file);
        // A missing file, a failed decode or a zero-sized bitmap returns null before any cache
        // file is created.
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return null;
        }
        Bitmap afterCompressBitmap = null;
        try {
            result = new File(context.getCacheDir() + "/" + System.currentTimeMillis() + ".jpg");
            fileStream = new FileOutputStream(result);
            // compressBitmap recycles bitmap itself, so the isRecycled check in the finally block
            // skips a second recycle.
            afterCompressBitmap = compressBitmap(bitmap);
            afterCompressBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileStream);
        } catch (FileNotFoundException ex) {

            // Only a file that cannot be opened yields null here; other exceptions reach the
            // caller after the finally block has run.
            AppLogger.INSTANCE.info("BitmapUtils", "scaleToFile", ex);
            result = null;

        } finally {

            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (afterCompressBitmap != null && !afterCompressBitmap.isRecycled()) {
                afterCompressBitmap.recycle();
            }

        }
        return result;
    }

    /**
     * 获取照片方向
     */
    public static int getImageRotation(String imagePath) {
        // The default 0 covers ORIENTATION_NORMAL, every tag value other than the three rotations
        // (mirrored ones included), and unreadable files.
        int rotation = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imagePath);
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }


        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * 旋转图片
     */

    public static int rotateImage(int angle, String path) {
        // Returns 0 after overwriting the file at path with the rotated image as quality-100 JPEG.
        // Returns 1 for an empty path or any exception, including a file that does not decode to a
        // bitmap.
        FileInputStream is = null;
        FileOutputStream fos = null;

        try {
            if (TextUtils.isEmpty(path)) {
                return 1;
            }

            is = new FileInputStream(path);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            Matrix matrix = new Matrix();
            // createBitmap sizes its output to the rotated bounds, so 90 or 270 degrees swaps
            // width and height; the true flag filters the pixels at other angles.
            matrix.postRotate(angle);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);

            File file = new File(path);
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            return 0;

        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    Log.e("BitmapUtils", "getBitmap: Exception = " + e.toString());
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    Log.e("BitmapUtils", "getBitmap: Exception = " + e.toString());
                }
            }
        }
    }
}
