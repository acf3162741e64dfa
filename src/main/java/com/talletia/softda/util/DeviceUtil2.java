/*
 * Static device checks: whether the build flavor matches one of two internal flavor names, whether
 * the sensor list holds a proximity sensor, and a fixed true for the light-sensor adaptation
 * question.
 */
package com.talletia.softda.util;

import com.talletia.softda.BuildConfig;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.List;

/**
 * 设备相关工具类
 * 
 * 
 */
public class DeviceUtil2
{

    /**
     * 判断当前build版本是否为内部版本
     * 
     * @return true：内部版本 false：非内部版本
     */
    public static boolean isInternalBuild()
    {
    	String flavour = BuildConfig.FLAVOR;
        return "zte".equals(flavour) || "ztetest".equals(flavour);
    }

    /**
    *
    * 判断当前的设备是否存在距离传感器.
    *
    * @return boolean
    */
    public static boolean hasProximitySensor() {
        SensorManager sm = (SensorManager) GlobalVarManager.getAppContext().getSystemService(Context.SENSOR_SERVICE);
        // Needs the app context already set in GlobalVarManager; a null list or null entries count
        // as no sensor, and the scan stops at the first proximity match.
        List<Sensor> sensorlist = sm.getSensorList(Sensor.TYPE_ALL);
        if (sensorlist != null) {
            for (Sensor sensor : sensorlist) {
                if (sensor != null && Sensor.TYPE_PROXIMITY == sensor.getType()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断设备是否按开启关光感传感器方式适配
     * 
     * @return true：是 false：否
     */
    public static boolean isSupported()
    {
        return true;
    }

}
