/*
 * Stores session and element records as '#'-joined strings in two private SharedPreferences files
 * and rebuilds objects from them. createSession gathers network, device and roaming data through
 * NetworkClient, writes one 13-field record and returns the AlertSession. addElement appends a
 * 5-field record whose duration is the seconds elapsed since the given session id. getSessions
 * parses every stored session, attaches its elements through getElements, caps the list and sorts
 * it. Each record's key is the file's entry count at write time, so the clear methods restart
 * numbering at zero.
 */
package com.welvelia.android.applicationmanager.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.Time;

import com.welvelia.android.api_compatibility.prefs.PrefsCompat;
import com.welvelia.android.applicationmanager.network.client.NetworkClient;
import com.welvelia.android.common.network.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.StringTokenizer;

public class SessionStore
{
	@SuppressWarnings("unused")
	private static final String	TAG	= SessionStore.class.getSimpleName();

	/**
	 * Builds an AlertSession from the current state and persists it; the stored timestamp is the
	 * id that addElement takes and getElements matches. Location, extra info, label and detail are
	 * set to null here, so they are stored as '_'.
	 */
	public static AlertSession createSession(Context poContext, String psNps, String psUserId)
	{
		final AlertSession mAlert = new AlertSession();

		// Step 1: retrieve timestamp and write to session
		mAlert.timestamp = AppPreferences.getSessionTimestamp(poContext);

		// Step 2: retrieve network type and write to session
		final NetworkClient client = new NetworkClient(poContext);
		final int networkType = client.getConnectionType();

		// Maps NetworkClient's numeric connection type to a label, e.g. 2 gives "wifi"; 0 gives
		// null, which is written as '_', and a code outside 0 to 5 leaves networkType unset.
		if (networkType == 1) {
			mAlert.networkType = "3G";
		} else if (networkType == 4) {
			mAlert.networkType = "edge";
		} else if (networkType == 3) {
			mAlert.networkType = "gprs";
		} else if (networkType == 2) {
			mAlert.networkType = "wifi";
		} else if (networkType == 5) {
			mAlert.networkType = "flightmode";
		} else if (networkType == 0) {
			mAlert.networkType = null;
		}

		// Step 3: retrieve wifi stuff if it works
		if (networkType == 2) {
			// An SSID is read only for wifi (type 2); otherwise wifiInfo is null and is stored as
			// '_'.
			mAlert.wifiInfo = client.getWifiSsid();
		} else {
			mAlert.wifiInfo = null;
		}
		mAlert.networkOperator = client.getNetworkOperator();
		mAlert.deviceInfo = NetworkUtils.getDeviceInfo(poContext);
		mAlert.simOperator = client.getSimOperator();

		// Step 4: location is left empty.
		mAlert.location = null;

		// Step 5: retrieve roaming state
		if (client.isRoaming()) {
			mAlert.roaming = "true";
		} else {
			mAlert.roaming = "false";
		}

		// Step 6: left empty.
		mAlert.extraInfo = null;

		// Step 7: add nps if possible
		mAlert.nps = psNps;

		// Step 8: left empty.
		mAlert.extraLabel = null;
		mAlert.extraDetail = null;

		// Step 9: add userId
		mAlert.userId = psUserId;

		// Write new event into Preferences file.
		final SharedPreferences mSharedPreferences = poContext.getSharedPreferences("com.welvelia.android.applicationmanager.sessions", 0);
		final SharedPreferences.Editor mEditor = mSharedPreferences.edit();

		// Field order must match the 13 nextToken calls in getSessions. StringTokenizer drops
		// empty tokens, so each empty value is written as '_' to keep the count at 13; e.g. a
		// session with no SSID and no nps has '_' in slots 3 and 10.
		final StringBuffer oBuffer = new StringBuffer();
		// Set all informations concatening element with '#'.
		oBuffer.append(mAlert.timestamp).append("#");
		oBuffer.append(TextUtils.isEmpty(mAlert.networkType) ? "_" : mAlert.networkType).append("#");
		oBuffer.append(field(mAlert.wifiInfo)).append("#");
		oBuffer.append(field(mAlert.networkOperator)).append("#");
		oBuffer.append(field(mAlert.deviceInfo)).append("#");
		oBuffer.append(field(mAlert.simOperator)).append("#");
		oBuffer.append(TextUtils.isEmpty(mAlert.location) ? "_" : mAlert.location).append("#");
		oBuffer.append(TextUtils.isEmpty(mAlert.roaming) ? "_" : mAlert.roaming).append("#");
		oBuffer.append(TextUtils.isEmpty(mAlert.extraInfo) ? "_" : mAlert.extraInfo).append("#");
		oBuffer.append(field(mAlert.nps)).append("#");
		oBuffer.append(TextUtils.isEmpty(mAlert.extraLabel) ? "_" : mAlert.extraLabel).append("#");
		oBuffer.append(TextUtils.isEmpty(mAlert.extraDetail) ? "_" : mAlert.extraDetail).append("#");
		oBuffer.append(field(mAlert.userId));
		final String oSession = oBuffer.toString();

		// With keys "0" to "2" already present, the new record is stored under "3"; keys restart
		// at "0" once the file is cleared.
		mEditor.putString(mSharedPreferences.getAll().size() + "", oSession);

		PrefsCompat.apply(mEditor);

		return mAlert;
	}

