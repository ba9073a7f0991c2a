/*
 * Reads and writes the application manager's persistent state through static methods that each
 * open the same private SharedPreferences file. That state covers the launch and block flags, the
 * stored SIM serial, the last used version, launch and popup counters, the NPS position and
 * timestamps. Login, password and alias go through ContextBase instead, and getSessionTimestamp
 * falls back to SessionStore when nothing is stored. getSimIdentity derives a serial for the
 * current SIM and compares it with the stored one to build an InitialCheckResult, which
 * saveSimIdentity persists. Most preference writes use PrefsCompat.apply, while clearPreferences
 * and saveTimestampDelta use commit.
 */
package com.welvelia.android.applicationmanager.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.welvelia.android.api_compatibility.prefs.PrefsCompat;
import com.welvelia.android.api_compatibility.telephony.TelephonyCompat;
import com.welvelia.android.applicationmanager.alerting.AlertingPrefs;
import com.welvelia.android.applicationmanager.config.LinkInfo;
import com.welvelia.android.applicationmanager.modules.InitialCheckResult;
import com.welvelia.android.common.network.NetworkUtils;

import java.util.List;

public class AppPreferences
{
    private static final String TAG = AppPreferences.class.getSimpleName();

    /**
     * Name of the private preferences file that every method here opens.
     */
    private static final String PREFERENCES_NAME = "com.welvelia.android.applicationmanager.info";

    /**
     * These keys are the full class name with no separator before the suffix, so renaming or
     * moving this class changes every key and leaves stored values unreachable.
     */
    private static final String KEY_SIM_SERIAL = AppPreferences.class.getName() + "sim.card.id";
    private static final String KEY_LAUNCHED = AppPreferences.class.getName() + "has.been.launched";
    private static final String KEY_LAST_VERSION = AppPreferences.class.getName() + "last.used.version";
    private static final String KEY_BLOCKED = AppPreferences.class.getName() + "is.application.blocked";
    private static final String KEY_NPS_LAUNCH_COUNT = AppPreferences.class.getName() + "nb.launch.nps";
    private static final String KEY_OFFLINE_LAUNCH_COUNT = AppPreferences.class.getName() + "nb.offline.launch";
    private static final String KEY_OPTIONAL_POPUP_COUNT = AppPreferences.class.getName() + "nb.optional.popup";

    /**
     * Removes only the login and password entries kept through ContextBase. The alias stays.
     */
    public static void clearCredentials(Context context)
    {
        ContextBase cb = new ContextBase(context);
        cb.clearEntry(KEY_AGS_LOGIN);
        cb.clearEntry(KEY_AGS_PASSWORD);
    }

    /**
     * Clears the alerting preferences first, then the keys in this file, then the ContextBase
     * alias and credentials.
     */
    public static void clearPreferences(Context context)
    {
        AlertingPrefs.clearAll(context);
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = prefs.edit();

        editor.remove(KEY_LAUNCHED);
        editor.remove(KEY_SIM_SERIAL);
        editor.remove(KEY_BLOCKED);
        editor.remove(KEY_NPS_LAUNCH_COUNT);
        editor.remove(KEY_OFFLINE_LAUNCH_COUNT);
        editor.remove(KEY_OPTIONAL_POPUP_COUNT);
        editor.remove(KEY_TIMESTAMP_DELTA);
        editor.remove(KEY_NPS_X);
        editor.remove(KEY_NPS_Y);

        // commit writes synchronously, so these removals are finished before the ContextBase
        // entries are cleared.
        editor.commit();

        ContextBase cb = new ContextBase(context);
        cb.clearEntry(KEY_ALIAS);
        cb.clearEntry(KEY_AGS_LOGIN);
        cb.clearEntry(KEY_AGS_PASSWORD);
    }

