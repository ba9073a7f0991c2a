/*
 * Receives the voicemail data layer's callbacks about greetings, profiles and synchronisation, and
 * turns the relevant ones into toasts, alert dialogs or a service reset. Each of these is posted
 * to the activity's UI thread as a small Runnable. Failures arrive through onError3 and successes
 * through onSuccess. For greeting results, both methods first consume the greeting's base id from
 * pendingIds, so a greeting registered with addPendingId gets no user feedback for that one
 * result. Two helpers build readable time-range and recurrence phrases from string resources.
 */
package com.welvelia.android.sbtvvm;

import android.content.Context;

import com.welvelia.android.applicationmanager.activity.StatsReporter;

import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.android.sbtvvm.service.VVMService;
import com.welvelia.vvm.data.cache.CallSynchronizer;
import com.welvelia.vvm.data.model.CallListener;
import com.welvelia.vvm.data.model.CallId;
import com.welvelia.vvm.data.model.CallLists;
import com.welvelia.vvm.data.model.CallStatus;
import com.welvelia.vvm.data.model.Call;
import com.welvelia.vvm.data.model.ErrorCode;
import com.welvelia.vvm.data.model.FileSource;
import com.welvelia.vvm.data.model.GreetingListSource;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.GreetingType;
import com.welvelia.vvm.data.model.LineConfiguration;
import com.welvelia.vvm.data.model.ResultCode;
import com.welvelia.vvm.data.model.TimeOfDay;
import com.welvelia.vvm.data.model.VoicemailSettings;
import com.welvelia.vvm.download.DownloadEvent;
import com.welvelia.vvm.download.Logger;

import java.util.Vector;

/**
 * An implementation of the callback listeners regarding greetings composition,
 * creation, update and deletion.
 */
public class GreetingListener implements CallListener {

    protected static final String TAG = "[VVM " + GreetingListener.class.getSimpleName() + "]";
    /**
     * Activity whose resources, UI thread and application objects are used by every callback and
     * by each helper Runnable.
     */
    SFRVVMMain activity;
    /**
     * Day names loaded once at construction; index i names the day that days[i] selects in
     * formatRecurrence.
     */
    final CharSequence[] dayNames = new CharSequence[7];
    /**
     * Base ids of greetings whose next result callback must stay silent. It is null whenever it is
     * empty, and it is changed under this object's monitor by addPendingId and removePendingId.
     */
    public Vector pendingIds = null;

    /**
     * Reads all seven day names eagerly, so the activity must already be able to resolve string
     * resources when the listener is created.
     */
    public GreetingListener(SFRVVMMain parent) {
        activity = parent;
        dayNames[0] = activity.getString(R.string.txtLundi);
        dayNames[1] = activity.getString(R.string.txtMardi);
        dayNames[2] = activity.getString(R.string.txtMercredi);
        dayNames[3] = activity.getString(R.string.txtJeudi);
        dayNames[4] = activity.getString(R.string.txtVendredi);
        dayNames[5] = activity.getString(R.string.txtSamedi);
        dayNames[6] = activity.getString(R.string.txtDimanche);
    }

    // An empty text means the range covers the whole day
    static String formatTimeRange(Context context, TimeOfDay start, TimeOfDay end) {
        // Returns an empty string only for the exact midnight to end-of-day pair. Otherwise it
        // joins the lower-cased start and end words from resources, each followed by hour:minute,
        // and ends with a space.
        return start.equals(TimeOfDay.MIDNIGHT) && end.equals(TimeOfDay.END_OF_DAY) ? ""
                : context.getString(R.string.starting_at).toLowerCase() + " " + start.hour + ":" + start.minute
                + " " + context.getString(R.string.ending_at).toLowerCase() + " " + end.hour + ":" + end.minute
                + " ";
    }

