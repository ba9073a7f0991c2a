package com.welvelia.vvm.calls.soap;

import com.welvelia.vvm.connection.ConnectionException;
import com.welvelia.vvm.connection.ConnectionHandler;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.net.response.BadResponseException;
import com.welvelia.vvm.net.response.BaseResponseHandler;
import com.welvelia.vvm.net.response.SoapFaultException;
import com.welvelia.vvm.credentials.AuthScheme;
import com.welvelia.vvm.credentials.AuthSchemeManager;
import com.welvelia.vvm.credentials.AuthType;
import com.welvelia.vvm.credentials.RequestException;
import com.welvelia.vvm.credentials.XmlEventListener;
import com.welvelia.vvm.credentials.XmlHttpClient;
import com.welvelia.vvm.credentials.XmlResponseHandler;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Performs HTTP-based access to the VVM Front service
 *
 */
public class VvmFrontRequest extends XmlHttpClient {

    private static final String LOG_TAG = "[VVM " + VvmFrontRequest.class.getSimpleName() + "]";
    /**
     * new String makes an object distinct from the interned "MyLock" literal. Being static, every
     * instance returns this same object from getContext.
     */
    private static String lockName = new String("MyLock");

    private String defaultUrl;
    private String agsUrl;
    private String selectedUrl;

    /**
     * Constructor
     *
     * @param session handle to active session
     * @param defaultUrl the default URL
     * @param agsUrl the URL used with AGS credentials
     */
    public VvmFrontRequest(final ConnectionHandler session, final String defaultUrl, final String agsUrl) {
        super(session);
        this.defaultUrl = defaultUrl;
        this.agsUrl = agsUrl;
    }

    /**
     * Sends a given XML as a SOAP call over HTTP
     *
     * @param xml
     *            the XML to send
     * @return the parsed response from the call
     * @throws BadResponseException
     *             if the response is bad
     * @throws SoapFaultException
     *             if there was an error in the results
     * @throws RequestException
     *             if the request could not be sent or its response read
     * @throws ConnectionException
     *             if the network refused the connection
     */
    public final XmlEventListener sendRequest(final String xml) throws BadResponseException,
        SoapFaultException, RequestException, ConnectionException {

        // build full SOAP XML request
        // with namespace prefix reformating, to match expected VVMFront XML
        final StringBuffer buff = new StringBuffer();
        // The prefixes web, obj and obj1 are declared here for the caller's body. The xml is
        // inserted as given, so it must be a well-formed fragment using them.
        buff.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:web=\"http://webservice.front.common.example\" xmlns:obj=\"http://objects.webservice.front.common.example\" xmlns:obj1=\"http://objects.front.ri.example\">\n");
        buff.append("<soapenv:Header/>\n");
        buff.append("<soapenv:Body>\n");
        buff.append(xml);
        buff.append("</soapenv:Body>\n");
        buff.append("</soapenv:Envelope>\n");

        final ConnectionHandler connection = this.getNetworkManager();
        XmlEventListener result = null;

        // Without a network manager nothing is sent, and an empty BaseResponseHandler is returned
        // instead of throwing.
        if (connection == null) {
            if (Logger.isErrorEnabled()) {
                Logger.error(LOG_TAG, "No network manager associated to XML request client");
            }

            result = new BaseResponseHandler();
        } else {
            final AuthSchemeManager credentialStore = getCredentialStore();
            if (Logger.isDebugEnabled()) {
                Logger.debug(LOG_TAG, "sendSoapRequest wifi=" + credentialStore.isForceWiFi() + " wificonnected="
                    + connection.isNetworkAvailable() + " agsscheme=" + (credentialStore.findScheme(AuthType.AGS) != null));
            }

            // Forced Wi-Fi always picks the AGS URL. Otherwise the AGS URL needs both an available
            // network and an AGS scheme; in every other case the default URL is used.
            if (credentialStore.isForceWiFi()) {
                // Forced Wi-Fi: use the AGS URL
                selectedUrl = agsUrl;
            } else if (connection.isNetworkAvailable() && credentialStore.findScheme(AuthType.AGS) != null) {
                // Connected with AGS credentials: use the AGS URL
                selectedUrl = agsUrl;
            } else {
                // In other cases Use normal url.
                selectedUrl = defaultUrl;
            }

            if (Logger.isDebugEnabled()) {
                Logger.debug(LOG_TAG, "***** SOAP XML Request: " + buff.toString());
            }

            // selectedUrl is a field rewritten on every call, so it holds the URL of the latest
            // request.
            result = sendXmlRequest2(selectedUrl, "POST", buff.toString());

            if (Logger.isDebugEnabled()) {
                Logger.debug(LOG_TAG, "***** END - SOAP XML Request: " + buff.toString() + "\nResponse: " + result);
            }

            // Failures come back as the result object and are rethrown here as typed exceptions.
            // SoapFaultException is tested first, so it keeps its type if it is also a
            // BadResponseException.
            if (result instanceof SoapFaultException) {
                throw (SoapFaultException) result;
            } else if (result instanceof BadResponseException) {
                throw (BadResponseException) result;
            }
        }

