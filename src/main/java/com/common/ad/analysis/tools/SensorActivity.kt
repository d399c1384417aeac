/*
 * Samples device orientation while the activity is in the foreground and sends the samples to
 * ApiMgr in batches. onResume listens for accelerometer and magnetic field updates, and every
 * event copies its reading into a buffer before checkAndFlush runs. A sample is taken from the
 * latest pair of readings once the configured gap has passed. Each sample is stored as a small
 * JSON array, and when enough have built up they are joined, sent and cleared.
 */
package com.common.ad.analysis.tools

import app.ads.AdConfig
import ads3.ApiMgr
import android.app.Activity
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.widget.Button
import app.util.AppLog

class SensorActivity : Activity(), SensorEventListener {
    private lateinit var sensorManager: SensorManager
    /**
     * Null until the first successful sample, so the first event records a sample without waiting
     * for the gap.
     */
    private var lastRecordTime: Long? = null
    private val accelerometerValues = FloatArray(3)
    private val magneticValues = FloatArray(3)
    private val rotationMatrix = FloatArray(9)
    private val Orientation = FloatArray(3)
    /**
     * Samples not yet sent; the list is emptied right after each batch is handed to ApiMgr.
     */
    private val records = ArrayList<SensorRecord>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tv = Button(this)
        setContentView(tv)
        tv.text = "test"
        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
    }

    override fun onPause() {
        super.onPause()
        sensorManager.unregisterListener(this)
    }

    override fun onResume() {
        super.onResume()
        var sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)//Gets the default sensor for the given type
        // A missing sensor is skipped, and its reading buffer is left as it is.
        if (sensor != null) sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI)
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        if (sensor != null) sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI)
    }

    override fun onSensorChanged(event: SensorEvent) {
        when {
            event.sensor.type == Sensor.TYPE_ACCELEROMETER ->
                System.arraycopy(event.values, 0, accelerometerValues, 0, accelerometerValues.size)
            event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD ->
                System.arraycopy(event.values, 0, magneticValues, 0, magneticValues.size)
        }
        // Runs on every event from either sensor, so the gap check, not the sensor delay, limits
        // how often samples are taken.
        checkAndFlush()
    }

    private fun checkAndFlush() {
        if (lastRecordTime == null) this.recordSample()
        else {
            val current = System.currentTimeMillis()
            // Integer division truncates to whole seconds, so 4999 ms gives a gap of 4.
            val gap = (current - lastRecordTime!!) / 1000
            if (gap >= AdConfig.getGyroAddGap()) this.recordSample()
        }
        // The batch size is the event time divided by the gap; with values of 60 and 5, a batch is
        // sent once 12 samples are stored.
        if (records.size >= AdConfig.getGyroCreateEventTime() / AdConfig.getGyroAddGap()) {
            ApiMgr.addGyrEvent(joinRecords(records))
            records.clear()
        }
    }

    /**
     * Wraps the records' JSON in an outer array, so two records give [[t1,…],[t2,…]] and an empty
     * list gives an empty string.
     */
    fun joinRecords(arrayList: ArrayList<SensorRecord>): String {
        var result = ""
        var split = ""
        for (record in arrayList) {
            result += split + record.json
            split = ","
        }
        if (result.isNotBlank())
            result = "[$result]"
        return result
    }

    private fun recordSample() {
        // When no orientation can be computed, lastRecordTime is left unchanged, so the next
        // sensor event tries again.
        val xyz = computeOrientation() ?: return
        AppLog.logInfo { "addGYRRecord 屏幕坐标 X=${xyz[0]} Y=${xyz[1]} Z=${xyz[2]}" }
        records.add(SensorRecord().apply { capture(xyz) })
        lastRecordTime = System.currentTimeMillis()
    }

    /** Orientation angles computed from the latest accelerometer and magnetic field readings. */
    private fun computeOrientation(): FloatArray? {
        // Without both readings yet there is no rotation matrix and no sample.
        if (!SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magneticValues)) return null
        // getOrientation fills only the first three entries, with azimuth, pitch and roll in
        // radians.
        val values = FloatArray(10)
        SensorManager.getOrientation(rotationMatrix, values)
        return values
    }

    class SensorRecord {
        var json = ""

        fun capture(f: FloatArray) {
            // Builds one sample as [timestamp in ms,x,y,z].
            json = "[" + System.currentTimeMillis() + "," +
                    formatFloat(f[0]) + "," + formatFloat(f[1]) + "," + formatFloat(f[2]) + "]"
        }

        private fun formatFloat(value: Float): String {
            // NaN is written as 0 so the record stays valid JSON.
            return if (value.isNaN()) "0" else value.toString()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }

}
