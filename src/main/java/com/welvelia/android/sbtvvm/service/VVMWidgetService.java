/*
 * Keeps the home-screen voicemail widget up to date. On creation it loads the voicemail data
 * manager, submits a CallEventListener and registers airplane-mode and SIM-state receivers. Three
 * flags, inAirplaneMode, simOk and waitingForFirstFetch, decide whether buildWidgetViews shows an
 * inactive default or the latest message that is not in the trash. Each start first handles
 * playback actions through a PlaybackController created on demand, or an "sms" extra that enables
 * the profile, and then pushes fresh views. When no widget instance exists the service stops
 * itself, and onDestroy releases the player, cancels the request and unregisters both receivers.
 */
package com.welvelia.android.sbtvvm.service;

import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RemoteViews;

import com.welvelia.android.api_compatibility.contacts.CallerInfo;
import com.welvelia.android.applicationmanager.storage.AppPreferences;
import com.welvelia.android.sbtvvm.ContactCache;
import com.welvelia.android.sbtvvm.MessageTimeFormatter;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.widget.SFRVVMWidget;
import com.welvelia.vvm.data.cache.VoicemailDataManager;
import com.welvelia.vvm.data.db.DatabaseException;
import com.welvelia.vvm.data.model.Call;
import com.welvelia.vvm.data.model.MessageType;
import com.welvelia.vvm.data.model.VoicemailRepository;
import com.welvelia.vvm.download.Logger;

public class VVMWidgetService extends Service {
    protected static final String TAG = "[VVM " + VVMWidgetService.class.getSimpleName() + "]";

    /**
     * The filters are static and shared by every instance. They are only read when the receivers
     * are registered.
     */
    private final static IntentFilter airplaneModeFilter = new IntentFilter("android.intent.action.AIRPLANE_MODE");

    private static final IntentFilter simStateFilter = new IntentFilter("android.intent.action.SIM_STATE_CHANGED");

    /**
     * This is reset to 0 by cancelNotification.
     */
    public static int updateCount = 0;

    protected Handler handler;

    private BroadcastReceiver airplaneReceiver = null;

    private BroadcastReceiver simReceiver = null;

    /**
     * This message is cached, and the greeting store is queried only while the field is null, so
     * once a message is found it keeps being shown.
     */
    Call lastCall = null;

    /**
     * While this is true, the widget shows its inactive default. It is derived from
     * AppPreferences.isSimChanged, not from any fetch result.
     */
    boolean waitingForFirstFetch = true;

    /**
     * Starts true, so the widget counts as inactive until initReceivers reads the real
     * airplane-mode setting.
     */
    boolean inAirplaneMode = true;

    boolean simOk = false;


    /**
     * Holds -1 until onStartCommand records a real id. stopSelf(int) stops the service only when
     * the id matches the most recent start.
     */
    private int lastStartId = -1;

    private CallEventListener widgetListener;

    VoicemailRepository voicemailModel;
    PlaybackController playbackController;
    private VoicemailDataManager dataService;

    public static void cancelNotification(final Context context) {

        Logger.isDebugEnabled();
        // The count is cleared whenever the notification is cancelled, so the two stay in step.
        VVMWidgetService.updateCount = 0;

        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id must match the one the notification was posted under, or cancel removes nothing.
        mNM.cancel(34912);
    }

    private void handleIntent(final Intent intent) {

        // A null intent is ignored. The action checks come first, so the "sms" extra is looked at
        // only when none of the three actions matches.
        if (intent != null) {

            final String action = intent.getAction();

            if ("com.welvelia.android.vvm.togglepause".equals(action)) {
                if (this.playbackController == null) {
                    // The controller is created on the first toggle request. The release and stop
                    // actions do nothing while it does not exist.
                    this.playbackController = new PlaybackController(this);
                }
                this.playbackController.requestPlay();
            } else if ("com.welvelia.android.vvm.releaseserviceplayer".equals(action)) {
                if (this.playbackController != null) {
                    this.playbackController.release();
                }
            } else if ("com.welvelia.android.vvm.widgetstopplay".equals(action)) {
                if (this.playbackController != null) {
                    this.playbackController.stopMedia();
                }
            } else if (intent.getStringExtra("sms") != null) {
                Logger.isDebugEnabled();
                // voicemailModel is set by initDataListener in onCreate, which runs before any
                // start callback reaches this point.
                this.voicemailModel.setEnabled(true);
            }
        }
    }