    // An empty text means no day or every day is selected
    String formatRecurrence(boolean[] days) {
        if (Logger.isInfoEnabled()) {
            String tag = TAG;
        }
        StringBuilder builder = null;
        int selectedCount = 0;
        // Counts the selected days and appends each lower-cased name followed by a comma and a
        // space. The builder is created only on the first selected day, so it stays null when no
        // day is selected.
        for (int i = 0; i < days.length; i++) {
            if (days[i]) {
                selectedCount++;
                if (builder == null) builder = new StringBuilder();
                builder.append(dayNames[i].toString().toLowerCase()).append(", ");
            }
        }
        String recurrence;
        // Seven selected days and zero selected days both give an empty result. Otherwise only the
        // final comma is deleted: with day names A and C, the text "A, C, " becomes "A, C "
        // (keeping its trailing space) before it is placed in the recurrence text.
        if (selectedCount != 7 && builder != null) {
            builder.delete(builder.length() - 2, builder.length() - 1);
            recurrence = activity.getString(R.string.recurrence_preposition, "" + builder);
        } else {
            recurrence = "";
        }
        return recurrence;
    }

    /**
     * Hands the failure to an ErrorDialogRunnable on the UI thread, so callers on any thread can
     * report errors.
     */
    private void postFailureDialog(ErrorKind errorType, String label) {
        activity.runOnUiThread(new ErrorDialogRunnable(this, errorType, label));
    }

    /**
     * Returns true only when baseId was pending. The matched entry is removed, and the vector goes
     * back to null once it is empty. Callers treat true as "skip user feedback". Because
     * Vector.remove drops a single occurrence, an id added twice needs two callbacks to clear.
     */
    private synchronized boolean removePendingId(String baseId) {
        boolean result = false;
        if (Logger.isDebugEnabled()) {
            String tag = TAG;
        }
        if (pendingIds != null) {
            if (pendingIds.contains(baseId)) {
                if (Logger.isDebugEnabled()) {
                    String tag = TAG;
                }
                pendingIds.remove(baseId);
                if (pendingIds.isEmpty()) pendingIds = null;

                result = true;
            }
        }
        return result;
    }

    /**
     * Creates the vector lazily and keeps duplicates, so each addition silences one later result
     * for that base id.
     */
    public final synchronized void addPendingId(String baseId) {
        if (pendingIds == null) pendingIds = new Vector();
        pendingIds.add(baseId);
    }

    private String getGreetingLabel2(GreetingMedia greeting) {
        if (Logger.isDebugEnabled()) {
            String tag = TAG;
            String msg = "getGreetingLabel(" + greeting + ")";
        }
        // Only personalised greetings show their own label; every other type is shown with the
        // shared default greeting label from resources.
        String label = greeting.getLabel();
        if (!greeting.getType().equals(GreetingType.PERSONALIZED)) {
            label = activity.getString(R.string.default_greeting_label);
        }
        return label;
    }

    @Override
    public final void onAgsError(AuthError ae) {
        if (Logger.isDebugEnabled()) {
            String tag = TAG;
            String msg = "onAgsError(" + ae.name() + ")";
        }
        // Authentication errors get their own dialog runnable rather than the generic failure
        // dialog.
        activity.runOnUiThread(new AgsErrorDialogRunnable(this, ae));
    }

    @Override
    public final void onAlert(GreetingMedia g) {
        if (Logger.isDebugEnabled()) {
            String tag = TAG;
            String msg = "OnInitNewGreetingError(id=" + g.toString() + ")";
        }
        postFailureDialog(ErrorKind.INIT_NEW_GREETING_ERROR, getGreetingLabel2(g));
    }

    /**
     * The following callbacks need no greeting feedback, so they are empty or only test the log
     * level.
     */
    @Override
    public final void onAlerts(GreetingMedia[] greetings) {
    }

    @Override
    public final void onAlertRemoved(GreetingMedia alert) {
    }

    @Override
    public final void onCallsReceived(Call[] calls) {
    }

    @Override
    public final void onCallIdsReceived(CallId[] newCalls) {
    }

    @Override
    public final void onCallIdsDeleted(CallId[] deletedIds) {
        if (Logger.isDebugEnabled()) {
            String tag = TAG;
        }
    }

    @Override
    public final void onCallIdsMoved(CallId[] movedIds) {
        if (Logger.isDebugEnabled()) {
            String tag = TAG;
        }
    }

