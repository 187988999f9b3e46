/*
 * Records ambient light from the device's light sensor while registered. startCheck registers this
 * object and reports whether that worked, onSensorChanged keeps the newest reading, and stopCheck
 * unregisters it.
 */
package com.selroza.risk.identity.face.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 环境光检测：有光线传感器时记录最近的照度
 */
public class LightChecker implements SensorEventListener {
    /**
     * -1 means no reading has arrived yet; volatile so a thread other than the sensor callback's
     * sees the latest value.
     */
    public volatile float lux = -1f;

    public boolean startCheck(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_LIGHT);
        // False when there is no sensor service, no light sensor or registration fails, so lux
        // then stays at -1.
        return sensor != null && manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stopCheck(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (manager != null) {
            // Removes this listener from every sensor it was registered for.
            manager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For a light sensor the first value is the illuminance in lux.
        lux = event.values[0];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
