package com.talletia.softda.util.avatar;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

/**
 * One head of a merged group picture: the picture cut round, with a notch where the next head
 * lies over it (see GroupAvatarJoinLayout.rotation).
 */
public final class GroupAvatarBitmaps {

    private GroupAvatarBitmaps() {
    }

    /**
     * @param rotation the direction of the notch in degrees; 360 or more for none
     * @param gapSize  the gap around the next head, as a part of the head's radius
     */
    public static Bitmap createMaskBitmap(Bitmap bitmap, int width, int height, int rotation, float gapSize) {
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = Math.min(width, height) / 2f;
        float cx = width / 2f;
        float cy = height / 2f;
        canvas.drawCircle(cx, cy, radius, paint);
        if (rotation < 360) {
            Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            double a = Math.toRadians(rotation);
            float distance = radius * 1.8f;
            canvas.drawCircle(cx + (float) (distance * Math.cos(a)), cy + (float) (distance * Math.sin(a)),
                    radius * (1 + gapSize), clear);
        }
        return output;
    }
}
