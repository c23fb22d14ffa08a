/*
 * Forwards the orientation sensor's first value to one listener whenever it differs from the last
 * reading. setListener must be called before register, and unregister stops the events.
 */
package com.soltavex.lac.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationSensor implements SensorEventListener{
	private SensorManager sensorManager;
	private Sensor sensor;
	private float lastValue;
	
	private OrientationListener listener;
	private Context context;
	public OrientationSensor(Context context){
		this.context = context;
	}
	
	public void register(){
		sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager!=null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		}
		// With no sensor service or no orientation sensor, nothing is registered and no events
		// arrive.
		if (sensor!=null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}
	
	public void setListener(OrientationListener listener2){
		this.listener = listener2;
	}
		
	public void unregister(){
		if(sensorManager!=null){
			sensorManager.unregisterListener(this);
		}
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		if (sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			float value = sensorEvent.values[0];
			// lastValue starts at 0, so a first reading of exactly 0 is not reported; any other
			// change, however small, is reported.
			if (Math.abs(value - lastValue)>0f) {
				listener.onValueChanged(value);
			}
			lastValue = value;
		}
	}

}
