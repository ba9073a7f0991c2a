/*
 * Collects usage events and, in INIT_APP_V2 mode, groups them into sessions driven by lifecycle
 * callbacks; in INIT_APP_V1 mode events go straight to StatsStore. One shared instance keeps the
 * mode set when it was first created, while each getInstance call swaps in the current context.
 * onStateChanged turns INIT, START, STOP and DESTROY transitions into startSession,
 * enterBackground or teardown. The action callbacks all funnel into onActionWithParams, which
 * queues events until a session exists. The session, the pending queue and the background flags
 * are shared state changed under LOCK.
 */
package com.welvelia.android.applicationmanager.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import com.welvelia.android.applicationmanager.core.InitAppVersion;
import com.welvelia.android.applicationmanager.storage.AlertSession;
import com.welvelia.android.applicationmanager.storage.AppPreferences;
import com.welvelia.android.applicationmanager.storage.ElementEntry;
import com.welvelia.android.applicationmanager.storage.SessionStore;
import com.welvelia.android.applicationmanager.storage.StatsStore;
import com.welvelia.android.common.ActionListener;
import com.welvelia.android.common.LifecycleState;
import com.welvelia.android.common.SFRApplication;

import java.util.ArrayList;
import java.util.Iterator;

public class AnalyticsTracker implements ActionListener
{

    private static final String TAG = AnalyticsTracker.class.getSimpleName();

    private static Context appContext;
    private static InitAppVersion initMode;
    private static AnalyticsTracker instance;
    /**
     * Monitor for session, pendingEvents and the flags; startSession, enterBackground, the destroy
     * branch and onActionWithParams hold it. Java monitors are reentrant, so the replay in
     * startSession can call onActionWithParams while already holding it.
     */
    private static final Object LOCK = new Object();

    private AlertSession session = null;
    // Events logged before a session exists; replayed once the session starts
    private ArrayList pendingEvents = null;

    /**
     * Previous lifecycle state and label, used to decide whether a STOP means going to background.
     * lastLabel is non-null whenever lastState is, because both are set together from non-null
     * arguments.
     */
    private LifecycleState lastState = null;
    private String lastLabel = null;
    /**
     * Set by enterBackground so that the next START is treated as a resume and opens a new
     * session.
     */
    private boolean inBackground = false;
    private boolean sessionStarted = false;

    private AnalyticsTracker(Context pContext, InitAppVersion pMode)
    {
        appContext = pContext;
        initMode = pMode;
    }

    /**
     * The first call creates the instance and fixes initMode; later calls keep that mode but
     * replace the shared context, so the next event uses the context from the latest call.
     */
    public static AnalyticsTracker getInstance(Context pContext, InitAppVersion pMode)
    {
        if (instance == null)
        {
            instance = new AnalyticsTracker(pContext, pMode);
        }

        appContext = pContext;
        return instance;
    }

    /**
     * Opens a new session in V2 mode unless the current intent carries the skip trigger.
     */
    private void startSession()
    {
        if (initMode == InitAppVersion.INIT_APP_V1)
        {
        }
        else if (initMode == InitAppVersion.INIT_APP_V2)
        {
            synchronized (LOCK)
            {
                // The trigger type comes from the first extra found, in this order: resume, alert
                // id, cross reference, skip. For example, an intent carrying both an alert id and
                // the skip extra gives "alerting", so a session is still opened. A context that is
                // not an Activity, or an intent with none of these extras, gives "manual".
                String triggerType = null;
                if (appContext instanceof Activity)
                {
                    if (((Activity) appContext).getIntent().getStringExtra("com.welvelia.android.applicationmanager.trigger.method.from_resume") != null)
                    {
                        triggerType = "resume";
                    }
                    else if (((Activity) appContext).getIntent().getStringExtra("com.welvelia.android.applicationmanager.alert.id") != null)
                    {
                        triggerType = "alerting";
                    }
                    else if (((Activity) appContext).getIntent().getStringExtra("com.welvelia.android.applicationmanager.trigger.method.from_xref") != null)
                    {
                        triggerType = "crossref";
                    }
                    else if (((Activity) appContext).getIntent().getStringExtra("com.welvelia.android.applicationmanager.trigger.method.skip") != null)
                    {
                        triggerType = "toskip";
                    }
                    else
                    {
                        triggerType = "manual";
                    }
                }
                else
                {
                    triggerType = "manual";
                }

                if (!triggerType.equals("toskip"))
                {

                    // loginType is "7" or "0" only when alertFlags has that value; -1 or any other
                    // value leaves it null.
                    String loginType = null;
                    if (ApplicationManagerActivity.alertFlags != -1)
                    {
                        if (ApplicationManagerActivity.alertFlags == 7)
                        {
                            loginType = "7";
                        }
                        else if (ApplicationManagerActivity.alertFlags == 0)
                        {
                            loginType = "0";
                        }
                    }

                    // session must be assigned before the replay below: while session is still
                    // null, each replayed event would be added back to pendingEvents during its
                    // own iteration.
                    session =
                            SessionStore.createSession(appContext, triggerType, loginType);

                    AppPreferences.clearSessionTimestamp(appContext);

                    sessionStarted = true;

                    if (pendingEvents != null)
                    {
                        Iterator iterator = pendingEvents.iterator();
                        while (iterator.hasNext())
                        {
                            ElementEntry entry = (ElementEntry) iterator.next();
                            onActionWithParams(entry.type, entry.label, entry.detail);
                        }
                        // Dropping the list means events arriving later go directly into the
                        // session.
                        pendingEvents = null;
                    }

                    inBackground = false;
                }
            }
        }
    }

