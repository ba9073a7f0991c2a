/*
 * Stand-in for the maker's MMS HTTP client (com.welvelia.lib.net.mms.http), which can't be had:
 * posts an encoded PDU to the MMSC, through the APN's proxy when there is one.
 */
package com.welvelia.lib.net.mms.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public final class MmsHttpClient {

    private MmsHttpClient() {
    }

    /**
     * Posts the PDU and returns the MMSC's answer (an M-Send.conf).
     *
     * @throws IOException when the MMSC can't be reached or doesn't answer 200
     */
    public static byte[] sendPdu(Context context, String url, byte[] pdu, boolean useProxy, String proxyHost, int proxyPort)
            throws IOException {
        final Proxy proxy = useProxy ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)) : Proxy.NO_PROXY;
        // An empty path is sent as "/", as HTTP clients do.
        final URL target = new URL(url);
        final HttpURLConnection connection = (HttpURLConnection) (target.getPath().length() == 0 ? new URL(url + "/") : target)
                .openConnection(proxy);
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/vnd.wap.mms-message");
            connection.setRequestProperty("Accept", "*/*, application/vnd.wap.mms-message, application/vnd.wap.sic");
            connection.setFixedLengthStreamingMode(pdu.length);
            final OutputStream out = connection.getOutputStream();
            out.write(pdu);
            out.close();
            final int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("MMSC answered HTTP " + status);
            }
            final InputStream in = connection.getInputStream();
            final ByteArrayOutputStream answer = new ByteArrayOutputStream();
            final byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                answer.write(buf, 0, n);
            }
            in.close();
            return answer.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