    @Override
    public final void onServiceResult(DownloadEvent result, FileSource recordedGreeting) {
    }

    @Override
    public final void onStatusChanged(GreetingListSource snapshot) {
    }

    @Override
    public final void onLineChanged(VoicemailSettings config) {
    }

    @Override
    public final void onCallsUpdated(CallLists calls) {
    }

    @Override
    public final void onConfigUpdated(LineConfiguration accountConfig) {
        if (Logger.isDebugEnabled()) {
            String tag = TAG;
        }
    }

    @Override
    public final void onError3(ErrorCode errorCode, String message, Object source) {
        String baseId = "";
        GreetingMedia g;
        if (Logger.isErrorEnabled()) {
            String tag = TAG;
            String msg = "onError (" + errorCode + ", " + message + ", " + source + "): ";
        }
        // Each error code maps to at most one user message; codes without a case are ignored.
        switch (errorCode) {
            // Only consumes a pending id; no dialog is shown for a missing user.
            case USER_NOT_FOUND:
                if (source instanceof GreetingMedia) {
                    g = (GreetingMedia) source;
                    baseId = g.getId().getBaseId();
                    if (removePendingId(baseId) && Logger.isWarnEnabled()) {
                        String tag = TAG;
                        String msg = "USER_NOT_FOUND during automatic desactivation: " + g;
                    }
                }
                break;
            case SET_GREETING_ERROR:
                ErrorKind eventType = ErrorKind.UNKNOWN;
                String label = "";
                if (source instanceof GreetingMedia) {
                    g = (GreetingMedia) source;
                    baseId = g.getId().getBaseId();
                    // A pending greeting's failure stays silent: this break leaves the outer
                    // switch, so no dialog is posted.
                    if (removePendingId(baseId)) {
                        if (Logger.isWarnEnabled()) {
                            String tag = TAG;
                            String msg = "SET_GREETING_ERROR during automatic desactivation: " + g;
                        }
                        break;
                    }
                    label = getGreetingLabel2(g);
                    // Only create and update actions get specific messages. Other actions, and
                    // sources that are not greetings, fall back to UNKNOWN, whose message ignores
                    // the label.
                    switch (g.getState().getAction()) {
                        case CREATE:
                            eventType = ErrorKind.CREATE_ERROR;
                            break;
                        case UPDATE:
                            eventType = ErrorKind.UPDATE_ERROR;
                            break;
                        default:
                            break;
                    }
                } else {
                    if (Logger.isWarnEnabled()) {
                        String tag = TAG;
                        String msg = "Should never get a " + (source != null ? source.getClass().getSimpleName() : "NULL")
                                + " but a " + GreetingMedia.class.getSimpleName();
                    }
                }
                postFailureDialog(eventType, label);
                break;
            // Both the label-already-used code and the conflict code show the conflict message; a
            // source that is not a greeting shows nothing.
            case SET_GREETING_ERROR_LABEL_ALREADY_USED:
            case SET_GREETING_ERROR_CONFLICT_DETECTED:
                if (source instanceof GreetingMedia) {
                    g = (GreetingMedia) source;
                    if (Logger.isWarnEnabled()) {
                        String tag = TAG;
                        String msg = "Create is in conflict with " + g;
                    }
                    postFailureDialog(ErrorKind.CONFLICT_ERROR, getGreetingLabel2(g));
                } else {
                    if (Logger.isWarnEnabled()) {
                        String tag = TAG;
                        String msg = "Should never get a " + (source != null ? source.getClass().getSimpleName() : "NULL") + " but a "
                                + GreetingMedia.class.getSimpleName();
                    }
                }
                break;
            case SET_GREETING_ERROR_INVALID_MSISDN:
                String contact1 = "";
                // Only a String source is used as the contact text. Text longer than 20 characters
                // is cut to 20 and followed by "...", so a 25-character number is shown as 23
                // characters.
                if (source instanceof String) contact1 = (String) source;
                if (contact1.length() > 20) {
                    contact1 = contact1.substring(0, 20);
                    contact1 = contact1 + "...";
                }
                postFailureDialog(ErrorKind.INVALID_MSISDN_ERROR, contact1);
                break;
            case SET_GREETING_ERROR_INCOHERENT_PLANNING:
                // Incoherent planning carries no label; the dialog runnable turns this null into
                // an empty string.
                postFailureDialog(ErrorKind.INCOHERENT_PLANNING_ERROR, null);
                break;
            case DELETE_GREETING_ERROR:
                String label2 = null;
                if (source instanceof GreetingMedia) {
                    label2 = getGreetingLabel2((GreetingMedia) source);
                    postFailureDialog(ErrorKind.DELETE_ERROR, label2);
                } else if (source instanceof String) {
                    postFailureDialog(ErrorKind.DELETE_ERROR, "");
                } else {
                    if (Logger.isWarnEnabled()) {
                        String tag = TAG;
                        String msg = "Should never get a " + (source != null ? source.getClass().getSimpleName() : "NULL") + " but a "
                                + GreetingMedia.class.getSimpleName();
                    }
                }
                break;
            case SET_PROFILE_ERROR:
                activity.runOnUiThread(new ProfileErrorRunnable(this));
                break;
            case SET_PROFILE_NOK:
                // The rejected profile update is recorded as a failure statistic, together with
                // the error message, before the toast is posted.
                StatsReporter.reportStat(activity.getSfrApplication(), "greetings_update_profile", "failure", message);
                activity.runOnUiThread(new ProfileNokToast(this));
                break;
            default:
                break;
        }
    }

