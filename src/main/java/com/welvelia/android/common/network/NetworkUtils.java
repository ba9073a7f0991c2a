package com.welvelia.android.common.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.welvelia.android.api_compatibility.prefs.PrefsCompat;
import com.welvelia.android.api_compatibility.telephony.TelephonyCompat;
import com.welvelia.android.identity.IdentityException;
import com.welvelia.android.identity.UserIdentity;

import java.util.Arrays;
import java.util.List;

/**
 * Network, Wi-Fi, mobile data and SIM state of the device, read from the system services.
 */
public final class NetworkUtils {

    /** MCC+MNC codes of the operator's SIM cards and network. */
    private static final List<String> sfrCodes = Arrays.asList("20810", "20811", "20813");
    /** MCC+MNC code of the Reunion island operator's SIM cards. */
    private static final List<String> srrCodes = Arrays.asList("64710");

    private static final String PREFERENCES_NAME = NetworkUtils.class.getName();
    private static final String KEY_WIFI_AT_FIRST_LAUNCH = "wifi.connected.at.first.launch";

    private NetworkUtils() {
    }

    private static ConnectivityManager connectivity(final Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static WifiManager wifi(final Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static TelephonyManager telephony(final Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static boolean isConnected(final Context context, final int type) {
        final NetworkInfo info = connectivity(context).getNetworkInfo(type);
        return info != null && info.isConnected();
    }

    /** @return whether a network is connected, Wi-Fi or mobile */
    public static boolean isNetworkAvailable(final Context context) {
        final NetworkInfo info = connectivity(context).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A bearer is sufficient when a network is connected and it is not a 2G (GPRS or EDGE) mobile
     * connection.
     */
    public static boolean hasSufficientBearer(final Context context) {
        final NetworkInfo info = connectivity(context).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        return info.getType() != ConnectivityManager.TYPE_MOBILE
                || (info.getSubtype() != TelephonyManager.NETWORK_TYPE_GPRS
                && info.getSubtype() != TelephonyManager.NETWORK_TYPE_EDGE);
    }

    public static boolean isAirplaneModeOn(final Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /** @return whether the user allows mobile data while roaming */
    public static boolean isRoamingAllowed(final Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DATA_ROAMING, 0) != 0;
    }

    public static boolean isRoaming(final Context context) {
        final TelephonyManager tm = telephony(context);
        return tm != null && tm.isNetworkRoaming();
    }

    public static boolean isWifiEnabled(final Context context) {
        return wifi(context).isWifiEnabled();
    }

    public static boolean isWifiConnected(final Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    /**
     * The Wi-Fi connection seen by the first call, which runs at the first launch, is stored and
     * returned by every later call.
     */
    public static boolean isWifiConnectedAtFirstLaunch(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (!prefs.contains(KEY_WIFI_AT_FIRST_LAUNCH)) {
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(KEY_WIFI_AT_FIRST_LAUNCH, isWifiConnected(context));
            PrefsCompat.apply(editor);
        }
        return prefs.getBoolean(KEY_WIFI_AT_FIRST_LAUNCH, false);
    }

    /** @return whether Wi-Fi was switched on, or was on already */
    public static boolean startWifi(final Context context) {
        final WifiManager manager = wifi(context);
        return manager.isWifiEnabled() || manager.setWifiEnabled(true);
    }

    /** @return whether Wi-Fi is off now */
    public static boolean disableWifi(final Context context) {
        final WifiManager manager = wifi(context);
        return !manager.isWifiEnabled() || manager.setWifiEnabled(false);
    }

    public static WifiState disconnectWifi(final Context context) {
        try {
            if (!isWifiEnabled(context)) {
                return WifiState.ALREADY_DISCONNECT;
            }
            return disableWifi(context) ? WifiState.DISCONNECTED : WifiState.UNABLE_TO_DISCONNECT;
        } catch (RuntimeException e) {
            return WifiState.EXCEPTION;
        }
    }

    public static boolean isMobileDataEnabled(final Context context) {
        final TelephonyManager tm = telephony(context);
        return tm != null && tm.isDataEnabled();
    }

    public static boolean isMobileDataConnected(final Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    public static void enableMobileData(final Context context) {
        telephony(context).setDataEnabled(true);
    }

    /** Switches mobile data off when it is on, and on when it is off. */
    public static void toggleMobileData(final Context context) {
        telephony(context).setDataEnabled(!isMobileDataEnabled(context));
    }

    /** @return whether the SIM card is one of the operator's */
    public static boolean isSfrSim(final Context context) {
        final TelephonyManager tm = telephony(context);
        return tm != null && sfrCodes.contains(tm.getSimOperator());
    }

    /** @return whether the SIM card is one of the Reunion island operator's */
    public static boolean isSrrSim(final Context context) {
        final TelephonyManager tm = telephony(context);
        return tm != null && srrCodes.contains(tm.getSimOperator());
    }

    /** @return whether the device is registered on the operator's network */
    public static boolean isOnSfrNetwork(final Context context) {
        final TelephonyManager tm = telephony(context);
        return tm != null && sfrCodes.contains(tm.getNetworkOperator());
    }

    /** A device with no telephony has no mobile data to check. */
    public static boolean isDataCheckExcluded(final Context context) {
        return !TelephonyCompat.hasTelephony(context);
    }

    /**
     * The SIM is stable when its subscriber is the one stored with the user identity, whatever its
     * serial reads now.
     */
    public static boolean isSimStable(final Context context) {
        try {
            UserIdentity.getUserId(context);
            return true;
        } catch (IdentityException e) {
            return false;
        }
    }

    /** @return the maker, model and Android version of the device */
    public static String getDeviceInfo(final Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
    }

    public static void openNetworkSettings(final Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
