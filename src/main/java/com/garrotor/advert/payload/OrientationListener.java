package com.garrotor.advert.payload;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;

import com.garrotor.advert.internal.Logger;

/**
 * Listener of orientation sensors of device. When object initialized, registers itself in provided sensor manager. When #stop method
 * is called - detached from sensor manager. Call reference that was passed is called with registered orientation events.
 */
class OrientationListener implements SensorEventListener {
	/**
	 * Smooth factor used in low pass filter. Should be in range (0;1]
	 */
	static final float SMOOTHING_FACTOR = 0.25f;

	/**
	 * Callback passed to orientation listener as reference to send events into
	 */
	private Callback callback;

	/**
	 * Shared instance of magnetic field object
	 */
	private GeomagneticField geomagneticField;

	/**
	 * Instance of sensor manager
	 */
	private SensorManager sensorManager;

	/**
	 * Reference to accelerometer, stored to detach listener from callback after sampling is complete.
	 */
	private Sensor accelerometer;

	/**
	 * Reference to magnetic field sensor, stored to detach listener from callback after sampling is complete.
	 */
	private Sensor magnetometer;

	/**
	 * Simple mutable structure passed internally to callback to notify about event
	 */
	class OrientationSample {
		double azimuth;
		double heading;
		double fieldX;
		double fieldY;
		double fieldZ;
	}

	// --- Shared data structures ---
	private float[] gravity = new float[3];
	private float[] magneticValues = new float[3];
	private float[] rotationMatrix = new float[9];
	private float[] orientationAngles = new float[3];

	private double fieldX = -1.0;
	private double fieldY = -1.0;
	private double fieldZ = -1.0;

	/**
	 * Interface of orientation callback
	 */
	interface Callback {
		/**
		 * Notifies about new orientation sample.
		 * @param sample Sample that contains all necessary data.
		 */
		void onOrientation(OrientationSample sample);
	}

	/**
	 * Creates a new instance of orientation listener. Internally registers itself in {@link SensorManager}
	 * @param context context needed to access orientation sensor
	 * @param callback where to send events
	 * @throws Exception if cannot create an orientation listener
	 */
	public OrientationListener(Context context, Callback callback, Location location) throws Exception {
		this.callback = callback;
		this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

		this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		this.magnetometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		// Both sensors are checked before either is registered, so a failed constructor leaves no
		// listener attached.
		if (this.accelerometer == null || this.magnetometer == null) throw new Exception("Cannot find sensors");
		this.sensorManager.registerListener(this, this.accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		this.sensorManager.registerListener(this, this.magnetometer, SensorManager.SENSOR_DELAY_NORMAL);

		// The field model is built once, from this location; a null location leaves heading at -1
		// and the field values at -1 for every sample.
		updateGeomagneticField(location);
	}

	/**
	 * Stops receiving orientation events and detaches self from sensor manager
	 */
	public void stop() {
		// These are set before registration, so after a successful constructor both checks pass.
		if (this.accelerometer != null)
			sensorManager.unregisterListener(this, this.accelerometer);
		if (this.magnetometer != null)
			sensorManager.unregisterListener(this, this.magnetometer);
	}

	/**
	 * Update latest known device location.
	 *
	 * @param location location to update from.
	 */
	private void updateGeomagneticField(Location location) {
		if (location != null) {
			this.geomagneticField = new GeomagneticField((float)location.getLatitude(), (float)location.getLongitude(),
					(float)location.getAltitude(), System.currentTimeMillis());
		}
	}

	/**
	 * System callback to notify listener about new value from orientation sensor
	 *
	 * @param event system orientation event
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Get the angle around the z-axis rotated
		double azimuth;
		double heading = -1.0;
		try {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				// lowPass updates gravity in place and returns the same array, so these copies
				// write back values already stored.
				float[] smoothGravity = lowPass(event.values, gravity);
				this.gravity[0] = smoothGravity[0];
				this.gravity[1] = smoothGravity[1];
				this.gravity[2] = smoothGravity[2];
			} else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				float[] smoothGeomagnetic = lowPass(event.values, magneticValues);
				this.magneticValues[0] = smoothGeomagnetic[0];
				this.magneticValues[1] = smoothGeomagnetic[1];
				this.magneticValues[2] = smoothGeomagnetic[2];
			}
		} catch (NullPointerException | IllegalArgumentException e) {
			// A failed filter step is only logged; the sample below is still built from the last
			// stored values.
			Logger.logDebug(e.getMessage());
		}

		// This runs on every event from either sensor and combines the latest smoothed readings of
		// both.
		SensorManager.getRotationMatrix(rotationMatrix,null,gravity,magneticValues);
		SensorManager.getOrientation(rotationMatrix,orientationAngles);

		// The first orientation angle is in radians within [-π, π], so this gives [-180, 180]. A
		// single +360 maps negatives into range, for example -90 becomes 270.
		azimuth = Math.toDegrees(orientationAngles[0]);
		// Normalize azimuth so that it is between 0 and 360 degrees
		if (azimuth < 0) {
			azimuth += 360;
		} else if (azimuth > 360) {
			azimuth -= 360;
		}

		if (this.geomagneticField != null) {
			// Declination is in degrees, east positive, and is added to the raw angle rather than
			// the normalized azimuth. For example, -10 plus 15 gives 5, and 170 plus 15 gives 185.
			heading = Math.toDegrees(orientationAngles[0]) + this.geomagneticField.getDeclination();
			// Field components are in nanoteslas and stay -1 until a location has been supplied.
			this.fieldX = this.geomagneticField.getX();
			this.fieldY = this.geomagneticField.getY();
			this.fieldZ = this.geomagneticField.getZ();
			// Normalize heading so that it is between 0 and 360 degrees
			if (heading < 0) {
				heading += 360;
			} else if (heading > 360) {
				heading -= 360;
			}
		}

		if (this.callback != null) {
			// A new sample is created per event, so the callback may keep it without later events
			// overwriting it.
			OrientationSample sample = new OrientationSample();
			sample.azimuth = azimuth;
			sample.heading = heading;
			sample.fieldX = this.fieldX;
			sample.fieldY = this.fieldY;
			sample.fieldZ = this.fieldZ;
			callback.onOrientation(sample);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	/**
	 * A low-pass filter used to smooth out jitters during sensor sampling.
	 *
	 * @param input new sampled values
	 * @param prev previously smoothed values
	 * @return Smoothed values
	 */
	private static float[] lowPass(float input[], float prev[] ) {

		if ( input == null || prev == null) {
			throw new NullPointerException("input and prev float arrays must be non-NULL");
		}
		if ( input.length != prev.length ) {
			throw new IllegalArgumentException("input and prev must be the same length");
		}

		for ( int i=0; i<input.length; i++ ) {
			// Each call moves a value a quarter of the way toward the new reading. Starting from 0
			// with readings of 8 gives 2, then 3.5, then 4.625.
			prev[i] = prev[i] + SMOOTHING_FACTOR * (input[i] - prev[i]);
		}
		return prev;
	}
}
