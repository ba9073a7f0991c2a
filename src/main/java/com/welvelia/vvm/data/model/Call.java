package com.welvelia.vvm.data.model;

import java.io.Serializable;

/**
 * VVM Call interface definition.
 *
 * @see com.welvelia.vvm.data.model.GreetingMedia
 * @see FileSource
 * @see CallId
 */
public interface Call extends FileSource, Serializable {

    /**
     * Return the call's Id.
     *
     * @return the call id.
     */
    CallId getCallId();

    /**
     * Set the call status.
     *
     * @param status the new status of the call.
     */
    void setStatus(CallStatus status);


    /**
     * Return the duration in secondes.
     *
     * @return the duartion in secondes.
     */
    long getDuration();

    /**
     * Set the call As being in the trash.
     *
     * @param isTrash a boolean value to
     */
    void setTrash(boolean isTrash);


    /**
     * Retrun the originator of the call.
     *
     * @return the originator of the call as MSISDN.
     */
    String getOriginator();

    /**
     * return the date of the call.
     *
     * @return the date of the call.
     */
    long getDate();


    /**
     * return the call format as AAC/AMR/OGG ...
     *
     * @return the call forma.
     */
    AudioFormat getFormat();

    /**
     * Return the status of the call/messge.
     *
     * @return the status of the call.
     */
    CallStatus getStatus();

    /**
     * Return the type of the call.
     *
     * @return the type of the call.
     */
    MessageType getType();


    /**
     * Determine the recipient party as MOBILE/FIX/UNKNOWN.
     *
     * @return the type of the recipient party.
     */
    CallParty getRecipientType();

    /**
     * Determine the callee party as MOBILE/FIX/UNKNOWN.
     *
     * @return the type of the callee party.
     */
    CallParty getCalleeType();

    /**
     * Return the callee party MSISDN.
     * may be empty or set to "null".
     *
     * @return the callee MSISDN.
     */
    String getCallee();

    /**
     * return the type of caller/originator.
     *
     * @return the caller type.
     */
    CallParty getCallerType();

    /**
     * Set received call recipient destination.
     * may be used to know on which line the call is received in case of a double
     * line. an empty value or null value should be handled.
     *
     * @return the Receiver of the call.
     */
    String getRecipient();

    /**
     * Get the pending status state.
     *
     * @return an enum describing the status of the call.
     */
    SyncStatus getPendingState();

    /**
     * Define if the call is set to trash or not.
     *
     * @return true is the call is set to trash.
     */
    boolean isTrash();
}
