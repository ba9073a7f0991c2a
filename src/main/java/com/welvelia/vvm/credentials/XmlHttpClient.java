package com.welvelia.vvm.credentials;

import android.os.Build;

import com.welvelia.android.vvm.config.VvmConfig;
import com.welvelia.vvm.connection.ConnectionErrorType;
import com.welvelia.vvm.connection.ConnectionException;
import com.welvelia.vvm.connection.ConnectionHandler;
import com.welvelia.vvm.download.Base64;
import com.welvelia.vvm.download.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Manage all interactions with a server.
 */
public abstract class XmlHttpClient {

    private final static String TAG = "[VVM " + XmlHttpClient.class.getSimpleName() + "]";
    /**
     * Built once at class load from the device model and build fingerprint, so every request from
     * this device sends the same value.
     */
    private final static String USER_AGENT = Build.MODEL + "/" + Build.FINGERPRINT + "/Android/Acme/Repondeur Plus/3.2";

    /** How to authenticate with the server */
    private AuthSchemeManager credentialStore;

    /** The session cookie */
    private String sessionCookie;

    /** allows us to parse an XML response */
    private SAXParserFactory saxParserFactory;

    /**
     * Both flags start false, but the constructor turns them on, so every instance sends
     * Accept-Encoding and handles cookies.
     */
    private boolean gzipEnabled = false;

    private boolean cookiesEnabled = false;

    private ConnectionHandler networkManager;

    public XmlHttpClient(ConnectionHandler pNetworkManager) {

        networkManager = pNetworkManager;

        saxParserFactory = SAXParserFactory.newInstance();
        // The response handlers match on local names, which Android's parser reports by default
        // and other parsers only when namespace aware.
        saxParserFactory.setNamespaceAware(true);

        // Do not resolve external entities of the responses
        try {
            // Stops entity references in a response from loading outside resources while parsing.
            // A parser that rejects a feature keeps its own defaults.
            saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // Feature not supported by this parser: keep its defaults
        } catch (SAXException e) {
            // Feature not supported by this parser: keep its defaults
        }

        gzipEnabled = true;

        cookiesEnabled = true;
    }

    /**
     * Return the object on which requests are synchronized.
     *
     * @return The lock object.
     */
    public abstract Object getContext();

    /**
     * Configure the connection to the server.
     *
     * @param connection The opened {@link java.net.HttpURLConnection} to customize.
     */
    public abstract void configureConnection(HttpURLConnection connection);

    /**
     * Handle HTTP response headers.
     *
     * @param headers The set of response headers.
     */
    protected abstract void handleResponseHeaders(Map headers);

    /**
     * Create the appropriate {@link org.xml.sax.ContentHandler SAX content handler} for the
     * response as an XML.
     *
     * @return An {@link com.welvelia.vvm.credentials.XmlResponseHandler } instance.
     */
    public abstract XmlResponseHandler createXmlHandler();


    /**
     * Create an Response object from the JSON response.
     * That object will be returned from the sendXmlRequest2() method.
     *
     * @return An {@link com.welvelia.vvm.credentials.XmlEventListener} representing the response.
     * @throws com.welvelia.vvm.credentials.RequestException When an error occurred while parsing the response.
     */
    public abstract XmlEventListener parseJsonResponse()
            throws RequestException;

