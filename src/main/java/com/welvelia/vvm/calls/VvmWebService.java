/*
 * Builds XML request bodies for a voicemail server, sends them through one shared VvmFrontRequest,
 * and turns each reply into notifications on the data manager's update manager. The public methods
 * follow one path: they append elements to a StringBuilder, starting with the project code, call
 * sendRequest, then decide success by the runtime class of the returned XmlEventListener. Outcomes
 * are recorded through the inherited reportCompleted and reportFailure calls, while faults and
 * connection errors go through the two static helpers handleGenericFault and handleNetworkError.
 * authenticate2 and getMessageById hand results back to the caller and throw on failure, and
 * initNewGreeting answers through the CallPanel profile. authenticate2 can also add a credential
 * scheme to the store that the shared sender uses for later calls.
 */
package com.welvelia.vvm.calls;

import android.util.Log;

import com.welvelia.android.sbtvvm.AuthError;
import com.welvelia.android.vvm.config.VvmConfig;
import com.welvelia.vvm.connection.ConnectionException;
import com.welvelia.vvm.download.Base64;
import com.welvelia.vvm.download.DownloadEvent;
import com.welvelia.vvm.download.DownloadStatus;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.calls.soap.SoapUtils;
import com.welvelia.vvm.calls.soap.VvmFrontRequest;
import com.welvelia.vvm.net.response.BadResponseException;
import com.welvelia.vvm.net.response.BasicResponseHandler;
import com.welvelia.vvm.net.response.CustomResponseHandler;
import com.welvelia.vvm.net.response.DefaultResponse;
import com.welvelia.vvm.net.response.ExtendedResponse;
import com.welvelia.vvm.net.response.GenericResponseHandler;
import com.welvelia.vvm.net.response.GetGreetingsResponseParser;
import com.welvelia.vvm.net.response.GetMessageByIdResponseParser;
import com.welvelia.vvm.net.response.GetMessagesResponse;
import com.welvelia.vvm.net.response.GreetingSoundResponseHandler;
import com.welvelia.vvm.net.response.InitNewGreetingResponse;
import com.welvelia.vvm.net.response.PhoneLinesResponseHandler;
import com.welvelia.vvm.net.response.PlainResponseHandler;
import com.welvelia.vvm.net.response.ProfileResponse;
import com.welvelia.vvm.net.response.ResponseException;
import com.welvelia.vvm.net.response.ResponseException2;
import com.welvelia.vvm.net.response.SimpleResponseHandler;
import com.welvelia.vvm.net.response.SoapFaultException;
import com.welvelia.vvm.net.response.VariantResponse;
import com.welvelia.vvm.credentials.AuthSchemeManager;
import com.welvelia.vvm.credentials.AuthType;
import com.welvelia.vvm.credentials.BaseRequest;
import com.welvelia.vvm.credentials.FailureReason;
import com.welvelia.vvm.credentials.RequestException;
import com.welvelia.vvm.credentials.RequestType;
import com.welvelia.vvm.credentials.ServerResponse;
import com.welvelia.vvm.credentials.XmlEventListener;
import com.welvelia.vvm.data.cache.NotAvailableMediaException;
import com.welvelia.vvm.data.cache.VoicemailDataManager;
import com.welvelia.vvm.data.model.CallId;
import com.welvelia.vvm.data.model.ErrorCode;
import com.welvelia.vvm.data.model.GreetingId;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.GreetingType;
import com.welvelia.vvm.data.model.LineConfiguration;
import com.welvelia.vvm.data.model.PlanningPeriod;
import com.welvelia.vvm.data.model.ProfileRights;
import com.welvelia.vvm.data.model.ResultCode;
import com.welvelia.vvm.data.model.TimeOfDay;
import com.welvelia.vvm.data.model.VVMGreetingContact;
import com.welvelia.vvm.data.model.VoicemailAccount;
import com.welvelia.vvm.data.model.VoicemailRepository;
import com.welvelia.vvm.data.model.VoicemailSettings;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Web service calls to query the VVM server
 */
public class VvmWebService extends BaseRequest {
	/**
	 * Tag for the Log calls in this class; it evaluates to "[VVM VvmWebService]".
	 */
	private static final String logTag = "[VVM " + VvmWebService.class.getSimpleName() + "]";
	/**
	 * Passed as the second argument of the VvmFrontRequest constructor; being static final, it is
	 * read from VvmConfig once, when the class loads.
	 */
	private static final String clientName    = VvmConfig.serviceUrl;
	/**
	 * Passed as the third argument of the VvmFrontRequest constructor and read from VvmConfig at
	 * class load, like clientName.
	 */
	private static final String clientVersion = VvmConfig.wifiServiceUrl;
	
	/**
	 * Sends all requests of this instance and holds the credential store, which authenticate2 may
	 * extend with a device-identifier scheme.
	 */
	private VvmFrontRequest requestSender;
	/**
	 * Written into the web:projectCode element of each request body built in this class.
	 */
	private String projectCode;
	/**
	 * Optional: authenticate2 adds a web:hwIdentifier element only when this is non-null, and no
	 * other request reads it.
	 */
	private String hwIdentifier;
	
	/**
	 * The sender is built from the data manager's service client, and the credential store is
	 * attached straight after, so it is in place before the first sendRequest from this instance.
	 */
	public VvmWebService(VoicemailDataManager context, String prc, String hwIdent, AuthSchemeManager credentialsStore) {
		super(context);
		this.projectCode = prc;
		this.hwIdentifier = hwIdent;
		this.requestSender = new VvmFrontRequest(context.getServiceClient(), clientName, clientVersion);
		this.requestSender.setCredentialStore(credentialsStore);
	}

	/**
	 * Sends the connectivity-specific notification first, then the request's own error code with
	 * requestParamsData as payload. A null errorCode limits the method to the connectivity part,
	 * which initNewGreeting relies on because it reports its own failure to CallPanel.
	 */
	private static void handleNetworkError(final VoicemailDataManager context, final ConnectionException e, final ErrorCode errorCode, final Object requestParamsData) {
		if(Logger.isErrorEnabled()) Log.e(logTag, "NetworkManagerException => " + e.getErrorType());
		
		// Only the plane-mode, roaming and forced-GPRS types get a dedicated notification, each
		// with no payload; any other error type leads only to the request error that follows the
		// switch.
		switch(e.getErrorType()){
			case PLANE_MODE:
				context.getUpdateManager().notifyListener(ErrorCode.PLANE_MODE_ERROR, e.getMessage(), null);
				// plane mode is notified as roaming error too
			case ROAMING_MODE:
				context.getUpdateManager().notifyListener(ErrorCode.ROAMING_MODE_ERROR, e.getMessage(), null);
				break;			
						
			// FORCE_GPRS_NOK is sent as FORCE_GPRS_ERROR with the exception message, and the
			// switch ends there, so no roaming error follows it.
			case FORCE_GPRS_NOK:
				context.getUpdateManager().notifyListener(ErrorCode.FORCE_GPRS_ERROR, e.getMessage(), null);
				break;
				
			default:break;					
		}
		
		// notifies request error
		if(errorCode!=null) context.getUpdateManager().notifyListener(errorCode, e.getMessage(), requestParamsData);
	}
	
	/**
	 * General faults handling
	 * @param context
	 * @param e
	 * @param reqName
	 * @param errorCode
	 * @param notificationData
	 * @return true if the fault has been handled
	 */
	private static boolean handleGenericFault(final VoicemailDataManager context, final SoapFaultException e, final String reqName, final ErrorCode errorCode, Object notificationData) {
		// A null payload is replaced by the fault status, so listeners still get an identifying
		// value, e.g. the string "Generic_NotAllowed".
		if ( notificationData == null ) notificationData = e.getStatus();
		
		// Starts true and is cleared only by the final else. The result is false exactly when the
		// status matches none of the seven names below; the comparison ignores case.
		boolean handled = true;
		// Only Generic_UserNotFound replaces the caller's code, with USER_NOT_FOUND. The other
		// handled statuses keep the caller's errorCode and differ only in message text, which
		// appends the request name, e.g. "Generic_InternalError on getProfile()".
		if( e.getStatus().equalsIgnoreCase("Generic_InternalError")			)	context.getUpdateManager().notifyListener(errorCode, "Generic_InternalError on " + reqName, notificationData);
		else if( e.getStatus().equalsIgnoreCase("Generic_UserNotFound")		)	context.getUpdateManager().notifyListener(ErrorCode.USER_NOT_FOUND, "Generic_UserNotFound on " + reqName, notificationData);
		else if( e.getStatus().equalsIgnoreCase("Generic_NotAllowed")		)	context.getUpdateManager().notifyListener(errorCode, "Generic_NotAllowed on " + reqName, notificationData);
		else if( e.getStatus().equalsIgnoreCase("Generic_InvalidAgsCredential")){ 				
																					// Credential faults produce two notifications: the
																					// request error with its payload, then a separate
																					// AuthError notification carrying no message.
																					context.getUpdateManager().notifyListener(errorCode, "Generic_InvalidAgsCredential on " + reqName, notificationData);
																					context.getUpdateManager().notifyListener(AuthError.INVALID_AGS_CREDENTIAL);
																				}
		else if( e.getStatus().equalsIgnoreCase("Generic_FailedAgsAuthentication"))	{
																					context.getUpdateManager().notifyListener(errorCode, "Generic_FailedAgsAuthentication on " + reqName, notificationData);
																					context.getUpdateManager().notifyListener(AuthError.FAILED_AGS_AUTHENTICATION);
																				}
		else if( e.getStatus().equalsIgnoreCase("External_ExternalServiceError")							)	context.getUpdateManager().notifyListener(errorCode, "External_ExternalServiceError on " + reqName, notificationData);
		else if( e.getStatus().equalsIgnoreCase("External_ExternalServiceUnavailable")						)	context.getUpdateManager().notifyListener(errorCode, "External_ExternalServiceUnavailable on " + reqName, notificationData);
		else 																																	handled = false;
		
		
		// Callers treat false as the cue to run their own status checks, so a status matched here
		// never reaches those checks.
		return handled;
	}
	
	/** 
	 * Tries to cast context.getProfile() into a CallPanel
	 * 	@throws ClassCastException 
	 */
	private CallPanel requireListener(){
		// Fails at once with ClassCastException when the profile is not a CallPanel, so callers
		// never receive null.
		if ( this.serviceContext.getProfile() instanceof CallPanel ) return (CallPanel) this.serviceContext.getProfile();
		else {
			// The message carries the runtime class of the profile. With a null profile the
			// instanceof test fails and getClass throws NullPointerException before the
			// ClassCastException is built.
			String errMsg = VoicemailRepository.class.getSimpleName() + " in not an instance of " + CallPanel.class.getSimpleName() + " but " + this.serviceContext.getProfile().getClass().getSimpleName();
			if(Logger.isErrorEnabled()) Log.e(logTag, errMsg );
			throw new ClassCastException(errMsg);
		}
	}
	
