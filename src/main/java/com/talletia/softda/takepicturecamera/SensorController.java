/*
 * Detects when the device comes to rest after moving, by comparing successive accelerometer
 * samples, and then asks a registered listener to auto-focus. One shared instance registers itself
 * for accelerometer events when it is created. start and stop register and unregister it, while
 * suspend and resume pause detection without unregistering. Each sample updates a small state
 * machine (no baseline, still, moving), the previous integer axis values and the time motion last
 * ended. The focus callback fires at most once for each still period, once the device has been
 * still for more than 100 ms.
 */
package com.talletia.softda.takepicturecamera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.talletia.softda.util.UcsLogger;

import java.util.Calendar;

public class SensorController implements SensorEventListener
    {
        /**
         * Created lazily by getInstance; later calls return this object and ignore their context
         * argument.
         */
        private static SensorController instance = null;

        private SensorManager sensorManager;

        private Sensor accelerometer;

        /**
         * Compared with the Euclidean distance between successive integer-truncated samples. A
         * change of 1 on a single axis (distance 1.0) counts as still, while a change of 1 on two
         * axes (about 1.414) counts as motion.
         */
        private final double shakeThreshold = 1.400d;

        // 0 = no previous sample, 1 = still, 2 = moving
        int motionState = 0;

        private int lastX;

        private int lastY;

        private int lastZ;

        Calendar calendar;

        /**
         * Wall-clock milliseconds of the baseline sample, or of the first still sample after
         * motion; the 100 ms wait is measured from here.
         */
        private long lastMoveTime = 0;

        private FocusListener focusListener;

        boolean running = false;

        /**
         * Set on motion and cleared when the stillness check passes, even with no listener set, so
         * each settle after motion yields at most one focus request.
         */
        boolean focusPending = false;

        boolean suspended = false;

        private SensorController(Context context)
        {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null)
            {
                accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
            // Registering here means the instance receives events as soon as getInstance creates
            // it, possibly before any listener is set.
            start();
        }

        public static SensorController getInstance(Context context)
        {
            if (instance == null)
            {
                instance = new SensorController(context);
            }
            return instance;
        }

        public void setFocusListener(FocusListener listener)
        {
            focusListener = listener;
        }

        public void start()
        {
            // Clearing the state makes the first sample after a restart a baseline, rather than a
            // jump from the zeroed axis values.
            resetState();
            running = true;
            if (sensorManager != null)
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }

        public void stop()
        {
            if (sensorManager != null)
                sensorManager.unregisterListener(this, accelerometer);
            running = false;
        }

        @Override
        public void onSensorChanged(SensorEvent event)
        {
            if (event.sensor == null)
            {
                return;
            }
            if (suspended)
            {
                // Resetting on every suspended sample means the first sample after resume only
                // sets the baseline, so movement during suspension cannot trigger focus.
                resetState();
                return;
            }
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
            {
                // Axes are truncated to whole units, so jitter below 1 on every axis never
                // registers as motion.
                int x = (int) event.values[0];
                int y = (int) event.values[1];
                int z = (int) event.values[2];

                calendar = Calendar.getInstance();
                long timestamp = calendar.getTimeInMillis();
                calendar.get(Calendar.SECOND);
                if (motionState != 0)
                {
                    int px = Math.abs(lastX - x);
                    int py = Math.abs(lastY - y);
                    int pz = Math.abs(lastZ - z);
                    double value = Math.sqrt(px * px + py * py + pz * pz);
                    if (value > shakeThreshold)
                    {
                        motionState = 2;
                        focusPending = true;
                    }
                    else
                    {
                        // First still sample after motion: the 100 ms timer restarts from now.
                        // With this timestamp the check below gives 0 on this sample, so focus
                        // waits for a later still sample.
                        if (motionState == 2)
                        {
                            lastMoveTime = timestamp;
                            focusPending = true;
                        }

                        // focus once the device has been still for more than 100 ms
                        if (focusPending)
                        {
                            if ((timestamp - lastMoveTime) > 100 && !suspended)
                            {
                                focusPending = false;
                                if (focusListener != null)
                                {
                                    UcsLogger.logDebug("SensorController", "auto focus");
                                    focusListener.onAutoFocus();
                                    focusPending = false;
                                }
                            }
                        }

                        motionState = 1;
                    }
                }
                else
                {
                    // There is no previous sample to compare with, and after a reset the stored
                    // axes are zero, so this sample only becomes the baseline.
                    lastMoveTime = timestamp;
                    motionState = 1;
                }
                lastX = x;
                lastY = y;
                lastZ = z;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy)
        {
        }

        private void resetState()
        {
            motionState = 0;
            focusPending = false;
            lastX = 0;
            lastY = 0;
            lastZ = 0;
        }

        public boolean isSuspended()
        {
            // True only while registered and paused; a stopped controller reads as not suspended
            // even if suspend was called.
            return running && suspended;
        }

        public void suspend()
        {
            suspended = true;
        }

        public void resume()
        {
            suspended = false;
        }

        public interface FocusListener
        {
            public void onAutoFocus();
        }
    }
