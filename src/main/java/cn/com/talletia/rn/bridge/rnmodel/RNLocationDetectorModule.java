/*
 * Exposes location checks to the JavaScript side of React Native: whether system location is on,
 * whether a recent fix came from a mock provider, and the latest cached GPS or network fix.
 * startListener registers two static listeners that store each new fix and its arrival time in
 * static fields. getLocation only reads those fields, so it returns data only after startListener
 * has run and a fix has arrived within the last 5000 ms. None of the promise methods calls reject;
 * failure shows up as false flags or an empty map. stopListener removes both listeners, and the
 * cached fixes stay in the static fields.
 */
package cn.com.talletia.rn.bridge.rnmodel;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.SystemClock;

/**
 * Native module with no events; every result goes back through a Promise passed in by React
 * Native.
 */
public class RNLocationDetectorModule extends ReactContextBaseJavaModule {


    //======================================================Debug================================================
    private static final String TAG = "RNLocationDetector";
    /**
     * Set only through enableLog; gates the verbose fix logging in the listeners, isMockLocation
     * and getLocation.
     */
    private static Boolean sDebug = false;
    //===========================================================================================================


    //===========================================Key=============================================================
    private static final String KEY_MAX_NUM_AGE = "maxNumAge";


    /**
     * Field names of the per-provider map that getLocation builds for one fix.
     */
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_ACCURACY = "accuracy";
    private static final String KEY_ALTITUDE = "altitude";
    private static final String KEY_SPEED = "speed";
    private static final String KEY_TIME = "time";
    /**
     * Wall-clock time at which a listener received the fix, as opposed to KEY_TIME, the fix's own
     * timestamp.
     */
    private static final String KEY_SYSTEM_TIME = "systemTime";

    private static final String KEY_IS_MOCK_LOCATION = "isMockLocation";
    /**
     * Written only on API 22 and below, from the ALLOW_MOCK_LOCATION secure setting.
     */
    private static final String KEY_IS_MOCK_OPEN_UNDER_LOLLIPOP_MR1 = "isMockOpen"; //5.1版本及以下
    private static final String KEY_IS_FROM_MOCK_PROVIDER = "isFromMockProvider";

    /**
     * Boolean field of the map that startListener resolves with; stopListener uses the next key
     * the same way.
     */
    private static final String KEY_START_LISTENER_SUCCESS = "startListenerSuccess";  //value:boolean
    private static final String KEY_STOP_LISTENER_SUCCESS = "stopListenerSuccess"; //value:boolean
    //===========================================================================================================


    private final ReactApplicationContext mReactContext;
    /**
     * Stays null if initLocationManager failed; isMockLocation, startListener and stopListener
     * fetch it again from the context when it is still null.
     */
    private LocationManager mLocationManager;

    /**
     * Written by both listeners and read by getLocation; static, so every module instance shares
     * them.
     */
    private static Location sGpsLocation = null;
    /**
     * Receipt times stored here, not Location.getTime(), drive the 5000 ms freshness check in
     * getLocation.
     */
    private static long sGetGpsLocationTime = 0;
    private static Location sNetWorkLocation = null;
    private static long sGetNetWorkLocationTime = 0;


