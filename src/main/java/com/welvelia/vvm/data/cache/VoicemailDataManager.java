/*
 * Process-wide singleton that owns the shared voicemail services: HTTP client, greeting database,
 * event dispatcher, listener registry, retry manager, storage monitor, and the calls and greetings
 * directories under one storage root. The constructor registers the retry manager as an event
 * listener and creates both directories. Most other services are built on first use by their
 * getters. release tears them down and clears the singleton, so the next getInstance builds a
 * fresh manager.
 */
package com.welvelia.vvm.data.cache;

import android.content.Context;
import android.os.Environment;

import com.welvelia.android.api_compatibility.storage.StorageCompat;
import com.welvelia.android.applicationmanager.storage.AppPreferences;
import com.welvelia.android.common.SFRApplication;
import com.welvelia.android.sbtvvm.database.VvmDatabase;
import com.welvelia.android.identity.DeviceIdentity;
import com.welvelia.android.identity.IdentityException;
import com.welvelia.android.storage.cache.ExternalStorageMonitor;
import com.welvelia.vvm.connection.ConnectionHandler;
import com.welvelia.vvm.connection.HttpConnectionManager;
import com.welvelia.vvm.credentials.RequestListener;
import com.welvelia.vvm.credentials.RequestListenerRegistry;
import com.welvelia.vvm.calls.CallPanel;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.download.RegexFilenameFilter;
import com.welvelia.vvm.data.db.VVMDatabase;
import com.welvelia.vvm.data.model.CallListener;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.VoicemailRepository;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class VoicemailDataManager {

    static final String TAG = "[VVM " + VoicemailDataManager.class.getSimpleName() + "]";

    /**
     * Guarded by the class lock: getInstance is static synchronized and release synchronizes on
     * the class.
     */
    private static VoicemailDataManager instance;

    protected ConnectionHandler serviceClient;
    private VVMDatabase greetingStore;

    VVMEventDispatcher updateManager;
    RequestListenerRegistry listenerRegistry;
    
    private VoicemailRepository mProfile;

    protected File callsDir;
    protected File greetingsDir;

    public GreetingChecker dataSession;

    private ExternalStorageMonitor connectionMonitor;

    private RetryManager retryManager;

    Context context;

    /**
     * Starts false and is handed out by reference, so callers read and change the shared flag
     * directly.
     */
    private AtomicBoolean forceWiFiUrlPolicy = new AtomicBoolean();

    private VoicemailDataManager(Context context) {
        super();
        this.context = context;

        retryManager = new RetryManager(context);
        serviceClient = getServiceClient();
        // The context must be an SFRApplication, or this cast throws ClassCastException.
        connectionMonitor = new ExternalStorageMonitor((SFRApplication) context, new ManagerListener(this));
        connectionMonitor.register();

        File storageRoot = getStorageRoot(context);
        // submitRequest creates the event dispatcher on first use and adds the retry manager as a
        // listener, so failures are tracked from construction on.
        submitRequest(retryManager);

        callsDir = new File(storageRoot, "calls");
        // mkdir creates only the last directory, so this fails if the storage root itself is
        // missing. Failure is only logged, and the field still points at the absent directory.
        if (!callsDir.exists()) {
            if (!callsDir.mkdir()) {
                if (Logger.isInfoEnabled()) {
                    String message = "@@ Unable to create: " + callsDir.getAbsolutePath();
                }
            }
        }

        greetingsDir = new File(storageRoot, "greetings");
        if (!greetingsDir.exists()) {
            if (!greetingsDir.mkdir()) {
                if (Logger.isInfoEnabled()) {
                    String message = "@@ Unable to create: " + greetingsDir.getAbsolutePath();
                }
            }
        }
    }

    /**
     * Only the first caller's context is kept; later contexts are ignored while the instance
     * lives.
     */
    public static synchronized VoicemailDataManager getInstance(Context context) {
        if (Logger.isInfoEnabled()) {
        }
        if (instance == null) {
            if (Logger.isInfoEnabled()) {
            }
            instance = new VoicemailDataManager(context);
        }
        return instance;
    }

    /**
     * External storage is used only when its state is MEDIA_MOUNTED. MEDIA_MOUNTED_READ_ONLY, for
     * example, leaves writable false and falls back to the app cache directory.
     */
    private static File getStorageRoot(Context context) {
        String state = Environment.getExternalStorageState();
        boolean external = false;
        boolean readable;
        boolean writable;

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            readable = true;
            writable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            readable = true;
            writable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but
            // all we need to know is we can neither read nor write
            readable = false;
            writable = false;
        }

        if (readable & writable) {
            if (Logger.isInfoEnabled()) {
            }
            external = true;
        } else {
            if (Logger.isInfoEnabled()) {
            }
            external = false;
        }
        return external ? StorageCompat.getExternalStorageDir(context) : context
                .getCacheDir();
    }

    public final GreetingChecker getDataSession() {
        if (dataSession == null) {
            dataSession = new GreetingChecker(this);
        }
        return dataSession;
    }

    public final File getGreetingFile(GreetingMedia info) {
        // The file name is the trimmed base id plus ".amr", so a base id " 42 " gives 42.amr.
        // getGreetingsDir recreates the directory if it is missing.
        return new File(getGreetingsDir(), info.getId().getBaseId().trim() + ".amr");
    }

    /**
     * Points the greeting at its file in the greetings directory, where its sound is written when
     * it is fetched; the directory is created again if it is missing.
     */
    public final void downloadGreeting(GreetingMedia greeting) {
        greeting.setFile(getGreetingFile(greeting));
    }

    public final void registerListener(RequestListener listener) {
        getListenerRegistry().addListener(listener);
    }

    public final void submitRequest(CallListener listener) {
        getUpdateManager().addVVMEventListener2(listener);
    }

    public final String getPrimaryPreference() {
        String[] credentials = AppPreferences.getCredentials(context);
        // A null credentials array gives null; otherwise index 0 is returned, and index 1 in
        // getSecondaryPreference.
        String primaryPreference = (credentials != null ? credentials[0] : null);
        return primaryPreference;
    }

    public final void unregisterListener(RequestListener listener) {
        getListenerRegistry().removeListener(listener);
    }

    public final void cancelRequest(CallListener listener) {
        getUpdateManager().removeVVMEventListener(listener);
    }

    public final String getSecondaryPreference() {
        String[] credentials = AppPreferences.getCredentials(context);
        String secondaryPreference = (credentials != null ? credentials[1] : null);
        return secondaryPreference;
    }

    public final AtomicBoolean getForceWiFiUrlPolicy() {
        if (Logger.isDebugEnabled()) {
            String message = "getForceWiFiUrlPolicy current=" + forceWiFiUrlPolicy;
        }
        return forceWiFiUrlPolicy;
    }

    /**
     * Synchronized so concurrent callers build only one profile. On an IdentityException the
     * stored identity is cleared and the device id is read once more. If that also fails, the
     * current time in milliseconds becomes a temporary id.
     */
    public final synchronized VoicemailRepository getProfile() {
        if (mProfile == null) {
            if (Logger.isInfoEnabled()) {
            }

            try {
                mProfile = new CallPanel(this, DeviceIdentity.getDeviceId(context));
            } catch (IdentityException ie) {
                if (Logger.isErrorEnabled()) {
                }
                DeviceIdentity.clearIdentity(context);

                try {
                    mProfile = new CallPanel(this, DeviceIdentity.getDeviceId(context));
                } catch (IdentityException ie2) {
                    if (Logger.isErrorEnabled()) {
                    }

                    // Create profile with temp device Id
                    mProfile = new CallPanel(this, String.valueOf(System.currentTimeMillis()));
                }
            }
        }
        return mProfile;
    }

    /**
     * These lazy getters rebuild their object after release has nulled it. retryManager and
     * connectionMonitor have no such getter.
     */
    public final VVMEventDispatcher getUpdateManager() {
        if (updateManager == null) {
            updateManager = new VVMEventDispatcher(this);
        }
        return updateManager;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (Logger.isDebugEnabled()) {
        }
    }

    public final RequestListenerRegistry getListenerRegistry() {
        if (listenerRegistry == null) {
            listenerRegistry = new RequestListenerRegistry();
        }
        return listenerRegistry;
    }

    public final ConnectionHandler getServiceClient() {
        if (serviceClient == null) {
            serviceClient = new HttpConnectionManager(context);
        }
        return serviceClient;
    }

    public final VVMDatabase getGreetingStore() {
        if (greetingStore == null) {
            greetingStore = new VvmDatabase(context);
        }
        return greetingStore;
    }

    public final File getCallsDir() {
        if (callsDir == null) {
            callsDir = new File(getStorageRoot(context), "calls");
        }
        if (!callsDir.exists()) {
            if (!callsDir.mkdir()) {
                if (Logger.isInfoEnabled()) {
                    String message = "@@ Unable to create: " + callsDir.getAbsolutePath();
                }
            }
        }
        return callsDir;
    }

    /**
     * Unlike getCallsDir, this uses mkdirs, so a missing storage root is created as well.
     */
    public final File getGreetingsDir() {
        if (greetingsDir == null) {
            greetingsDir = new File(getStorageRoot(context), "greetings");
        }
        if (!greetingsDir.exists()) {
            if (Logger.isWarnEnabled()) {
                String message = "Greetings directory [" + greetingsDir.getAbsolutePath()
                        + "] does not exist => (Re)Create it";
            }
            if (!greetingsDir.mkdirs()) {
                if (Logger.isErrorEnabled()) {
                    String message = "Unable to MKDIR Greetings directory ["
                            + greetingsDir.getAbsolutePath() + "]";
                }
            }
        }
        return greetingsDir;
    }

    /**
     * Opens the greeting store first, then deletes every file the filter accepts in both
     * directories. Results of delete are ignored, so a file that cannot be removed stays without
     * notice.
     */
    public final void clearCache() {
        if (Logger.isInfoEnabled()) {
        }
        greetingStore = getGreetingStore();
        greetingStore.open();

        File callsDir = getCallsDir();
        if (callsDir != null) {
            File[] listFiles = callsDir.listFiles(new RegexFilenameFilter(".*", ".*"));
            if (listFiles != null) {
                for (File file : listFiles) {
                    file.delete();
                }
            }
        }

        File greetingsDir = getGreetingsDir();
        if (greetingsDir != null) {
            File[] listFiles = greetingsDir.listFiles(new RegexFilenameFilter(".*", ".*"));
            if (listFiles != null) {
                for (File file : listFiles) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Returns false once release has dropped the retry manager.
     */
    public final Boolean isRetryBusy() {
        if (Logger.isDebugEnabled()) {
        }
        if (retryManager == null) {
            if (Logger.isDebugEnabled()) {
            }
            return false;
        }
        final boolean hasOngoingRetries = retryManager.hasOngoingRetries();
        if (Logger.isDebugEnabled()) {
            String message = "isRetryManagerBusy=" + hasOngoingRetries;
        }
        return hasOngoingRetries;
    }

    /**
     * Tears the services down in a fixed order under the class lock, the same lock getInstance
     * takes.
     */
    public final void release() {
        synchronized (VoicemailDataManager.class) {
            if (Logger.isDebugEnabled()) {
            }

            if (Logger.isDebugEnabled()) {
            }
            mProfile = null;

            if (Logger.isDebugEnabled()) {
            }
            if (updateManager != null) {
                updateManager.dispose();
                updateManager = null;
            }
            if (Logger.isDebugEnabled()) {
            }
            if (greetingStore != null) {
                greetingStore.close();
            }
            greetingStore = null;
            if (Logger.isDebugEnabled()) {
            }
            if (listenerRegistry != null) {
                listenerRegistry.release();
                listenerRegistry = null;
            }
            if (dataSession != null) {
                dataSession.clearGreetings();
                dataSession = null;
            }
            if (Logger.isDebugEnabled()) {
            }
            if (retryManager != null) {
                retryManager.shutdown();
                retryManager = null;
            }
            if (connectionMonitor != null) {
                if (Logger.isDebugEnabled()) {
                }
                connectionMonitor.unregister();
                connectionMonitor = null;
            }
            // The directory fields are nulled so the getters recompute the storage root on their
            // next call.
            serviceClient = null;
            callsDir = null;
            greetingsDir = null;
            // The singleton is cleared only if it is still this object, so releasing an older
            // manager leaves a newer one in place.
            if (instance == this) {
                instance = null;
            }
        }
    }
}
