/*
 * Runs the application's init exchange with a server and keeps its outcome. fetchAndParse builds
 * the request through RequestBuilder, posts it with NetworkClient and SAX-parses the XML reply
 * into an application map for V1 or an AppDescriptor for V2; the version is fixed from
 * ApplicationInfo at construction. The initialized flag lets later calls return the cached result
 * without contacting the server, available holds whether the last attempt succeeded, and reset
 * clears both. Each construction also replaces the static instance.
 */
package com.welvelia.android.applicationmanager;

import android.content.Context;

import com.welvelia.android.applicationmanager.config.AppDescriptor;
import com.welvelia.android.applicationmanager.core.ApplicationInfo;
import com.welvelia.android.applicationmanager.core.InitAppVersion;
import com.welvelia.android.applicationmanager.errors.LookupException;
import com.welvelia.android.applicationmanager.errors.RequestBuilder;
import com.welvelia.android.applicationmanager.network.client.NetworkClient;
import com.welvelia.android.applicationmanager.parser.ApplicationListHandler;
import com.welvelia.android.applicationmanager.parser.ServerResponseHandler;
import com.welvelia.android.applicationmanager.storage.AppPreferences;
import com.welvelia.android.applicationmanager.storage.SessionStore;
import com.welvelia.android.applicationmanager.storage.StatsStore;
import com.welvelia.android.applicationmanager.strings.StringResolver;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ApplicationInitializer {
    
	private static final String TAG = ApplicationInitializer.class.getSimpleName();
	/**
	 * Setting: the initApp service URL, a format taking the application name and version. When it
	 * is set, the stored addresses below are not looked up.
	 */
	public static String initAppUrl = null;
	/**
	 * Both addresses are read when an instance is created, so setting initAppUrl afterwards only
	 * affects instances built later.
	 */
	private final String initAppV2Uri = (initAppUrl != null) ? initAppUrl : StringResolver.encryptKeyName("INITAPP_V2_URI");
	private final String initAppV1Uri = (initAppUrl != null) ? initAppUrl : StringResolver.encryptKeyName("INITAPP_V1_URI");
	
	/**
	 * Stays null until a V1 reply is parsed and keeps its old value when a later fetch fails.
	 */
	private Map appMap;
	private AppDescriptor config;
    /**
     * Becomes true only once an HTTP 200 reply has been parsed and handled; available starts true
     * and is cleared by any error, by a non-200 status, or by a V2 reply carrying ui.key.
     */
    private boolean  initialized = false;
    private boolean  available = true;
    private RequestBuilder requestHelper = null;
    private List     pendingEntries = null;
    private InitAppVersion initAppVersion = null;
    
    private static ApplicationInitializer instance = null;    
    
    public ApplicationInitializer(Context ctx, ApplicationInfo appInfo) throws LookupException {

    	this.requestHelper = new RequestBuilder(ctx, appInfo);
    	this.initAppVersion = appInfo.getInitAppVersion();
    	
    	instance = this;
    }
    
    /**
     * Return parsed app map (V1)
     */
    public final Map getAppMap() {
      return appMap;
    }    

    /**
     * Synchronous application initialization
     */
    public final synchronized boolean initialize(Context ctx, NetworkClient networkClient) {

    	// The call is unforced, with no data push and with a new session, so after one success it
    	// returns the cached answer.
    	return fetchAndParse(ctx, networkClient, false, false, true);
    }

    /**
     * Returns true when the exchange succeeded and, for V2, no ui.key came back; forceUpdate skips
     * the cache, and initSession also clears local stats or sessions after success. The method is
     * synchronized, so only one fetch per instance runs at a time.
     */
    public final synchronized boolean fetchAndParse(Context ctx, NetworkClient networkClient, boolean forceUpdate, boolean pushData, boolean initSession) {
    	
    	boolean initiated = false;
    	InputStream is = null;
    	HttpURLConnection conn = null;
    	String encodingType = "UTF-8";
    	
    	if( initialized && !forceUpdate ) {

    		initiated = available;
    	}else{
    		
    		try {

    			String reqContent = requestHelper.buildRequest(pushData, initSession);

    			String secretKey = requestHelper.getSecretKey();
    			// The finally block still runs, but false is returned and available keeps its
    			// previous value.
    			if( secretKey == null )
    				return false;

    			byte[] msgBuffer = null;
    			Map headers = new HashMap();
    			String urlStr = null;

    			headers.put("User-Agent", this.requestHelper.getUserAgent());

    			// V1 posts the gzip-compressed request in the clear, with a signature header
    			// computed from the secret key over the uncompressed text.
    			if(this.initAppVersion == InitAppVersion.INIT_APP_V1 )
    			{
    				urlStr = this.initAppV1Uri;
    				String signatureAsHex = RequestBuilder.computeSignature(secretKey, reqContent);
    				headers.put("X-Signature",signatureAsHex );
    				headers.put("Content-Encoding", "gzip");

    				msgBuffer = RequestBuilder.compress(reqContent);
    				
    			}else if(this.initAppVersion == InitAppVersion.INIT_APP_V2)
    			{
    				// V2 puts the application name and version into the URL and encrypts the
    				// compressed request with the secret key.
    				urlStr = String.format(this.initAppV2Uri, requestHelper.getApplicationName(), requestHelper.getApplicationVersion()); 
    				headers.put("Content-Encoding", "ciphered-gzip");  

    				msgBuffer = RequestBuilder.encrypt(secretKey,RequestBuilder.compress(reqContent));
    			}


    			conn = networkClient.openConnection(urlStr,
    					"application/octet-stream",
    					msgBuffer,
    					msgBuffer.length, 
    					"gzip, zip, text/xml", 
    					0,
    					headers);

    			int responseCode = conn.getResponseCode();
    			if(responseCode == HttpURLConnection.HTTP_OK) {

    				is = conn.getInputStream();

    				ServerResponseHandler sh = null;
    				ApplicationListHandler ah = null;
    				
    				SAXParserFactory factory = SAXParserFactory.newInstance();
    				// The handlers read localName, which a parser reports only when namespace aware.
    				factory.setNamespaceAware(true);
    				SAXParser saxParser = factory.newSAXParser();
    				
    		        XMLReader reader = saxParser.getXMLReader();
    		        try {
    		        	// Turns off loading of external entities named in the reply; a parser that
    		        	// lacks these features throws here and keeps its defaults.
    		        	reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		        	reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		        } catch (SAXException e) {
    		        	// parser does not support disabling external entities
    		        }
    		        
    		        // The version also picks the reply charset: UTF-8 for V1 and ISO-8859-1 for
    		        // V2.
    		        if (this.initAppVersion == InitAppVersion.INIT_APP_V1)
    		        {
    					ah = new ApplicationListHandler();
    					reader.setContentHandler(ah);
    					encodingType = "UTF-8";
    				} else if (this.initAppVersion == InitAppVersion.INIT_APP_V2)
    				{
    					sh = new ServerResponseHandler();
    					encodingType = "ISO-8859-1";
    					reader.setContentHandler(sh);
    				}

    				is = conn.getInputStream();

    				String encoding = conn.getContentEncoding();
    				String type = conn.getContentType();

    				// gzip is tested first because any value containing gzip would also match the
    				// zip test.
    				if ( encoding != null && encoding.contains("gzip")) {

    					is = new GZIPInputStream(is);

    				} else if ( encoding != null && encoding.contains("zip")) {

    					ZipInputStream zis = new ZipInputStream(is);
    					// Only the first zip entry is read, and this call positions the stream on
    					// it.
    					zis.getNextEntry();
    					is = zis;
    				}
    				
    				InputStreamReader streamReader = new InputStreamReader(is, encodingType);
    				
    				InputSource inputSource = new InputSource(streamReader);

    				reader.parse(inputSource);

    				if (this.initAppVersion == InitAppVersion.INIT_APP_V1) {
    					if (ah != null)
    						this.appMap = ah.getApplications();
    				} else if (this.initAppVersion == InitAppVersion.INIT_APP_V2) {

    					if (sh != null)
    						config = sh.getResponse(); 

    					// The gid header, when sent, is saved through AppPreferences.saveAlias.
    					String gid = conn.getHeaderField("x-nokia-gid");

    					if (gid != null) {

    						AppPreferences.saveAlias(ctx, gid);
    					}
    				}

    				// A parsed V1 reply sets available; a new session also clears stored
    				// statistics and calls takeOfflineLaunchCount with true.
    				if (this.initAppVersion == InitAppVersion.INIT_APP_V1) {

    					this.available = true;
    					if( initSession ) {

    						StatsStore.clearStats(ctx);
    						AppPreferences.takeOfflineLaunchCount(ctx, true);
    					}

    				}else if( this.initAppVersion == InitAppVersion.INIT_APP_V2 ) {

    					// A non-null ui.key marks the service unavailable; otherwise a new session
    					// clears stored sessions and elements.
    					if( config.ui.key != null )
    					{
    						this.available = false;
    					}
    					else {
    						
    						this.available = true;
    						
    						if( initSession ) {      

    							SessionStore.clearSessions(ctx);
    							SessionStore.clearElements(ctx);
    						}        
    					}
    				}
    				// This is set even when available is false, so later unforced calls return
    				// false until reset or a forced update.
    				initialized = true;

    			} else {

    				// This branch and every catch below only clear available and leave initialized
    				// as it was, so while no fetch has succeeded the next call tries again.
    				this.available = false;
    			}

    		} catch (IOException e) {

    			this.available = false;

    		} catch (SAXException e) {

    			this.available = false;

    		} catch (ParserConfigurationException e) {

    			this.available = false;

    		}catch (LookupException e) {

    			this.available = false;

    		}catch (Exception e) {

    			this.available = false;

    		}finally {

    			if (is != null) {
    				try {
    					is.close();

    				} catch (IOException e) {

    					this.available = false;
    				}
    			}

    			if(this.available) // Takes its server-side value
    				initiated = true;
    		}
    	}
    	
    	return initiated;
    }
    
    public final RequestBuilder getRequestHelper() {
      return requestHelper;
    }


    public final InitAppVersion getInitAppVersion() {

    	return initAppVersion;
    }

    public final AppDescriptor getConfig() {

    	return config;
    }	

    /**
     * Makes the next unforced call contact the server again; appMap and config are kept until
     * replaced.
     */
    public final void reset() {
    	
    	initialized = false;
    	available = true;
    }
	
}
