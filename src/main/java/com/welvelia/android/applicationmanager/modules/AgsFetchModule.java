/*
 * Obtains a login and password from a remote service through an XML-RPC "initialization" call and
 * saves them in app preferences. As a module, checkPrecondition records the first-launch state and
 * requires an available network with mobile data disabled. initModule creates the HTTP client.
 * runAction then reuses stored credentials or fetches new ones. When a fetch fails it fires
 * FETCH_ERROR, and it blocks until onEvent notifies it if the error is to be shown.
 * fetchAndStoreCredentials performs the same fetch on its own. It clears the stored credentials
 * first, requires mobile data to be connected if it is enabled, and toggles mobile data after a
 * successful save if it was active on entry.
 */
package com.welvelia.android.applicationmanager.modules;

import android.content.Context;

import com.welvelia.android.common.network.NetworkUtils;
import com.welvelia.android.applicationmanager.core.BaseModule;
import com.welvelia.android.applicationmanager.core.ModuleException;
import com.welvelia.android.applicationmanager.core.ModuleName;
import com.welvelia.android.applicationmanager.core.ModuleName2;
import com.welvelia.android.applicationmanager.core.ModuleType;
import com.welvelia.android.applicationmanager.core.ResultCode;
import com.welvelia.android.applicationmanager.storage.AppPreferences;
import com.welvelia.android.applicationmanager.network.client.NetworkClient;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class AgsFetchModule extends BaseModule {

    private static final String logTag = "[AppMgrModule "
            + AgsFetchModule.class.getSimpleName() + "]";

    /**
     * Fired with the show-error flag and the integer result of the failed call.
     */
    public static final ModuleName FETCH_ERROR = new ModuleName("AGS_FETCH_ERROR");

    public static final ModuleName2 FETCH_ERROR_CONTINUE = new ModuleName2(
            "AGS_FETCH_ERROR_BUT_CONTINUE");

    protected Context context;

    private boolean ready = false;

    private boolean credentialsStored = false;

	private NetworkClient client;

	/**
	 * Stays -1 until runAction fetches. It then holds 0 on success, the server's fault code, or
	 * -1.
	 */
	private int initResult = -1;
	
	/**
	 * True only on a first launch with an OK initial check; it decides whether a failure is
	 * reported for retry and waited on.
	 */
	private boolean showErrorOnFailure = true;
	
	private String url;
	
	private String serviceId;
	
	/**
	 * Two slots: the login at index 0 and the password at index 1.
	 */
	private String[] credentials;
	

    public AgsFetchModule(Context context, String name, String url, String serviceId) {

        super(ModuleType.APP_MANAGER_WIFI_MODULE, 1, name);

        this.context = context;
        this.url = url;
        this.serviceId = serviceId;
    }

    /**
     * Performs an XML-RPC call and fills the credentials from its response.
     * @return 0, the fault code of the response or -1
     */
    private static int callXmlRpc(NetworkClient client, String url, String method, String serviceId, String[] credentials) {
    	
    	// The response fills exactly two slots, so any other array is rejected before a request is
    	// sent.
    	if (credentials == null || credentials.length != 2) return -1;
    	
        HttpURLConnection conn = null;
        InputStream in = null;
        int error = -1;
        
        try {
        	Map<String, String> extraHeaders = new HashMap<String, String>();
        	StringBuffer data = new StringBuffer();
            // Builds a methodCall whose single parameter is a struct with one member, service_id.
            data.append("<methodCall>");
            
            data.append("<methodName>").append(method).append("</methodName>");
            data.append("<params>");
            data.append("<param>");
            data.append("<value>");
            data.append("<struct>");
            data.append("<member>");
            data.append("<name>service_id</name>");
            data.append("<value>");
            data.append("<string>"+serviceId+"</string>");
            data.append("</value>");
            data.append("</member>");
            data.append("</struct>");
            data.append("</value>");
            data.append("</param>");
            data.append("</params>");
            data.append("</methodCall>");
            
            // The UTF-8 byte count, not the character count, is passed as the content length.
            byte[] params = data.toString().getBytes("UTF-8");
            conn = client.openConnection(url, "text/xml", params, params.length, "UTF-8", 0, extraHeaders);
            int rc = conn.getResponseCode();
            if (rc == HttpURLConnection.HTTP_OK) {
            	in = conn.getInputStream();
            	if (in != null) {
            		String content = NetworkClient.readStream(in);
            		// Removing CR, LF and every space lets the fixed markers match whatever the
            		// formatting. It also removes spaces inside values, so a returned login "a b"
            		// is read as "ab".
            		String trimmed = content.replaceAll("\r", "").replaceAll("\n", "").replaceAll(" ", "");
            		// A faultCode member marks an XML-RPC fault, and its integer becomes the
            		// result. Without one, both login and password must be found for a result of
            		// 0.
            		String errorCode = extractBetween(trimmed, "<member><name>faultCode</name><value><int>", "</int></value></member>");
            		if (errorCode == null) {            			
            			credentials[0] = extractBetween(trimmed, "<member><name>login</name><value><string>", "</string></value></member>");
            			credentials[1] = extractBetween(trimmed, "<member><name>password</name><value><string>", "</string></value></member>");
            			error = (credentials[0] != null && credentials[1] != null) ? 0 : -1; 
            		} else {
            			// A non-numeric fault code throws NumberFormatException, which is caught
            			// below, so -1 is returned.
            			error = Integer.parseInt(errorCode);
            		}
            	} else {
            		error = -1;
            	}
            } else {
            	error = -1;
            }
        } catch (Exception e) {        	
        } finally {
        	// The stream and the connection are released on every path, and failures to close are
        	// ignored.
        	if (in != null) {
        		try {
        			in.close();
        		} catch (Exception e) {
        		}
        	}
        	if (conn != null) {
        		conn.disconnect();
        	}
        }
        return error;
    }

    /**
     * Performs the initialization request.
     */
    private static int initialize(NetworkClient client, String url, String serviceId, String[] credentials) {
    	    	
    	return callXmlRpc(client, url, "initialization", serviceId, credentials);            
    }

    /**
     * Returns the text between the first start marker and the next end marker after it. It returns
     * null when either marker is missing or nothing lies between them. For example, "a<x>42</x>"
     * with markers "<x>" and "</x>" gives "42", while "<x></x>" gives null.
     */
    private static String extractBetween(String value, String start, String end) {
    	
    	String result = null;
    	int index1 = value.indexOf(start);
    	if (index1 >= 0) {
    		int index2 = value.indexOf(end, index1+start.length());
    		if (index2 >= 0 && (index1 + start.length() < index2)) {
    			result = value.substring(index1+start.length(), index2);
    		}
    	}
    	return result;    	
    }
    
    /**
     * Returns true only when credentials were fetched and saved.
     */
    public static boolean fetchAndStoreCredentials(Context context, String url, String serviceId) {

    	// Clearing happens first, so every false return leaves no credentials stored.
    	AppPreferences.clearCredentials(context);
    	
    	boolean mobileDataActiveOnEntry = false;

        // If mobile data is enabled but not yet connected, the method gives up with false. If
        // mobile data is disabled, it goes straight to the request.
        if (NetworkUtils.isMobileDataEnabled(context) == true) {

            if (NetworkUtils.isMobileDataConnected(context)) {

                mobileDataActiveOnEntry = true;

            } else {
                // In the case the Mobile Data is active but not ready yet

                return false;
            }

        } 

        NetworkClient client = new NetworkClient(context);

        String[] credentials = new String[2];
        
        int initResult = initialize(client, url, serviceId, credentials);
        
        if (initResult == 0) {
    		// Store the credentials. 
            AppPreferences.saveCredentials(context, credentials[0], credentials[1]);

            // Mobile data that was connected on entry is toggled only after a successful save; on
            // failure it is left as it was.
            if (mobileDataActiveOnEntry) {

                NetworkUtils.toggleMobileData(context);
            }
            
            return true;
        	
        }        

        return false;

    }
    
    @Override
    protected final void onEvent(ModuleName2 evtName, Object... datas) {

        // After the base handling, this wakes the thread blocked in runAction's waitForNotify.
        super.onEvent(evtName, datas);

        notifyWaiters(); // Lets the waiting module thread continue
    }

    @Override
    public final boolean checkPrecondition() throws ModuleException {
    	
        InitialCheckModule initialCheck = (InitialCheckModule) super.getManager().getModule(
        		InitialCheckModule.class);

        // The first-launch flag counts only when the initial check's result is OK; otherwise
        // failures are not shown.
        if (InitialCheckModule.getOkResult().getResult() == ResultCode.OK) {
            showErrorOnFailure = initialCheck.isFirstLaunch();
        } else {
            showErrorOnFailure = false;
        }

        // 	Network availability
        if (NetworkUtils.isNetworkAvailable(context) == false) {

        	// Without a network the precondition fails.
        	return false;
        }

        // Check state of Mobile Data
        if (NetworkUtils.isMobileDataEnabled(context) == true) {

          // Enabled mobile data also fails the precondition, so the module runs only with mobile
          // data off.
          return false;
        }
        return true;        
    }

    @Override
    public final void initModule() {

    	// runAction uses this client, so initModule must run before it.
    	client = new NetworkClient(context);        
    }

    @Override
    public final void runAction() {

        // Load already existing credentials
        credentials = AppPreferences.getCredentials(context);
        // Stored credentials skip the request. A null result starts a fetch into a fresh two-slot
        // array.
        if (credentials == null) {
        	credentials = new String[2];
        	initResult = initialize(client, url, serviceId, credentials);
        	if (initResult != 0) {        		
        		// The error event carries showErrorOnFailure and the result code. The thread then
        		// blocks until an event arrives through onEvent, but only when the error is shown;
        		// otherwise the module returns at once.
        		fireEvent(FETCH_ERROR, showErrorOnFailure, initResult);
        		if (showErrorOnFailure) waitForNotify();
        		ready = false;
        		return;
        	} else {
        		// Records that this run fetched and saved new credentials.
        		credentialsStored = true;
        		// Store the credentials. 
                AppPreferences.saveCredentials(context, credentials[0], credentials[1]);     		
        	}
        }
        // Reached when credentials were already stored or were freshly fetched.
        ready = true;    
    }

    @Override
    public final void completeModule() {

    }

}