	// ====================================== METHODS ================================
	
	/**
	 * Authenticate : Retrieve the line attached to the device
	 * @throws ResponseException when the authentication failed
	 * @return {@link LineConfiguration}
	 */
	public final LineConfiguration authenticate2() throws ResponseException {
		// Returns normally only from the PhoneLinesResponseHandler branch. Each caught failure is
		// first recorded and notified, mostly as AUTHENTICATE_ERROR, and then ends in the
		// ResponseException thrown after the catch blocks, so callers must not notify it again.
		if(Logger.isVerboseEnabled()) Log.v(logTag, "authenticate()");
		
		LineConfiguration lineConfig = null;
		
		try{
			// The sender returns a parsed-reply object, and its class, not a status field, tells
			// which kind of reply the server gave.
			XmlEventListener response = null;
			
			// XML request
			final StringBuilder request = new StringBuilder();
			// Unlike the later requests, this body has no empty web:line element, because
			// authentication is what yields the lines.
			request.append("<web:authenticate>\n");
			
			request.append("<web:projectCode>").append(projectCode).append("</web:projectCode>\n");
			// The protocol version element is fixed at 1 for this call.
			request.append("<web:version>1</web:version>\n");
			if(hwIdentifier!=null)  request.append("<web:hwIdentifier>").append(hwIdentifier).append("</web:hwIdentifier>\n");
			
			request.append("</web:authenticate>\n");
			
			// Send request
			response = this.requestSender.sendRequest(request.toString());
			
			// Parsing
			if(response instanceof PhoneLinesResponseHandler){
				// The LineConfiguration built from the reply is both the return value and the
				// source of the log summary below.
				lineConfig = ((PhoneLinesResponseHandler) response).buildResult();
				
				// When the reply has no mobile line, the device identifier it carries is added as
				// a DEVICE_IDENTIFIER login to the credential store held by the shared sender.
				if(lineConfig.findMobileLine()==null) {
					// No mobile line : registers the device identifier as credential
					this.requestSender.getCredentialStore().addSchemeWithLogin(AuthType.DEVICE_IDENTIFIER, lineConfig.getDeviceIdentifier());
				}
				
				// Summary text for reportCompleted: lines with numbers n1, n2 and codes c1, c2
				// give "n1=c1 ,n2=c2", with the " ," separator placed only between entries.
				StringBuffer log = new StringBuffer();
				
				// A null or empty line array gives the text NO_PHONE_LINE, and the following
				// branch then covers every non-empty array.
				if ( lineConfig.getPhoneLines() == null || lineConfig.getPhoneLines().length == 0 ) log.append("NO_PHONE_LINE");
				else if ( lineConfig.getPhoneLines().length > 0 ){
					for ( int i = 0, l = lineConfig.getPhoneLines().length ; i < l ; i++ ){
						VoicemailAccount line = lineConfig.getPhoneLines()[i];
						log.append( line.getPhoneNumber() ).append("=").append( line.getCode() );					
						if ( i + 1 < l ) log.append(" ,");
					}					
				}					
				// Completion is recorded with the line summary before the configuration is
				// returned to the caller.
				reportCompleted( RequestType.VVM_AUTHENTICATE, log.toString() );				
				return lineConfig;
				
			} else if (response instanceof ServerResponse){
				// For an HTTP-level reply the failure detail is "HTTP_" plus the response code,
				// e.g. 503 gives "HTTP_503", and the reply's text goes to the listener with no
				// payload.
				final ServerResponse httpResponse = (ServerResponse) response;
				
				if (Logger.isErrorEnabled()) Log.e(logTag, "authenticate() => ERROR : " + httpResponse.getResponseCode() + " => " + httpResponse.toString());
				
				reportFailure( RequestType.VVM_AUTHENTICATE, FailureReason.OTHERS, "HTTP_" + httpResponse.getResponseCode() );
				this.serviceContext.getUpdateManager().notifyListener(ErrorCode.AUTHENTICATE_ERROR, httpResponse.toString(),  null);
			} else {
				
				// Any other reply class, or null, is recorded as UNKNOWN, and the message names
				// the class or says "null".
				reportFailure( RequestType.VVM_AUTHENTICATE, FailureReason.OTHERS, "UNKNOWN" );
				this.serviceContext.getUpdateManager().notifyListener(ErrorCode.AUTHENTICATE_ERROR, "Unknown reponse : " + ((response!=null)? response.getClass().getName() : "null"),  null);
			}
		}
		catch(SoapFaultException e){
			// The fault status string becomes the failure detail, e.g. "Generic_UserNotFound".
			reportFailure( RequestType.VVM_AUTHENTICATE, FailureReason.OTHERS, e.getStatus() );
			
			// Passing null makes handleGenericFault use the status as payload; an unhandled status
			// is notified here with the status as payload too.
			if(!VvmWebService.handleGenericFault(this.serviceContext, e, "authenticate()", ErrorCode.AUTHENTICATE_ERROR, null)){
				this.serviceContext.getUpdateManager().notifyListener(ErrorCode.AUTHENTICATE_ERROR, e.toString(), e.getStatus());
			}				
		}
		catch(BadResponseException e){
			// The exception object itself is the payload, so listeners can inspect the bad reply.
			reportFailure( RequestType.VVM_AUTHENTICATE, FailureReason.OTHERS, "UNKNOWN" );
			this.serviceContext.getUpdateManager().notifyListener(ErrorCode.AUTHENTICATE_ERROR, e.toString(), e);
		}
		catch(ConnectionException e){
			// Under NO_NETWORK, the enum name of the connection error type is the failure detail.
			reportFailure( RequestType.VVM_AUTHENTICATE, FailureReason.NO_NETWORK, e.getErrorType().name() );
			VvmWebService.handleNetworkError(this.serviceContext, e, ErrorCode.AUTHENTICATE_ERROR, null);
		}
		catch(RequestException e){
			if(Logger.isDebugEnabled()) Log.d(logTag, "authenticate() failed", e);
			// Generic request failures are recorded with no detail text, and the listener gets
			// only the exception message.
			reportFailure( RequestType.VVM_AUTHENTICATE, FailureReason.ERROR_GENERIC, null );
			this.serviceContext.getUpdateManager().notifyListener(ErrorCode.AUTHENTICATE_ERROR, e.getMessage(), null);
		}
		
		// failures have already been notified
		throw new ResponseException("");
	}
	
	
	/**
	 * initNewGreeting : This method creates a given placeholder for a greeting record
	 */
	public final void initNewGreeting(GreetingMedia greeting) {
		// Every outcome ends in exactly one CallPanel callback: onInitNewGreeting on success,
		// onInitNewGreetingError on any failure.
		try{
			XmlEventListener response = null;
			
			// XML request
			final StringBuilder request = new StringBuilder();
			// Asks the server for a placeholder of the greeting's type; success hands the greeting
			// back with the id the server returned.
			request.append("<web:initNewGreeting>\n");
			
			request.append("<web:projectCode>").append(projectCode).append("</web:projectCode>\n");
			// The enum constant name of the greeting type is sent as text.
			request.append("<web:type>").append( greeting.getType().name() ).append("</web:type>\n");			
			
			// The line element is sent empty, as in the other requests after authentication.
			request.append("<web:line></web:line>\n");
			request.append("</web:initNewGreeting>\n");
			
			response = this.requestSender.sendRequest(request.toString());
			
			// Parsing
			if(response instanceof InitNewGreetingResponse){
				// Completion is recorded before the listener runs. The id is read before setIdText
				// applies the server's id, so onInitNewGreeting receives that earlier id together
				// with the updated greeting.
				reportCompleted( RequestType.VVM_INIT_NEW_GREETING, null );
				final GreetingId greetingId = greeting.getId();
				greeting.setIdText( ((InitNewGreetingResponse) response).getGreeting().getId().getValue() );
				requireListener().onInitNewGreeting(greetingId, greeting);

			}
			else{
				// A reply of any other class, or none, is recorded as UNKNOWN, logged, and handed
				// to CallPanel as an error for the same greeting.
				reportFailure( RequestType.VVM_INIT_NEW_GREETING, FailureReason.OTHERS, "UNKNOWN" );
				if(Logger.isErrorEnabled()) Log.e(logTag, "Unknown reponse : " + ((response!=null)? response.getClass().getName() : "null"));
				requireListener().onInitNewGreetingError( greeting );
			}
		}
		catch(SoapFaultException e){
			if(Logger.isErrorEnabled()) Log.e(logTag, e.toString());
			// The fault status is the failure detail. Unlike the other methods here, no generic
			// fault mapping runs, so credential faults send no AuthError notification from this
			// method.
			reportFailure( RequestType.VVM_INIT_NEW_GREETING, FailureReason.OTHERS, e.getStatus() );
			// requireListener also runs inside the catch blocks. If the profile is not a
			// CallPanel, this method throws ClassCastException instead of reporting the error.
			requireListener().onInitNewGreetingError( greeting );
		}
		catch(BadResponseException e){
			if(Logger.isErrorEnabled()) Log.e(logTag, e.toString());
			// A malformed reply is recorded as UNKNOWN and reported like the other failures,
			// through CallPanel only.
			reportFailure( RequestType.VVM_INIT_NEW_GREETING, FailureReason.OTHERS, "UNKNOWN" );
			requireListener().onInitNewGreetingError( greeting );
		}
		catch(ConnectionException e){
			reportFailure( RequestType.VVM_INIT_NEW_GREETING, FailureReason.NO_NETWORK, e.getErrorType().name() );
			// A null error code limits handleNetworkError to its plane-mode, roaming or
			// forced-GPRS notification; the request failure itself goes to CallPanel on the next
			// line.
			VvmWebService.handleNetworkError(this.serviceContext, e, null, greeting);
			requireListener().onInitNewGreetingError( greeting );
		}
		catch(RequestException e){
			if(Logger.isErrorEnabled()) Log.e(logTag, "initNewGreeting() failed", e);
			// Generic request failures are logged with their cause and recorded with no detail
			// text.
			reportFailure( RequestType.VVM_INIT_NEW_GREETING, FailureReason.ERROR_GENERIC, null );
			requireListener().onInitNewGreetingError( greeting );
		}
	}
	
	
	/**
	 * updateGreeting : Set or create a greeting
	 */
	public final void updateGreeting(GreetingMedia greeting, boolean sendSound) {
		// Failures while reading the media file end the method before any request is sent; every
		// other outcome is notified through the update manager with the greeting in the payload.
		try{
			XmlEventListener response = null;

			if(Logger.isDebugEnabled()){		Log.d(logTag, "updateGreeting stat" + greeting.getState().getAction() ) ; 	}
			
			// The success code depends only on the action: CREATE gives CREATE_GREETING_OK, and
			// any other action gives UPDATE_GREETING_OK. It is used only in the success
			// notification.
			final ResultCode resultCode;
			switch (greeting.getState().getAction() ) {
				case CREATE:  resultCode = ResultCode.CREATE_GREETING_OK; 	break;
				default:  	  resultCode = ResultCode.UPDATE_GREETING_OK; 	break;
			}
			
			// XML request
			final StringBuilder request = new StringBuilder();
			request.append("<web:updateGreeting>\n");
			
			request.append("<web:projectCode>").append(projectCode).append("</web:projectCode>\n");
			
			// Greeting
			request.append("<web:greeting>\n");
			
			// The attached line is sent empty, like web:line in the other requests.
			request.append("<obj:attachedLine></obj:attachedLine>\n");
			// The base id is sent here and in deleteGreeting2, while getGreetingSound2 sends the
			// full id value.
			request.append("<obj:greetingId>").append(greeting.getId().getBaseId()).append("</obj:greetingId>\n");
			
			// Booleans go out as the words True and False, the form used in every request body of
			// this class.
			request.append("<obj:isActive>").append( greeting.isActive() ? "True" : "False").append("</obj:isActive>\n");
			// The label passes through SoapUtils.escapeXml, so markup characters typed into it do
			// not break the body.
			request.append("<obj:label>").append(SoapUtils.escapeXml(greeting.getLabel())).append("</obj:label>\n");
			
			// Only personalised greetings carry an obj:params block; other types go straight on to
			// priority and type.
			if ( greeting.getType().equals( GreetingType.PERSONALIZED) ) {
				switch (greeting.getCategory() ) {
					case CONTACTS: { 
						final VVMGreetingContact[] greetingContacts = greeting.getContacts();
						// An empty contact array leaves out obj:params entirely, rather than
						// sending an empty contacts list.
						if ( greetingContacts.length > 0 ) {
							request.append("<obj:params>\n");
							request.append("<obj1:contacts>\n");
							
							for( int i = 0; i < greetingContacts.length; i++ ) {
					            request.append("<obj1:GreetingContact>\n");
					            // A contact id of 0 counts as absent, and no contactId element is
					            // written for it.
					            if ( greetingContacts[i].getId() != 0 ) {
					            	request.append("<obj1:contactId>" ).append( greetingContacts[i].getId() ).append("</obj1:contactId>\n");
					            } 
								
					            // A null external id is skipped; a contact with id 0 and no
					            // external id then has neither identifier element.
					            if ( greetingContacts[i].getExternalContactId() != null ) {
					            	request.append("<obj1:externalContactId>" ).append( greetingContacts[i].getExternalContactId() ).append("</obj1:externalContactId>\n");
					            }
					            final String[] phones = greetingContacts[i].getPhoneNumbers();
								// Each number becomes a web:string inside obj1:msisdns, and a
								// contact with no numbers sends no msisdns element.
								if ( phones.length > 0 ) {
									request.append("<obj1:msisdns>\n");
									for ( int j = 0 ; j < phones.length ; j++ ) {
										request.append("<web:string>").append(phones[j]).append("</web:string>\n");
									}
									request.append("</obj1:msisdns>\n");
								}

					            
					            // The contact name is escaped like the label, and the source
					            // follows as given.
					            request.append("<obj1:name>").append(SoapUtils.escapeXml(greetingContacts[i].getName())).append("</obj1:name>\n");
					            request.append("<obj1:source>").append(greetingContacts[i].getSource()).append("</obj1:source>\n");
					            request.append("</obj1:GreetingContact>\n");
					        }
							request.append("</obj1:contacts>\n");
							request.append("</obj:params>\n");	
						}
						
						break;
					}
					case PLANNING: {
						final PlanningPeriod planning = greeting.getPlanning();
						// A planning greeting always sends one obj1:planning block; the day mask
						// and times inside it are optional.
						request.append("<obj:params>\n");
						request.append("<obj1:planning>\n");
						
						// The recurrence flags are encoded to a string. The masks "127" and "0"
						// are left out of the request, and any other mask is sent in obj1:dayMask.
						String dayMask = SoapUtils.encodeFlags( planning.getDayRecurrency() );
						if (!dayMask.equals("127") && !dayMask.equals("0") ) request.append("<obj1:dayMask>").append( dayMask ).append("</obj1:dayMask>\n");
						// Start and end dates are sent for every planning, formatted by
						// SoapUtils.formatDate.
						request.append("<obj1:startDate>").append( SoapUtils.formatDate(planning.getStartDate() ) ).append("</obj1:startDate>\n");
						request.append("<obj1:endDate>").append( SoapUtils.formatDate(planning.getEndDate() ) ).append("</obj1:endDate>\n");
						
						final TimeOfDay startTime = planning.getStartTime();
						// Boundary times are omitted: a null or MIDNIGHT start and a null or
						// END_OF_DAY end send no time element. A planning that covers whole days
						// therefore sends its dates, plus a day mask when one applies.
						if( startTime != null && !startTime.equals( TimeOfDay.MIDNIGHT ) ) request.append("<obj1:startTime>").append( SoapUtils.formatTime(startTime) ).append("</obj1:startTime>\n");
						final TimeOfDay endTime = planning.getEndTime();
						if( endTime != null && !endTime.equals( TimeOfDay.END_OF_DAY ) )  request.append("<obj1:endTime>").append( SoapUtils.formatTime(endTime) ).append("</obj1:endTime>\n");
						
						request.append("</obj1:planning>\n");
						request.append("</obj:params>\n");
						
						break;
					}
					// Unconditional greetings, and categories the switch does not name, send no
					// params.
					case UNCONDITIONAL: { break;
					}
					default:  				break;
				}
				
			}
			
			// The greeting's index is sent as its priority, followed by the type's enum name.
			request.append("<obj:priority>").append( greeting.getIndex() ).append("</obj:priority>\n");
			request.append("<obj:type>").append( greeting.getType().name() ).append("</obj:type>\n");								
			
			request.append("</web:greeting>\n");
			
			// Media
			request.append("<web:sound>\n");
			// With sendSound false, the web:sound element is sent with no file inside.
			if(sendSound){
				FileInputStream mediaStream = null;
				try {
					// A null file is notified as SET_GREETING_ERROR but does not stop the method.
					// The request still goes out with an empty sound element, and its outcome is
					// notified as well.
					if ( greeting.getFile() != null ){
						mediaStream = new FileInputStream(greeting.getFile());
						request.append("<obj:file>\n");
						int readBytes;
						// The file is read in chunks, and each read's actual byte count is passed
						// to Base64.encode, so a short last read encodes only the bytes it filled.
						// read returns -1 at end of file, which ends the loop.
						byte[] buffer = new byte[54];
						while((readBytes=mediaStream.read(buffer))>=0){
							Base64.encode(buffer, readBytes, request);
						}
						
						// The file element is closed only after the whole file has been encoded
						// into the request text, so the entire encoded media sits in memory before
						// sending.
						request.append("</obj:file>\n");
					}
					else{
						this.serviceContext.getUpdateManager().notifyListener( ErrorCode.SET_GREETING_ERROR, "Media path should not be null", greeting );
					}
				} catch (FileNotFoundException e1) {
					if(Logger.isErrorEnabled()) Log.e(logTag, "Media file not found", e1);
					this.serviceContext.getUpdateManager().notifyListener( ErrorCode.SET_GREETING_ERROR, "Media file not found", greeting );
					return;
				} catch (IOException e2) {
					if(Logger.isErrorEnabled()) Log.e(logTag, "Unable to read media file", e2);
					this.serviceContext.getUpdateManager().notifyListener( ErrorCode.SET_GREETING_ERROR, "Unable to read media file", greeting );
					return;
				} catch (NotAvailableMediaException e3) {
					if(Logger.isWarnEnabled()) Log.w(logTag, "Media not available", e3);
					this.serviceContext.getUpdateManager().notifyListener( ErrorCode.SET_GREETING_ERROR, "Media not available", greeting );
					return;
				} finally {
					// The stream is closed on every path out of the media block, and a failure
					// while closing is ignored.
					if (mediaStream != null) {
						try { mediaStream.close(); } catch (IOException e4) { }
					}
				}								
			}
			request.append("</web:sound>\n");
			
			request.append("</web:updateGreeting>\n");
			
			// Send request
			response = this.requestSender.sendRequest(request.toString());
			
			// Parsing
			if(response instanceof BasicResponseHandler){
				reportCompleted( RequestType.VVM_UPDATE_GREETING, null );
				this.serviceContext.getUpdateManager().notifyListener(resultCode, greeting);
			}
			else{
				reportFailure( RequestType.VVM_UPDATE_GREETING, FailureReason.OTHERS, "UNKNOWN" );
                // An unexpected reply class, or none, is notified as SET_GREETING_ERROR, with the
                // class name in the message.
                this.serviceContext.getUpdateManager().notifyListener(ErrorCode.SET_GREETING_ERROR, "Unknown reponse : " + ((response!=null)? response.getClass().getName() : "null"), greeting);
			}
        }
        catch(SoapFaultException e){
			// The fault status is recorded before any mapping, whichever notification follows.
			reportFailure( RequestType.VVM_UPDATE_GREETING, FailureReason.OTHERS, e.getStatus() );
				
			// Generic faults get the greeting and the fault string as a two-element payload. The
			// greeting-specific statuses below build similar arrays, pairing the greeting with
			// conflict data for label and conflict faults.
			if(!VvmWebService.handleGenericFault(this.serviceContext, e, "deliverMessages()", ErrorCode.SET_GREETING_ERROR, new Object[]{ greeting, e.getFaultString() } )){
				// Greeting_AlreadyExist reuses SET_GREETING_ERROR_CONFLICT_DETECTED, so listeners
				// see it as a conflict; Greeting_IncoherentPlanning pairs the greeting with the
				// status string; any other status falls back to SET_GREETING_ERROR with the
				// greeting alone.
				if( e.getStatus().equalsIgnoreCase("Greeting_InvalidMsisdns") )        	this.serviceContext.getUpdateManager().notifyListener(ErrorCode.SET_GREETING_ERROR_INVALID_MSISDN, "Greeting_InvalidMsisdns on updateGreeting", new Object[]{ greeting, e.getFaultString() });
				else if( e.getStatus().equalsIgnoreCase("Greeting_LabelAlreadyUsed") ) this.serviceContext.getUpdateManager().notifyListener(ErrorCode.SET_GREETING_ERROR_LABEL_ALREADY_USED, "Greeting_LabelAlreadyUsed on updateGreeting", new Object[]{ greeting, e.getConflict() });
				else if( e.getStatus().equalsIgnoreCase("Greeting_IncoherentPlanning") ) this.serviceContext.getUpdateManager().notifyListener(ErrorCode.SET_GREETING_ERROR_INCOHERENT_PLANNING, "Greeting_IncoherentPlanning on updateGreeting", new Object[]{ greeting, e.getStatus() });
				else if( e.getStatus().equalsIgnoreCase("Greeting_ConflictDetected") ) 	this.serviceContext.getUpdateManager().notifyListener(ErrorCode.SET_GREETING_ERROR_CONFLICT_DETECTED, "Greeting_ConflictDetected on updateGreeting", new Object[]{ greeting, e.getConflict() });
				else if( e.getStatus().equalsIgnoreCase("Greeting_AlreadyExist") ) 		this.serviceContext.getUpdateManager().notifyListener(ErrorCode.SET_GREETING_ERROR_CONFLICT_DETECTED, "Greeting_AlreadyExist on updateGreeting", new Object[]{ greeting, e.getConflict() });
				else  this.serviceContext.getUpdateManager().notifyListener(ErrorCode.SET_GREETING_ERROR, e.toString(), greeting);
			}
        }
		catch(BadResponseException e){
			reportFailure( RequestType.VVM_UPDATE_GREETING, FailureReason.OTHERS, "UNKNOWN" );
			this.serviceContext.getUpdateManager().notifyListener(ErrorCode.SET_GREETING_ERROR, e.toString(), greeting);
        }
        catch(ConnectionException e){
			reportFailure( RequestType.VVM_UPDATE_GREETING, FailureReason.NO_NETWORK, e.getErrorType().name() );
			// Connection failures report SET_GREETING_ERROR with the greeting after any
			// connectivity notification.
			VvmWebService.handleNetworkError(this.serviceContext, e, ErrorCode.SET_GREETING_ERROR, greeting);
        } catch(RequestException e) {
			if (Logger.isErrorEnabled()) Log.e(logTag, "updateGreeting() failed", e);
			reportFailure( RequestType.VVM_UPDATE_GREETING, FailureReason.ERROR_GENERIC, null );
			// Generic request failures carry the exception message and the greeting.
			this.serviceContext.getUpdateManager().notifyListener(ErrorCode.SET_GREETING_ERROR, e.getMessage(), greeting);
		}
	}
	
	
	