    /**
     * Parse the response content with a SAX XML parser.
     *
     * @param is              An {@link java.io.InputStream} for the response content.
     * @param contentEncoding Optional content encoding from the response header, may be null.
     * @return The result of the XML handler.
     * @throws com.welvelia.vvm.credentials.RequestException
     *          When an error occured while parsing.
     */
    private XmlEventListener parseXml(InputStream is, String contentEncoding) throws RequestException {

        if (Logger.isVerboseEnabled()) {
            Logger.v(TAG, "***** parseXML(...) - Thread = " + Thread.currentThread().getId() + " " + Thread.currentThread().getName());
        }

        // ContentHandler
        final XmlResponseHandler handler;

        try {
            // XML handler
            handler = createXmlHandler();

            // Parser
            SAXParser saxParser = saxParserFactory.newSAXParser();
            // "gzip" must be tested before "zip" because "gzip" also contains "zip". A header such
            // as "x-gzip" also takes this branch.
            if (contentEncoding != null
                    && contentEncoding.contains("gzip"))
            {
                if (Logger.isVerboseEnabled()) {
                    Logger.v(TAG, "Parsing compressed XML");
                }
                saxParser.parse(new GZIPInputStream(is), handler);
            } else if (contentEncoding != null
                    && contentEncoding.contains("zip"))
            {
                if (Logger.isVerboseEnabled()) {
                    Logger.v(TAG, "Parsing compressed XML");
                }
                ZipInputStream zipStream = new ZipInputStream(is);
                zipStream.getNextEntry();
                saxParser.parse(zipStream, handler);
            } else {
                saxParser.parse(is, handler);
            }
            // The handler's result is read only after parse returns without an exception.
            return handler.getResult();
        }
        catch (IllegalArgumentException e) {

            // SAXParser.parse throws this when the stream or handler is null.
            throw new RequestException("IllegalArgumentException", e);

        } catch (ParserConfigurationException e) {

            throw new RequestException("ParserConfigurationException", e);

        } catch (SAXException e) {

            try
            {
                // Logs whatever the parser left unread in the stream. If that fails with a
                // NullPointerException, only the stream reference is logged.
                if (Logger.isDebugEnabled()) {
                    Logger.d(TAG, "SAXException on " + convertStreamToString(is));
                }
            }
            catch (NullPointerException ne)
            {
                if (Logger.isDebugEnabled()) {
                    Logger.d(TAG, "SAXException on is="+is);
                }
            }
            throw new RequestException("SAXException", e);

        } catch (IOException e) {

            throw new RequestException("IOException", e);
        }
    }

    /**
     * Send a request to the server, retrying on socket errors, and return the parsed result.
     *
     * @param urlRequest the request url
     * @param restMethod the HTTP method
     * @param postBody   the request body
     * @return the parsed response, or a ServerResponse when there is no content to parse
     */
    public final synchronized XmlEventListener sendXmlRequest2(String urlRequest, String restMethod, String postBody)
            throws RequestException, ConnectionException {
        // Attempts are counted from 1. On SocketException, sendXmlRequestWithRetry stops after the
        // third attempt. This method holds this instance's monitor, and the attempt then also
        // locks getContext().
        return sendXmlRequestWithRetry(urlRequest, restMethod, postBody, 1);
    }

    /**
     * Should the connection be secured?
     *
     * @return <code>true</code> if secured, <code>false</code> else.
     */
    public abstract boolean isSecure();