    public RNLocationDetectorModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
        initLocationManager(reactContext);
    }

    @Override
    public String getName() {
        // The name JavaScript uses to find this module is the log tag, "RNLocationDetector".
        return TAG;
    }


    /**
     * Errors are only logged, leaving mLocationManager null for the lazy lookups in later calls.
     */
    private void initLocationManager(Context context) {
        try {
            mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) lists only enabled providers; a null manager throws here and is
            // caught below.
            Log.d(TAG, "initLocationManager, providerList = " + mLocationManager.getProviders(true));
        } catch (Exception e) {
            Log.i(TAG, "initLocationManager, exception.", e);
        }
    }


    /**
     * 系统定位服务是否开启
     */
    @ReactMethod
    @SuppressLint("ObsoleteSdkInt")
    public void isLocationEnabled(final Promise promise) {
        // Starts false so a missing manager or missing setting reports location as off.
        Boolean isLocationEnable = false;
        // On API 28 and up LocationManager answers directly; a null manager resolves false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (null != mLocationManager) {
                isLocationEnable = mLocationManager.isLocationEnabled();
            }
            promise.resolve(isLocationEnable);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // On API 19 to 27 the LOCATION_MODE secure setting decides; any mode other than
                // OFF counts as enabled, and a missing setting counts as off.
                int locationMode = Settings.Secure.getInt(mReactContext.getContentResolver(), Settings.Secure.LOCATION_MODE);
                isLocationEnable = (locationMode != Settings.Secure.LOCATION_MODE_OFF);
            } catch (Settings.SettingNotFoundException e) {
                isLocationEnable = false;
            }
            promise.resolve(isLocationEnable);
        } else {
            // Below API 19, any non-empty list of allowed providers means location is on.
            String locationProviders = Settings.Secure.getString(mReactContext.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            if (!TextUtils.isEmpty(locationProviders)) {
                isLocationEnable = true;
            } else {
                isLocationEnable = false;
            }
            promise.resolve(isLocationEnable);
        }
    }

    /**
     * 是否使用模拟位置
     */
    @ReactMethod
    public void isMockLocation(ReadableMap readableMap, final Promise promise) {
        // Resolves a map with one boolean, isMockLocation; any exception resolves it as false.
        boolean isMockLocation = false;
        WritableMap map = Arguments.createMap();
        try {
            if (mReactContext != null) {
                // Above API 22 the recent fixes themselves are checked for a mock source; at API
                // 22 and below only the global mock-location setting is read.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) { //大于5.1版本
                    // Without fine or coarse permission the result stays false and no fix is read.
                    if (ActivityCompat.checkSelfPermission(mReactContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mReactContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        if (null == mLocationManager) {
                            mLocationManager = (LocationManager) mReactContext.getSystemService(Context.LOCATION_SERVICE);
                        }
                        if (null != mLocationManager) {
                            // Freshness window in milliseconds, used when no options map is
                            // passed; a passed map replaces it with its maxNumAge value.
                            int age = 5000;
                            if (null != readableMap) {
                                age = readableMap.getInt(KEY_MAX_NUM_AGE);
                            }
                            Log.i(TAG, "isMockLocation, age = " + age);

                            boolean isMockGps = false;
                            long gpsTime = 0;
                            Location locationGps = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (sDebug) {
                                Log.i(TAG, "isMockLocation, locationGps = " + locationGps);
                            }
                            // A fix counts only if its timestamp lies within age ms of now, either
                            // way. With age 5000 and now 100000, a fix at 97000 differs by 3000
                            // and is used, while one at 90000 is ignored, leaving isMockGps false
                            // and gpsTime 0.
                            if (locationGps != null && Math.abs(SystemClock.currentTimeMillis() - locationGps.getTime()) < age) {
                                isMockGps = locationGps.isFromMockProvider();
                                if (isMockGps) {
                                    Log.i(TAG, "isMockLocation, isMockGps = " + isMockGps);
                                }
                                gpsTime = locationGps.getTime();
                            }

                            boolean isMockNet = false;
                            long netTime = 0;
                            Location locationNet = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (sDebug) {
                                Log.i(TAG, "isMockLocation, locationNet = " + locationNet);
                            }
                            // Same freshness test for the network fix, with the same window.
                            if (locationNet != null && Math.abs(SystemClock.currentTimeMillis() - locationNet.getTime()) < age) {
                                isMockNet = locationNet.isFromMockProvider();
                                if (isMockNet) {
                                    Log.i(TAG, "isMockLocation, isMockNet = " + isMockNet);
                                }
                                netTime = locationNet.getTime();
                            }

                            // The newer of the two fresh fixes decides. If neither is fresh, both
                            // times are 0 and the GPS branch returns false; equal times also go to
                            // GPS.
                            isMockLocation = (netTime > gpsTime) ? isMockNet : isMockGps;
                        }
                    } else {
                        Log.i(TAG, "isMockLocation, no Location permission");
                    }
                } else { //小于等于5.1版本
                    // A missing setting defaults to 0, meaning mock locations are off.
                    int mockSetting = Settings.Secure.getInt(mReactContext.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0);
                    isMockLocation = mockSetting != 0;
                }
            }
            map.putBoolean(KEY_IS_MOCK_LOCATION, isMockLocation);
            promise.resolve(map);
        } catch (Exception e) {
            Log.i(TAG, "isMockLocation, exception.", e);
            map.putBoolean(KEY_IS_MOCK_LOCATION, false);
            promise.resolve(map);
        }
    }


    /**
     * 开启定位监听
     */
    @ReactMethod
    public void startListener(final Promise promise) {
        // Registers both shared listeners; success is true only when the manager exists and a
        // location permission is granted.
        boolean success = false;
        WritableMap map = Arguments.createMap();
        try {
            if (null != mReactContext) {
                if (null == mLocationManager) {
                    mLocationManager = (LocationManager) mReactContext.getSystemService(Context.LOCATION_SERVICE);
                }
                if (null != mLocationManager) {
                    if (ActivityCompat.checkSelfPermission(mReactContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mReactContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // GPS updates at most every 1000 ms; network updates with no minimum
                        // interval; both with no minimum distance.
                        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, sGpsListener);
                        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, sNetWorkListener);
                        success = true;
                        Log.d(TAG, "startListener, success");
                    } else {
                        Log.d(TAG, "startListener, no Location permission");
                    }
                }
            }
            map.putBoolean(KEY_START_LISTENER_SUCCESS, success);
            promise.resolve(map);
        } catch (Exception e) {
            Log.i(TAG, "startListener, exception.", e);
            map.putBoolean(KEY_START_LISTENER_SUCCESS, false);
            promise.resolve(map);
        }
    }

    /**
     * 停止定位监听
     */
    @ReactMethod
    public void stopListener(final Promise promise) {
        // Stopping also needs a location permission; without it the listeners stay registered and
        // success is false.
        boolean success = false;
        WritableMap map = Arguments.createMap();
        try {
            if (null != mReactContext) {
                if (null == mLocationManager) {
                    mLocationManager = (LocationManager) mReactContext.getSystemService(Context.LOCATION_SERVICE);
                }
                if (null != mLocationManager) {
                    if (ActivityCompat.checkSelfPermission(mReactContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mReactContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // Removes the same static listener objects that startListener registered,
                        // so cached fixes stop updating but are not cleared.
                        mLocationManager.removeUpdates(sGpsListener);
                        mLocationManager.removeUpdates(sNetWorkListener);
                        success = true;
                        Log.d(TAG, "stopListener, success");
                    } else {
                        Log.d(TAG, "stopListener, no Location permission");
                    }
                }
            }
            map.putBoolean(KEY_STOP_LISTENER_SUCCESS, success);
            promise.resolve(map);
        } catch (Exception e) {
            Log.i(TAG, "stopListener, exception.", e);
            map.putBoolean(KEY_STOP_LISTENER_SUCCESS, false);
            promise.resolve(map);
        }
    }

    /**
     * 获取最近的 gps/network 定位
     */
    @ReactMethod
    public void getLocation(final String provider, final Promise promise) {
        // provider is matched against the LocationManager constants "gps" and "network"; any other
        // value, or an empty one, resolves an empty map.
        Log.i(TAG, "getLocation, provider = " + provider);
        WritableMap map = Arguments.createMap();
        WritableMap mapProvider = Arguments.createMap();
        try {
            if (!TextUtils.isEmpty(provider)) {
                // Permission is checked even though only cached fields are read; without it the
                // map stays empty.
                if (ActivityCompat.checkSelfPermission(mReactContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mReactContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    if (sDebug) {
                        Log.d(TAG, "getLocation, sGpsLocation = " + sGpsLocation);
                        Log.d(TAG, "getLocation, sNetWorkLocation = " + sNetWorkLocation);
                    }
                    // Fresh means the listener received this fix less than 5000 ms ago by wall
                    // clock, whatever the fix's own timestamp says.
                    if (LocationManager.GPS_PROVIDER.equals(provider) && null != sGpsLocation && Math.abs(SystemClock.currentTimeMillis() - sGetGpsLocationTime) < 5000) {
                        mapProvider.putDouble(KEY_LATITUDE, sGpsLocation.getLatitude());
                        mapProvider.putDouble(KEY_LONGITUDE, sGpsLocation.getLongitude());
                        mapProvider.putDouble(KEY_ACCURACY, sGpsLocation.getAccuracy());
                        mapProvider.putDouble(KEY_ALTITUDE, sGpsLocation.getAltitude());
                        mapProvider.putDouble(KEY_SPEED, sGpsLocation.getSpeed());
                        // Millisecond times are stored as doubles, the numeric type the JavaScript
                        // side receives.
                        mapProvider.putDouble(KEY_TIME, sGpsLocation.getTime());
                        mapProvider.putDouble(KEY_SYSTEM_TIME, sGetGpsLocationTime);

                        // On API 22 and below the global mock setting is added, and the per-fix
                        // mock flag is added only from API 18, where isFromMockProvider exists.
                        if (Build.VERSION.SDK_INT <= 22) {
                            int mockSetting = Settings.Secure.getInt(mReactContext.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0);
                            mapProvider.putBoolean(KEY_IS_MOCK_OPEN_UNDER_LOLLIPOP_MR1, (mockSetting != 0));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                mapProvider.putBoolean(KEY_IS_FROM_MOCK_PROVIDER, sGpsLocation.isFromMockProvider());
                            }
                        } else {
                            // Above API 22 only the per-fix flag is reported.
                            mapProvider.putBoolean(KEY_IS_FROM_MOCK_PROVIDER, sGpsLocation.isFromMockProvider());
                        }

                        // The result nests the fields under the provider name, for example {"gps":
                        // {latitude, longitude, ...}}.
                        map.putMap(LocationManager.GPS_PROVIDER, mapProvider);
                    } else if (LocationManager.NETWORK_PROVIDER.equals(provider) && null != sNetWorkLocation && Math.abs(SystemClock.currentTimeMillis() - sGetNetWorkLocationTime) < 5000) {
                        mapProvider.putDouble(KEY_LATITUDE, sNetWorkLocation.getLatitude());
                        mapProvider.putDouble(KEY_LONGITUDE, sNetWorkLocation.getLongitude());
                        mapProvider.putDouble(KEY_ACCURACY, sNetWorkLocation.getAccuracy());
                        mapProvider.putDouble(KEY_ALTITUDE, sNetWorkLocation.getAltitude());
                        mapProvider.putDouble(KEY_SPEED, sNetWorkLocation.getSpeed());
                        mapProvider.putDouble(KEY_TIME, sNetWorkLocation.getTime());
                        mapProvider.putDouble(KEY_SYSTEM_TIME, sGetNetWorkLocationTime);

                        if (Build.VERSION.SDK_INT <= 22) {
                            int mockSetting = Settings.Secure.getInt(mReactContext.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0);
                            mapProvider.putBoolean(KEY_IS_MOCK_OPEN_UNDER_LOLLIPOP_MR1, (mockSetting != 0));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                mapProvider.putBoolean(KEY_IS_FROM_MOCK_PROVIDER, sNetWorkLocation.isFromMockProvider());
                            }
                        } else {
                            mapProvider.putBoolean(KEY_IS_FROM_MOCK_PROVIDER, sNetWorkLocation.isFromMockProvider());
                        }

                        // Stored under the "network" key.
                        map.putMap(LocationManager.NETWORK_PROVIDER, mapProvider);
                    }
                } else {
                    Log.i(TAG, "getLocation, no Location permission");
                }
            }
            // Missing permission, a stale or absent cache, or an unknown provider all reach here
            // with an empty map.
            Log.d(TAG, "getLocation, map = " + map);
            promise.resolve(map);
        } catch (Exception e) {
            Log.i(TAG, "getLocation, exception.", e);
            // Whatever was put into the map before the exception is still resolved.
            promise.resolve(map);
        }
    }

    /**
     * 开启/禁用 debug模式，增加日志
     */
    @ReactMethod
    public void enableLog(Boolean enable) {
        // Affects only the extra debug logging; the other Log calls run regardless.
        sDebug = enable;
    }


    /**
     * Routes each fix by the provider recorded in the Location, not by which listener received it,
     * so a fix lands in the matching cache either way.
     */
    private static LocationListener sGpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (sDebug) {
                Log.d(TAG, "GpsListener, onLocationChanged, location = " + location);
            }
            if (location != null) {
                // A fix from any other provider is dropped.
                if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
                    sGpsLocation = location;
                    // Receipt time read later by getLocation's freshness check.
                    sGetGpsLocationTime = SystemClock.currentTimeMillis();
                } else if (LocationManager.NETWORK_PROVIDER.equals(location.getProvider())) {
                    sNetWorkLocation = location;
                    sGetNetWorkLocationTime = SystemClock.currentTimeMillis();
                }
            }
        }

        /**
         * 该方法是状态改变监听方法，Provider当前可被使用的状态改变时，都会回调该方法。
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        /**
         * 该方法是可用性监听方法，Provider可被使用时会回调该方法。
         */
        @Override
        public void onProviderEnabled(String provider) {
            // Provider availability changes are only logged; the cached fix is kept.
            Log.v(TAG, "GpsListener, onProviderEnabled, provider = " + provider);
        }

        /**
         * 该方法是不可用性监听方法，Provider不可被使用时会回调该方法。
         */
        @Override
        public void onProviderDisabled(String provider) {
            Log.v(TAG, "GpsListener, onProviderDisabled, provider = " + provider);
        }

    };
    /**
     * Same routing as sGpsListener; the separate instance lets the network request be registered
     * and removed independently.
     */
    private static LocationListener sNetWorkListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (sDebug) {
                Log.d(TAG, "NetWorkListener, onLocationChanged, location = " + location);
            }
            if (location != null) {
                // Same provider check as the GPS listener, so both caches are filled by whichever
                // listener sees the fix.
                if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
                    sGpsLocation = location;
                    sGetGpsLocationTime = SystemClock.currentTimeMillis();
                } else if (LocationManager.NETWORK_PROVIDER.equals(location.getProvider())) {
                    sNetWorkLocation = location;
                    sGetNetWorkLocationTime = SystemClock.currentTimeMillis();
                }
            }
        }

        /**
         * 该方法是状态改变监听方法，Provider当前可被使用的状态改变时，都会回调该方法。
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        /**
         * 该方法是可用性监听方法，Provider可被使用时会回调该方法。
         */
        @Override
        public void onProviderEnabled(String provider) {
            // Only logged; nothing in the cache changes.
            Log.v(TAG, "NetWorkListener, onProviderEnabled, provider = " + provider);
        }

        /**
         * 该方法是不可用性监听方法，Provider不可被使用时会回调该方法。
         */
        @Override
        public void onProviderDisabled(String provider) {
            Log.v(TAG, "NetWorkListener, onProviderDisabled, provider = " + provider);
        }

    };


}
