package com.ralrelix.internal.persistance;

import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The SDK's persisted state: this install's receiver id and the current visit.
 */
public final class PersistenceStore
{
	private final SharedPreferences preferences;

	public PersistenceStore(final SharedPreferences preferences)
	{
		this.preferences = preferences;
	}

	public synchronized String getReceiverId()
	{
		String id = preferences.getString("receiverId", null);
		if(id == null)
		{
			id = UUID.randomUUID().toString();
			preferences.edit().putString("receiverId", id).apply();
		}
		return id;
	}

	public String getVisitId()
	{
		return preferences.getString("visitId", null);
	}

	public void setVisitId(final String visitId)
	{
		preferences.edit().putString("visitId", visitId).apply();
	}
}
