/*
 * Turns accelerometer readings into one of four screen rotations (0, 90, 180 or 270 degrees) and
 * animates a shared list of views to that angle. The constructor registers for accelerometer
 * events at once. onSensorChanged computes an angle in radians from the x and y axes and offsets
 * it by the display rotation. updateOrientation then maps that angle to a quadrant code. Only a
 * change of code calls animateRotation, which starts a 300 ms animator per view, and
 * getOrientation exposes the last angle applied. stopListening has to be called to drop the sensor
 * registration.
 */
package com.talletia.softda.takepicturecamera;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

import java.util.ArrayList;

public class OrientationListener implements SensorEventListener {

    private SensorManager sensorManager;
    private Context context;
    /**
     * Quadrant code from the last change (0, 1, 3 or 4); comparing against it keeps repeated
     * readings from restarting the animation.
     */
    private int lastOrientation = 0;
    /**
     * Degrees the views were last animated to; it is also the start angle of the next animation.
     */
    private int orientationDegrees = 0;
    private ArrayList<View> rotatableViews = new ArrayList<>();
    /*竖屏*/
    private  double portraitLowerBound	= -0.785;
    /**
     * Each lower/upper pair bounds an open range of the adjusted angle in radians; the portrait
     * and reverse ranges both give code 0, and the last two values bound the negative span that
     * also gives code 4.
     */
    private  double portraitUpperBound	= 0.785;
    private  double reverseLowerBound = 5.498;
    private  double reverseUpperBound = 7.069;
    private  double landscapeLeftLowerBound = 0.785;
    private  double landscapeLeftUpperBound = 2.356;
    private  double landscapeRightLowerBound = 2.356;
    private  double landscapeRightUpperBound = 3.927;
    private  double reverseLandscapeLowerBound = 3.927;
    private  double reverseLandscapeUpperBound = 5.498;
    private  double landscapeRightNegLowerBound = -2.356;
    private  double portraitNegLowerBound = -0.785;

    /**
     * Clamp limits for the cosine before acos.
     */
    private int maxCos = 1;
    private int minCos = -1;
    /**
     * Not the constant π: pi * Math.PI gives a full turn, and Math.PI / pi gives a quarter turn
     * per display rotation step.
     */
    private int pi =  2;

    /**
     * The context has to be an Activity, because onSensorChanged casts it to read the display
     * rotation; the list reference is kept, so views added to it later also turn.
     */
    public OrientationListener(Context context, ArrayList<View> rotatableViews) {
        this.context = context;
        this.rotatableViews = rotatableViews;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(
                this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }
    /**
     * 方向变化后的回调
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float[] values = event.values;
        final float x = values[0];
        final float y = values[1];
        // Cosine of the tilt in the screen plane, clamped to [-1, 1] below so rounding can't push
        // acos out of range; e.g. x = 0, y = 9.8 gives 1 and an angle of 0, while x = 9.8, y = 0
        // gives 0 and about 1.571, which maps to code 1 and 90 degrees.
        double tang = y / Math.sqrt(x * x + y * y);
        double origin = Math.acos((tang > maxCos) ? maxCos : ((tang < minCos) ? minCos : tang));
        // acos only returns 0..π, so a negative x mirrors the angle into the π..2π half.
        if (x < 0) {
            origin = pi * Math.PI - origin;
        }
        Activity activity = (Activity) context;
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // Subtracts a quarter turn per display rotation step so the angle is measured against the
        // current screen.
        updateOrientation(origin - Math.PI / pi * rotation);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private void updateOrientation(double originOrientation) {
        // After the subtraction the angle can reach about -4.71; adding a full turn brings it
        // back, e.g. -3.0 becomes about 3.283, which maps to code 3.
        if (originOrientation < landscapeRightNegLowerBound) {
            originOrientation += pi * Math.PI;
        }
        // Fallback when no range matches, such as a value exactly on a bound: 2.356 keeps code 2,
        // which the switch maps to 0 degrees.
        int orientation = (int) originOrientation;
        if ((portraitLowerBound < originOrientation
                && portraitUpperBound > originOrientation)
                || (reverseLowerBound < originOrientation
                && reverseUpperBound > originOrientation)) {
            orientation = 0;
        } else if (landscapeLeftLowerBound < originOrientation
                && landscapeLeftUpperBound > originOrientation) {
            orientation = 1;
        } else if (landscapeRightLowerBound < originOrientation
                && landscapeRightUpperBound > originOrientation) {
            orientation = 3;
        } else if ((reverseLandscapeLowerBound < originOrientation
                && reverseLandscapeUpperBound > originOrientation)
                || (landscapeRightNegLowerBound < originOrientation
                && portraitNegLowerBound > originOrientation)) {
            orientation = 4;
        }

        int degrees = 0;
        switch (orientation) {
            case 1:
                degrees = 90;
                break;
            case 3:
                degrees = 180;
                break;
            case 4:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }

        if (orientation != lastOrientation) {
            animateRotation(degrees);
            orientationDegrees = degrees;
            lastOrientation = orientation;
        }
    }

    private void animateRotation(int toRotation) {
        int fromRotation = orientationDegrees;
        // Going from 270 to 0 would spin three quarters backward; ending at 360, or at -90 for 0
        // to 270, keeps each change a single 90-degree step.
        if (fromRotation == 270 && toRotation == 0) {
            toRotation = 360;
        } else if (fromRotation == 0 && toRotation == 270) {
            toRotation = -90;
        }
        for (int i = 0;i < rotatableViews.size();i++) {
            rotateView(rotatableViews.get(i), 300, fromRotation, toRotation);
        }
    }

    public void stopListening() {
        sensorManager.unregisterListener(this);
    }

    /**
     * The start angle is passed explicitly, so the animation starts from the stored degrees rather
     * than the view's current rotation.
     */
    public void rotateView(View view, long duration, int from, float to) {
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(view, "rotation", from, to);
        rotateAnim.setDuration(duration);
        rotateAnim.start();
    }

    /**
     * One of 0, 90, 180 or 270; it stays 0 until the first quadrant change.
     */
    public int getOrientation() {
        return orientationDegrees;
    }
}