	/**
	 * updateProfile : Sets a profile
	 * @param newProfile
	 * @param lastProfile
	 * @param rights
	 */
	public final void updateProfile2(VoicemailSettings newProfile, VoicemailSettings lastProfile, ProfileRights rights) {
		if(Logger.isVerboseEnabled()) Log.d(logTag, "updateProfile(new="+newProfile
											                     +", last="+lastProfile
											                     +", "+rights+")"
											        		    );
		
		// Set when any element is added to settings. If it stays false, no request is sent and
		// success is notified at once.
		boolean haveDiff = false;
		try{
			XmlEventListener response = null;
			
			// XML request
			final StringBuilder request = new StringBuilder();
			request.append("<web:updateProfile>\n");
			
			// projectCode : required
			request.append("<web:projectCode>").append(projectCode).append("</web:projectCode>\n");
			// settings : required
			request.append("<web:settings>\n");
			
			// settings elements :  marked as minOccurs="0"
			// => we will only add the ones that changed
			if(rights.canEditCallNotification() && newProfile.isOutCallActive()!=lastProfile.isOutCallActive()){
				// A setting goes out only when the rights allow editing it and its value differs
				// from the last profile. For example, call notification switched on with the right
				// granted sends True; without the right, nothing is sent for it.
				request.append("<obj:callNotificationState>").append(newProfile.isOutCallActive()?"True":"False").append("</obj:callNotificationState>\n");
				haveDiff=true;
			}
			
			if (rights.canEditCallScreening() && newProfile.isCallScreenActive() != lastProfile.isCallScreenActive()){
				// Call screening follows the same rule: it is sent only when editable and changed.
				request.append("<obj:callScreeningState>").append(newProfile.isCallScreenActive()?"True":"False").append("</obj:callScreeningState>\n");
				haveDiff=true;
			}

			if (rights.canEditMediaBoxRecord() && newProfile.isMediaBoxRecordActive() != lastProfile.isMediaBoxRecordActive()){
				// Media box recording is sent only when editable and changed.
				request.append("<obj:mediaBoxRecordState>").append(newProfile.isMediaBoxRecordActive()?"True":"False").append("</obj:mediaBoxRecordState>\n");
				haveDiff=true;
			}
			
			if (rights.canEditMissedCall() && newProfile.isMissedCallActive() != lastProfile.isMissedCallActive()){
				// Missed-call state is sent only when editable and changed.
				request.append("<obj:missedCallState>").append(newProfile.isMissedCallActive()?"True":"False").append("</obj:missedCallState>\n");
				haveDiff=true;
			}
			
			// Push mail goes out when its state changed or when the new address is non-null and
			// differs from the last one, each under its own right. For example, with the state
			// unchanged and the address set from null to a value, the current state name is sent
			// along with the escaped address.
			if((rights.canEditPushMailNotification() && newProfile.getPushMailNotificationState()!=lastProfile.getPushMailNotificationState()) 
					   || (rights.canEditPushMailEmailAddress() && newProfile.getPushEmailAddress()!=null && (lastProfile.getPushEmailAddress()==null || !newProfile.getPushEmailAddress().equals(lastProfile.getPushEmailAddress())))
					   ){
				request.append("<obj:pushMailNotificationState>").append(newProfile.getPushMailNotificationState().name()).append("</obj:pushMailNotificationState>\n");
				
				// The email address is always sent with the push-mail state : empty when not set
				
				if(newProfile.getPushEmailAddress()==null) request.append("<obj:pushMailEmailAddress></obj:pushMailEmailAddress>\n");
				else                     request.append("<obj:pushMailEmailAddress>").append(SoapUtils.escapeXml(newProfile.getPushEmailAddress())).append("</obj:pushMailEmailAddress>\n");
				haveDiff=true;
			}
			
			if (rights.canEditSecretCodeState() && newProfile.isSecretCodeActive() != lastProfile.isSecretCodeActive()){
				// The secret code state is a separate element from the code itself and follows the
				// usual editable-and-changed rule.
				request.append("<obj:secretCodeState>").append(newProfile.isSecretCodeActive()?"True":"False").append("</obj:secretCodeState>\n");
				haveDiff=true;
			}
			
			// Secret codes are compared ignoring case, so a change only in letter case, e.g. "abc"
			// to "ABC", sends nothing. When both codes are null, the block is entered but appends
			// nothing.
			if(rights.canEditSecretCode() && (newProfile.getSecretCode()==null || (newProfile.getSecretCode()!=null && !newProfile.getSecretCode().equalsIgnoreCase(lastProfile.getSecretCode()))) ) {
				// The Secret code has priority over state :
				// - if value != null and changed     => update it at the server whatever SecretCodeState is 
				// - if value == null && last != null => erase it at the server
				// - else                             => nothing is sent
				
				if(newProfile.getSecretCode()==null && lastProfile.getSecretCode()!=null) {
					request.append("<obj:secretCode></obj:secretCode>\n");
					haveDiff=true;
				}
				else if(newProfile.getSecretCode()!=null && !newProfile.getSecretCode().equalsIgnoreCase(lastProfile.getSecretCode())){
					request.append("<obj:secretCode>").append(SoapUtils.escapeXml(newProfile.getSecretCode())).append("</obj:secretCode>\n");
					haveDiff=true;
				}
			}
			
			if (rights.canEditSmsIconNotification() && newProfile.isSMSIconNotifActive()!=lastProfile.isSMSIconNotifActive()){
				// SMS icon notification is sent only when editable and changed.
				request.append("<obj:smsIconNotificationState>").append(newProfile.isSMSIconNotifActive()?"True":"False").append("</obj:smsIconNotificationState>\n");
				haveDiff=true;
			}
			
			if (rights.canEditSmsNotification() && newProfile.isSMSNotifActive()!=lastProfile.isSMSNotifActive()){
				// SMS notification is sent only when editable and changed.
				request.append("<obj:smsNotificationState>").append(newProfile.isSMSNotifActive()?"True":"False").append("</obj:smsNotificationState>\n");
				haveDiff=true;
			}			
			
		
			
			request.append("</web:settings>\n");
			// After the settings, an empty web:line is sent, as in the other requests.
			request.append("<web:line></web:line>\n");
			request.append("</web:updateProfile>\n");
			
			// If there are actual changes in the profile : Send request to the server
			if(haveDiff){
				response = this.requestSender.sendRequest(request.toString());
				
				// Parsing
				if(response instanceof SimpleResponseHandler){
					reportCompleted( RequestType.VVM_UPDATE_PROFILE, null );
					// Server success notifies SET_PROFILE_OK with newProfile, the caller's object.
					this.serviceContext.getUpdateManager().notifyListener(ResultCode.SET_PROFILE_OK, newProfile);
				}
				else {
					reportFailure( RequestType.VVM_UPDATE_PROFILE, FailureReason.OTHERS, "UNKNOWN" );
                    // An unexpected reply class is notified as SET_PROFILE_ERROR with no payload.
                    this.serviceContext.getUpdateManager().notifyListener(ErrorCode.SET_PROFILE_ERROR, "Unknown reponse : " + ((response!=null)? response.getClass().getName() : "null"), null);
				}
			}
			// if no diff, directly notify that we have no changes :
			else{
				if(Logger.isVerboseEnabled()) Log.v(logTag, "No changes on profile parameters");
                // The unchanged profile is reported as SET_PROFILE_OK with newProfile, the same
                // notification a server success sends, so listeners get one shape either way.
                this.serviceContext.getUpdateManager().notifyListener(ResultCode.SET_PROFILE_OK, newProfile);
			}
		}
		catch(SoapFaultException e){
			reportFailure( RequestType.VVM_UPDATE_PROFILE, FailureReason.OTHERS, e.getStatus() );
				
			if(!VvmWebService.handleGenericFault(this.serviceContext, e, "deliverMessages()", ErrorCode.SET_PROFILE_ERROR, null)){
				// SetProfile_NotUpdated gets its own code, SET_PROFILE_NOK. Other unhandled
				// statuses give SET_PROFILE_ERROR, with the status as payload in both cases.
				if(e.getStatus().equalsIgnoreCase("SetProfile_NotUpdated") ){
                    this.serviceContext.getUpdateManager().notifyListener(ErrorCode.SET_PROFILE_NOK, e.toString(), e.getStatus());
				}
				else this.serviceContext.getUpdateManager().notifyListener(ErrorCode.SET_PROFILE_ERROR, e.toString(), e.getStatus());
			}
		}
		catch(BadResponseException e){
			reportFailure( RequestType.VVM_UPDATE_PROFILE, FailureReason.OTHERS, "UNKNOWN" );
			// A malformed reply carries the exception as payload.
			this.serviceContext.getUpdateManager().notifyListener(ErrorCode.SET_PROFILE_ERROR, e.toString(), e);
		}
		catch(ConnectionException e){
			reportFailure( RequestType.VVM_UPDATE_PROFILE, FailureReason.NO_NETWORK, e.getErrorType().name() );
			// Connection and generic failures carry newProfile as payload, while the fault paths
			// carry the status or null.
			VvmWebService.handleNetworkError(this.serviceContext, e, ErrorCode.SET_PROFILE_ERROR, newProfile);
		} catch(RequestException e){
			if(Logger.isErrorEnabled()) Log.e(logTag, "updateProfile() failed", e);
			reportFailure( RequestType.VVM_UPDATE_PROFILE, FailureReason.ERROR_GENERIC, null );
			this.serviceContext.getUpdateManager().notifyListener(ErrorCode.SET_PROFILE_ERROR, e.getMessage(), newProfile);
		}
	}
	
	
	/**
	 * getProfile : Retrieve the profile associated to a Mailbox
	 */
	public final void getProfile2(String vvmNumber) {		
		if(Logger.isVerboseEnabled()) Log.d(logTag, "getProfile(line=X)");
		try{
			XmlEventListener response = null;
			
			// XML request
			final StringBuilder request = new StringBuilder();
			request.append("<web:getProfile>\n");
			
			request.append("<web:projectCode>").append(projectCode).append("</web:projectCode>\n");
			// vvmNumber is not part of the request: web:line goes out empty, and the number
			// travels only as the payload of the notifications, which ties the reply back to the
			// caller's number.
			request.append("<web:line></web:line>\n");
			request.append("</web:getProfile>\n");
			
			// Send request
			response = this.requestSender.sendRequest(request.toString());
			
			// Parsing
			if(response instanceof ProfileResponse){
				reportCompleted( RequestType.VVM_GET_PROFILE, null );
				// Success passes the parsed profile and vvmNumber to the listener.
				this.serviceContext.getUpdateManager().notifyListener(((ProfileResponse) response).getProfile(), vvmNumber);
			}
			else {
				reportFailure( RequestType.VVM_GET_PROFILE, FailureReason.OTHERS, "UNKNOWN" );
                this.serviceContext.getUpdateManager().notifyListener(ErrorCode.GET_PROFILE_ERROR, "Unknown reponse : " + ((response != null) ? response.getClass().getName() : "null"), vvmNumber);
			}
		}
		catch(SoapFaultException e){
			reportFailure( RequestType.VVM_GET_PROFILE, FailureReason.OTHERS, e.getStatus() );
				
			// Handled generic faults carry vvmNumber; an unhandled status carries the status
			// string instead.
			if(!VvmWebService.handleGenericFault(this.serviceContext, e, "getProfile()", ErrorCode.GET_PROFILE_ERROR, vvmNumber)) {
				this.serviceContext.getUpdateManager().notifyListener(ErrorCode.GET_PROFILE_ERROR, e.toString(), e.getStatus());
			}
		}
		catch(BadResponseException e){
			reportFailure( RequestType.VVM_GET_PROFILE, FailureReason.OTHERS, "UNKNOWN" );
			// A malformed reply is notified with vvmNumber, not with the exception as in
			// authenticate2.
			this.serviceContext.getUpdateManager().notifyListener(ErrorCode.GET_PROFILE_ERROR, e.toString(), vvmNumber);
		}
		catch(ConnectionException e){
			reportFailure( RequestType.VVM_GET_PROFILE, FailureReason.NO_NETWORK, e.getErrorType().name() );
			VvmWebService.handleNetworkError(this.serviceContext, e, ErrorCode.GET_PROFILE_ERROR, vvmNumber);
		} catch(RequestException e){
			if(Logger.isErrorEnabled()) Log.e(logTag, "getProfile() failed", e);
			reportFailure( RequestType.VVM_GET_PROFILE, FailureReason.ERROR_GENERIC, null );
			this.serviceContext.getUpdateManager().notifyListener(ErrorCode.GET_PROFILE_ERROR, e.getMessage(), vvmNumber);
		}
	}
	
	
	/**
	 * deliverMessages : Set one or more messages as delivered
	 */
	public final void deliverMessages2(String[] callIds) {
		try{
			XmlEventListener response = null;
			
			// XML request
			final StringBuilder request = new StringBuilder();
			request.append("<web:deliverMessages>\n");
			
			request.append("<web:projectCode>").append(projectCode).append("</web:projectCode>\n");
			
			// message selector
			request.append("<web:selector>\n");
			
			// A null or empty id array sends a selector with no ids element.
			if(callIds!=null && callIds.length>0) {
				request.append("<web:ids>\n");
				for(int i=0, end=callIds.length; i<end; i++) {
					// Ids go under web:ids here, while the trash and delete requests put them
					// under obj:mesgIds. Each id is inserted without escaping.
					request.append("<web:string>").append(callIds[i]).append("</web:string>\n");
				}
				request.append("</web:ids>\n");
			}
			
			request.append("</web:selector>\n");
			
			request.append("<web:line></web:line>\n");
			request.append("</web:deliverMessages>\n");
			
			// Send request
			response = this.requestSender.sendRequest(request.toString());
			
			// Parsing
			if(response instanceof PlainResponseHandler){
				reportCompleted( RequestType.VVM_DELIVER_MESSAGES, null );
				// The same callIds array, possibly null, is the success payload.
				this.serviceContext.getUpdateManager().notifyListener(ResultCode.DELIVER_MESSAGES_OK, callIds);
			}
			else{
				reportFailure( RequestType.VVM_DELIVER_MESSAGES, FailureReason.OTHERS, "UNKNOWN" );
                // An unexpected reply class is notified with no payload, although the connection
                // and generic paths pass callIds.
                this.serviceContext.getUpdateManager().notifyListener(ErrorCode.DELIVER_MESSAGES_ERROR, "Unknown reponse : " + ((response!=null)? response.getClass().getName() : "null"), null);
			}
		}
		catch(SoapFaultException e){
			reportFailure( RequestType.VVM_DELIVER_MESSAGES, FailureReason.OTHERS, e.getStatus() );
				
			// Generic faults get null, so their payload is the status string.
			if(!VvmWebService.handleGenericFault(this.serviceContext, e, "deliverMessages()", ErrorCode.DELIVER_MESSAGES_ERROR, null)){
				// Message_NotFound differs from the fallback only in its message text; both use
				// DELIVER_MESSAGES_ERROR with the status as payload.
				if(e.getStatus().equalsIgnoreCase("Message_NotFound") )	{
					this.serviceContext.getUpdateManager().notifyListener(ErrorCode.DELIVER_MESSAGES_ERROR, "Message_NotFound on deliverMessages", e.getStatus());
				}
				else this.serviceContext.getUpdateManager().notifyListener(ErrorCode.DELIVER_MESSAGES_ERROR, e.toString(), e.getStatus());
			}
		}
		catch(BadResponseException e){
			reportFailure( RequestType.VVM_DELIVER_MESSAGES, FailureReason.OTHERS, "UNKNOWN" );
			this.serviceContext.getUpdateManager().notifyListener(ErrorCode.DELIVER_MESSAGES_ERROR, e.toString(), e);
		}
		catch(ConnectionException e){
			reportFailure( RequestType.VVM_DELIVER_MESSAGES, FailureReason.NO_NETWORK, e.getErrorType().name() );
			// Connection failures pass callIds so the listener can see which ids were not
			// delivered.
			VvmWebService.handleNetworkError(this.serviceContext, e, ErrorCode.DELIVER_MESSAGES_ERROR, callIds);
		} catch(RequestException e){
			if(Logger.isErrorEnabled()) Log.e(logTag, "deliverMessages() failed", e);
			reportFailure( RequestType.VVM_DELIVER_MESSAGES, FailureReason.ERROR_GENERIC, null );
			this.serviceContext.getUpdateManager().notifyListener(ErrorCode.DELIVER_MESSAGES_ERROR, e.getMessage(), callIds);
		}
	}
	
