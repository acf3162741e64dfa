package cn.com.talletia.app.base.commonutils.soft;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 位图工具
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * Draws the drawable at its own size into a bitmap whose corners are rounded by radius pixels.
     * Null for a null drawable.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int radius) {
        if (drawable == null) {
            return null;
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap source = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(source));
        if (radius <= 0) {
            return source;
        }
        Bitmap rounded = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(rounded).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return rounded;
    }

    /**
     * The bitmap stretched to width x height; null for a null bitmap or a size below 1.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width < 1 || height < 1) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