    /**
     * Send a request to the server an return the parsed result.
     *
     * @param urlRequest  The URL for the request
     * @param restMethod The HTTP method.
     * @param postBody   The body (XML or URL encoded) to send with the request.
     * @param retry      The number of the current attempt.
     */
    private XmlEventListener sendXmlRequestWithRetry(String urlRequest, String restMethod, String postBody, int retry)
            throws RequestException, ConnectionException {

        // Set to null so the finally blocks can tell what was actually opened.
        HttpURLConnection connection = null;

        XmlEventListener result = null;

        InputStream inputStream = null;

        try
        {
            // Cannot execute the same method twice at the same time
            synchronized (getContext()) {

                if (Logger.isVerboseEnabled())
                {
                    Logger.v(TAG, "***** sendXmlRequest(..,retry="+retry+") - Thread = " + Thread.currentThread().getId() + " " + Thread.currentThread().getName());
                }

                byte[] outputInBytes = null;

                // Do we send data?
                boolean sendData = (postBody != null);
                if (sendData)
                {
                    // Encoded before the connection is opened. Content-Length below uses this byte
                    // count, not the character count: "é" is 1 char but 2 bytes.
                    outputInBytes = postBody.getBytes("UTF-8");
                }

                // Create the connection
                URL url = new URL(urlRequest);
                connection = getNetworkManager().openConnection(url, isSecure());

                // This inner finally closes only the response stream. The outer finally releases
                // the connection.
                try
                {
                    // Timeout for connection and subsequent socket read
                    connection.setConnectTimeout(VvmConfig.connectTimeout);
                    connection.setReadTimeout(VvmConfig.readTimeout);

                    if (sendData) {
                        // Output is enabled only when there is a body to write.
                        connection.setDoOutput(true);
                    }
                    connection.setDoInput(true);
                    connection.setRequestProperty("User-Agent", USER_AGENT);

                    // Customize the connection
                    configureConnection(connection);

                    // Add an Authorization header
                    AuthScheme basicScheme = credentialStore.findScheme(AuthType.BASIC_AUTH);
                    // credentialStore must be set before the first request. If it is null, the
                    // NullPointerException ends up as a RequestException("Exception").
                    if (basicScheme != null)
                    {
                        // build key for Authorization header
                        StringBuilder sbOriginalKey = new StringBuilder()
                                .append(basicScheme.getLogin())
                                .append(":")
                                .append(basicScheme.getPassword() != null ? basicScheme.getPassword() : "");

                        if (Logger.isVerboseEnabled()) {
                            Logger.v(TAG, "***** Authorization : <redacted>");
                        }
                        // A null password counts as empty. Login "user" gives "user:", which
                        // encodes to "dXNlcjo=". Bytes use the platform default charset.
                        byte[] key = sbOriginalKey.toString().getBytes();
                        String encodedKey = Base64.encode(key, key.length, null).toString();

                        if (Logger.isVerboseEnabled()) {
                            Logger.v(TAG, "***** Authorization encoded : <redacted>");
                        }
                        connection.setRequestProperty("Authorization", "Basic " + encodedKey);
                    }

                    // Request a permanent connection
                    connection.setRequestProperty("Connection", "Keep-Alive");

                    // Set content length if needed
                    if (sendData) {
                        connection.setRequestProperty("Content-Length", "" + outputInBytes.length);
                    }

                    // Add an X-U-P-CALLING-LINE-ID Header when on Wheat network
                    if (credentialStore.findScheme(AuthType.WHEAT_OVERLOADING) != null) {
                        // The header value is the login of the WHEAT_OVERLOADING scheme.
                        connection.setRequestProperty("X-Up-Calling-Line-Id", credentialStore.findScheme(AuthType.WHEAT_OVERLOADING).getLogin());
                    }

                    // Add cookie to the request
                    if (cookiesEnabled) {
                        if (sessionCookie != null) {
                            // Sends back the last Set-Cookie value received, exactly as stored.
                            connection.setRequestProperty("Cookie", sessionCookie);
                        }
                    }

                    // Supports compressed body
                    if (gzipEnabled) {
                        // parseXml can decode both of these encodings.
                        connection.setRequestProperty("Accept-Encoding", "gzip,zip");
                    }

                    if (Logger.isVerboseEnabled())
                    {
                        Map<String, List<String>> requestProperties = connection.getRequestProperties();
                        for (String currentKey : requestProperties.keySet()) {
                            Logger.v(TAG, "sendRequest property key=" + currentKey + " values="
                                    + Arrays.deepToString(requestProperties.get(currentKey).toArray(new String[]{})));
                        }
                    }

                    // Set HTTP method
                    connection.setRequestMethod(restMethod);

                    if (sendData) {

                        // Write post body to connection.
                        OutputStream connectionOutputStream = connection.getOutputStream();
                        connectionOutputStream.write(outputInBytes, 0, outputInBytes.length);
                        connectionOutputStream.flush();

                        // Close the output stream
                        connectionOutputStream.close();
                    }

                    // Read the response
                    try
                    {
                        // The whole body is buffered in memory. available() on the
                        // ByteArrayInputStream then gives the exact remaining length, so the
                        // emptiness check below is reliable.
                        InputStream is = connection.getInputStream();
                        int i;
                        byte[] bytes = new byte[1024];
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        while ((i = is.read(bytes)) != -1) {
                            baos.write(bytes, 0, i);
                        }

                        inputStream = new ByteArrayInputStream(baos.toByteArray());
                    }
                    catch (SocketException e1) {

                        // Rethrown so the outer handler can retry the request.
                        throw e1;

                    }
                    catch (Exception e) {

                        if (Logger.isInfoEnabled())
                        {
                            Logger.i(TAG, "connection.getInputStream() exception => " + postBody);
                        }

                        // For non-success statuses getInputStream throws, and the body comes from
                        // the error stream instead. It may be null when the server sent no body;
                        // otherwise it is buffered too, so a SOAP fault is not taken for an empty
                        // answer while its bytes are still on the way.
                        inputStream = connection.getErrorStream();
                        if (inputStream != null) {
                            int i;
                            byte[] bytes = new byte[1024];
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            while ((i = inputStream.read(bytes)) != -1) {
                                baos.write(bytes, 0, i);
                            }
                            inputStream = new ByteArrayInputStream(baos.toByteArray());
                        }
                        if (Logger.isInfoEnabled())
                        {
                            Logger.i(TAG, "connection.getErrorStream() : " + inputStream);
                        }
                    }

                    // Get the session id from Cookies
                    if (cookiesEnabled) {
                        String cookie = connection.getHeaderField("Set-Cookie");
                        if (cookie != null)
                        {
                            if (Logger.isVerboseEnabled()) {
                                Logger.v(TAG, "HTTP Header : Set-Cookie received");
                            }
                            sessionCookie = cookie;
                        }
                    }

                    // Get body encoding
                    String contentEncoding = connection.getContentEncoding();

                    // Handle any additional header
                    handleResponseHeaders(connection.getHeaderFields());

                    // -1 means no valid HTTP status line was received. It is raised as
                    // SocketException so the request is retried like a dropped socket.
                    if (connection.getResponseCode() == -1) {
                        if (Logger.isVerboseEnabled()) {
                            Logger.v(TAG, "Response Code == -1");
                        }
                        throw new SocketException("Response Code == -1");
                    }

                    // Return the response as an object
                    if (Logger.isVerboseEnabled()) {
                        Logger.v(TAG, "RM - Response Code == " + connection.getResponseCode());
                        Logger.v(TAG, "RM - Response Message == " + connection.getResponseMessage());
                    }

                    // No response content: return the status only.
                    if (inputStream == null) {
                        if (Logger.isVerboseEnabled()) {
                            Logger.v(TAG, "No response");
                        }
                        return new ServerResponse(connection.getResponseCode(), connection.getResponseMessage());
                    }

                    // Response stream, only when it has content
                    InputStream responseStream = null;
                    // A response with no bytes available is reported with its status only.
                    if (inputStream != null && inputStream.available() > 0) {
                        responseStream = inputStream;
                    }

                    if (responseStream == null) {
                        if (Logger.isVerboseEnabled()) {
                            Logger.v(TAG, "No stream to read - available=" + inputStream.available());
                        }
                        return new ServerResponse(connection.getResponseCode(), connection.getResponseMessage());
                    }

                    // Get content type header?
                    if (connection.getHeaderField("content-type") != null
                            && connection.getHeaderField("content-type").matches(".*json.*"))
                    {
                        if (Logger.isVerboseEnabled())
                        {
                            Logger.v(TAG, "Parsing JSON");
                        }
                        result = parseJsonResponse();

                    } else {

                        // Return a parsed XML result
                        if (Logger.isVerboseEnabled()) {
                            Logger.v(TAG, "Parsing XML");
                        }

                        try {

                            result = parseXml(responseStream, contentEncoding);

                        } catch (RequestException e) {

                            if (Logger.isVerboseEnabled())
                            {
                                Logger.v(TAG, RequestException.class.getSimpleName()+ " when parsing: "+connection);
                            }

                            // Parsing failures are only fatal for a 200 or -1 response code,
                            // otherwise fall back to the plain server response
                            if (connection.getResponseCode() == -1 || connection.getResponseCode() == 200) {
                                throw e;
                            }

                            result = new ServerResponse(connection.getResponseCode(), connection.getResponseMessage());
                        }
                    }
                }
                finally
                {
                    // Cleanup
                    if (inputStream != null) {
                        // Closing the buffered copy has no effect. Closing the error stream
                        // releases it.
                        inputStream.close();
                    }
                }
            }

        } catch (ConnectionException e) {

            if (Logger.isInfoEnabled())
            {
                Logger.i(TAG, "ERROR [" + e.getClass().getSimpleName() + "] on request: " + postBody);
            }
            // Passed through unchanged so the generic Exception catch below does not wrap it
            // again.
            throw e;

        } catch (RequestException e) {

            if (Logger.isInfoEnabled())
            {
                Logger.i(TAG, "ERROR [" + e.getClass().getSimpleName() + "] on request: " + postBody);
            }

            // Passed through unchanged so it is not wrapped a second time as
            // RequestException("Exception").
            throw e;

        } catch (MalformedURLException e) {

            if (Logger.isInfoEnabled())
            {
                Logger.i(TAG, "ERROR [" + e.getClass().getSimpleName() + "] on request: " + postBody);
            }
            // MalformedURLException, ProtocolException, UnsupportedEncodingException and
            // SocketException are all IOExceptions. They must be caught before IOException to keep
            // their own mapping.
            throw new RequestException("MalformedURLException", e);

        } catch (ProtocolException e) {

            if (Logger.isInfoEnabled())
            {
                Logger.i(TAG, "ERROR [" + e.getClass().getSimpleName() + "] on request: " + postBody);
            }
            throw new RequestException("ProtocolException", e);

        } catch (UnsupportedEncodingException e) {

            if (Logger.isInfoEnabled())
            {
                Logger.i(TAG, "ERROR [" + e.getClass().getSimpleName() + "] on request: " + postBody);
            }
            throw new RequestException("UnsupportedEncodingException", e);

        } catch (SocketException e) {

            if (Logger.isInfoEnabled())
            {
                Logger.i(TAG, "ERROR [" + e.getClass().getSimpleName() + "] on request: " + postBody);
            }
            // Standard exception if the number of retries is over
            if (retry >= 3) {
                throw new ConnectionException(ConnectionErrorType.NO_NETWORK_IO_ERROR, e);
            }

            // Retry request
            if (Logger.isInfoEnabled())
            {
                Logger.i(TAG, "Retry request: " + postBody);
            }
            try {
                // The getContext() lock was released when the exception left the synchronized
                // block. The instance monitor from sendXmlRequest2 is still held.
                Thread.sleep(retry * 1000);
            } catch (InterruptedException e1) {
                // Thread.sleep clears the interrupt flag when it throws. The retry then starts at
                // once.
                if (Logger.isWarnEnabled())
                {
                    Logger.w(TAG, "Interrupted during sleep", e1);
                }
            }
            // This attempt's connection is released by the finally below only after the retry
            // returns.
            result = sendXmlRequestWithRetry(urlRequest, restMethod, postBody, retry + 1);

        } catch (IOException e) {

            if (Logger.isInfoEnabled())
            {
                Logger.i(TAG, "ERROR [" + e.getClass().getSimpleName() + "] on request: " + postBody);
            }
            // Read and connect timeouts (SocketTimeoutException is not a SocketException) land
            // here and are not retried.
            throw new ConnectionException(ConnectionErrorType.IO_ERROR, e);

        } catch (Exception e) {

            if (Logger.isInfoEnabled())
            {
                Logger.i(TAG, "Generic ERROR [" + e.getClass().getSimpleName() + "] on request: " + postBody);
            }
            // Any other failure, runtime exceptions included, reaches the caller as a
            // RequestException.
            throw new RequestException("Exception", e);

        } finally {

            // Release the connection in every case
            if (connection != null) {
                try {
                    // A release failure is only logged, so it does not replace the request's own
                    // result or exception.
                    getNetworkManager().closeConnection(connection);
                } catch (ConnectionException e) {
                    if (Logger.isErrorEnabled()) {
                        Logger.e(TAG, "NetworkManagerException: " + e.getMessage());
                    }
                }
            }
        }

        // Defaults to null
        return result;
    }