	/**
	 * getMessages : Retrieve the messages
	 */
	public final void getMessages2() {
		try{
			XmlEventListener response = null;
			
			// XML request
			final StringBuilder request = new StringBuilder();
			request.append("<getMessages>\n");
			
			request.append("<web:projectCode>").append(projectCode).append("</web:projectCode>\n");
			
			// The index and count are fixed at 0 and -1 for every call, and the method takes no
			// paging arguments.
			request.append("<web:index>0</web:index>\n");
			request.append("<web:nb>-1</web:nb>\n");
			request.append("<web:line></web:line>\n");
			
			request.append("</getMessages>\n");
			
			// Send request
			response = this.requestSender.sendRequest(request.toString());
			
			// Parsing
			if(response instanceof GetMessagesResponse){
				reportCompleted( RequestType.VVM_GET_MESSAGES, null );
				// the object received is one that list the call Ids currently on the server
				final GetMessagesResponse resp = (GetMessagesResponse) response;
				
				// The call ids from the reply go to the listener together with the flag true.
				this.serviceContext.getUpdateManager().notifyListener(resp.getCalls(), true);
			}
			else{
				reportFailure( RequestType.VVM_GET_MESSAGES, FailureReason.OTHERS, "UNKNOWN" );
                this.serviceContext.getUpdateManager().notifyListener(ErrorCode.GET_MESSAGES_ERROR, "Unknown reponse : " + ((response!=null)? response.getClass().getName() : "null"), null);
			}
		} catch (SoapFaultException e) {
			reportFailure( RequestType.VVM_GET_MESSAGES, FailureReason.OTHERS, e.getStatus() );
				
			// After the generic statuses, roaming statuses map to ROAMING_MODE_ERROR, and
			// first-connection or migration statuses map to USER_PROFILE_MIGRATION.
			// Message_Protected, Message_unsupportedFormat and anything else give
			// GET_MESSAGES_ERROR. Each case carries the status as payload, and matching ignores
			// case.
			if(!VvmWebService.handleGenericFault(this.serviceContext, e, "getMessages()",ErrorCode.GET_MESSAGES_ERROR, null)){
				if(e.getStatus().equalsIgnoreCase("Message_Protected")) {
					this.serviceContext.getUpdateManager().notifyListener(ErrorCode.GET_MESSAGES_ERROR, e.toString(), e.getStatus());
				} else if (e.getStatus().equalsIgnoreCase("Message_unsupportedFormat")) {
					this.serviceContext.getUpdateManager().notifyListener(ErrorCode.GET_MESSAGES_ERROR, "Message_unsupportedFormat on getMessages()", e.getStatus());
				} else if (e.getStatus().equalsIgnoreCase("UserProfile_RoamingChange")) {
					this.serviceContext.getUpdateManager().notifyListener(ErrorCode.ROAMING_MODE_ERROR, "UserProfile_RoamingChange on getMessages()", e.getStatus());
				} else if (e.getStatus().equalsIgnoreCase("UserProfile_Roaming")) {
					this.serviceContext.getUpdateManager().notifyListener(ErrorCode.ROAMING_MODE_ERROR, "UserProfile_Roaming on getMessages()", e.getStatus());
				} else if ( e.getStatus().equalsIgnoreCase("UserProfile_FirstConnection") ) {
					this.serviceContext.getUpdateManager().notifyListener(ErrorCode.USER_PROFILE_MIGRATION, "UserProfile_FirstConnection on getMessages()", e.getStatus());
				} else if ( e.getStatus().equalsIgnoreCase("UserProfile_Migration") ) {
					this.serviceContext.getUpdateManager().notifyListener(ErrorCode.USER_PROFILE_MIGRATION, "UserProfile_Migration on getMessages()", e.getStatus());
				} else {
					this.serviceContext.getUpdateManager().notifyListener(ErrorCode.GET_MESSAGES_ERROR, e.toString(), e.getStatus());
				}
			}
		} catch (BadResponseException e) {
			reportFailure( RequestType.VVM_GET_MESSAGES, FailureReason.OTHERS, "UNKNOWN" );
			// A malformed reply is notified with no payload, as nothing identifies a single
			// message here.
			this.serviceContext.getUpdateManager().notifyListener(ErrorCode.GET_MESSAGES_ERROR, e.toString(), null);
		} catch (ConnectionException e) {
			reportFailure( RequestType.VVM_GET_MESSAGES, FailureReason.NO_NETWORK, e.getErrorType().name() );
			// Connection failures pass a null payload, matching the other failure paths of this
			// method.
			VvmWebService.handleNetworkError(this.serviceContext, e, ErrorCode.GET_MESSAGES_ERROR, null);
		} catch(RequestException e){
			if(Logger.isErrorEnabled()) Log.e(logTag, "getMessages() failed", e);
			reportFailure( RequestType.VVM_GET_MESSAGES, FailureReason.ERROR_GENERIC, null );
			this.serviceContext.getUpdateManager().notifyListener(ErrorCode.GET_MESSAGES_ERROR, e.getMessage(), null);
		}
	}

	
	/**
	 * deleteGreeting : This method deletes the existing greeting given in parameter.
	 */
	public final void deleteGreeting2(GreetingMedia greeting) {
		try{
			XmlEventListener response = null;
			
			// XML request
			final StringBuilder request = new StringBuilder();
			request.append("<web:deleteGreeting>\n");
			
			request.append("<web:projectCode>").append(projectCode).append("</web:projectCode>\n");
			// The greeting is identified by its base id, as in updateGreeting.
			request.append("<web:greetingId>").append( greeting.getId().getBaseId() ).append("</web:greetingId>\n");
			request.append("<web:line></web:line>\n");
			request.append("</web:deleteGreeting>\n");
			
			// Send request
			response = this.requestSender.sendRequest(request.toString());
			
			// Parsing
			if(response instanceof GenericResponseHandler){
				reportCompleted( RequestType.VVM_DELETE_GREETING, null );
				// The success payload is the greeting id rather than the greeting, while failure
				// payloads are the greeting.
				this.serviceContext.getUpdateManager().notifyListener(ResultCode.DELETE_GREETING_OK, greeting.getId());
			}
			else{
				reportFailure( RequestType.VVM_DELETE_GREETING, FailureReason.OTHERS, "UNKNOWN" );
                this.serviceContext.getUpdateManager().notifyListener(ErrorCode.DELETE_GREETING_ERROR, "Unknown reponse : " + ((response!=null)? response.getClass().getName() : "null"), greeting);
			}
		} catch (SoapFaultException e) {
			reportFailure( RequestType.VVM_DELETE_GREETING, FailureReason.OTHERS, e.getStatus() );
				
			// With null data, handled generic faults carry the status string, while the fallback
			// below carries the greeting.
			if(!VvmWebService.handleGenericFault(this.serviceContext, e, "deleteGreeting()", ErrorCode.DELETE_GREETING_ERROR, null)){
				this.serviceContext.getUpdateManager().notifyListener(ErrorCode.DELETE_GREETING_ERROR, e.toString(), greeting);
			}
		} catch (BadResponseException e) {
			reportFailure( RequestType.VVM_DELETE_GREETING, FailureReason.OTHERS, "UNKNOWN" );
			this.serviceContext.getUpdateManager().notifyListener(ErrorCode.DELETE_GREETING_ERROR, e.toString(), greeting);
		}catch(ConnectionException e){
			reportFailure( RequestType.VVM_DELETE_GREETING, FailureReason.NO_NETWORK, e.getErrorType().name() );
			VvmWebService.handleNetworkError(this.serviceContext, e, ErrorCode.DELETE_GREETING_ERROR, greeting);
		} catch(RequestException e){
			if(Logger.isErrorEnabled()) Log.e(logTag, "deleteGreeting() failed", e);
			reportFailure( RequestType.VVM_DELETE_GREETING, FailureReason.ERROR_GENERIC, null );
			this.serviceContext.getUpdateManager().notifyListener(ErrorCode.DELETE_GREETING_ERROR, e.getMessage(), greeting);
		}
	}
	
	
	/**
	 * markAsRead : Mark a message as having been read by the user
	 */
	public final void markAsRead2(String id, String vvmNumber){
		// vvmNumber appears only in this log line and is never sent; the request's web:line goes
		// out empty.
		if(Logger.isVerboseEnabled()) Log.d(logTag, "markAsRead(id=" + id + ", line=" + vvmNumber + ")");
		try{
			XmlEventListener response = null;
			
			// XML request
			final StringBuilder request = new StringBuilder();
			request.append("<web:markAsRead>\n");
			
			request.append("<web:projectCode>").append(projectCode).append("</web:projectCode>\n");
			// The id is inserted as given into web:idCall.
			request.append("<web:idCall>").append(id).append("</web:idCall>\n");
			request.append("<web:line></web:line>\n");
			request.append("</web:markAsRead>\n");
			
			// Send request
			response = this.requestSender.sendRequest(request.toString());
			
			// Parsing
			if(response instanceof DefaultResponse){
				reportCompleted( RequestType.VVM_MARK_AS_READ_CALL, null );
				
				// Success wraps the id in a CallId, while the error paths below wrap it in a
				// one-element String array, the same shape the list-based operations pass.
				this.serviceContext.getUpdateManager().notifyListener(ResultCode.MARK_HAS_READ_OK, new CallId(id));
			}
			else{
				reportFailure( RequestType.VVM_MARK_AS_READ_CALL, FailureReason.OTHERS, "UNKNOWN" );
                this.serviceContext.getUpdateManager().notifyListener(ErrorCode.MARK_AS_READ_ERROR, "Unknown reponse : " + ((response!=null)? response.getClass().getName() : "null"), new String[]{id});
			}
		}
		catch(SoapFaultException e){
			reportFailure( RequestType.VVM_MARK_AS_READ_CALL, FailureReason.OTHERS, e.getStatus() );
				
			// Handled generic faults and the fallback both carry the one-element id array.
			if(!VvmWebService.handleGenericFault(this.serviceContext, e, "markAsRead()", ErrorCode.MARK_AS_READ_ERROR, new String[]{id})){
				this.serviceContext.getUpdateManager().notifyListener(ErrorCode.MARK_AS_READ_ERROR, e.toString(), new String[]{id});
			}
		} catch (BadResponseException e) {
			reportFailure( RequestType.VVM_MARK_AS_READ_CALL, FailureReason.OTHERS, "UNKNOWN" );
			this.serviceContext.getUpdateManager().notifyListener(ErrorCode.MARK_AS_READ_ERROR, e.toString(), new String[]{id});
		} catch(ConnectionException e){
			reportFailure( RequestType.VVM_MARK_AS_READ_CALL, FailureReason.NO_NETWORK, e.getErrorType().name() );
			VvmWebService.handleNetworkError(this.serviceContext, e, ErrorCode.MARK_AS_READ_ERROR, new String[]{id});
		} catch(RequestException e){
			if(Logger.isErrorEnabled()) Log.e(logTag, "markAsRead() failed", e);
			reportFailure( RequestType.VVM_MARK_AS_READ_CALL, FailureReason.ERROR_GENERIC, null );
			this.serviceContext.getUpdateManager().notifyListener(ErrorCode.MARK_AS_READ_ERROR, e.getMessage(), new String[]{id});
		}
	}
	
	
	/**
	 * moveMessageToTrash : Move one or more messages to the trash
	 * @param callIds
	 */
	public final void moveMessageToTrash2(String[] callIds) {
		if(Logger.isVerboseEnabled()) Log.d(logTag, ">>> moveMessageToTrash()");
		try{
			XmlEventListener response = null;
			
			// XML request
			final StringBuilder request = new StringBuilder();
			request.append("<web:moveMessageToTrash>\n");
			
			request.append("<web:projectCode>").append(projectCode).append("</web:projectCode>\n");
			
			// message selector
			request.append("<web:selector>\n");
			
			// With a null or empty array, the selector is sent with no obj:mesgIds element.
			if(callIds!=null && callIds.length>0) {
				request.append("<obj:mesgIds>\n");
				for(int i=0, end=callIds.length; i<end; i++) {
					request.append("<web:string>").append(callIds[i]).append("</web:string>\n");
				}
				request.append("</obj:mesgIds>\n");
			}
			
			request.append("</web:selector>\n");
			
			request.append("<web:line></web:line>\n");
			request.append("</web:moveMessageToTrash>\n");
			
			// Send request
			response = this.requestSender.sendRequest(request.toString());
			
			// Parsing
			if(response instanceof ExtendedResponse ){
				if(Logger.isDebugEnabled()) Log.d(logTag, ExtendedResponse.class.getSimpleName() + " => OK");
				
				reportCompleted( RequestType.VVM_MOVE_TO_TRASH_MESSAGES, null );
				// An ExtendedResponse marks success, and the id array is passed to notifyListener
				// with no result code.
				this.serviceContext.getUpdateManager().notifyListener(callIds);
			}
			else{
				reportFailure( RequestType.VVM_MOVE_TO_TRASH_MESSAGES, FailureReason.OTHERS, "UNKNOWN" );
                // An unexpected reply class is notified with callIds so the listener can restore
                // those messages.
                this.serviceContext.getUpdateManager().notifyListener(ErrorCode.MOVE_TO_TRASH_MESSAGES_ERROR, "Unknown reponse : " + ((response!=null)? response.getClass().getName() : "null"), callIds);
			}
		}
		catch(SoapFaultException e){
			reportFailure( RequestType.VVM_MOVE_TO_TRASH_MESSAGES, FailureReason.OTHERS, e.getStatus() );
				
			// Handled generic faults carry callIds as payload here, not the status string.
			if(!VvmWebService.handleGenericFault(this.serviceContext, e, "moveMessageToTrash()", ErrorCode.MOVE_TO_TRASH_MESSAGES_ERROR, callIds)){
				// Message_NotFound differs from the fallback only in its message text.
				if(e.getStatus().equalsIgnoreCase("Message_NotFound") )	{
					this.serviceContext.getUpdateManager().notifyListener(ErrorCode.MOVE_TO_TRASH_MESSAGES_ERROR, "Message_NotFound on deleteMessages()", callIds);
				}
				else this.serviceContext.getUpdateManager().notifyListener(ErrorCode.MOVE_TO_TRASH_MESSAGES_ERROR, e.toString(), callIds);
			}
		} catch (BadResponseException e) {
			reportFailure( RequestType.VVM_MOVE_TO_TRASH_MESSAGES, FailureReason.OTHERS, "UNKNOWN" );
			this.serviceContext.getUpdateManager().notifyListener(ErrorCode.MOVE_TO_TRASH_MESSAGES_ERROR, e.toString(), callIds);
		} catch(ConnectionException e){
			reportFailure( RequestType.VVM_MOVE_TO_TRASH_MESSAGES, FailureReason.NO_NETWORK, e.getErrorType().name() );
			VvmWebService.handleNetworkError(this.serviceContext, e, ErrorCode.MOVE_TO_TRASH_MESSAGES_ERROR, callIds);
		} catch(RequestException e){
			if(Logger.isErrorEnabled()) Log.e(logTag, "moveMessageToTrash() failed", e);
			reportFailure( RequestType.VVM_MOVE_TO_TRASH_MESSAGES, FailureReason.ERROR_GENERIC, null );
			this.serviceContext.getUpdateManager().notifyListener(ErrorCode.MOVE_TO_TRASH_MESSAGES_ERROR, e.getMessage(), callIds);
		}
	}
	
