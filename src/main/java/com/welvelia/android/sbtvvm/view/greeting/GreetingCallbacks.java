/*
 * Receives greeting service events and passes their results to the MainPage host. Greeting arrays
 * are stored in host.greetings, then a Runnable posted with runOnUiThread copies that field into
 * the GreetingsPanel, so the field is read when the Runnable runs, not when it is posted.
 * setGreetingMode writes the profile's archived flag: onAlert sets it to true, and the listed
 * create, update and delete results or errors set it back to false. When host.view is null, panel
 * updates are skipped and only a warning check runs. onServiceResult reacts to no status beyond
 * its debug message.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import com.welvelia.android.sbtvvm.activity.MainActivityException;
import com.welvelia.android.sbtvvm.view.GreetingsPanel;
import com.welvelia.vvm.download.DownloadEvent;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.cache.NoOpListener;
import com.welvelia.vvm.data.model.ErrorCode;
import com.welvelia.vvm.data.model.FileSource;
import com.welvelia.vvm.data.model.GreetingId;
import com.welvelia.vvm.data.model.GreetingListSource;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.ResultCode;

/**
 * callbacks relative to greeting service events
 */
final class GreetingCallbacks extends NoOpListener {
    final MainPage host;

    /**
     * constructor
     *
     * @param host object of the enclosing class
     */
    GreetingCallbacks(MainPage host) {
        this.host = host;
    }


    /**
     * Gets the profile through postDeferredCheck on every call. A MainActivityException is caught
     * and not rethrown, so in that case the archived flag simply keeps its previous value.
     */
    private void setGreetingMode(boolean state) {
        try {
            host.activity.postDeferredCheck().getProfile().setArchived(state);
        } catch (MainActivityException e) {
            if (Logger.isErrorEnabled()) {
                String tag = MainPage.LOG_TAG;
                e.getClass().getSimpleName();
            }
        }
    }

    @Override
    public void onServiceResult(DownloadEvent event, FileSource media) {
        if (Logger.isDebugEnabled()) {
            String tag = MainPage.LOG_TAG;
            String message = "onMediaDownload " + event.getStatus() + " media=" + media;
        }

        // Non-greeting media are ignored. Every status case breaks without acting, so a download
        // event changes no state here.
        if (media instanceof GreetingMedia) {
            switch (event.getStatus()) {
                case DOWNLOADING:
                    break;

                case PAUSED:
                    break;

                case COMPLETE:
                    break;

                case CANCELLED:
                    break;

                case ERROR:
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onAlert(GreetingMedia media) {
        if (Logger.isErrorEnabled()) {
            String tag = MainPage.LOG_TAG;
            String message = "OnInitNewGreetingError (" + media.toString() + ")";
        }

        // A failed new-greeting initialisation is the only path in this class that sets the
        // archived flag to true.
        setGreetingMode(true);
    }

    @Override
    public void onStatusChanged(GreetingListSource media) {
        if (Logger.isDebugEnabled()) {
            String tag = MainPage.LOG_TAG;
            String message = "onGreetingsSynchronization(size=" + media.getExampleGreetings().length + ")";
        }

        // The array is assigned on the calling thread before the UI task runs. A second sync
        // arriving before that task executes replaces what the panel will show.
        host.greetings = media.getExampleGreetings();

        host.activity.runOnUiThread(new GreetingsSyncUpdater(this));
    }

    @Override
    public void onError3(ErrorCode error, String msg, Object result) {
        if (Logger.isDebugEnabled()) {
            String tag = MainPage.LOG_TAG;
            String message = "onError (" + error + ") " + msg;
        }

        // All five SET_GREETING_* errors fall through to DELETE_GREETING_ERROR and share one reset
        // of the archived flag to false. Any other error code leaves the flag unchanged.
        switch (error) {
            // Enregistrement message d'annonce KO
            case SET_GREETING_ERROR:
            case SET_GREETING_ERROR_LABEL_ALREADY_USED:
            case SET_GREETING_ERROR_INVALID_MSISDN:
            case SET_GREETING_ERROR_INCOHERENT_PLANNING:
            case SET_GREETING_ERROR_CONFLICT_DETECTED:
                // Suppression message d'annonce KO
            case DELETE_GREETING_ERROR:


                setGreetingMode(false);
                break;

            default:
                break;
        }
    }

    @Override
    public void onSuccess(ResultCode event, Object result) {
        if (Logger.isDebugEnabled()) {
            String tag = MainPage.LOG_TAG;
            String message = "onEvent (" + event + "): " + result;
        }

        switch (event) {

            // Enregistrement message d'annonce OK
            case CREATE_GREETING_OK:
            case UPDATE_GREETING_OK:


                // A successful create or update clears the archived flag.
                setGreetingMode(false);
                break;

            // Suppression message d'annonce OK
            case DELETE_GREETING_OK:
                // A result that is not a GreetingId skips the selection reset, but the toast and
                // the flag reset below still run.
                if (result instanceof GreetingId) {
                    GreetingId id = (GreetingId) result;

                    // notify; a missing view ends the handling of this event
                    if (host.view == null) {
                        if (Logger.isWarnEnabled()) {
                            String tag = MainPage.LOG_TAG;
                        }
                        // This break leaves the whole switch, so with no view there is no toast
                        // and the archived flag keeps its current value.
                        break;

                    } else {
                        ((GreetingsPanel) host.view).resetSelectedId(id.getValue());
                    }
                }

                // The toast is shown from the UI thread because this callback may arrive on
                // another thread.
                host.activity.runOnUiThread(new DeleteGreetingToast(this));

                setGreetingMode(false);
                break;

            default:
                break;
        }
    }


    @Override
    public void onAlerts(GreetingMedia[] medias) {


        if (Logger.isDebugEnabled()) {
            String tag = MainPage.LOG_TAG;
            String message = "onGetGreetings(size=" + medias.length + ")";
        }
        // The same store-then-post pattern as onStatusChanged, but GreetingsListUpdater is the
        // Runnable posted here.
        host.greetings = medias;

        host.activity.runOnUiThread(new GreetingsListUpdater(this));
    }

    @Override
    public void onAlertRemoved(GreetingMedia media) {
        // Marks the media's base id as pending in the panel. This runs directly on the calling
        // thread, not through runOnUiThread.
        if (Logger.isDebugEnabled()) {
            String tag = MainPage.LOG_TAG;
            String message = "onNewGreeting(id=" + media.getId().getBaseId() + ")";
        }


        // notify
        if (host.view == null) {
            if (Logger.isWarnEnabled()) {
                String tag = MainPage.LOG_TAG;
            }

        } else {
            ((GreetingsPanel) host.view).setPendingPath(media.getId().getBaseId());
        }
    }

}
