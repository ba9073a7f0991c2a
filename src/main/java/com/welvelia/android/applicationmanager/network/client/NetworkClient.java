/*
 * Wraps HttpURLConnection for HTTP GET and POST requests that may first steer the device between
 * Wi-Fi and mobile data, and reports the current connection state. openConnection drives each
 * request: per attempt it calls prepareNetwork to switch radios according to bit flags, asks
 * isWifiConnected whether to rewrite the URL to HTTPS, then builds headers, sends the request and
 * retries on a missing response code or network exceptions. The retry count and delay come from
 * static fields on ApplicationManagerActivity, read once per call. fetchText and fetchBitmap are
 * the convenience callers that read a 200 response body and turn every failure into null.
 */
package com.welvelia.android.applicationmanager.network.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.welvelia.android.applicationmanager.activity.ApplicationManagerActivity;
import com.welvelia.vvm.download.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;

public final class NetworkClient {

    private boolean wifiEnabled = false;
    /**
     * Connect timeout in milliseconds, applied to every HttpURLConnection opened by
     * openConnection; readTimeout below is the matching read timeout (5000 ms).
     */
    private int connectTimeout = 1000;
    private int readTimeout = 5000;
    /**
     * Flags passed by fetchBitmap; 16 is 0x10, so prepareNetwork only runs its check that rejects
     * a connected non-UMTS mobile link, and no radio is switched.
     */
    private int defaultFlags = 16;
    private final Context context;
    private final WifiManager wifiManager;
    private final ConnectivityManager connectivityManager;
    private final TelephonyManager telephonyManager;
    /**
     * These four credentials are only read by openConnection, and only when both members of a pair
     * are non-null and flag 0x40 (query login) or 0x80 (Basic auth) is set.
     */
    private String login = null;
    private String password = null;
    private String authUsername = null;
    private String authPassword = null;

    public NetworkClient(final Context context) {
        this.context = context;
        connectTimeout = 1000;
        readTimeout = 5000;
        // With a null context every system manager stays null; the prepareNetwork,
        // isWifiConnected, getConnectionType and isRoaming checks on context exist so those
        // methods can still return a default.
        if (this.context == null) {
            wifiManager = null;
            connectivityManager = null;
            telephonyManager = null;
            wifiEnabled = false;
        } else {
            wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
            connectivityManager = (ConnectivityManager) this.context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
            // A snapshot taken at construction; later Wi-Fi state is re-queried from wifiManager
            // directly.
            wifiEnabled = wifiManager.isWifiEnabled();
        }
    }