    private RemoteViews buildWidgetViews(final Context context) {

        Logger.isDebugEnabled();
        // A complete RemoteViews object is built each time, because updateAppWidget replaces
        // everything the widget shows.
        RemoteViews widgetViews = new RemoteViews(context.getPackageName(), R.layout.widget);

        if (this.widgetListener == null) {
            // The listener is null after onDestroy has run. In that case the data manager, profile
            // and listener are set up again before any data is read.
            initDataListener();
        }

        // Any one of the three conditions is enough to show the inactive default.
        if ((this.inAirplaneMode) || !this.simOk || (this.waitingForFirstFetch)) {

            if (Logger.isDebugEnabled()) {
                String message = "widget inactif --> mInPlaneMode:" + this.inAirplaneMode + ", mSimOk: " + this.simOk + ", mWaitingForFirstFetch: "
                        + this.waitingForFirstFetch;
            }

            widgetViews.setViewVisibility(R.id.widget_active, View.GONE);

            widgetViews.setImageViewResource(R.id.widget_image_background, R.drawable.widget_default);

            SFRVVMWidget.bindPlayButton(context, widgetViews);

            SFRVVMWidget.bindOpenInboxClick(context, widgetViews);

        } else {

            if (this.lastCall == null) {

                Logger.isDebugEnabled();
                try {
                    // The most recent message that is not in the trash is shown
                    Call[] messages = this.dataService.getGreetingStore().getCalls();
                    if (messages != null && messages.length > 0) {
                        // The array is scanned from its end. For example, with calls [A, B, C]
                        // where C is in the trash, B is chosen, and if all three are in the trash
                        // lastCall stays null.
                        for (int i = messages.length - 1; i >= 0; i--) {
                            if (!messages[i].isTrash()) {
                                this.lastCall = messages[i];
                                break;
                            }
                        }
                        if (Logger.isDebugEnabled()) {
                            String message = "mLastCall: " + this.lastCall;
                        }
                    }
                } catch (DatabaseException e) {
                    // When the store fails, lastCall stays null and the widget falls back to the
                    // default background further down.
                    if (Logger.isErrorEnabled()) {
                        String message = "Exception " + e;
                    }
                }
            }

            if (this.lastCall != null) {
                Logger.isDebugEnabled();

                String contactName = this.lastCall.getOriginator();
                String callerType = "";
                String callerNumber = "";

                // Welcome messages hide the type and number fields and show the originator text as
                // the name.
                if (this.lastCall.getType().equals(MessageType.WELCOME_MSG)) {
                    CallerInfo callerInfo = CallerInfo.EMPTY;

                    widgetViews.setViewVisibility(R.id.widget_phone_type, View.GONE);
                    widgetViews.setViewVisibility(R.id.widget_phone_number, View.GONE);

                }
                else if (contactName != null && contactName.length() > 0) {

                    // When a contact matches, its name replaces the originator in the name field.
                    // The originator then goes to the number field, and the contact's phone label
                    // goes to the type field.
                    CallerInfo callerInfo = ContactCache.lookupContact(this, contactName);

                    if (callerInfo == CallerInfo.EMPTY) {
                        widgetViews.setViewVisibility(R.id.widget_phone_type, View.GONE);
                        widgetViews.setViewVisibility(R.id.widget_phone_number, View.GONE);

                    } else {

                        widgetViews.setViewVisibility(R.id.widget_phone_type, View.VISIBLE);
                        widgetViews.setViewVisibility(R.id.widget_phone_number, View.VISIBLE);
                        callerType = callerInfo.phoneLabel;
                        callerNumber = contactName;

                        contactName = callerInfo.name;

                    }

                } else {
                    // A null or empty originator is shown as the unknown-caller string.
                    contactName = getString(R.string.voicemail_caller_unknown);

                    widgetViews.setViewVisibility(R.id.widget_phone_type, View.GONE);
                    widgetViews.setViewVisibility(R.id.widget_phone_number, View.GONE);
                }

                widgetViews.setTextViewText(R.id.widget_phone_type, callerType);
                widgetViews.setTextViewText(R.id.widget_phone_number, callerNumber);
                widgetViews.setTextViewText(R.id.widget_caller_name, contactName);

                if (Logger.isDebugEnabled()) {
                    String message = "mLastCall.getType() " + this.lastCall.getType();
                }

                // A message whose type is not NO_MSG shows its duration and the play button. A
                // NO_MSG entry shows fixed text and swaps the play button for a placeholder
                // layout.
                if (this.lastCall.getType() != MessageType.NO_MSG) {
                    MessageTimeFormatter mTimeFormatter = MessageTimeFormatter.getInstance(this);
                    widgetViews.setTextViewText(R.id.widget_duration, mTimeFormatter.formatDuration(this.lastCall));
                    widgetViews.setViewVisibility(R.id.widget_play_button, View.VISIBLE);
                    widgetViews.setViewVisibility(R.id.widget_no_play_button_layout, View.GONE);
                } else {
                    widgetViews.setTextViewText(R.id.widget_duration, getString(R.string.callDuration_no_msg));
                    widgetViews.setViewVisibility(R.id.widget_play_button, View.GONE);
                    widgetViews.setViewVisibility(R.id.widget_no_play_button_layout, View.VISIBLE);
                }

                MessageTimeFormatter mTimeFormatter = MessageTimeFormatter.getInstance(this);
                widgetViews.setTextViewText(R.id.widget_comment, mTimeFormatter.formatDate(this.lastCall));

                widgetViews.setViewVisibility(R.id.widget_active, View.VISIBLE);

                widgetViews.setImageViewResource(R.id.widget_image_background, R.drawable.widget_bandeau);
            } else {

                Logger.isDebugEnabled();

                widgetViews.setViewVisibility(R.id.widget_active, View.GONE);

                widgetViews.setImageViewResource(R.id.widget_image_background, R.drawable.widget_default);
            }

            // The play and open-inbox clicks are bound in both branches, so the widget stays
            // clickable in every state.
            SFRVVMWidget.bindPlayButton(context, widgetViews);

            SFRVVMWidget.bindOpenInboxClick(context, widgetViews);

        }
        return widgetViews;
    }