	/**
	 * Make objects holding the stored sessions.
	 */
	public static ArrayList getSessions(Context poContext)
	{
		// Retrieve data from Shared Preferences.
		final Map<String, ?> poPreferences = poContext.getSharedPreferences("com.welvelia.android.applicationmanager.sessions", 0).getAll();

		// Prepare return value.
		final ArrayList mArrayList = new ArrayList();
		if (!poPreferences.isEmpty()) {

			String oSession = null;
			int sessionsCounter = 0;
			// Map iteration order is not tied to the numeric keys, so the first five sessions
			// counted are not the oldest; sorting happens only after the loop.
			for (Object apPreference : poPreferences.values()) {
				// An exception while handling one record drops only that record, and the loop goes
				// on.
				try {
					oSession = String.valueOf(apPreference);

					AlertSession mStatObject = new AlertSession();
					if (oSession != null) {
						// Parse session
						final StringTokenizer tokenizer = new StringTokenizer(oSession, "#");
						// A record without exactly 13 tokens is discarded by setting the object to
						// null.
						if (tokenizer.countTokens() == 13) {
							mStatObject.timestamp = tokenizer.nextToken();
							mStatObject.networkType = tokenizer.nextToken();
							mStatObject.wifiInfo = tokenizer.nextToken();
							mStatObject.networkOperator = tokenizer.nextToken();
							mStatObject.deviceInfo = tokenizer.nextToken();
							mStatObject.simOperator = tokenizer.nextToken();
							mStatObject.location = tokenizer.nextToken();
							mStatObject.roaming = tokenizer.nextToken();
							mStatObject.extraInfo = tokenizer.nextToken();
							mStatObject.nps = tokenizer.nextToken();
							mStatObject.extraLabel = tokenizer.nextToken();
							mStatObject.extraDetail = tokenizer.nextToken();
							mStatObject.userId = tokenizer.nextToken();

							// Each '_' placeholder becomes null again; the timestamp is never
							// converted.
							if (mStatObject.networkType.equals("_")) {
								mStatObject.networkType = null;
							}
							if (mStatObject.wifiInfo.equals("_")) {
								mStatObject.wifiInfo = null;
							}
							if (mStatObject.networkOperator.equals("_")) {
								mStatObject.networkOperator = null;
							}
							if (mStatObject.deviceInfo.equals("_")) {
								mStatObject.deviceInfo = null;
							}
							if (mStatObject.simOperator.equals("_")) {
								mStatObject.simOperator = null;
							}
							if (mStatObject.location.equals("_")) {
								mStatObject.location = null;
							}
							if (mStatObject.roaming.equals("_")) {
								mStatObject.roaming = null;
							}
							if (mStatObject.extraInfo.equals("_")) {
								mStatObject.extraInfo = null;
							}
							if (mStatObject.nps.equals("_")) {
								mStatObject.nps = null;
							}
							if (mStatObject.extraLabel.equals("_")) {
								mStatObject.extraLabel = null;
							}
							if (mStatObject.extraDetail.equals("_")) {
								mStatObject.extraDetail = null;
							}
							if (mStatObject.userId.equals("_")) {
								mStatObject.userId = null;
							}
						} else {
							mStatObject = null;
						}
					}

					// Each kept session rereads the whole elements file to collect the elements
					// whose session id equals its timestamp.
					if (mStatObject != null) {
						// Filling elements for this session
						mStatObject.elements = getElements(poContext, mStatObject.timestamp);

						// The first five parsed sessions are kept; after that a session is added
						// only if hasNps() is true, e.g. eight sessions with one nps among the
						// last three give six.
						sessionsCounter++;
						if (sessionsCounter <= 5) {
							mArrayList.add(mStatObject);
						} else if (mStatObject.hasNps()) {
							mArrayList.add(mStatObject);
						}
					}

				} catch (Exception e) {
					// Just ignore
				}
			}
		}
		// Sorting
		Collections.sort(mArrayList, new SessionComparator());

		// Already sorted oldest first by SessionComparator.
		return mArrayList;
	}