	/**
	 * getGreetings : Get the list of the custom greetings
	 */
	public final void getGreetings2() {
		try{
			XmlEventListener response = null;
			
			// XML request
			final StringBuilder request = new StringBuilder();
			request.append("<getGreetings>\n");
			
			request.append("<web:projectCode>").append(projectCode).append("</web:projectCode>\n");
			// includeParams is fixed at 1, so the greeting list comes with each greeting's
			// parameters.
			request.append("<web:includeParams>1</web:includeParams>\n");
			request.append("<web:line></web:line>\n");
			request.append("</getGreetings>\n");
			
			// Send request
			response = this.requestSender.sendRequest(request.toString());
			
			// Parsing
			if(response instanceof GetGreetingsResponseParser){
				
				reportCompleted( RequestType.VVM_GET_GREETINGS, null );
				// the object received is one that list the Greeting avaible on the server
				final GetGreetingsResponseParser resp = (GetGreetingsResponseParser) response;
				
				// The parsed greetings go to the listener together with the flag true.
				this.serviceContext.getUpdateManager().notifyListener(resp.getGreetings(), true);
			}
			else{
				reportFailure( RequestType.VVM_GET_GREETINGS, FailureReason.OTHERS, "UNKNOWN" );
                this.serviceContext.getUpdateManager().notifyListener(ErrorCode.GET_GREETINGS_ERROR, "Unknown reponse : " + ((response!=null)? response.getClass().getName() : "null"), null);
			}
		} catch (SoapFaultException e) {
			reportFailure( RequestType.VVM_GET_GREETINGS, FailureReason.OTHERS, e.getStatus() );
			
			// Generic faults get null, so their payload is the status string, as in the fallback.
			if(!VvmWebService.handleGenericFault(this.serviceContext, e, "getGreetings()",ErrorCode.GET_GREETINGS_ERROR, null)){
				this.serviceContext.getUpdateManager().notifyListener(ErrorCode.GET_GREETINGS_ERROR, e.toString(), e.getStatus());
			}
		} catch (BadResponseException e) {
			reportFailure( RequestType.VVM_GET_GREETINGS, FailureReason.OTHERS, "UNKNOWN" );
			this.serviceContext.getUpdateManager().notifyListener(ErrorCode.GET_GREETINGS_ERROR, e.toString(), null);
		} catch (ConnectionException e) {
			reportFailure( RequestType.VVM_GET_GREETINGS, FailureReason.NO_NETWORK, e.getErrorType().name() );
			VvmWebService.handleNetworkError(this.serviceContext, e, ErrorCode.GET_GREETINGS_ERROR, null);
		} catch(RequestException e){
			if(Logger.isErrorEnabled()) Log.e(logTag, "getGreetings() failed", e);
			reportFailure( RequestType.VVM_GET_GREETINGS, FailureReason.ERROR_GENERIC, null );
			this.serviceContext.getUpdateManager().notifyListener(ErrorCode.GET_GREETINGS_ERROR, e.getMessage(), null);
		}
	}
	
	
	/**
	 * getGreetingSound : Get the sound of a greeting
	 */
    public final void getGreetingSound2(GreetingMedia greeting) {
		try{
			XmlEventListener response = null;
			
			// XML request
			final StringBuilder request = new StringBuilder();
			request.append("<web:getGreetingSound>\n");
			
			request.append("<web:projectCode>").append(projectCode).append("</web:projectCode>\n");
			// The full id value is sent here, unlike the base id used when updating or deleting,
			// and the format is fixed to AMR.
			request.append("<web:greetingId>").append(greeting.getId().getValue()).append("</web:greetingId>\n");
			request.append("<web:line></web:line>\n");
			request.append("<web:format>AMR</web:format>\n");
			
			request.append("</web:getGreetingSound>\n");
			
			// Send request
			response = this.requestSender.sendRequest(request.toString());
			
			// Parsing
			if(response instanceof GreetingSoundResponseHandler){
				final GreetingSoundResponseHandler resp = (GreetingSoundResponseHandler) response;
				
				// An existing file is kept and overwritten below, with only a warning logged.
				if(greeting.getFile2().exists()){
					if(Logger.isWarnEnabled()) Log.w(logTag, "getGreetingSound() will erase " + greeting.getFile2().getAbsolutePath());
				}
				else{
					try {
						// A false result is notified as an error, but the method continues;
						// opening the stream below then decides, and a success may still be
						// notified after this error.
						if(!greeting.getFile2().createNewFile()){
							this.serviceContext.getUpdateManager().notifyListener( ErrorCode.GET_GREETING_SOUND_ERROR, "File content received but unable to create file : "+greeting.getFile2().getAbsolutePath(), greeting);
						}
					} catch (IOException e) {
						// reported when writing the file below
					}
				}
				
				// The event is filled in only after the file has been written.
				final DownloadEvent de = new DownloadEvent();
				FileOutputStream fos = null;
				try {
					// Passing false opens the file for overwrite, so older contents are replaced
					// rather than appended to.
					fos = new FileOutputStream(greeting.getFile2(), false);					
					Base64.decode(resp.getFileContent(), fos);
					// The explicit close lets a flush or close failure reach the catch, which
					// notifies, records an ERROR_GENERIC failure and returns. The close in the
					// finally block is then a second attempt whose errors are ignored.
					fos.close();
				} catch (IOException e) {
					this.serviceContext.getUpdateManager().notifyListener(ErrorCode.GET_GREETING_SOUND_ERROR, "File content received but unable to create file : "+greeting.getFile2().getAbsolutePath()+" CAUSE "+e, greeting);
					reportFailure( RequestType.VVM_GET_GREETING_SOUND, FailureReason.ERROR_GENERIC, null );
					return;
				} finally {
					if (fos != null) {
						try { fos.close(); } catch (IOException e2) { }
					}
				}
				
				// On success the event points at the written file with status COMPLETE and is
				// passed to the listener with the greeting.
				de.setFile(greeting.getFile2());
				de.setStatus(DownloadStatus.COMPLETE);
				reportCompleted( RequestType.VVM_GET_GREETING_SOUND, null );
				this.serviceContext.getUpdateManager().notifyListener(de, greeting);
			}
			else{
				reportFailure( RequestType.VVM_GET_GREETING_SOUND, FailureReason.OTHERS, "UNKNOWN" );
                this.serviceContext.getUpdateManager().notifyListener(ErrorCode.GET_GREETING_SOUND_ERROR, "Unknown reponse : " + ((response!=null)? response.getClass().getName() : "null"), greeting);
			}
		} catch (SoapFaultException e) {
			reportFailure( RequestType.VVM_GET_GREETING_SOUND, FailureReason.OTHERS, e.getStatus() );
				
			// Generic faults carry the greeting, while the fallback carries the status string.
			if(!VvmWebService.handleGenericFault(this.serviceContext, e, "getGreetingSound()", ErrorCode.GET_GREETING_SOUND_ERROR, greeting)){
				this.serviceContext.getUpdateManager().notifyListener(ErrorCode.GET_GREETING_SOUND_ERROR, e.toString(), e.getStatus());
			}
		} catch (BadResponseException e) {
			reportFailure( RequestType.VVM_GET_GREETING_SOUND, FailureReason.OTHERS, "UNKNOWN" );
			// A malformed reply or a generic request failure carries the greeting.
			this.serviceContext.getUpdateManager().notifyListener(ErrorCode.GET_GREETING_SOUND_ERROR, e.toString(), greeting);
		}catch(ConnectionException e){
			reportFailure( RequestType.VVM_GET_GREETING_SOUND, FailureReason.NO_NETWORK, e.getErrorType().name() );
			VvmWebService.handleNetworkError(this.serviceContext, e, ErrorCode.GET_GREETING_SOUND_ERROR, greeting);
		}catch(RequestException e){
			if(Logger.isErrorEnabled()) Log.e(logTag, "getGreetingSound() failed", e);
			reportFailure( RequestType.VVM_GET_GREETING_SOUND, FailureReason.ERROR_GENERIC, null );
			this.serviceContext.getUpdateManager().notifyListener(ErrorCode.GET_GREETING_SOUND_ERROR, e.getMessage(), greeting);
		}
	}
	
	
	/**
	 * moveMessageFromTrash : Set the state for a set of messages to non-deleted
	 * 
	 * @param callIds
	 */
	public final void moveMessageFromTrash(String[] callIds) {
		// Follows the same steps as moveMessageToTrash2, with a different root element, reply
		// class and success notification.
		try{
			XmlEventListener response = null;
			
			// XML request
			final StringBuilder request = new StringBuilder();
			request.append("<web:moveMessageFromTrash>\n");
			
			request.append("<web:projectCode>").append(projectCode).append("</web:projectCode>\n");
			
			// message selector
			request.append("<web:selector>\n");
			
			// With a null or empty array, the selector is sent with no obj:mesgIds element.
			if(callIds!=null && callIds.length>0) {
				request.append("<obj:mesgIds>\n");
				for(int i=0, end=callIds.length; i<end; i++) {
					request.append("<web:string>").append(callIds[i]).append("</web:string>\n");
				}
				request.append("</obj:mesgIds>\n");
			}
			
			request.append("</web:selector>\n");
			
			request.append("<web:line></web:line>\n");
			request.append("</web:moveMessageFromTrash>\n");
			
			// Send request
			response = this.requestSender.sendRequest(request.toString());
			
			// Parsing
			if(response instanceof VariantResponse){
				if(Logger.isDebugEnabled()) Log.d(logTag, VariantResponse.class.getSimpleName() + " => OK");
				
				reportCompleted( RequestType.VVM_MOVE_FROM_TRASH_MESSAGES, null );
				// A VariantResponse marks success, and the restored ids go to notifyRestored.
				this.serviceContext.getUpdateManager().notifyRestored(callIds);
			}
			else{
				reportFailure( RequestType.VVM_MOVE_FROM_TRASH_MESSAGES, FailureReason.OTHERS, "UNKNOWN" );
                this.serviceContext.getUpdateManager().notifyListener(ErrorCode.MOVE_FROM_TRASH_MESSAGES_ERROR, "Unknown reponse : " + ((response!=null)? response.getClass().getName() : "null"), callIds);
			}
		}
		catch(SoapFaultException e){
			reportFailure( RequestType.VVM_MOVE_FROM_TRASH_MESSAGES, FailureReason.OTHERS, e.getStatus() );
				
			// Handled generic faults carry callIds, as in the other list-based trash calls.
			if(!VvmWebService.handleGenericFault(this.serviceContext, e, "restoreMessages()", ErrorCode.MOVE_FROM_TRASH_MESSAGES_ERROR, callIds)){
				if(e.getStatus().equalsIgnoreCase("Message_NotFound") ) {
					this.serviceContext.getUpdateManager().notifyListener(ErrorCode.MOVE_FROM_TRASH_MESSAGES_ERROR, "Message_NotFound on deleteMessages()", callIds);
				}
				else this.serviceContext.getUpdateManager().notifyListener(ErrorCode.MOVE_FROM_TRASH_MESSAGES_ERROR, e.toString(), callIds);
			}
		} catch (BadResponseException e) {
			reportFailure( RequestType.VVM_MOVE_FROM_TRASH_MESSAGES, FailureReason.OTHERS, "UNKNOWN" );
			this.serviceContext.getUpdateManager().notifyListener(ErrorCode.MOVE_FROM_TRASH_MESSAGES_ERROR, e.toString(), callIds);
		}catch(ConnectionException e){
			reportFailure( RequestType.VVM_MOVE_FROM_TRASH_MESSAGES, FailureReason.NO_NETWORK, e.getErrorType().name() );
			// Connection failures pass callIds so the listener knows which messages stayed in the
			// trash.
			VvmWebService.handleNetworkError(this.serviceContext, e, ErrorCode.MOVE_FROM_TRASH_MESSAGES_ERROR, callIds);
		} catch(RequestException e){
			if(Logger.isErrorEnabled()) Log.e(logTag, "moveMessageFromTrash() failed", e);
			reportFailure( RequestType.VVM_MOVE_FROM_TRASH_MESSAGES, FailureReason.ERROR_GENERIC, null );
			this.serviceContext.getUpdateManager().notifyListener(ErrorCode.MOVE_FROM_TRASH_MESSAGES_ERROR, e.getMessage(), callIds);
		}
	}
	