    /**
     * Get the current credential store.
     *
     * @return The current credential store.
     */
    public final AuthSchemeManager getCredentialStore() {
        return credentialStore;
    }

    /**
     * Set the credential store, contains all authentication credentials as strings to be used when making a call.
     *
     * @param newCredentialStore : the credentials to be used
     */
    public final void setCredentialStore(AuthSchemeManager newCredentialStore) {
        // Must be called before the first request: the send path reads it without a null check.
        credentialStore = newCredentialStore;
    }


    /**
     * Read the whole stream into a string, each line ended by a line feed.
     *
     * @param is the stream to convert
     */
    private static String convertStreamToString(InputStream is) {
        // Uses the platform default charset. Line endings are normalized: "a\r\nb" becomes
        // "a\nb\n".
        BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8192);
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            if (Logger.isInfoEnabled())
            {
                // A read error ends the loop, and the text read so far is still returned.
                Logger.i(TAG, "ERROR in convertStreamToString: " + e.getMessage());
            }
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                if (Logger.isInfoEnabled()) {
                    Logger.i(TAG, "ERROR in convertStreamToString: " + e.getMessage());
                }
            }
        }
        return sb.toString();
    }

    protected final ConnectionHandler getNetworkManager() {
        return networkManager;
    }

    @Override
    protected void finalize() throws Throwable {
        // Only logs. No resources are released here.
        super.finalize();
        if (Logger.isDebugEnabled()) {
            Logger.d(TAG, "instance destroyed");
        }
    }
}
