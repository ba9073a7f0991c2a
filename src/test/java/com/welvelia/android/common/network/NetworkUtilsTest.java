package com.welvelia.android.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The device state that the startup checks read, as the phone (Robolectric's shadows) reports it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    private final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

    private static NetworkInfo connected(int type, int subtype) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void aBearerIsSufficientUnlessMissingOr2g() {
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetworkAvailable(context));
        assertFalse(NetworkUtils.hasSufficientBearer(context));

        shadowOf(cm).setActiveNetworkInfo(connected(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE));
        assertTrue(NetworkUtils.isNetworkAvailable(context));
        assertFalse(NetworkUtils.hasSufficientBearer(context));

        shadowOf(cm).setActiveNetworkInfo(connected(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS));
        assertTrue(NetworkUtils.hasSufficientBearer(context));
        shadowOf(cm).setActiveNetworkInfo(connected(ConnectivityManager.TYPE_WIFI, 0));
        assertTrue(NetworkUtils.hasSufficientBearer(context));
    }

    @Test
    public void theSimAndTheNetworkTellTheOperator() {
        shadowOf(tm).setSimOperator("20810");
        shadowOf(tm).setNetworkOperator("20801");
        assertTrue(NetworkUtils.isSfrSim(context));
        assertFalse(NetworkUtils.isSrrSim(context));
        assertFalse(NetworkUtils.isOnSfrNetwork(context));

        shadowOf(tm).setSimOperator("64710");
        shadowOf(tm).setNetworkOperator("20810");
        assertFalse(NetworkUtils.isSfrSim(context));
        assertTrue(NetworkUtils.isSrrSim(context));
        assertTrue(NetworkUtils.isOnSfrNetwork(context));
    }

    @Test
    public void wifiSeenAtTheFirstLaunchStaysRecorded() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, connected(ConnectivityManager.TYPE_WIFI, 0));
        assertTrue(NetworkUtils.isWifiConnectedAtFirstLaunch(context));

        assertEquals(WifiState.DISCONNECTED, NetworkUtils.disconnectWifi(context));
        assertEquals(WifiState.ALREADY_DISCONNECT, NetworkUtils.disconnectWifi(context));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertFalse(NetworkUtils.isWifiConnected(context));
        assertTrue(NetworkUtils.isWifiConnectedAtFirstLaunch(context));

        assertTrue(NetworkUtils.startWifi(context));
        assertTrue(NetworkUtils.isWifiEnabled(context));
    }

    @Test
    public void mobileDataIsToggledAndSwitchedOn() {
        shadowOf(tm).setDataEnabled(true);
        NetworkUtils.toggleMobileData(context);
        assertFalse(NetworkUtils.isMobileDataEnabled(context));
        NetworkUtils.enableMobileData(context);
        assertTrue(NetworkUtils.isMobileDataEnabled(context));
    }
}
