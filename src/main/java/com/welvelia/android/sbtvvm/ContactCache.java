package com.welvelia.android.sbtvvm;

import android.content.Context;

import com.welvelia.android.api_compatibility.contacts.CallerInfo;
import com.welvelia.vvm.download.Logger;

import java.util.HashMap;

/**
 * Maintains a cache of contact informations for phone numbers.
 */
public final class ContactCache {
	/**
	 * The cache mapping phone numbers (String) to CallerInfo objects.
	 */
	static final HashMap cache = new HashMap();

	/**
	 * Finds the CallerInfo for a given number.
	 * 
	 * @return The CallerInfo, or CallerInfo.EMPTY if not found
	 */
	public static CallerInfo lookupContact(Context context, String number) {
		// A cached EMPTY result is looked up again, so a contact added later can still be found.
		// Only real matches are served straight from the cache.
		CallerInfo callerInfo;
		synchronized (cache) {
			callerInfo = (CallerInfo) cache.get(number);
		}

		if (callerInfo == null || callerInfo == CallerInfo.EMPTY) {
			callerInfo = CallerInfo.lookupByNumber(context, number);
			// A result with no name is stored as the shared EMPTY marker rather than as itself.
			if (callerInfo.name != null) {
				if (Logger.isDebugEnabled()) {
					String message = "Found a match for " + number + ": "
							+ callerInfo;
				}
			} else {
				if (Logger.isDebugEnabled()) {
					String message = "No contact corresponds to " + number;
				}
				callerInfo = CallerInfo.EMPTY;
			}
			synchronized (cache) {
				cache.put(number, callerInfo);
			}
		}

		return callerInfo;
	}

	public static void clearCache() {
		synchronized (cache) {
			cache.clear();
		}
	}

	/**
	 * After removal, the next lookupContact for this number queries the contacts again.
	 */
	public static void removeFromCache(String number) {
		synchronized (cache) {
			cache.remove(number);
		}
	}
}