	/**
	 * Keeps the elements whose session id equals psSessionId, or every element when psSessionId is
	 * null. The first 100 are kept; later ones are kept only if their type contains "nps". The
	 * result is sorted by ascending duration.
	 */
	private static ArrayList getElements(Context poContext, String psSessionId)
	{
		// Retrieve data from Shared Preferences.
		final Map<String, ?> poPreferences = poContext.getSharedPreferences("com.welvelia.android.applicationmanager.elements", 0).getAll();

		// Prepare return value.
		final ArrayList mArrayList = new ArrayList();
		if (!poPreferences.isEmpty()) {

			String oElement = null;
			int elementsCounter = 0;
			for (Object apPreference : poPreferences.values()) {
				try {
					oElement = String.valueOf(apPreference);

					ElementEntry mStatObject = new ElementEntry();
					if (oElement != null) {
						// Parse element
						final StringTokenizer tokenizer = new StringTokenizer(oElement, "#");
						// An element record needs exactly 5 tokens; a record with any other count
						// is skipped.
						if (tokenizer.countTokens() == 5) {
							mStatObject.sessionId = tokenizer.nextToken();
							mStatObject.type = tokenizer.nextToken();
							mStatObject.label = tokenizer.nextToken();
							mStatObject.detail = tokenizer.nextToken();
							mStatObject.duration = tokenizer.nextToken();

							// sessionId is kept as read; only the other four fields map '_' back
							// to null.
							if (mStatObject.type.equals("_")) {
								mStatObject.type = null;
							}
							if (mStatObject.label.equals("_")) {
								mStatObject.label = null;
							}
							if (mStatObject.detail.equals("_")) {
								mStatObject.detail = null;
							}
							if (mStatObject.duration.equals("_")) {
								mStatObject.duration = null;
							}
						} else {
							mStatObject = null;
						}
					}

					if (mStatObject != null) {
						// Both branches count only the elements they accept, so the limit of 100
						// applies to the matched elements.
						if (psSessionId == null) {
							elementsCounter++;
							if (elementsCounter <= 100) {
								mArrayList.add(mStatObject);
							} else if (mStatObject.hasNps()) {
								mArrayList.add(mStatObject);
							}
						} else if (psSessionId.equals(mStatObject.sessionId)) {
							elementsCounter++;
							if (elementsCounter <= 100) {
								mArrayList.add(mStatObject);
							} else if (mStatObject.hasNps()) {
								mArrayList.add(mStatObject);
							}
						}
					}

				} catch (Exception e) {
					// Just ignore
				}
			}
		}

		// Sorting
		Collections.sort(mArrayList, new ElementComparator());

		return mArrayList;
	}

	/**
	 * Nothing is written when the id or the type is null. psSesionId must be a session's decimal
	 * timestamp in seconds, because it is parsed to compute the duration and later matched against
	 * session timestamps.
	 */
	public static void addElement(Context poContext, String psSesionId, String psType, String psLabel, String psDetail)
	{
		if (psType == null || psSesionId == null) {
			return;
		}
		// Retrieve data from Preferences.
		final SharedPreferences mSharedPreferences = poContext.getSharedPreferences("com.welvelia.android.applicationmanager.elements", 0);
		final SharedPreferences.Editor mEditor = mSharedPreferences.edit();

		// For example, a current timestamp of 1042 minus an id of 1000 gives a duration of 42
		// seconds, which is narrowed to int and stored as a string.
		final long netTimeStampSeconds = Long.parseLong(getTimestamp(poContext)) - Long.parseLong(psSesionId);
		final ElementEntry newElement = new ElementEntry(psSesionId, psType, psLabel, psDetail, String.valueOf((int) netTimeStampSeconds));

		// Uses the same '_' and '#' handling as session records, which gives 5 tokens; sessionId
		// is written unchanged.
		final StringBuffer oBuffer = new StringBuffer();

		// Set all informations concatening element with '#'.
		oBuffer.append(newElement.sessionId).append("#");
		oBuffer.append(field(newElement.type)).append("#");
		oBuffer.append(field(newElement.label)).append("#");
		oBuffer.append(field(newElement.detail)).append("#");
		oBuffer.append(TextUtils.isEmpty(newElement.duration) ? "_" : newElement.duration);
		final String oElement = oBuffer.toString();

		mEditor.putString(mSharedPreferences.getAll().size() + "", oElement);

		PrefsCompat.apply(mEditor);
	}

	/**
	 * Element records live in a separate file and are not removed here.
	 */
	public static void clearSessions(Context poContext)
	{
		SharedPreferences mSharedPreferences = poContext.getSharedPreferences("com.welvelia.android.applicationmanager.sessions", 0);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.clear();

		PrefsCompat.apply(mEditor);
	}

	public static void clearElements(Context poContext)
	{
		SharedPreferences mSharedPreferences = poContext.getSharedPreferences("com.welvelia.android.applicationmanager.elements", 0);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.clear();

		PrefsCompat.apply(mEditor);
	}

	/**
	 * Returns the current time in whole seconds plus the value from
	 * AppPreferences.getTimestampDelta, as a decimal string; addElement measures durations against
	 * this clock.
	 */
	public static String getTimestamp(Context poContext)
	{
		final long netTimeStampMillis = AppPreferences.getTimestampDelta(poContext);
		final Time mTime = new Time();
		mTime.set(System.currentTimeMillis());
		return String.valueOf(netTimeStampMillis + mTime.toMillis(false) / 1000);
	}

	/**
	 * "_" for an empty value; a '#' inside a value becomes a space so the record keeps its token count.
	 */
	private static String field(String psValue)
	{
		return TextUtils.isEmpty(psValue) ? "_" : psValue.replace('#', ' ');
	}
}
