// Stand-in for android-gif-drawable's GifDrawable (its native GIF decoder can't load on the JVM): decodes with Android's own BitmapFactory (first frame) and Movie (animation, where Movie can decode).
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** A drawable showing a GIF file, animated as long as it is visible. */
public class GifDrawable extends Drawable {
    private static final long FRAME_MS = 16;

    private final Bitmap firstFrame;
    private final Movie movie;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final long start = SystemClock.uptimeMillis();
    private final Runnable nextFrame = this::invalidateSelf;

    /** Throws IOException when the file can't be read or is not a GIF. */
    public GifDrawable(String filePath) throws IOException {
        this(read(new File(filePath)), filePath);
    }

    public GifDrawable(File file) throws IOException {
        this(read(file), file.getPath());
    }

    private GifDrawable(byte[] bytes, String source) throws IOException {
        if (!isGif(bytes)) {
            throw new IOException("Not a GIF: " + source);
        }
        firstFrame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (firstFrame == null) {
            throw new IOException("GIF could not be decoded: " + source);
        }
        Movie decoded = Movie.decodeByteArray(bytes, 0, bytes.length);
        // A GIF that Movie can't decode is shown as its still first frame, while
        // android-gif-drawable animates it with its own decoder.
        movie = decoded != null && decoded.duration() > 0 && decoded.width() > 0 ? decoded : null;
    }

    /** The GIF behind a drawable or raw resource, or null when the resource is something else. */
    static GifDrawable fromResource(Resources resources, int resId) {
        try {
            String type = resources.getResourceTypeName(resId);
            if (!"drawable".equals(type) && !"raw".equals(type) && !"mipmap".equals(type)) {
                return null;
            }
            byte[] bytes;
            try (InputStream in = resources.openRawResource(resId)) {
                bytes = readAll(in);
            }
            return isGif(bytes) ? new GifDrawable(bytes, resources.getResourceName(resId)) : null;
        } catch (Resources.NotFoundException | IOException e) {
            return null;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (movie == null) {
            canvas.drawBitmap(firstFrame, null, bounds, paint);
            return;
        }
        // The modulo loops the animation forever and ignores the GIF's loop count, while
        // android-gif-drawable stops after the last loop.
        movie.setTime((int) ((SystemClock.uptimeMillis() - start) % movie.duration()));
        int save = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        canvas.scale(bounds.width() / (float) movie.width(), bounds.height() / (float) movie.height());
        movie.draw(canvas, 0, 0, paint);
        canvas.restoreToCount(save);
        if (isVisible()) {
            // Frames are redrawn every FRAME_MS whatever the GIF's own frame delays are, while
            // android-gif-drawable schedules each frame by its delay.
            scheduleSelf(nextFrame, SystemClock.uptimeMillis() + FRAME_MS);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return firstFrame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return firstFrame.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private static boolean isGif(byte[] bytes) {
        return bytes.length >= 6 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F' && bytes[3] == '8'
                && (bytes[4] == '7' || bytes[4] == '9') && bytes[5] == 'a';
    }

    private static byte[] read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