    /**
     * Returns login then password, or null when either one is missing or reading throws, so a
     * partial pair is never returned.
     */
    public static String[] getCredentials(Context context)
    {
        String[] result = null;

        try
        {
            ContextBase cb = new ContextBase(context);
            String login = cb.getValue(KEY_AGS_LOGIN);
            String password = cb.getValue(KEY_AGS_PASSWORD);

            if ((login != null) && (password != null))
            {
                result = new String[]
                {
                        login, password
                };
            }
        }
        catch (Exception localException1) {}

        return result;
    }

    /**
     * Returns the stored alias, or null when none is stored or reading throws.
     */
    public static String getAlias(Context context)
    {
        String result = null;

        try
        {
            ContextBase cb = new ContextBase(context);
            result = cb.getValue(KEY_ALIAS);

            if (result == null)
            {
                return null;
            }
        }
        catch (Exception localException1) {}
        return result;
    }

    /**
     * Returns {x, y}, each 0 when not stored. saveNpsPosition never stores a 0, so 0 reads as
     * unset.
     */
    public static int[] getNpsPosition(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return new int[]
        {
                prefs.getInt(KEY_NPS_X, 0), prefs.getInt(KEY_NPS_Y, 0)
        };
    }

    /**
     * Returns 0 when no delta has been saved.
     */
    public static long getTimestampDelta(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

        return prefs.getLong(KEY_TIMESTAMP_DELTA, 0);
    }

    /**
     * Scans every LinkInfo whose label equals packName ignoring case and returns the index of the
     * last one whose rule matches packVersion, or -1 if none does, so later entries win over
     * earlier ones. type picks the test against href. all always matches and equal compares the
     * text. The other four compare strings character by character, so 1.10 sorts before 1.9.
     * Unknown type values match nothing.
     */
    public static int findMatchingRuleIndex(String packName, String packVersion, List mPackNotes)
    {
        int lMatchedIndex = -1;

        for (int i = 0; i < mPackNotes.size(); i++)
        {
            // Every entry must be a LinkInfo with non-null label and type, or the cast or the
            // comparison throws.
            LinkInfo lPackNote = (LinkInfo) mPackNotes.get(i);

            if (!lPackNote.label.equalsIgnoreCase(packName))
            {
                continue;
            }
            if (lPackNote.type.equalsIgnoreCase("all"))
            {
                lMatchedIndex = i;
            }
            else if (lPackNote.type.equalsIgnoreCase("equal"))
            {
                if (packVersion.equalsIgnoreCase(lPackNote.href))
                {
                    lMatchedIndex = i;
                }
            }
            else if (lPackNote.type.equalsIgnoreCase("equal_and_after_than"))
            {
                if (packVersion.compareToIgnoreCase(lPackNote.href) >= 0)
                {
                    lMatchedIndex = i;
                }
            }
            else if (lPackNote.type.equalsIgnoreCase("after_than"))
            {
                if (packVersion.compareToIgnoreCase(lPackNote.href) > 0)
                {
                    lMatchedIndex = i;
                }
            }
            else if (lPackNote.type.equalsIgnoreCase("equal_and_before_than"))
            {
                if (packVersion.compareToIgnoreCase(lPackNote.href) <= 0)
                {
                    lMatchedIndex = i;
                }
            }
            else if (lPackNote.type.equalsIgnoreCase("before_than"))
            {
                if (packVersion.compareToIgnoreCase(lPackNote.href) < 0)
                {
                    lMatchedIndex = i;
                }
            }
        }

        return lMatchedIndex;
    }

