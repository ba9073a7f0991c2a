package com.welvelia.vvm.calls;

import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.ErrorCode;
import com.welvelia.vvm.net.response.ResponseException2;

import java.net.MalformedURLException;

/**
 * Handles the background fetching of a single call record
 */
final class CallFetcher extends Thread {

    final CallPanel manager;
    private final UrlMessage urlMessage;

    /**
     * Constructor, initialised before the thread is forked
     *
     * @param manager handle to the manager that owns this fetch
     * @param threadName name of the thread
     * @param urlMessage the data for which we want the content
     */
    CallFetcher(final CallPanel manager, final String threadName, final UrlMessage urlMessage) {
        super(threadName);
        this.manager = manager;
        this.urlMessage = urlMessage;
    }

    /**
     * Runs the thread, looks up the url and if found it is downloaded by the
     * download manager
     */
    @Override
    public final void run() {
        try {
            if (Logger.isDebugEnabled()) {
                Logger.debug(CallPanel.LOG_TAG, "urlMsg " + urlMessage.getUrl());
            }
            final String remoteUrlMsg;
            try {
                // The URL already in urlMessage is only logged; the service is asked again by call
                // id, with "AMR", and the URL it returns is the one downloaded.
                remoteUrlMsg = manager.requestor.getMessageById(urlMessage.getCallId().getValue(), "AMR").getUrl();
                if (Logger.isDebugEnabled()) {
                    Logger.debug(CallPanel.LOG_TAG, "fetchCall remoteUrlMsg = " + remoteUrlMsg);
                }
            } catch (final ResponseException2 e) {
                final String msg = "Unable to getMessageById on idCall="+urlMessage.getCallId().getValue();

                if (Logger.isErrorEnabled()) {
                    Logger.error(CallPanel.LOG_TAG, msg);
                }

                manager.client.getUpdateManager().notifyListener(ErrorCode.FETCH_CALLS_ERROR, msg, urlMessage);
                // A failed lookup is reported and ends the thread without starting any download.
                return;
            }

            if (Logger.isDebugEnabled()) {
                Logger.debug(CallPanel.LOG_TAG, "fetchCall add to download manager " + remoteUrlMsg);
            }
            // The observer gets this fetcher so that progress updates can reach the manager's
            // error reporter.
            manager.dataClient.download(manager.client.getCallsDir(), remoteUrlMsg, manager.createAuthenticator(), new FetchObserver(this, urlMessage));

        } catch (final MalformedURLException e) {
            // A malformed URL from any step in the try is reported under the same error code as a
            // failed lookup.
            final String msg = "MalformedURLException => " + e.getMessage();

            if (Logger.isErrorEnabled()) {
                Logger.error(CallPanel.LOG_TAG, msg);
            }

            manager.client.getUpdateManager().notifyListener(ErrorCode.FETCH_CALLS_ERROR, msg, urlMessage);
        }
    }
}
