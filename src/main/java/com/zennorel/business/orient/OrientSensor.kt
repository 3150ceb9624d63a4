/*
 * Fuses the latest accelerometer and magnetometer readings into a compass azimuth in whole degrees
 * from 0 to 359. It reports the azimuth to the callback only when it moves more than 10 degrees
 * from the last reported value. Each event updates one of the two cached vectors, then the heading
 * is recomputed from both.
 */
package com.zennorel.business.orient

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.abs

class OrientSensor(private var callBack: OrientCallBack) : SensorEventListener {

    interface OrientCallBack {
        fun onOrientationChanged(orientation: Int)
    }

    private var lastAzimuth = 0
    private var gravity = FloatArray(3)
    private var geomagnetic = FloatArray(3)

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            // Copied because the framework may reuse the event's values array.
            gravity = event.values.clone()
        } else if (event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values.clone()
        }
        val r = FloatArray(9)

        SensorManager.getRotationMatrix(r, null, gravity, geomagnetic)

        val orientation = FloatArray(3)
        SensorManager.getOrientation(r, orientation)

        // getOrientation gives the azimuth in radians from -π to π; negative values are wrapped,
        // so -90° becomes 270°.
        var azimuth = Math.toDegrees(orientation[0].toDouble()).toInt()
        if (azimuth < 0) {
            azimuth += 360
        }
        // Only report changes larger than 10 degrees
        if (abs(lastAzimuth - azimuth) > 10) {
            lastAzimuth = azimuth

            callBack.onOrientationChanged(azimuth)
        }
    }

    companion object
}