    /**
     * Derives a serial for the current SIM, then uses it, the stored serial and the launched flag
     * to decide whether the result counts as failed and connected. fromCache is true in every
     * branch.
     */
    public static InitialCheckResult getSimIdentity(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        boolean tmpHasTelephonyService = TelephonyCompat.hasTelephony(context);

        TelephonyManager tmngr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Marker strings replace a missing serial according to its cause: no TelephonyManager, SIM
        // ready but serial null, no telephony feature, or SIM absent. Any other null serial stays
        // null.
        String currentSimSerial = "fake-sim-serial-number-no-telephony-service";
        if (tmngr != null)
        {
            currentSimSerial = tmngr.getSimSerialNumber();

            if ((currentSimSerial == null) && (tmngr.getSimState() == TelephonyManager.SIM_STATE_READY))
            {
                currentSimSerial = "fake-sim-serial-number";
            }

            if ((currentSimSerial == null) && !tmpHasTelephonyService)
            {
                currentSimSerial = "fake-sim-serial-number-no-telephony-support";
            }

            if ((currentSimSerial == null) && tmpHasTelephonyService)
            {
                if (tmngr.getSimState() == TelephonyManager.SIM_STATE_ABSENT)
                {
                    currentSimSerial = "fake-sim-serial-number-no-sim-inserted";
                }
            }
        }

        String lastSimSerial = prefs.getString(KEY_SIM_SERIAL, null);

        boolean launched = prefs.getBoolean(KEY_LAUNCHED, false);
        InitialCheckResult result = new InitialCheckResult();

        // Without a previous launch and a stored serial, the result is connected and failed and
        // carries the current serial.
        if((launched) && (lastSimSerial != null))
        {
            if(lastSimSerial.equals(currentSimSerial))
            {
                // Same SIM as the one stored, so the result is neither connected nor failed.
                result.fromCache = true;
                result.simId = currentSimSerial;
                result.connected = false;
                result.failed = false;
            }
            else if((currentSimSerial != null) && (currentSimSerial.equals("fake-sim-serial-number")))
            {
                // A ready SIM whose serial cannot be read is accepted like an unchanged one.
                result.fromCache = true;
                result.simId = "fake-sim-serial-number";
                result.connected = false;
                result.failed = false;
            }
            else if((lastSimSerial.equals("fake-sim-serial-number")) && (currentSimSerial != null) && ((currentSimSerial != "fake-sim-serial-number")))
            {
                // The stored ready-SIM marker has been replaced by another serial, so the result
                // is failed but not connected and keeps the new serial.
                result.fromCache = true;
                result.simId = currentSimSerial;
                result.connected = false;
                result.failed = true;
            }
            else if(NetworkUtils.isSimStable(context))
            {
                // The serial changed but NetworkUtils.isSimStable returns true, so the stored
                // serial is kept and nothing fails.
                result.fromCache = true;
                result.simId = lastSimSerial;
                result.connected = false;
                result.failed = false;
            }
            else
            {
                // In every other case the change is reported as connected and failed, with the new
                // serial.
                result.fromCache = true;
                result.simId = currentSimSerial;
                result.connected = true;
                result.failed = true;
            }
        }
        else
        {
            result.fromCache = true;
            result.simId = currentSimSerial;
            result.connected = true;
            result.failed = true;
        }

        return result;
    }

    /**
     * A null alias is ignored, and a write that throws is dropped silently.
     */
    public static void saveAlias(Context context, String alias)
    {
        if (alias != null)
        {
            try
            {
                ContextBase cb = new ContextBase(context);

                cb.putValue(KEY_ALIAS, alias);
            }
            catch (Exception localException) {}
        }
    }

    public static void saveCredentials(Context context, String login, String password)
    {
        // Both values must be non-null. Otherwise nothing is stored.
        if ((login != null) && (password != null))
        {
            try
            {
                ContextBase cb = new ContextBase(context);
                cb.putValue(KEY_AGS_LOGIN, login);
                cb.putValue(KEY_AGS_PASSWORD, password);
            }
            catch (Exception localException)
            {
                // Drop any half-written pair so a new login is never paired with an old password.
                try
                {
                    clearCredentials(context);
                }
                catch (Exception localException2) {}
            }
        }
    }

    /**
     * A 0 coordinate is skipped and keeps its previously stored value. For example, (0, 120) only
     * updates y.
     */
    public static void saveNpsPosition(Context context, int x, int y)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = prefs.edit();

