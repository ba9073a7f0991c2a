/*
 * Keeps the widget service's most recent non-trash call (service.lastCall) in step with callbacks
 * from the voicemail data layer, and redraws the widget when that call changes or its download
 * finishes. Call list updates and message synchronisation choose a new last call by scanning their
 * arrays from the end, while restore and delete confirmations clear it. Download results and fetch
 * errors are acted on only when they concern the call that matches lastCall. Every handler reads
 * and writes fields of the shared VVMWidgetService directly rather than keeping state of its own.
 */
package com.welvelia.android.sbtvvm.service;

import com.welvelia.vvm.data.cache.CallSynchronizer;
import com.welvelia.vvm.data.cache.NoOpListener;
import com.welvelia.vvm.data.cache.NotAvailableMediaException;
import com.welvelia.vvm.data.model.Call;
import com.welvelia.vvm.data.model.CallId;
import com.welvelia.vvm.data.model.CallLists;
import com.welvelia.vvm.data.model.ErrorCode;
import com.welvelia.vvm.data.model.FileSource;
import com.welvelia.vvm.data.model.ResultCode;
import com.welvelia.vvm.download.DownloadEvent;
import com.welvelia.vvm.download.Logger;

/**
 * Listener for call events from the model manager
 */
public final class CallEventListener extends NoOpListener {
    /**
     * Shared service whose lastCall, playbackController, handler and waitingForFirstFetch fields
     * the callbacks change; RefreshTask also reaches the service through this field.
     */
    final VVMWidgetService service;

    public CallEventListener (VVMWidgetService service) {
        super();
        this.service = service;
    }

    @Override
    public final void onServiceResult(DownloadEvent event, FileSource source) {
        if (service.lastCall != null) {
            if (source instanceof Call) {
                Call call = (Call) source;
                if (call.getCallId().isSameAs(service.lastCall.getCallId())) {
                    switch (event.getStatus()) {
                        case COMPLETE:
                            // A completed download matters only when playback earlier found the
                            // media missing; otherwise the COMPLETE event changes nothing.
                            if (service.playbackController != null && service.playbackController.mediaUnavailable) {
                                try {
                                    // getFile is called only to test whether the media is now
                                    // present; if it still throws, the break leaves the switch
                                    // without playing, so mediaUnavailable stays true and a later
                                    // COMPLETE event tries again.
                                    call.getFile();
                                } catch (NotAvailableMediaException e) {
                                    if (Logger.isDebugEnabled()) {
                                        String tag = VVMWidgetService.TAG;
                                    }
                                    break;
                                }
                                service.updateWidget();
                                service.playbackController.requestPlay();
                                // The flag is cleared only after play has been requested, so a
                                // failed availability check above never resets it.
                                service.playbackController.mediaUnavailable = false;
                            }
                            break;
                        case ERROR:
                            service.updateWidget();
                            break;
                    }
                } else {
                    if (Logger.isDebugEnabled()) {
                        String tag = VVMWidgetService.TAG;
                        String msg = "  ID=" + call.getCallId() + ", not the current message";
                    }
                }
            } else {
                if (Logger.isDebugEnabled()) {
                    String tag = VVMWidgetService.TAG;
                }
            }
        } else {
            if (Logger.isDebugEnabled()) {
                String tag = VVMWidgetService.TAG;
            }
        }
    }

    @Override
    public final void onCallsUpdated(final CallLists callLists) {
        if (Logger.isDebugEnabled()) {
            String tag = VVMWidgetService.TAG;
        }
        // The newly added calls are handed to the model for fetching before lastCall is recomputed
        // from the full current list.
        service.voicemailModel.fetchCalls(callLists.getAddedCalls());

        final Call[] calls = callLists.getCurrentCalls();
        if (Logger.isDebugEnabled()) {
            String tag = VVMWidgetService.TAG;
            String msg = "calls.length:" + calls.length;
        }
        if (calls.length > 0) {
            // Scanning from the end picks the highest-index call not in trash: for [A, B,
            // C(trash)] lastCall becomes B. If the list is empty or every call is in trash,
            // lastCall keeps its previous value.
            for (int i = calls.length - 1; i >= 0; i--) {
                if (!calls[i].isTrash()) {
                    service.lastCall = calls[i];
                    break;
                }
            }
            if (Logger.isDebugEnabled()) {
                String tag = VVMWidgetService.TAG;
                String msg = "new last call:" + service.lastCall;
            }
        }
        // Cleared on every update, including one with no calls, before the widget is redrawn.
        service.waitingForFirstFetch = false;
        service.updateWidget();
    }