	/**
	 * deleteMessages : Delete one or more messages
	 * @param callIds
	 */
	public final void deleteMessages2(String[] callIds) {
		if(Logger.isVerboseEnabled()) Log.d(logTag, ">>> deleteMessages()");
		try{
			XmlEventListener response = null;
			
			// XML request
			final StringBuilder request = new StringBuilder();
			request.append("<web:deleteMessages>\n");
			
			request.append("<web:projectCode>").append(projectCode).append("</web:projectCode>\n");
			
			// message selector
			request.append("<web:selector>\n");
			
			// With a null or empty array, the selector is sent with no obj:mesgIds element.
			if(callIds!=null && callIds.length>0) {
				request.append("<obj:mesgIds>\n");
				for(int i=0, end=callIds.length; i<end; i++) {
					request.append("<web:string>").append(callIds[i]).append("</web:string>\n");
				}
				request.append("</obj:mesgIds>\n");
			}
			
			request.append("</web:selector>\n");
			
			request.append("<web:line></web:line>\n");
			request.append("</web:deleteMessages>\n");
			
			// Send request
			response = this.requestSender.sendRequest(request.toString());
			
			// Parsing
			if(response instanceof CustomResponseHandler){
				if(Logger.isDebugEnabled()) Log.d(logTag, CustomResponseHandler.class.getSimpleName() + " => OK");
				
				reportCompleted( RequestType.VVM_DELETE_MESSAGES, null );
				// A CustomResponseHandler marks success, and the deleted ids go to notifyDeleted.
				this.serviceContext.getUpdateManager().notifyDeleted(callIds);
			}
			else{
				reportFailure( RequestType.VVM_DELETE_MESSAGES, FailureReason.OTHERS, "UNKNOWN" );
                this.serviceContext.getUpdateManager().notifyListener(ErrorCode.DELETE_MESSAGES_ERROR, "Unknown reponse : " + ((response!=null)? response.getClass().getName() : "null"), callIds);
			}
		}
		catch(SoapFaultException e){
			reportFailure( RequestType.VVM_DELETE_MESSAGES, FailureReason.OTHERS, e.getStatus() );
				
			// Handled generic faults carry callIds; Message_NotFound then differs from the
			// fallback only in its message text.
			if(!VvmWebService.handleGenericFault(this.serviceContext, e, "deleteMessages()", ErrorCode.DELETE_MESSAGES_ERROR, callIds)){
				if(e.getStatus().equalsIgnoreCase("Message_NotFound") )	{
					this.serviceContext.getUpdateManager().notifyListener(ErrorCode.DELETE_MESSAGES_ERROR, "Message_NotFound on deleteMessages()", callIds);
				}
				else this.serviceContext.getUpdateManager().notifyListener(ErrorCode.DELETE_MESSAGES_ERROR, e.toString(), callIds);
			}
		} catch (BadResponseException e) {
			reportFailure( RequestType.VVM_DELETE_MESSAGES, FailureReason.OTHERS, "UNKNOWN" );
			this.serviceContext.getUpdateManager().notifyListener(ErrorCode.DELETE_MESSAGES_ERROR, e.toString(), callIds);
		} catch(ConnectionException e){
			reportFailure( RequestType.VVM_DELETE_MESSAGES, FailureReason.NO_NETWORK, e.getErrorType().name() );
			VvmWebService.handleNetworkError(this.serviceContext, e, ErrorCode.DELETE_MESSAGES_ERROR, callIds);
		} catch(RequestException e){
			if(Logger.isErrorEnabled()) Log.e(logTag, "deleteMessages() failed", e);
			reportFailure( RequestType.VVM_DELETE_MESSAGES, FailureReason.ERROR_GENERIC, null );
			this.serviceContext.getUpdateManager().notifyListener(ErrorCode.DELETE_MESSAGES_ERROR, e.getMessage(), callIds);
		}
	}

