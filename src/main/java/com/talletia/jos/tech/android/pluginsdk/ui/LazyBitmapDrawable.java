/*
 * Registers itself with the IAvatar when constructed and asks it for the avatar on every draw, so
 * a newly cached avatar shows once the drawable is redrawn. notifyChanged may arrive on any
 * thread. It posts invalidateSelf to the main looper, which makes the host view draw again.
 */
package com.talletia.jos.tech.android.pluginsdk.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.talletia.jos.tech.android.modelavatar.ExtAvatarStorage;
import com.talletia.jos.tech.android.modelavatar.ILazyNotify;

/**
 * Draws a user's avatar, and the default bitmap until the avatar has been loaded; redraws when
 * told that the user's avatar changed.
 */
public class LazyBitmapDrawable extends Drawable implements ILazyNotify {

    private final IAvatar avatar;
    private final String userName;
    private final Bitmap defaultBitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LazyBitmapDrawable(IAvatar avatar, String userName, Bitmap defaultBitmap) {
        this.avatar = avatar;
        this.userName = userName;
        this.defaultBitmap = defaultBitmap;
        avatar.addLazyNotify(this);
    }

    private Bitmap currentBitmap() {
        // Asked on each draw. While the avatar is still loading this is null and the default
        // bitmap is used instead, which may itself be null.
        Bitmap bitmap = avatar.getAvatarByUserName(userName);
        return ExtAvatarStorage.isExist(bitmap) ? bitmap : defaultBitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = currentBitmap();
        // Nothing is drawn when neither bitmap is usable, for example a null default before the
        // avatar arrives.
        if (ExtAvatarStorage.isExist(bitmap)) {
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
    }

    @Override
    public void notifyChanged(String username) {
        // Only a notice for this drawable's own user redraws it, and a null userName never
        // matches.
        if (userName != null && userName.equals(username)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    invalidateSelf();
                }
            });
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as TRANSLUCENT because the bitmap may carry alpha or nothing may be drawn at
        // all.
        return PixelFormat.TRANSLUCENT;
    }
}
