/*
 * Opens HTTP connections after the roaming and airplane-mode checks, and can first disconnect WiFi
 * so that traffic goes over mobile data. Each connection opened here is counted by a private
 * ConnectionCounterManager, with this object registered as its listener. When the count has stayed
 * at zero past the counter's idle delay, onNoMoreConnection restarts WiFi, but only if this class
 * disconnected it. Callers must pair every openConnection with closeConnection so that the count
 * can return to zero.
 */
package com.welvelia.vvm.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.welvelia.android.common.network.NetworkUtils;
import com.welvelia.android.common.network.WifiState;
import com.welvelia.android.vvm.config.VvmConfig;
import com.welvelia.vvm.download.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Connection helper.
 */
public final class HttpConnectionManager implements ConnectionListener, ConnectionHandler {

    TrustManager[] trustManagers = { new TrustAllCertificatesManager() };

    private final WifiManager wifiManager;
    private final ConnectivityManager connectivityManager;
    private final ConnectionCounterManager connectionCounter;
    private final Context context;
    private final TelephonyManager telephonyManager;
    /** flag vrai si la désactivation du wifi a été réalisée depuis l'application VVM. */
    private boolean wifiStartedByUs = false;

    /**
     * Constructeur.
     * @param cxt the configuration to use
     */
    public HttpConnectionManager(final Context cxt) {
        super();
        this.context = cxt;
        if (this.context == null && Logger.isErrorEnabled()) {
            new Exception("Context is null");
        }
        // A null context makes this call throw NullPointerException, so the constructor requires a
        // non-null context.
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.connectionCounter = new ConnectionCounterManager();
        // onNoMoreConnection is called from the counter's worker thread, not from the thread that
        // closed the last connection.
        this.connectionCounter.addListener(this);
    }

    @Override
    public final synchronized HttpURLConnection openConnection(final URL url, final boolean forceGprs)
            throws ConnectionException {
        try {
            if (Logger.isDebugEnabled()) {
                String message = "isOnRoaming() : " + this.telephonyManager.isNetworkRoaming();
            }
            // Roaming is checked before airplane mode, so ROAMING_MODE is thrown when both apply,
            // and nothing has been opened or counted yet.
            if (this.telephonyManager.isNetworkRoaming() && !NetworkUtils.isRoamingAllowed(this.context)) {
                // On refuse la connexion si l'on est en situation de roaming
                throw new ConnectionException(ConnectionErrorType.ROAMING_MODE);
            }
            if (NetworkUtils.isAirplaneModeOn(this.context)) {
                throw new ConnectionException(ConnectionErrorType.PLANE_MODE);
            }
            if (forceGprs) {
                // The switch is on the constant MOBILE, so forcing GPRS always takes the
                // WiFi-disconnect branch.
                switch (NetworkType.MOBILE) {
                    case MOBILE:
                        WifiState state = NetworkUtils.disconnectWifi(this.context);
                        // Only DISCONNECTED sets the flag that later restarts WiFi.
                        // ALREADY_DISCONNECT and EXCEPTION leave the flag as it was, and
                        // UNABLE_TO_DISCONNECT clears it and aborts before any connection is
                        // opened.
                        switch (state) {
                            case ALREADY_DISCONNECT:
                                break;
                            case EXCEPTION:
                                break;
                            case DISCONNECTED:
                                this.wifiStartedByUs = true;
                                break;
                            case UNABLE_TO_DISCONNECT:
                                this.wifiStartedByUs = false;
                                throw new ConnectionException(ConnectionErrorType.FORCE_GPRS_NOK, "Fail to stop WiFi");
                            default:
                                if (Logger.isErrorEnabled()) {
                                    String message = "Unmanaged status:" + state.name();
                                }
                        }
                        break;
                    case WIFI:
                        Logger.isDebugEnabled();
                        if (!NetworkUtils.startWifi(this.context)) {
                            throw new ConnectionException(ConnectionErrorType.FORCE_WIFI_NOK, "Fail to start WiFi");
                        }
                        break;
                    default:
                        break;
                }
            }
            // ***** gestion ssl *****
            if (url.getProtocol().equalsIgnoreCase("HTTPS")) {
                try {
                    // In this mode the default SSL socket factory is replaced for the whole
                    // process with a TLS context built on the platform's default key and trust
                    // managers. This affects every HttpsURLConnection created afterwards.
                    if (VvmConfig.isQlf) {
                        Logger.isInfoEnabled();
                        if (Logger.isInfoEnabled()) {
                            String message = "Try new url: " + url.toString();
                        }
                        Logger.isInfoEnabled();
                        try {
                            SSLContext context2 = SSLContext.getInstance("TLS");
                            context2.init(null, null, new SecureRandom());
                            HttpsURLConnection.setDefaultSSLSocketFactory(context2.getSocketFactory());
                        } catch (Exception e) {
                            Logger.isErrorEnabled();
                            throw new ConnectionException(ConnectionErrorType.IO_ERROR, e);
                        }
                    }
                } catch (Exception e) {
                    if (Logger.isErrorEnabled()) {
                        String message = "Exception during alternate validateCertificate !!!! : " + e.toString();
                    }
                }
            }
            // ***** Connexion *****
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The count rises only after url.openConnection returns, and the call also stops any
            // pending idle watch. For example, after two opens and one close the count is 1, so
            // nothing happens; the second close brings it to 0 and starts the idle timer.
            this.connectionCounter.connectionOpened();
            return conn;
        } catch (IOException e1) {
            // An IOException from opening the connection is reported as IO_ERROR, with the
            // original exception kept as the cause.
            throw new ConnectionException(ConnectionErrorType.IO_ERROR, e1);
        }
    }

    @Override
    public final void onNoMoreConnection() {
        Logger.isDebugEnabled();
        // On réactive le wifi seulement si on l'a coupé
        if (this.wifiStartedByUs) {
            NetworkUtils.startWifi(this.context);
            this.wifiStartedByUs = false;
        }
    }

    @Override
    public final void closeConnection(final HttpURLConnection conn) {
        Logger.isVerboseEnabled();
        // Each call decrements the counter once, with zero as the floor, so closing the same
        // connection twice lowers the count twice.
        conn.disconnect();
        // On Notifie le ConnectionCounterManager
        this.connectionCounter.connectionClosed();
    }

    @Override
    public final boolean isAirplaneMode() {
        return NetworkUtils.isAirplaneModeOn(this.context);
    }

    /** @return voir interface */
    @Override
    public final boolean isNetworkAvailable() {
        Logger.isDebugEnabled();
        // On étudie le comportement du service
        return NetworkUtils.isNetworkAvailable(this.context);
    }
}