    /**
     * Logs a background event into the current session. The session itself is kept, so events
     * until the next startSession are still added to it.
     */
    private void enterBackground()
    {
        if (initMode == InitAppVersion.INIT_APP_V1)
        {
        }
        else if (initMode == InitAppVersion.INIT_APP_V2)
        {
            synchronized (LOCK)
            {
                logLifecycle("background");
                inBackground = true;
                sessionStarted = false;
            }
        }
    }

    private void logLifecycle(String pState)
    {
        onActionWithParams("lifecycle", pState, null);
    }

    @Override
    public final void onStateChanged(LifecycleState pState, String pLabel)
    {
        // Only V2 mode reacts; calls with a null state or label are ignored and do not update
        // lastState.
        if (pState != null && pLabel != null && initMode == InitAppVersion.INIT_APP_V2)
        {
            // A START with no previous state, which can only be the very first recorded call,
            // takes none of the branches; it is still stored as lastState.
            if
            (
                pState != LifecycleState.START
            ||
                lastState != null
            )
            {
                if (pState == LifecycleState.INIT)
                {
                    startSession();
                }
                else if (pState == LifecycleState.STOP && lastState == LifecycleState.INIT)
                {
                    // A STOP goes to background when it follows INIT, another STOP, or a START
                    // with the same label. A STOP after a START with a different label, or after
                    // DESTROY, changes nothing.
                    enterBackground();
                }
                else if (pState == LifecycleState.STOP && lastState == LifecycleState.START && lastLabel.equals(pLabel))
                {
                    enterBackground();
                }
                else if (pState == LifecycleState.STOP && lastState == LifecycleState.STOP)
                {
                    enterBackground();
                }
                else if (pState == LifecycleState.START && inBackground)
                {
                    // The from_resume extra is written onto the current intent so that
                    // startSession reports "resume". It stays on that intent, so later sessions
                    // started from the same activity also report "resume".
                    if (appContext instanceof Activity)
                    {
                        ((Activity)appContext).getIntent()
                            .putExtra("com.welvelia.android.applicationmanager.trigger.method.from_resume", "true");
                    }

                    startSession();
                }
                else if
                (
                    pState == LifecycleState.DESTROY
                &&
                    appContext instanceof Activity
                &&
                    ((Activity)appContext).getIntent().getStringExtra("com.welvelia.android.applicationmanager.trigger.method.skip") == null
                )
                {

                    // This branch runs only for an Activity context whose intent lacks the skip
                    // extra; a service or application context never tears the session down here.
                    if (initMode == InitAppVersion.INIT_APP_V1)
                    {
                    }
                    else if (initMode == InitAppVersion.INIT_APP_V2)
                    {
                        synchronized (LOCK)
                        {
                            // terminate is logged before session is cleared, so it is written into
                            // the ending session rather than queued.
                            logLifecycle("terminate");

                            if (appContext instanceof Activity)
                            {
                                ((SFRApplication)((Activity)appContext).getApplication()).setListener(null);
                            }
                            else if (appContext instanceof Service)
                            {
                                ((SFRApplication)((Service)appContext).getApplication()).setListener(null);
                            }

                            session = null;
                        }
                    }

                    synchronized (LOCK)
                    {
                        // Resets the tracking flags. lastState and lastLabel are then overwritten
                        // with DESTROY and its label by the assignments after this branch.
                        lastState = null;
                        lastLabel = null;
                        inBackground = false;
                        sessionStarted = false;
                        // After switching to the application context, later startSession calls
                        // find no Activity and report "manual". Later DESTROY calls are not acted
                        // on until getInstance supplies an Activity again.
                        appContext = appContext.getApplicationContext();
                    }
                }
            }

            // Recorded outside LOCK for every V2 call with non-null arguments, including calls
            // that took no branch.
            lastState = pState;
            lastLabel = pLabel;
        }
    }

    /**
     * onAction, onActionWithParam and onEvent differ only in the type they pass on: "view",
     * "user_action" and "error". In V1 mode that type is dropped, because StatsStore.addStat
     * receives only label and detail.
     */
    @Override
    public final void onAction(String pSource)
    {
        onActionWithParams
        (
                "view",
                pSource,
                null
        );
    }

    @Override
    public final void onActionWithParam(String pName, String pValue)
    {
        onActionWithParams
        (
                "user_action",
                pName,
                pValue
        );
    }

    /**
     * Routes one event. V1 writes it to StatsStore immediately. V2 adds it to the session keyed by
     * session.timestamp, or, while no session exists, appends it to pendingEvents to be replayed
     * in arrival order when startSession runs. With any other mode value the event is discarded.
     */
    @Override
    public final void onActionWithParams(String pType, String pLabel, String pDetail)
    {
        if (initMode == InitAppVersion.INIT_APP_V1)
        {
            StatsStore.addStat(appContext, pLabel, pDetail);
        }
        else if (initMode == InitAppVersion.INIT_APP_V2)
        {
            synchronized (LOCK)
            {
                if (session == null)
                {
                    if (pendingEvents == null)
                    {
                        pendingEvents = new ArrayList();
                    }

                    pendingEvents.add
                    (
                        new ElementEntry(null, pType, pLabel, pDetail, null)
                    );
                }
                else
                {
                    SessionStore.addElement(appContext, session.timestamp, pType, pLabel, pDetail);
                }
            }
        }
    }

    @Override
    public final void onEvent(String pCategory, String pDetail)
    {
        onActionWithParams
        (
                "error",
                pCategory,
                pDetail
        );
    }
}
