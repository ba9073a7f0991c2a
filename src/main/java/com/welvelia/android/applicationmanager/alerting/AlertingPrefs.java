/*
 * Reads and writes alerting settings kept in one private SharedPreferences file: the user id, the
 * registration id and an enabled flag. Every method opens the same file by name, so values written
 * by one method are seen by the others. clearRegistration drops only the registration id, while
 * clearAll also drops channel keys and registration timing keys.
 */
package com.welvelia.android.applicationmanager.alerting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.welvelia.android.api_compatibility.prefs.PrefsCompat;

public class AlertingPrefs
{

    private static final String TAG = AlertingPrefs.class.getSimpleName();

    public static String getUserId(Context ctx)
    {
        SharedPreferences prefs = ctx.getSharedPreferences
            (
                "com.welvelia.android.applicationmanager.prefs.alerting",
                Context.MODE_PRIVATE
            )
        ;

        // Returns null when no user id has been stored.
        return prefs.getString("user_id", null);
    }

    public static void setUserId(Context ctx, String id)
    {
        SharedPreferences prefs = ctx.getSharedPreferences
            (
                "com.welvelia.android.applicationmanager.prefs.alerting",
                Context.MODE_PRIVATE
            )
        ;

        Editor editor = prefs.edit();

        editor.putString("user_id", id);

        PrefsCompat.apply(editor);
    }

    public static void clearRegistration(Context ctx)
    {
        SharedPreferences prefs = ctx.getSharedPreferences
            (
                "com.welvelia.android.applicationmanager.prefs.alerting",
                Context.MODE_PRIVATE
            )
        ;

        Editor editor = prefs.edit();

        editor.remove
            (
                "ip.reg"
            )
        ;

        PrefsCompat.apply(editor);
    }

    public static void saveRegistrationId(Context ctx, String id)
    {
        SharedPreferences prefs = ctx.getSharedPreferences
            (
                "com.welvelia.android.applicationmanager.prefs.alerting",
                Context.MODE_PRIVATE
            )
        ;

        Editor editor = prefs.edit();

        editor.putString
            (
                "ip.reg",
                id
            )
        ;

        PrefsCompat.apply(editor);
    }

    public static String getRegistrationId(Context ctx)
    {
        SharedPreferences prefs = ctx.getSharedPreferences
            (
                "com.welvelia.android.applicationmanager.prefs.alerting",
                Context.MODE_PRIVATE
            )
        ;

        // Null means no registration id is stored, for example after clearRegistration.
        return prefs.getString
            (
                "ip.reg",
                null
            )
        ;
    }

    public static boolean isAlertingEnabled(Context ctx)
    {
        SharedPreferences prefs = ctx.getSharedPreferences
            (
                "com.welvelia.android.applicationmanager.prefs.alerting",
                Context.MODE_PRIVATE
            )
        ;

        // Defaults to true, so alerting counts as enabled until false is stored under
        // alertingEnabled.
        return prefs.getBoolean
            (
                "alertingEnabled",
                true
            )
        ;
    }

    public static void clearAll(Context ctx)
    {
        SharedPreferences prefs = ctx.getSharedPreferences
            (
                "com.welvelia.android.applicationmanager.prefs.alerting",
                Context.MODE_PRIVATE
            )
        ;

        Editor editor = prefs.edit();

        // Removes five keys; user_id and alertingEnabled survive.
        editor.remove
            (
                "chan.init"
            )
        ;
        editor.remove
            (
                "chan.list"
            )
        ;
        editor.remove
            (
                "ip.reg"
            )
        ;
        editor.remove
            (
                "ip.reg_back_off"
            )
        ;
        editor.remove
            (
                "ip.last_reg"
            )
        ;

        // commit writes synchronously, so the keys are gone from storage by the time clearAll
        // returns; its boolean result is not checked.
        editor.commit();
    }

}
