/*
 * Module that checks connectivity and bearer sufficiency and can try to recover over mobile data.
 * checkPrecondition sets networkOk from the first-launch check and bearerAvailable from the Wi-Fi
 * module's disconnection approval. Only when both hold does runAction probe the active network. If
 * that probe fails and reconnection is allowed, it fires RECONNECT_WIFI_ERROR, turns mobile data
 * on and probes again, clearing reconnectOk if the second probe also fails. Separately, an
 * insufficient bearer fires INSUFFICIENT_BEARER_ERROR and blocks for a notification when networkOk
 * and preferWifi both hold. BadApnModule reads reconnectOk later.
 */
package com.welvelia.android.applicationmanager.modules;

import android.content.Context;
import android.net.ConnectivityManager;

import com.welvelia.android.common.network.NetworkUtils;
import com.welvelia.android.applicationmanager.core.BaseModule;
import com.welvelia.android.applicationmanager.core.ModuleException;
import com.welvelia.android.applicationmanager.core.ModuleName;
import com.welvelia.android.applicationmanager.core.ModuleType;
import com.welvelia.android.applicationmanager.core.ResultCode;
import com.welvelia.android.applicationmanager.connectivity.ConnectivityHelper;
import com.welvelia.android.applicationmanager.connectivity.NetworkRetryException;

public class ConvergentNetworkModule extends BaseModule {

    private static final String logTag = "[AppMgrModule "
            + ConvergentNetworkModule.class.getSimpleName() + "]";

    public static final ModuleName RECONNECT_WIFI_ERROR = new ModuleName(
            "CONVERGENT_WO_3G_BEARER_RECONNECT_WIFI");

    public static final ModuleName INSUFFICIENT_BEARER_ERROR = new ModuleName("INSUFFICIENT_BEARER");

    protected Context context;

    private ConnectivityManager connectivity;

    private boolean networkOk;

    private boolean bearerAvailable;

    // Whether the device should prefer Wifi or Mobile Data
    private boolean preferWifi;

    // Reconnection allowed
    private boolean reconnectAllowed;

	/**
	 * Stays true unless the mobile-data retry fails; BadApnModule treats false as a network error.
	 */
	private boolean reconnectOk = true;

	private boolean reconnecting;

    public ConvergentNetworkModule(Context context, String name, boolean preferWifi,
            boolean reconnectAllowed) {

        super(ModuleType.APP_MANAGER_NETWORK_MODULE, 1, name);

        this.context = context;

        this.networkOk = true;

        this.bearerAvailable = false;

        this.preferWifi = preferWifi;

        this.reconnectAllowed = reconnectAllowed;

        this.reconnectOk = true;

        this.reconnecting = false;

    }

    @Override
    public final boolean checkPrecondition() throws ModuleException {

        // Initial Check result
        InitialCheckModule initialCheck = (InitialCheckModule) super.getManager().getModule(
        		InitialCheckModule.class);

        if (InitialCheckModule.getOkResult().getResult() == ResultCode.OK) {
            // networkOk means a first launch with an OK initial check. It gates both the probe and
            // the blocking wait below.
            networkOk = initialCheck.isFirstLaunch();
        } else {
            networkOk = false;
        }

        // Wifi Module
        WifiModule wifiModule = (WifiModule) super.getManager().getModule(WifiModule.class);

        // bearerAvailable mirrors the Wi-Fi module's disconnection approval.
        bearerAvailable = wifiModule.isWifiDisconnectionApproved() ? true : false;

        return true;
    }

    @Override
    public final void initModule() {

        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public final void runAction() {

        // Checks if a network is available, wifi or mobile data
        if (networkOk & bearerAvailable) {

            // Both operands are plain booleans, so & behaves like && here. The probe's result is
            // discarded; only its NetworkRetryException matters.
            try {

                ConnectivityHelper.getActiveNetworkInfo(context);

            } catch (NetworkRetryException e) {

                if (reconnectAllowed) {
                      
                    reconnecting = true;
                    fireEvent(RECONNECT_WIFI_ERROR);

                    // Try to reconnect with Mobile Data
                    if (NetworkUtils.isMobileDataEnabled(context) == false) { // turn on Mobile Data

                        // Mobile data is toggled only when it is disabled, so mobile data that is
                        // already on is not switched off.
                        NetworkUtils.toggleMobileData(context);
                    }

                    try {

                        ConnectivityHelper.getActiveNetworkInfo(context);

                    } catch (NetworkRetryException e2) {

                    	// reconnectOk is cleared only when the second probe also fails; if it
                    	// succeeds, the flag stays true.
                    	reconnectOk = false;
                    }
                }
            }
        }

        // This check runs whatever happened above, including when the probe was skipped.
        if (NetworkUtils.hasSufficientBearer(context) == false) {

            // Payload order is networkOk, then preferWifi; the relay passes the second to the
            // controller as its dialog flag.
            fireEvent(INSUFFICIENT_BEARER_ERROR, networkOk, preferWifi);

            if (networkOk && preferWifi) {

                // The module blocks only when both flags hold. Otherwise the event is fired and
                // runAction returns at once.
                waitForNotify();
            }
        }
    }

    @Override
    public final void completeModule() {

    }
    
    /**
     * Reflects the last runAction, and is true before any run.
     */
    public final boolean isReconnectOk() {
        return reconnectOk;
    }

}
