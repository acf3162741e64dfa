package cn.com.talletia.android.util

import android.Manifest
import android.content.Context
import android.os.Vibrator
import androidx.annotation.RequiresPermission

/**
 * 用于处理振动
 */
object VibrateUtils {

    private var vibrator: Vibrator? = null

    /**
     * Vibrate constantly for the specified period of time.
     *
     * @param milliseconds The number of milliseconds to vibrate.
     */
    @RequiresPermission(Manifest.permission.VIBRATE)
    fun vibrate(context: Context, milliseconds: Long) {
        // The duration is in milliseconds. Without the VIBRATE permission the system throws a
        // SecurityException.
        getVibrator(context)?.vibrate(milliseconds)
    }

    /**
     * Vibrate with a given pattern.
     *
     *
     * Pass in an array of ints that are the durations for which to turn on or off
     * the vibrator in milliseconds.  The first value indicates the number of milliseconds
     * to wait before turning the vibrator on.  The next value indicates the number of milliseconds
     * for which to keep the vibrator on before turning it off.  Subsequent values alternate
     * between durations in milliseconds to turn the vibrator off or to turn the vibrator on.
     *
     *
     * To cause the pattern to repeat, pass the index into the pattern array at which
     * to start the repeat, or -1 to disable repeating.
     *
     *
     * @param pattern an array of longs of times for which to turn the vibrator on or off.
     * @param repeat the index into pattern at which to repeat, or -1 if
     * you don't want to repeat.
     */
    @RequiresPermission(Manifest.permission.VIBRATE)
    fun vibrate(context: Context, pattern: LongArray, repeat: Int) {
        // With pattern [0, 200, 100, 200] and repeat -1, it vibrates 200 ms, pauses 100 ms, then
        // vibrates 200 ms once. Any valid index keeps it looping from there until cancel().
        getVibrator(context)?.vibrate(pattern, repeat)
    }

    /**
     * Turn the vibrator off.
     */
    @RequiresPermission(Manifest.permission.VIBRATE)
    fun cancel(context: Context) {
        getVibrator(context)?.cancel()
    }

    private fun getVibrator(context: Context): Vibrator? {
        // The service is looked up from the application context on every call.
        return context.applicationContext
            .getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

}
