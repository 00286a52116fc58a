package com.garrotor.advert.adattribution;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

/** Saves attribution events in the background. */
class GeofenceEventSaveTask extends AsyncTask<Void, Void, Void> {

	private final Context context;
	private final List<GeofenceEvent> events;

	GeofenceEventSaveTask(final Context context, final List<GeofenceEvent> events) {
		this.context = context.getApplicationContext();
		this.events = events;
	}

	@Override
	protected Void doInBackground(final Void... params) {
		final GeofenceEventStore store = new GeofenceEventStore(context);
		try {
			store.insert(events);
		} finally {
			store.close();
		}
		return null;
	}
}