    /**
     * Switches Wi-Fi off and polls once a second, up to maxRetry times, until the mobile network
     * reports connected. It returns true only on a connected poll, and false at once if mobile
     * data is unavailable or on GPRS or EDGE.
     */
    private boolean waitForMobileNetwork(int maxRetry) {
        boolean result = false;
        final NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        final int connectionType = telephonyManager.getNetworkType();

        if (mobileNetwork != null && mobileNetwork.isAvailable() && connectionType != TelephonyManager.NETWORK_TYPE_GPRS
                && connectionType != TelephonyManager.NETWORK_TYPE_EDGE) {
            // Disabling Wi-Fi makes the system route traffic over mobile data, which is what the
            // polling loop waits for.
            if (wifiManager.isWifiEnabled()) {
                wifiManager.disconnect();
                wifiManager.setWifiEnabled(false);
            }

            while (maxRetry-- > 0) {
                if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected()) {
                    result = true;
                    break;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException inter) {
                    // The interrupt flag is restored so the caller's thread still sees the
                    // interruption.
                    Thread.currentThread().interrupt();
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Applies the radio policy encoded in networkFlags and returns whether the current state is
     * acceptable. Only the first set bit among 4, 1, 2 and 8, tested in that order, is acted on;
     * bit 0x10 is checked afterwards on its own. For example flags 0x14 turns Wi-Fi off, then
     * fails if mobile data is connected on anything other than UMTS. A null context always yields
     * true.
     */
    private boolean prepareNetwork(final int networkFlags) {
        boolean result = true;
        if (context != null) {
            try {
                NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                int connectionType = telephonyManager.getNetworkType();

                if ((networkFlags & 4) != 0) {
                    // mobile only: switch Wi-Fi off
                    if (wifiManager.isWifiEnabled()) {
                        wifiManager.disconnect();
                        wifiManager.setWifiEnabled(false);
                    }
                    // Wi-Fi may still be tearing down right after being disabled, so the attempt
                    // is failed and openConnection retries after its delay.
                    if (wifiNetwork.isConnectedOrConnecting()) {
                        result = false;
                    }
                } else if ((networkFlags & 1) != 0) {
                    // Wi-Fi only: switch Wi-Fi on
                    if (!wifiManager.isWifiEnabled()) {
                        wifiManager.setWifiEnabled(true);
                    }
                    if (!wifiNetwork.isConnectedOrConnecting()) {
                        wifiManager.reconnect();
                    }
                    // A live mobile link would still carry traffic, so this attempt is refused and
                    // retried.
                    if (mobileNetwork.isConnectedOrConnecting()) {
                        result = false;
                    }
                } else if ((networkFlags & 2) != 0) {
                    // Wi-Fi unless UMTS is available
                    if (mobileNetwork.isAvailable() && connectionType == TelephonyManager.NETWORK_TYPE_UMTS) {
                        // Only disconnects; Wi-Fi stays enabled and may reconnect later.
                        wifiManager.disconnect();
                    } else {
                        if (!wifiManager.isWifiEnabled()) {
                            wifiManager.setWifiEnabled(true);
                        }
                        if (!wifiNetwork.isConnectedOrConnecting()) {
                            wifiManager.reconnect();
                        }
                    }
                } else if ((networkFlags & 8) != 0) {
                    // make sure Wi-Fi is on
                    if (!wifiManager.isWifiEnabled()) {
                        wifiManager.setWifiEnabled(true);
                    }
                    if (!wifiNetwork.isConnectedOrConnecting()) {
                        wifiManager.reconnect();
                    }
                }

                // refuse a mobile connection that is not UMTS
                if ((networkFlags & 0x10) != 0) {
                    if (mobileNetwork.isConnected() && connectionType != TelephonyManager.NETWORK_TYPE_UMTS) {
                        result = false;
                    }
                }
            } catch (Exception e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Reports Wi-Fi as connected only when flag 0x20 is set, so with any flags lacking that bit,
     * such as 0 or 16, openConnection never takes the HTTPS branch even on Wi-Fi.
     */
    private boolean isWifiConnected(final int networkFlags) {
        boolean result = false;
        if (context == null) {
            result = false;
        } else {
            if ((networkFlags & 0x20) == 0x20) {
                try {
                    NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    result = wifiNetwork.isConnected();
                } catch (Exception e) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Reads the whole stream line by line, appending a newline after each line, so "a\r\nb"
     * becomes "a\nb\n". Bytes are decoded with the platform default charset. An IOException
     * returns null, and the reader, and with it the stream, is closed in both cases.
     */
    public static String readStream(InputStream isTo) {
        BufferedReader br = new BufferedReader(new InputStreamReader(isTo), 8192);
        String lineTxt;
        StringBuilder lsb = new StringBuilder();

        try {
            while ((lineTxt = br.readLine()) != null) {
                lsb.append(lineTxt + "\n");
            }
        } catch (IOException ioe) {
            return null;
        } finally {
            try {
                br.close();
            } catch (IOException ioe) {

            }
        }
        return lsb.toString();
    }

    public final String getWifiSsid() {
        // Returns null when the manager has no connection info; otherwise the SSID exactly as
        // WifiInfo reports it.
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null) {
            return info.getSSID();
        }
        return null;
    }

    /**
     * Plain GET with flags 0, so prepareNetwork changes nothing and the URL is used as given.
     */
    public final HttpURLConnection openConnection(final String sUrl) throws IOException {
        return openConnection(sUrl, null, null, 0, null, 0, null);
    }

    /**
     * Returns a connection that has already been sent, so callers can read the response code; a
     * non-http URL, an exhausted retry loop or a failed network preparation on the last attempt
     * returns null. Any valid status, including 4xx and 5xx, is returned as is. Only a -1 code or
     * an UnknownHostException, SocketException or other IOException leads to a retry. The POST
     * body is only sent when contentType and content are non-null and contentLength is positive,
     * and contentLength must match content.length because the whole array is written.
     */
    public final HttpURLConnection openConnection(final String sUrl, final String contentType,
            final byte[] content, final int contentLength, final String ackEnc, final int flags,
            Map headers)
            throws IOException {

        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        String location = null;
        String urlToCon = null;
        int errorCode = -1;

        // "https" URLs also pass this prefix check; anything else, including null, skips all work.
        if ((sUrl != null) && sUrl.startsWith("http")) {

            final int rSyncRetry = ApplicationManagerActivity.retryCount;
            final int rSyncDelay = ApplicationManagerActivity.delayMs;

            // wait for the mobile data connection when ApplicationManagerActivity asks for it
            if (ApplicationManagerActivity.paused) {
                // Converts the total retry budget to one-second polls, for example 5 retries of
                // 2000 ms give 10 polls; the result is not checked, and the request proceeds
                // either way.
                waitForMobileNetwork(rSyncRetry * rSyncDelay / 1000);
            }

            boolean isWifiConnected;
            int nRetry = rSyncRetry;
            // Post-decrement means nRetry is already the number of attempts left after this one,
            // so nRetry > 0 below means another attempt remains. A retryCount of zero or less
            // skips the loop and returns null.
            while (nRetry-- > 0) {
                try {
                    if (!prepareNetwork(flags)) {
                        if (nRetry > 0) {
                            try {
                                Thread.sleep(rSyncDelay);
                            } catch (InterruptedException inter) {
                                Thread.currentThread().interrupt();
                                return null;
                            }
                            if (dos != null) {
                                try {
                                    dos.close();
                                } catch (Exception e) {

                                }
                            }
                            continue;
                        }
                        if (dos != null) {
                            try {
                                dos.close();
                            } catch (Exception e) {

                            }
                        }
                        return null;
                    }
                    isWifiConnected = isWifiConnected(flags);
                    if (isWifiConnected) {
                        // For Wi-Fi, we build an URL with HTTPS
                        urlToCon = sUrl.replaceFirst("http:", "https:");
                        if ((flags & 0x40) != 0) {
                            if ((login != null) && (password != null)) {
                                // Chooses "&" or "?" so the credentials extend an existing query
                                // string instead of starting a second one.
                                if (urlToCon.indexOf('?') >= 0) {
                                    urlToCon += "&login=" + login + "&password=" + password;
                                } else {
                                    urlToCon += "?login=" + login + "&password=" + password;
                                }
                            }
                        }
                    } else {
                        urlToCon = sUrl;
                    }

                    // Only spaces are escaped; other characters must already be URL-encoded by the
                    // caller.
                    urlToCon = urlToCon.replace(" ", "%20");

                    URL url = new URL(urlToCon);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(connectTimeout);
                    conn.setReadTimeout(readTimeout);
                    // Redirects are handled below so that the 301 or 302 target is opened with the
                    // same flags, body and headers.
                    conn.setInstanceFollowRedirects(false);

                    // Set the Accept-Encoding we would like
                    if (ackEnc != null) {
                        final String old = conn.getRequestProperty("Accept-Encoding");
                        if (old != null) {
                            conn.setRequestProperty("Accept-Encoding", old + "," + ackEnc);
                        } else {
                            conn.setRequestProperty("Accept-Encoding", ackEnc);
                        }
                    }

                    if (headers != null) {
                        // The raw Map is read with casts, so every key and value must be a String;
                        // anything else throws a ClassCastException, which is not caught by the
                        // retry handlers.
                        for (Object key : headers.keySet()) {
                            String keyAsString = (String) key;
                            conn.setRequestProperty(keyAsString, (String) headers.get(keyAsString));
                        }
                    }

                    // Basic Auth password
                    if (((flags & 0x80) != 0)
                            && (authUsername != null) && (authPassword != null)) {

                        // Auth type
                        byte[] credentials = (authUsername + ":" + authPassword).getBytes();
                        // Credentials are joined as "user:pass", turned into bytes with the
                        // platform default charset and Base64 encoded per the HTTP Basic scheme.
                        conn.setRequestProperty(
                                "Authorization",
                                "Basic "
                                + Base64.encode(credentials, credentials.length, null));
                    }

                    if ((contentType == null) || (content == null) || (contentLength <= 0)) {
                        // Connection using GET method
                        conn.setRequestMethod("GET");
                        conn.setUseCaches(false);
                        conn.setDoInput(true);
                        conn.setDoOutput(false);
                        // For POST, getOutputStream connects implicitly, and getResponseCode below
                        // then sends the request.
                        conn.connect();
                    } else {
                        // Connection using POST method
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Content-Type", contentType);
                        conn.setRequestProperty("Content-Length", Integer.toString(contentLength));
                        conn.setUseCaches(false);
                        conn.setDoInput(true);
                        conn.setDoOutput(true);

                        dos = new DataOutputStream(conn.getOutputStream());
                        dos.write(content);
                        dos.flush();
                    }

                    if ((conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM) || (conn
                            .getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP)) {

                        // Redirect
                        location = conn.getHeaderField("Location");
                        if (location != null) {

                            // recurse with the new location
                            conn.disconnect();
                            // The recursive call runs its own full retry loop on the Location URL,
                            // and its result, possibly null, replaces the connection. Without a
                            // Location header the 3xx connection itself is returned.
                            conn = openConnection(location, contentType, content, contentLength,
                                    ackEnc, flags, headers);
                        }
                        return conn;
                    }

                    // HttpURLConnection reports -1 when the response is not valid HTTP; that is
                    // the only status treated as retryable.
                    errorCode = conn.getResponseCode();
                    // Stop if we have a valid response code
                    if (errorCode != -1) {
                        if (dos != null) {
                            try {
                                dos.close();
                            } catch (Exception e) {

                            }
                        }
                        return conn;
                    } else if (nRetry > 0) {
                        try {
                            Thread.sleep(rSyncDelay);
                        } catch (InterruptedException inter) {
                            Thread.currentThread().interrupt();
                            return conn;
                        }
                    } else {
                        if (dos != null) {
                            try {
                                dos.close();
                            } catch (Exception e) {

                            }
                        }
                        return conn;
                    }

                    if (dos != null) {
                        try {
                            dos.close();
                        } catch (Exception e) {

                        }
                    }
                    // Perform retry on error
                } catch (UnknownHostException unknown) {
                    if (nRetry > 0) {
                        try {
                            Thread.sleep(rSyncDelay);
                        } catch (InterruptedException inter) {
                            throw unknown;
                        }

                        if (dos != null) {
                            try {
                                dos.close();
                            } catch (Exception e) {

                            }
                        }
                        continue;
                    }
                    throw unknown;
                } catch (SocketException sock) {
                    if (nRetry > 0) {
                        try {
                            Thread.sleep(rSyncDelay);
                        } catch (InterruptedException inter) {
                            throw sock;
                        }
                        if (dos != null) {
                            try {
                                dos.close();
                            } catch (Exception e) {

                            }
                        }
                        continue;
                    }
                    throw sock;
                } catch (IOException ioe) {
                    if (nRetry > 0) {
                        try {
                            Thread.sleep(rSyncDelay);
                        } catch (InterruptedException inter) {
                            throw ioe;
                        }

                        if (dos != null) {
                            try {
                                dos.close();
                            } catch (Exception e) {

                            }
                        }
                        continue;
                    }
                    throw ioe;
                } finally {
                    // Runs after every attempt, including ones that return, so the request body
                    // stream is never left open across retries.
                    if (dos != null) {
                        try {
                            dos.close();
                        } catch (Exception e) {

                        }
                    }
                }
            }

            // Reached when every attempt ended with a retry.
            return null;
        }

        return null;
    }

    public final String getNetworkOperator() {
        return telephonyManager.getNetworkOperator();
    }

    public final String getSimOperator() {
        return telephonyManager.getSimOperator();
    }

    /**
     * Returns the body only for HTTP 200; any other status, a null connection, an exception or an
     * OutOfMemoryError gives null. The connection is always disconnected, and readStream closes
     * the input stream.
     */
    public final String fetchText(final String sUrl) {
        String resp = null;

        HttpURLConnection conn = null;
        InputStream instream = null;

        try {
            conn = openConnection(sUrl);
            if (conn != null) {
                if (conn
                        .getResponseCode() == HttpURLConnection.HTTP_OK) {
                    instream = conn.getInputStream();
                    resp = readStream(instream);
                }
            }
        } catch (IOException ioe) {
            resp = null;
        } catch (Exception e) {
            resp = null;
        } catch (OutOfMemoryError ome) {
            resp = null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return resp;
    }

    public final Bitmap fetchBitmap(final String sUrl) {
        Bitmap bitmap = null;

        HttpURLConnection conn = null;
        InputStream instream = null;
        BufferedInputStream binstream = null;

        try {
            // "identity" asks the server not to compress the body, so the Content-Length header
            // matches the bytes read below; defaultFlags applies only the 0x10 check.
            conn = openConnection(sUrl, null, null, 0, "identity", defaultFlags, null);

            // Check response code
            if ((conn != null) && (conn.getResponseCode() == HttpURLConnection.HTTP_OK)) {
                instream = conn.getInputStream();

                binstream = new BufferedInputStream(instream, 8192);
                BitmapFactory.Options options = new BitmapFactory.Options();

                options.outMimeType = conn.getContentType();

                int totalRead = 0;
                int contentLength = conn.getContentLength();
                // An unknown length (-1) or an empty one falls back to decoding straight from the
                // stream.
                if (contentLength <= 0) {
                    bitmap = BitmapFactory.decodeStream(binstream, null, options);
                } else {
                    // Reads exactly contentLength bytes in chunks of at most 8192, for example
                    // 20000 bytes as 8192, 8192 and 3616. If the stream ends early, read returns
                    // -1, the loop stops and only the bytes received are decoded. The initial
                    // buffer is capped at 8192 so a large declared length does not allocate up
                    // front.
                    ByteArrayOutputStream bout = new ByteArrayOutputStream(Math.min(contentLength, 8192));
                    byte[] chunk = new byte[8192];
                    int read = 0;
                    while ((totalRead < contentLength)
                            && ((read = binstream.read(chunk, 0,
                                    Math.min(chunk.length, contentLength - totalRead))) >= 0)) {
                        bout.write(chunk, 0, read);
                        totalRead += read;
                    }
                    byte[] buffer = bout.toByteArray();
                    // BitmapFactory returns null for data it cannot decode, and that null is
                    // returned to the caller.
                    bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
                }
            }
        } catch (IOException ioe) {
            bitmap = null;
        } catch (Exception e) {
            bitmap = null;
        } catch (OutOfMemoryError ome) {
            bitmap = null;
        } finally {
            // The buffered stream is closed first; closing it also closes the underlying stream,
            // so the second close is a no-op in the normal case.
            try {
                if (binstream != null) {
                    binstream.close();
                }
                if (instream != null) {
                    instream.close();
                }
            } catch (IOException ioe) {

            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return bitmap;
    }

    public final String getMobileApn() {
        // The extra info of the mobile NetworkInfo is typically the APN name; with no mobile
        // NetworkInfo an empty string is returned instead of null.
        NetworkInfo mobileNet = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNet != null) {
            return mobileNet.getExtraInfo();
        }
        return "";
    }

    /**
     * Returns 0 for no connection, 1 for UMTS, LTE or CDMA family, 2 for Wi-Fi,
     * 3 for GPRS, 4 for EDGE or iDEN and 5 for airplane mode.
     */
    public final int getConnectionType() {
        int networkType;
        // A null context leaves the result at 2, so callers without a context are told they are on
        // Wi-Fi.
        int res = 2;
        if (context != null) {
            res = 0;
            try {
                int airmode = android.provider.Settings.System.getInt(context
                        .getContentResolver(),
                        android.provider.Settings.System.AIRPLANE_MODE_ON, 0);
                // Airplane mode is checked first and wins over any connected network.
                if (airmode == 1) {
                    res = 5;
                } else {
                    NetworkInfo wifiNetwork = connectivityManager
                            .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                    if (wifiNetwork.isConnected()) {
                        // Wi-Fi is checked before mobile data, so a device connected to both
                        // reports 2.
                        return 2;
                    }
                    final NetworkInfo mobileNetwork = connectivityManager
                            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    networkType = telephonyManager.getNetworkType();

                    if (mobileNetwork.isConnected()) {
                        switch (networkType) {
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_LTE:
                            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                            case TelephonyManager.NETWORK_TYPE_NR:
                                res = 1;
                                break;
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                                res = 4;
                                break;
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                                res = 3;
                                break;
                            // An unlisted mobile type, or a mobile network that is not connected,
                            // leaves res at 0.
                            default:
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, for example a null NetworkInfo, is reported as no connection.
                res = 0;
            }
        }
        return res;
    }

    public final boolean isRoaming() {
        boolean res = false;
        if (context != null) {
            // Only the telephony roaming flag is read; with a null context the answer is false.
            res = telephonyManager.isNetworkRoaming();
        }
        return res;
    }
}
