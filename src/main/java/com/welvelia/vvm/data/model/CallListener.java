package com.welvelia.vvm.data.model;

import com.welvelia.android.sbtvvm.ErrorCallback;
import com.welvelia.vvm.download.DownloadEvent;

import java.util.EventListener;

/**
 * Call events listener.
 */
public interface CallListener extends ErrorCallback, EventListener {

    /**
     * Receive the result of a service command for message retrieval.
     *
     * @param deliveredEvent The result of the command of deliverEvent
     * @param message       A message if an update is found
     */
    void onServiceResult(DownloadEvent deliveredEvent, FileSource message);

    /**
     * Alert a new greeting has arrived.
     *
     * @param aGreeting Greeting arrived
     */
    void onAlert(GreetingMedia aGreeting);

    /**
     * Alert new greetings has arrived.
     *
     * @param someGreetings Greetings arrived
     */
    void onAlerts(GreetingMedia[] someGreetings);

    /**
     * Alert the status has changed.
     *
     * @param aStatus Associated status
     */
    void onStatusChanged(GreetingListSource aStatus);


    /**
     * User configuration setter listener.
     *
     * @param settings settings
     */
    void onLineChanged(VoicemailSettings settings);



    /**
     * Les messages on été récupérés.
     * Les données doivent être nettoyées.
     *
     * @param result Associated result
     */
    void onCallsReceived(Call[] result);

    /**
     * Les messages on été récupérés.
     *
     * @param calls Calls concerned
     */
    void onCallIdsReceived(CallId[] calls);


    /**
     * Signal d'avoir terminé une synchronisation complête.
     *
     * @param results Returned results
     */
    void onCallsUpdated(CallLists results);

    /**
     * Line configuration updated.
     *
     * @param configuration Configuration found
     */
    void onConfigUpdated(final LineConfiguration configuration);

    /**
     * Error received handler.
     *
     * @param error   associated error code
     * @param message error message
     * @param subject error subject
     */
    void onError3(ErrorCode error, String message, Object subject);


    /**
     * Operation status callback if valid succeed.
     *
     * @param result  result code
     * @param subject the associated subject object
     */
    void onSuccess(ResultCode result, Object subject);


    /**
     * Receives a single greeting, like onAlert. Unlike onAlerts, there is no array form.
     * Implementations are also ErrorCallback and EventListener instances. Failures reach them
     * through onError3 with an ErrorCode and a subject, and completed operations through onSuccess
     * with a ResultCode.
     */
    void onAlertRemoved(GreetingMedia removedGreeting);

    /**
     * Signal d'avoir terminé la suppression des messages.
     *
     * @param deletedIds the array of message idivide sent in request
     */
    void onCallIdsDeleted(CallId[] deletedIds);

    /**
     * Signal d'avoir terminé le déplacement vers/depuis la corbeille des messages.
     *
     * @param movedIds Les ids mis à jour
     */

    void onCallIdsMoved(CallId[] movedIds);

}