	/**
	 * getMessageById : Download a message
	 * @param callId
	 * @param formatMsgVocal
	 * @return {@link UrlMessage}
	 * @throws ResponseException2
	 */
	public final UrlMessage getMessageById(String callId, String formatMsgVocal) throws ResponseException2{
		// Unlike the other request methods here, this one notifies no listener: each failure is
		// recorded and then thrown as ResponseException2, and success returns the parsed message.
		if(Logger.isVerboseEnabled()) Log.v(logTag, "getMessageById(idCall=" + callId + ", formatMsgVocal=" + formatMsgVocal + ")");
		
		UrlMessage result = null;
		try{
			XmlEventListener response = null;
			
			// XML request
			final StringBuilder request = new StringBuilder();
			request.append("<web:getMessageById>\n");
				
			request.append("<web:projectCode>").append(projectCode).append("</web:projectCode>\n");
			request.append("<web:id>").append(callId).append("</web:id>\n");
			request.append("<web:line></web:line>\n");
			// The format given by the caller is inserted as it is.
			request.append("<web:format>").append(formatMsgVocal).append("</web:format>\n");
			
			request.append("</web:getMessageById>\n");
			
			// Send request
			response = this.requestSender.sendRequest(request.toString());
			
			// Parsing
			if(response instanceof GetMessageByIdResponseParser){
				final GetMessageByIdResponseParser parser = ((GetMessageByIdResponseParser) response);
				reportCompleted( RequestType.VVM_GET_MESSAGE_BY_ID, null );
				// The returned object comes from the parser, and its call id is set from the
				// argument rather than from the reply.
				result = parser.getResponse();
				result.setCallId(new CallId(callId));
			}
			else{
				reportFailure( RequestType.VVM_GET_MESSAGE_BY_ID, FailureReason.OTHERS, "UNKNOWN" );
				// An unexpected reply class becomes a ResponseException2 naming that class, or
				// "null".
				throw new ResponseException2("Unknown reponse : " + ((response!=null)? response.getClass().getName() : "null"));
			}
		}
		catch(SoapFaultException e){
			reportFailure( RequestType.VVM_GET_MESSAGE_BY_ID, FailureReason.OTHERS, e.getStatus() );
			// Message_NotFound gets a fixed message, while other statuses use the fault's text; in
			// both cases the fault is kept as the cause.
			if(e.getStatus().equalsIgnoreCase("Message_NotFound")){
				throw new ResponseException2("Message_NotFound on getMessageById",e);
			}
			else{
				throw new ResponseException2(e.toString() + " on getMessageById",e);
			}
		}
		catch(BadResponseException e){
			reportFailure( RequestType.VVM_GET_MESSAGE_BY_ID, FailureReason.OTHERS, "UNKNOWN" );
			// The remaining failures name only the exception class and keep the exception as the
			// cause.
			throw new ResponseException2(e.getClass().getSimpleName() + " on getMessageById",e);
		}
		catch(ConnectionException e){
			reportFailure( RequestType.VVM_GET_MESSAGE_BY_ID, FailureReason.NO_NETWORK, e.getErrorType().name() );
			throw new ResponseException2(e.getClass().getSimpleName() + " on getMessageById",e);
		} catch(RequestException e){
			reportFailure( RequestType.VVM_GET_MESSAGE_BY_ID, FailureReason.ERROR_GENERIC, null );
			throw new ResponseException2(e.getClass().getSimpleName() + " on getMessageById",e);
		}
		// Reached only after the success branch, because every other branch throws.
		return result;
	}
	
}