    @Override
    public final void onSuccess(ResultCode result, Object source) {
        String label;
        boolean addNotReplace;
        GreetingMedia g;
        if (Logger.isDebugEnabled()) {
            String tag = TAG;
            String msg = "onEvent (" + result + "): " + source;
        }
        switch (result) {
            case CREATE_GREETING_OK:
            case UPDATE_GREETING_OK:
                if (source instanceof GreetingMedia) {
                    g = (GreetingMedia) source;
                    // True for a creation and false for an update; the feedback runnables use it
                    // to choose the creation or the update wording.
                    addNotReplace = result.equals(ResultCode.CREATE_GREETING_OK);
                    label = getGreetingLabel2(g);

                    // The removal both tests and consumes the pending id, so a silenced greeting
                    // gets no feedback and its later callbacks are reported normally.
                    if (!removePendingId(g.getId().getBaseId())) {
                        // Personalised greetings go through GreetingUpdateNotifier; every other
                        // type gets a toast built with the default label.
                        if (g.getType() == GreetingType.PERSONALIZED) {
                            activity.runOnUiThread(new GreetingUpdateNotifier(this, g, addNotReplace, label));
                        } else {
                            activity.runOnUiThread(new GreetingUpdatedToast(this, addNotReplace, label));
                        }
                    }
                }
                break;
            case DELETE_GREETING_OK:
                activity.runOnUiThread(new DeleteOkToast(this));
                break;
            case DEVICE_STATUS_UPDATED:
                // Ignored until the app manager reports that it has started; otherwise control
                // falls through, since there is no break.
                if (!activity.getAppManager().isStarted()) {
                    if (Logger.isDebugEnabled()) {
                        String tag = TAG;
                    }
                    break;
                }
                // once activated, a device status update is handled like a message synchronisation
            case MESSAGE_SYNCHRONISATION_OK:
                if (source instanceof CallSynchronizer) {
                    CallSynchronizer cs = (CallSynchronizer) source;
                    boolean foundUnread = false;
                    Call[] currentCalls = cs.getCurrentCalls();
                    // The loop stops at the first call with NEW status. VVMService.reset is called
                    // only when no call is NEW, which includes an empty call list.
                    for (Call call : currentCalls) {
                        if (call.getStatus() == CallStatus.NEW) {
                            foundUnread = true;
                            break;
                        }
                    }
                    if (!foundUnread) {
                        VVMService.reset(activity);
                    }
                } else {
                    if (Logger.isWarnEnabled()) {
                        String tag = TAG;
                        String msg = "SYNCHRONISATION_OK but object is not " + CallSynchronizer.class.getSimpleName();
                    }
                }
                break;
            default:
                break;
        }
    }
}
