package com.garrotor.advert.adattribution;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garrotor.advert.adattribution.GeofenceEvent.EventType;
import com.garrotor.advert.adattribution.GeofenceEvent.MonitoredType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The saved attribution events (SQLite), kept until they are dispatched. */
class GeofenceEventStore extends SQLiteOpenHelper {

	private static final String TABLE = "events";

	GeofenceEventStore(final Context context) {
		super(context.getApplicationContext(), "verve_geofence_events.db", null, 1);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, event TEXT, time INTEGER, "
				+ "monitored TEXT, region TEXT, lat REAL, lon REAL)");
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
	}

	synchronized void insert(final List<GeofenceEvent> events) {
		final SQLiteDatabase db = getWritableDatabase();
		for (GeofenceEvent event : events) {
			final ContentValues values = new ContentValues();
			values.put("event", event.eventType.name());
			values.put("time", event.date.getTime());
			values.put("monitored", event.monitoredType == null ? null : event.monitoredType.name());
			values.put("region", event.regionId);
			if (!Double.isNaN(event.latitude)) {
				values.put("lat", event.latitude);
				values.put("lon", event.longitude);
			}
			db.insert(TABLE, null, values);
		}
	}

	/** @return the saved events, oldest first; {@code lastId[0]} receives the id of the last one */
	synchronized List<GeofenceEvent> load(final long[] lastId) {
		final List<GeofenceEvent> events = new ArrayList<GeofenceEvent>();
		final Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				lastId[0] = cursor.getLong(0);
				events.add(new GeofenceEvent(EventType.valueOf(cursor.getString(1)), new Date(cursor.getLong(2)),
						cursor.isNull(3) ? null : MonitoredType.valueOf(cursor.getString(3)), cursor.getString(4),
						cursor.isNull(5) ? Double.NaN : cursor.getDouble(5), cursor.isNull(6) ? Double.NaN : cursor.getDouble(6)));
			}
		} finally {
			cursor.close();
		}
		return events;
	}

	synchronized void deleteUpTo(final long lastId) {
		getWritableDatabase().delete(TABLE, "_id <= ?", new String[] {String.valueOf(lastId)});
	}
}
