/*
 * Turns a start triggered by an SMS into voicemail work. When the start intent carries an "sms"
 * extra, the service registers a request listener and a call-state listener with the
 * VoicemailDataManager singleton, then enables the voicemail profile. Static fields keep a
 * new-message count, flags and the listeners across service instances. reset clears the count and
 * cancels the notification.
 */
package com.welvelia.android.sbtvvm.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.welvelia.android.sbtvvm.util.NotificationHelper;
import com.welvelia.vvm.data.cache.VoicemailDataManager;
import com.welvelia.vvm.data.model.VoicemailRepository;
import com.welvelia.vvm.download.Logger;

public class VVMService extends Service {

    protected static final String TAG = "[VVM " + VVMService.class.getSimpleName() + "]";

    public static int newMessageCount = 0;

    public static boolean statusNotified = false;

    /**
     * These are static, so each listener is created once per process and reused by later service
     * instances.
     */
    private static VoicemailDataListener dataListener = null;
    private static CallStateListener callListener = null;

    public static boolean fetchOnStart = true;

    public static boolean active = true;

    VoicemailDataManager dataService;
    VoicemailRepository voicemailModel;

    /**
     * The data manager and profile are fetched only when either one is missing. The request
     * submission and listener registration, however, run again on every call.
     */
    private void registerListeners() {

        Logger.isDebugEnabled();

        if (this.dataService == null || this.voicemailModel == null) {
            this.dataService = VoicemailDataManager.getInstance(getApplicationContext());
            this.voicemailModel = this.dataService.getProfile();
        }

        if (dataListener == null) {
            dataListener = new VoicemailDataListener(this);
        }

        if (callListener == null) {
            callListener = new CallStateListener(this);
        }

        Logger.isDebugEnabled();
        this.dataService.submitRequest(dataListener);
        this.dataService.registerListener(callListener);
    }

    public static void reset(Context context) {
        newMessageCount = 0;
        NotificationHelper.cancelNotification(context);
    }

    @Override
    public IBinder onBind(Intent intentBinding) {
        if (Logger.isDebugEnabled()) {
            String message = "onBind - Intent " + intentBinding;
        }

        return null;
    }

    @Override
    public void onStart(Intent intent, final int startFlags) {
        super.onStart(intent, startFlags);
        if (Logger.isDebugEnabled()) {
            String message = "onStart - Intent " + intent + " / startId " + startFlags;
        }

        if (intent.getStringExtra("sms") != null) {
            Logger.isDebugEnabled();
            fetchOnStart = false;
            registerListeners();
            // registerListeners must run first, because it is what sets voicemailModel.
            this.voicemailModel.setEnabled(true);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Logger.isDebugEnabled()) {
            String message = "onStartCommand - Intent " + intent + " / startId " + startId;
        }

        // This override does not call super, so the framework's default forwarding to onStart does
        // not happen and the sms handling runs once per start.
        if (intent.getStringExtra("sms") != null) {
            Logger.isDebugEnabled();
            fetchOnStart = false;
            registerListeners();
            this.voicemailModel.setEnabled(true);
        }
        // If the process is killed, the service is not recreated until a new start request
        // arrives.
        return Service.START_NOT_STICKY;
    }
}