    private void initDataListener() {
        // The singleton and profile are fetched again on every call. The listener, though, is
        // created only once and is then submitted again.
        Logger.isDebugEnabled();
        this.dataService = VoicemailDataManager.getInstance(getApplicationContext());
        this.voicemailModel = this.dataService.getProfile();
        if (this.widgetListener == null) {
            widgetListener = new CallEventListener(this);
        }
        this.dataService.submitRequest(this.widgetListener);
    }

    private void initReceivers() {
        if (Logger.isDebugEnabled()) {
            String message = "initReceivers (already created=" + (this.airplaneReceiver != null);
        }

        // Each receiver is created and registered only once. The current state is read when it is
        // registered, so the widget is correct before the first broadcast arrives.
        if (this.airplaneReceiver == null) {
            // waitingForFirstFetch is computed here only on the first registration. Later updates
            // happen in refreshState.
            this.waitingForFirstFetch = !AppPreferences.isSimChanged(this);
            if (Logger.isInfoEnabled()) {
                String message = "checkCurrentSimSerialNumber = " + AppPreferences.isSimChanged(this);
            }

            this.inAirplaneMode = Settings.System.getInt(getApplicationContext().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;

            if (Logger.isDebugEnabled()) {
                String message = "mInPlaneMode=" + this.inAirplaneMode;
            }

            this.airplaneReceiver = new AirplaneModeReceiver(this);

            getApplicationContext().registerReceiver(this.airplaneReceiver, airplaneModeFilter);
        }

        if (this.simReceiver == null) {
            final int simState = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getSimState();

            // Only SIM_STATE_READY counts as OK. Every other state, including absent or locked,
            // makes the widget inactive.
            this.simOk = simState == TelephonyManager.SIM_STATE_READY;
            if (Logger.isDebugEnabled()) {
                String message = "mSimOk " + this.simOk;
            }
            this.simReceiver = new SimStateReceiver(this);
            getApplicationContext().registerReceiver(this.simReceiver, simStateFilter);
        }
    }

    protected final void refreshState() {

        // waitingForFirstFetch is recomputed only while the SIM is ready and airplane mode is off.
        // In any other state it keeps its old value, and the widget shows the default anyway.
        if (this.simOk && !this.inAirplaneMode) {

            if (Logger.isInfoEnabled()) {
                String message = "checkCurrentSimSerialNumber = " + AppPreferences.isSimChanged(this);
            }
            waitingForFirstFetch = !AppPreferences.isSimChanged(this);
        }

        updateWidget();
    }

    /**
     * These views hold the full widget content with the play button image set on top.
     */
    public final void updatePlayButton(final int mediaPlayerState) {
        if (Logger.isDebugEnabled()) {
            String message = "updateWidgetButton(" + mediaPlayerState + ")";
        }
        // The full views are rebuilt here and only the play button image is changed afterwards,
        // because this update replaces the whole widget content.
        final RemoteViews remoteViews = buildWidgetViews(this);

        // 0 and -1 are the player states without playback in progress
        if (mediaPlayerState == 0 || mediaPlayerState == -1) {
            remoteViews.setImageViewResource(R.id.widget_play_button, R.drawable.widget_play_btn);
        } else {
            remoteViews.setImageViewResource(R.id.widget_play_button, R.drawable.widget_pause_btn);
        }

        final ComponentName thisWidget = new ComponentName(this, SFRVVMWidget.class);

        final AppWidgetManager manager = AppWidgetManager.getInstance(VVMWidgetService.this);
        manager.updateAppWidget(thisWidget, remoteViews);

    }

    public final void updateWidget() {

        Logger.isDebugEnabled();

        // initReceivers does nothing once both receivers exist, so calling it on every update is
        // harmless.
        if (SFRVVMWidget.hasWidgetInstances(this)) {

            initReceivers();

            RemoteViews views = buildWidgetViews(this);

            ComponentName thisWidget = new ComponentName(this, SFRVVMWidget.class);

            AppWidgetManager manager = AppWidgetManager.getInstance(this);
            manager.updateAppWidget(thisWidget, views);

        } else {
            Logger.isDebugEnabled();
            // The stop uses the id recorded by onStartCommand. It has no effect while the id is
            // still -1 or is not the most recent one.
            stopSelf(this.lastStartId);
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        if (Logger.isDebugEnabled()) {
            String message = "onBind - Intent " + intent;
        }


        return null;
    }

    @Override
    public void onCreate() {
        Logger.isDebugEnabled();

        // The data listener has to be ready before any views are built. The receivers then set the
        // three flags that buildWidgetViews reads.
        initDataListener();

        initReceivers();

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Logger.isDebugEnabled();


        if (this.playbackController != null) {

            this.playbackController.release();
        }

        if (this.dataService != null) {
            // The request is cancelled before the fields are cleared, and clearing the listener
            // makes buildWidgetViews set everything up again if it runs later.
            this.dataService.cancelRequest(this.widgetListener);
            this.widgetListener = null;
            this.dataService = null;
        }

        if (Logger.isDebugEnabled()) {
            String message = "removeReceiver, receiver=" + this.airplaneReceiver;
        }
        if (this.airplaneReceiver != null) {
            // Both receivers were registered on the application context, so they are unregistered
            // there too. Nulling them lets initReceivers register them again if needed.
            getApplicationContext().unregisterReceiver(this.airplaneReceiver);
            this.airplaneReceiver = null;
        }
        if (this.simReceiver != null) {
            getApplicationContext().unregisterReceiver(this.simReceiver);
            this.simReceiver = null;
        }

        super.onDestroy();
    }

    @Override
    public void onStart(final Intent intent, final int startId) {
        super.onStart(intent, startId);
        if (Logger.isDebugEnabled()) {
            String message = "onStart - Intent " + intent + " / startId " + startId;
        }

        // The framework calls this only when onStartCommand is not overridden, so the path mainly
        // matters when it is called directly.
        handleIntent(intent);

        initReceivers();

        updateWidget();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (Logger.isDebugEnabled()) {
            String message = "onStartCommand - Intent " + intent + " / startId " + startId;
        }

        // The id is recorded before updateWidget, so that a stopSelf triggered from there matches
        // this start.
        this.lastStartId = startId;

        handleIntent(intent);

        updateWidget();

        // If the process is killed, the service is not recreated until another start request
        // arrives.
        return Service.START_NOT_STICKY;
    }
}