    @Override
    public final void onError3(final ErrorCode errorCode, final String message, final Object values) {
        if (Logger.isDebugEnabled()) {
            String tag = VVMWidgetService.TAG;
            String msg = "onError(" + errorCode + ", " + message + ", " + values + ")";
        }

        switch (errorCode) {
            case FETCH_CALLS_ERROR:
                // Only a FETCH_CALLS_ERROR whose payload is the call matching lastCall leads to a
                // refresh; the refresh is posted to the service handler instead of run here, and
                // is skipped when there is no handler.
                if (values instanceof Call) {
                    final Call call = (Call) values;
                    if (service.lastCall != null && call.getCallId().isSameAs(service.lastCall.getCallId())) {
                        if (service.handler != null) {
                            service.handler.post(new RefreshTask(this));
                        }
                    }
                }
                break;
        }
    }

    @Override
    public final void onSuccess(final ResultCode resultCode, final Object value) {
        if (Logger.isDebugEnabled()) {
            String tag = VVMWidgetService.TAG;
            String msg = "onEvent (" + resultCode + "): " + value;
        }

        switch (resultCode) {
            case MESSAGE_SYNCHRONISATION_OK:
                // Same selection as in onCallsUpdated, but only over the calls added by this
                // synchronisation, so lastCall is replaced only when a new call is outside trash;
                // no fetch is requested here.
                if (value instanceof CallSynchronizer) {
                    final CallSynchronizer calls = (CallSynchronizer) value;
                    final Call[] callsAdded= calls.getAddedCalls();
                    if (Logger.isDebugEnabled()) {
                        String tag = VVMWidgetService.TAG;
                        String msg = "calls.length:" + callsAdded.length;
                    }
                    if (callsAdded.length > 0) {
                        for (int i = callsAdded.length - 1; i >= 0; i--) {
                            if (!callsAdded[i].isTrash()) {
                                service.lastCall = callsAdded[i];
                                break;
                            }
                        }
                        if (Logger.isDebugEnabled()) {
                            String tag = VVMWidgetService.TAG;
                            String msg = "new last call:" + service.lastCall;
                        }
                    }
                    service.waitingForFirstFetch = false;
                    service.updateWidget();
                }
                break;
        }
    }

    @Override
    public final void onCallIdsReceived(final CallId[] ids) {
        if (Logger.isDebugEnabled()) {
            String tag = VVMWidgetService.TAG;
            String msg = "onRestoreMessagesConfirm(" + (ids == null ? null : Integer.valueOf(ids.length)) + ")";
        }

        // Forget the last call
        service.lastCall = null;
        service.updateWidget();
    }

    @Override
    public final void onCallIdsDeleted(final CallId[] ids) {

        if (Logger.isDebugEnabled()) {
            String tag = VVMWidgetService.TAG;
            String msg = "onMoveToTrashMessagesConfirm(" + (ids == null ? null : Integer.valueOf(ids.length)) + ")";
        }

        if (service.lastCall != null) {
            if (Logger.isDebugEnabled()) {
                String tag = VVMWidgetService.TAG;
                String msg = "mLastCall id is " + service.lastCall.getCallId().getValue();
            }

            // Stops at the first deleted id matching lastCall; deleting other calls leaves
            // lastCall and the widget untouched.
            for (int i = 0; i < ids.length; i++) {
                if (Logger.isDebugEnabled()) {
                    String tag = VVMWidgetService.TAG;
                    String msg = "deleted messages ID is:" + ids[i].getValue();
                }
                if (ids[i].isSameAs(this.service.lastCall.getCallId())) {
                    service.lastCall = null;
                    service.updateWidget();
                    break;
                }
            }
        }
    }
}