        return result;
    }

    /*
     * Configure extra headers for HTTP connection (non-Javadoc)
     *
     * @see
     * com.welvelia.vvm.credentials.XmlHttpClient#configureConnection(java.net.HttpURLConnection)
     */
    @Override
    public final void configureConnection(final HttpURLConnection connection) {
        // SOAP action is left empty
        connection.setRequestProperty("SOAPAction", "");
        // An empty SOAPAction together with text/xml follows SOAP 1.1.
        connection.setRequestProperty("Content-Type", "text/xml");

        // Add credential headers
        final AuthScheme wheatCredentials = getCredentialStore().findScheme(AuthType.WHEAT_OVERLOADING);
        // Each credential header is sent only when its scheme exists and has a login, so a request
        // may carry any mix of them.
        if (wheatCredentials != null) {
            if (wheatCredentials.getLogin() != null) {
                if (Logger.isInfoEnabled()) {
                    Logger.info(LOG_TAG, "HTTP Request Header :X-Up-Calling-Line-Id => " + wheatCredentials.getLogin());
                }
                connection.setRequestProperty("X-Up-Calling-Line-Id", wheatCredentials.getLogin());
            }
        }

        final AuthScheme agsCredentials = getCredentialStore().findScheme(AuthType.AGS);
        if (agsCredentials != null) {
            if (agsCredentials.getLogin() != null) {
                if (Logger.isDebugEnabled()) {
                    Logger.debug(LOG_TAG, "HTTP Request Header : X-Ags-Login => " + agsCredentials.getLogin());
                }
                connection.setRequestProperty("X-Ags-Login", agsCredentials.getLogin());

                if (Logger.isDebugEnabled()) {
                    Logger.debug(LOG_TAG, "HTTP Request Header : X-Ags-Password => ****");
                }
                // The password header is only ever sent together with the AGS login.
                connection.setRequestProperty("X-Ags-Password", agsCredentials.getPassword());
            }
        }

        final AuthScheme deviceCredentials = getCredentialStore().findScheme(AuthType.DEVICE_IDENTIFIER);
        if (deviceCredentials != null) {
            if (deviceCredentials.getLogin() != null) {
                if (Logger.isDebugEnabled()) {
                    Logger.debug(LOG_TAG, "HTTP Request Header : X-Device-Identifier => " + deviceCredentials.getLogin());
                }
                connection.setRequestProperty("X-Device-Identifier", deviceCredentials.getLogin());
            }
        }
    }

    /**
     * Callback to process HTTP headers of response
     *
     * @param headers
     *            HTTP response headers
     */
    @Override
    protected final void handleResponseHeaders(final Map headers) {
        // Headers are read only for verbose logging. Multiple values are joined with a leading
        // space, so [a, b] gives " a b".
        if (Logger.isVerboseEnabled()) {
            final Set<String> keys = headers.keySet();
            for (final String key : keys) {
                final List<String> list = (List<String>) headers.get(key);

                String value = "";
                for (int i = 0; i < list.size(); i++) {
                    value = value + " " + list.get(i);
                }

                Logger.verbose(LOG_TAG, "HTTP Header : " + key + " => " + value);
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.welvelia.vvm.credentials.XmlHttpClient#isSecure()
     */
    @Override
    public final boolean isSecure() {
        // Forcing 3G is required unless an AGS scheme exists, the same scheme that, with a
        // network, selects the AGS URL in sendRequest.
        boolean result = true;
        final AuthScheme scheme = getCredentialStore().findScheme(AuthType.AGS);
        if (scheme != null) {
            result = false;
        }

        if (Logger.isDebugEnabled()) {
            Logger.debug(LOG_TAG, "mustForce3GOverWifi result=" + result);
        }
        return result;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.welvelia.vvm.credentials.XmlHttpClient#getContext()
     */
    @Override
    public final Object getContext() {
        return lockName;
    }

    /**
     * Creates the SOAP XML handler to parse the response from the SOAP call
     *
     * @return the parser
     */
    @Override
    public final XmlResponseHandler createXmlHandler() {
        // A new handler is made on each call, since SoapResponseHandler keeps its result across
        // startDocument.
        return new SoapResponseHandler();
    }

    /**
     * Not used for SOAP
     *
     * @return always throws {@code RequestException}
     * @throws RequestException always thrown
     */
    @Override
    public final XmlEventListener parseJsonResponse() throws RequestException {
        // N/A
        throw new RequestException("No JSON parsing implemented for VVMFront", null);
    }
}
