/*
 * Checks how HttpConnectionManager refuses or allows a connection based on the device state that
 * Robolectric's settings and shadows set: airplane mode, network roaming with and without data
 * roaming, and Wi-Fi during a forced mobile call. Each test gets a new manager on the test
 * application, and refusal turns each open attempt into the refusal's error type or null.
 */
package com.welvelia.vvm.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The device state decides whether a server call may open a connection. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpConnectionManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final HttpConnectionManager manager = new HttpConnectionManager(context);
    private final URL url;

    public HttpConnectionManagerTest() throws Exception {
        // The URL is only handed to openConnection; no test here reads from it.
        url = new URL("http://127.0.0.1:9/vvm");
    }

    /**
     * Returns null when openConnection succeeds, closing the connection again, and the error type
     * when it throws ConnectionException; any other exception propagates and fails the test.
     */
    private ConnectionErrorType refusal(boolean forceMobile) {
        try {
            manager.closeConnection(manager.openConnection(url, forceMobile));
            return null;
        } catch (ConnectionException e) {
            return e.getErrorType();
        }
    }

    @Test
    public void airplaneModeRefusesEveryConnection() {
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);

        assertTrue(manager.isAirplaneMode());
        assertEquals(ConnectionErrorType.PLANE_MODE, refusal(false));
    }

    @Test
    public void roamingNeedsDataRoamingAllowed() {
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setIsNetworkRoaming(true);
        // Network roaming alone is refused; once DATA_ROAMING is set to 1, the same call goes
        // through.
        assertEquals(ConnectionErrorType.ROAMING_MODE, refusal(false));

        Settings.Global.putInt(context.getContentResolver(), Settings.Global.DATA_ROAMING, 1);
        assertEquals(null, refusal(false));
    }

    @Test
    public void aForcedMobileCallSwitchesWifiOff() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);

        // A plain call leaves Wi-Fi on; only the call with forceMobile set to true switches it
        // off.
        assertEquals(null, refusal(false));
        assertTrue(wifi.isWifiEnabled());
        assertEquals(null, refusal(true));
        assertFalse(wifi.isWifiEnabled());
    }
}
