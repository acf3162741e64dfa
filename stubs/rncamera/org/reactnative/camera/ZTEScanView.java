// Stand-in for the scan view of the forked react-native-camera (org.reactnative.camera.ZTEScanView, not in the
// published package): the members that the scan screen calls. There is no camera here: start() opens none and
// no frame is decoded, so a code reaches onBarCodeRead only when it is handed one, as the fork's decoder does.
package org.reactnative.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.cameraview.AspectRatio;
import com.google.zxing.Result;

public class ZTEScanView extends FrameLayout {
    private AspectRatio aspectRatio;
    private boolean usingCamera2Api;
    private boolean shouldScanBarCodes;
    private boolean autoFocus;
    private boolean qrCodeMode;
    private int flash;
    private float widthScale = 1f;
    private float heightScale = 1f;
    private boolean started;

    public ZTEScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(AspectRatio ratio) { aspectRatio = ratio; }


    public void setUsingCamera2Api(boolean use) { usingCamera2Api = use; }

    public void setShouldScanBarCodes(boolean scan) { shouldScanBarCodes = scan; }

    public void setAutoFocus(boolean auto) { autoFocus = auto; }

    public void setQrCodeMode(boolean qr) { qrCodeMode = qr; }

    /** 0 off, 2 torch. */
    public void setFlash(int mode) { flash = mode; }

    public int getFlash() { return flash; }

    /** The share of the preview's width and height that is decoded (the viewfinder's frame). */
    public void setWidthScale(float scale) { widthScale = scale; }

    public void setHeightScale(float scale) { heightScale = scale; }

    public void start() { started = true; }

    public void stop() { started = false; }


    /** A decoded code of a width x height frame. */
    public void onBarCodeRead(Result barCode, int width, int height) {
    }
}