        try
        {
            if (x != 0)
            {
                editor.putInt(KEY_NPS_X, x);
            }
            if (y != 0)
            {
                editor.putInt(KEY_NPS_Y, y);
            }
        }
        catch (Exception localException)
        {}

        PrefsCompat.apply(editor);
    }

    /**
     * Stored with commit, so the value is written before the method returns.
     */
    public static void saveTimestampDelta(Context context, long delta)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = prefs.edit();

        editor.putLong(KEY_TIMESTAMP_DELTA, delta);
        editor.commit();
    }

    public static void saveSimIdentity(Context context, InitialCheckResult result)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = prefs.edit();

        // "launched" is only written when the result is flagged as failed
        if(result.failed)
        {
            editor.putBoolean(KEY_LAUNCHED, result.fromCache);
        }
        // The serial is written every time. A null simId makes putString remove the key.
        editor.putString(KEY_SIM_SERIAL, result.simId);

        PrefsCompat.apply(editor);
    }

    public static void saveBlockedState(Context context, boolean blocked)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(KEY_BLOCKED, blocked);
        PrefsCompat.apply(editor);
    }

    /**
     * Returns the count read before any reset. With 3 stored and reset true, it returns 3 and
     * stores 0.
     */
    public static int takeOfflineLaunchCount(Context context, boolean reset)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        Integer offlineCount = new Integer(prefs.getInt(KEY_OFFLINE_LAUNCH_COUNT, 0));

        if (reset)
        {
            android.content.SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(KEY_OFFLINE_LAUNCH_COUNT, 0);
            PrefsCompat.apply(editor);
        }

        return offlineCount.intValue();
    }

    // retourne la derniere version vue par l'utilisateur, et met la nouvelle version
    public static String saveLastUsedVersion(Context context, String version)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String currentVersion = prefs.getString(KEY_LAST_VERSION, null);

        // A null version writes nothing and only returns the stored one.
        if (version != null)
        {
            android.content.SharedPreferences.Editor editor = prefs.edit();
            editor.putString(KEY_LAST_VERSION, version);

            // Any version that differs from the stored one, including the first one ever saved,
            // clears the optional popup count, so the popup limit starts again from 0.
            if (!version.equals(currentVersion))
            {
                editor.remove(KEY_OPTIONAL_POPUP_COUNT);
            }

            PrefsCompat.apply(editor);
        }

        return currentVersion;
    }

    /**
     * Computes the current serial the same way getSimIdentity does and returns true only when it
     * equals the stored serial ignoring case. A null current serial gives false.
     */
    public static boolean isSimChanged(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        boolean tmpHasTelephonyService = TelephonyCompat.hasTelephony(context);

        TelephonyManager tmngr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String currentSimSerial = "fake-sim-serial-number-no-telephony-service";
        if (tmngr != null)
        {
            currentSimSerial = tmngr.getSimSerialNumber();

            if ((currentSimSerial == null) && (tmngr.getSimState() == TelephonyManager.SIM_STATE_READY))
            {
                currentSimSerial = "fake-sim-serial-number";
            }

            if ((currentSimSerial == null) && !tmpHasTelephonyService)
            {
                currentSimSerial = "fake-sim-serial-number-no-telephony-support";
            }

            if ((currentSimSerial == null) && tmpHasTelephonyService)
            {
                if (tmngr.getSimState() == TelephonyManager.SIM_STATE_ABSENT)
                {
                    currentSimSerial = "fake-sim-serial-number-no-sim-inserted";
                }
            }
        }

        String lastSimSerial = prefs.getString(KEY_SIM_SERIAL, null);

        return ((currentSimSerial != null) && (currentSimSerial.equalsIgnoreCase(lastSimSerial)));
    }

    public static boolean isLaunched(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

        return prefs.getBoolean(KEY_LAUNCHED, false);
    }

    public static boolean isBlocked(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

        // Defaults to true, so an app with no saved state reads as blocked until saveBlockedState
        // writes false.
        return prefs.getBoolean(KEY_BLOCKED, true);
    }

    /**
     * Allows the popup when maxCount is null or not a number. Otherwise it allows it only while
     * the stored count is below the limit, so a max of 2 allows counts 0 and 1.
     */
    public static boolean isOptionalPopupAllowed(Context context, String maxCount)
    {
        if (maxCount != null)
        {
            int allowedMax = -1;
            try
            {
                allowedMax = Integer.parseInt(maxCount);
            }
            catch (NumberFormatException e)
            {
                return true;
            }

            SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            Integer count = new Integer(prefs.getInt(KEY_OPTIONAL_POPUP_COUNT, 0));

            return count.intValue() < allowedMax;
        }

        return true;
    }

    /**
     * Returns the new count, so the first call returns 1.
     */
    public static int incrementNpsLaunchCount(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        Integer count = new Integer(prefs.getInt(KEY_NPS_LAUNCH_COUNT, 0));
        Integer newCount = new Integer(count.intValue() + 1);

        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_NPS_LAUNCH_COUNT, newCount);
        PrefsCompat.apply(editor);

        return newCount.intValue();
    }

    /**
     * Adds one to the counter that takeOfflineLaunchCount returns and can reset.
     */
    public static void incrementOfflineLaunchCount(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        Integer count = new Integer(prefs.getInt(KEY_OFFLINE_LAUNCH_COUNT, 0));
        Integer newCount = new Integer(count.intValue() + 1);

        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_OFFLINE_LAUNCH_COUNT, newCount);
        PrefsCompat.apply(editor);
    }

    /**
     * Counts popups for the current version. saveLastUsedVersion clears this count when the
     * version changes, and isOptionalPopupAllowed compares it with the limit.
     */
    public static void incrementOptionalPopupCount(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        Integer count = new Integer(prefs.getInt(KEY_OPTIONAL_POPUP_COUNT, 0));
        Integer newCount = new Integer(count.intValue() + 1);

        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_OPTIONAL_POPUP_COUNT, newCount);
        PrefsCompat.apply(editor);
    }

    /**
     * These keys are full literal strings, unlike the class-name-prefixed keys above.
     */
    private static final String KEY_SESSION_TIMESTAMP = "com.welvelia.android.applicationmanager.timstamp.session";
    private static final String KEY_TIMESTAMP_DELTA = "com.welvelia.android.applicationmanager.timstamp.delta";
    private static final String KEY_NPS_X = "com.welvelia.android.applicationmanager.nps.x";
    private static final String KEY_NPS_Y = "com.welvelia.android.applicationmanager.nps.y";
    private static final String KEY_ALIAS = "com.welvelia.android.applicationmanager.alias";
    private static final String KEY_AGS_LOGIN = "com.welvelia.android.applicationmanager.ags.login";
    private static final String KEY_AGS_PASSWORD = "com.welvelia.android.applicationmanager.ags.password";

    /**
     * Removing the key makes the next getSessionTimestamp call take its value from SessionStore
     * again.
     */
    public static void clearSessionTimestamp(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = prefs.edit();

        editor.remove(KEY_SESSION_TIMESTAMP);
        PrefsCompat.apply(editor);
    }

    /**
     * Returns the stored value. On first use it takes a value from SessionStore and stores it, so
     * later calls return the same value until clearSessionTimestamp runs.
     */
    public static String getSessionTimestamp(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String timestamp = prefs.getString(KEY_SESSION_TIMESTAMP, null);

        if (timestamp == null)
        {
            timestamp = SessionStore.getTimestamp(context);
            android.content.SharedPreferences.Editor editor = prefs.edit();
            editor.putString(KEY_SESSION_TIMESTAMP, timestamp);
            PrefsCompat.apply(editor);
        }

        return timestamp;
    }
}
