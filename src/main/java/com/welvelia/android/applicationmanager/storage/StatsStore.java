package com.welvelia.android.applicationmanager.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvelia.android.api_compatibility.prefs.PrefsCompat;

import java.util.ArrayList;
import java.util.Map;

/**
 * Keeps stats as "name#value" strings in their own preferences file, one entry per key.
 */
public class StatsStore
{
	private static final String	TAG	= StatsStore.class.getSimpleName();

	/**
	 * Make objects holding the stored stats.
	 */
	public static ArrayList getEntries(Context poContext)
	{
		// Retrieve data from Shared Preferences.
		Map<String, ?> poPreferences = poContext.getSharedPreferences("com.welvelia.android.applicationmanager.stats", 0).getAll();

		// Prepare return value.
		ArrayList mArrayList = new ArrayList();
		if (!poPreferences.isEmpty()) {

			String oStat = null;
			// No order is imposed on the returned entries.
			for (Object aPref : poPreferences.values()) {
				try {
					oStat = String.valueOf(aPref);

					StatEntry mStatObject = new StatEntry();
					if (oStat != null) {
						// parse string key value
						int position = oStat.indexOf('#');
						mStatObject.name = oStat.substring(0, position);
						mStatObject.value = oStat.substring(position + 1, oStat.length());
					}

					mArrayList.add(mStatObject);

				} catch (Exception e) {
					// Just ignore
				}
			}
		}
		return mArrayList;
	}

	/**
	 * Add new stat into the Shared Preferences with format: name#value.
	 */
	public static void addStat(Context poContext, String pName, String pValue)
	{
		// Retrieve data from Shared Preferences.
		SharedPreferences mSharedPreferences = poContext.getSharedPreferences("com.welvelia.android.applicationmanager.stats", 0);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();

		// Save it to SharedPreferences.
		StringBuffer oBuffer = new StringBuffer();
		oBuffer.append(pName).append('#').append(pValue);
		// The key is the count of entries already stored: the first stat gets "0", the next "1".
		// Keys stay distinct only while entries are added one by one or cleared all at once.
		mEditor.putString(mSharedPreferences.getAll().size() + "", oBuffer.toString());

		PrefsCompat.apply(mEditor);
	}

	/**
	 * Clear Stats entries stored in preferences.
	 */
	public static void clearStats(Context poContext)
	{
		SharedPreferences mSharedPreferences = poContext.getSharedPreferences("com.welvelia.android.applicationmanager.stats", 0);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		// Removes every stat, so the next key starts again at "0".
		mEditor.clear();

		PrefsCompat.apply(mEditor);
	}

}
