/*
 * Gives the application manager a fixed startup configuration for the main activity. It supplies
 * constant flags and policies, the AGS server details and key read from VvmConfig, and the ordered
 * list of sync modules to run. It also maps the framework's check modules to readable labels and
 * provides the listener that receives progress. The activity passed in is the only outside state:
 * it resolves string resources and the package name, and supplies the application context to the
 * modules. The listener is created on first request and reused after that.
 */
package com.welvelia.android.sbtvvm.activity;

import com.welvelia.android.applicationmanager.core.AgsPolicy;
import com.welvelia.android.applicationmanager.core.AppManagerListener;
import com.welvelia.android.applicationmanager.core.InitAppVersion;
import com.welvelia.android.applicationmanager.core.InitBlockingMode;
import com.welvelia.android.applicationmanager.core.ModuleConfig;
import com.welvelia.android.applicationmanager.core.WizardMode;
import com.welvelia.android.applicationmanager.modules.AgsFetchModule;
import com.welvelia.android.applicationmanager.modules.AppListModule;
import com.welvelia.android.applicationmanager.modules.BadApnModule;
import com.welvelia.android.applicationmanager.modules.CompatibilityVersionModule;
import com.welvelia.android.applicationmanager.modules.ConvergentNetworkModule;
import com.welvelia.android.applicationmanager.modules.FinalCheckModule;
import com.welvelia.android.applicationmanager.modules.InitialCheckModule;
import com.welvelia.android.applicationmanager.modules.InitialCheckModule2;
import com.welvelia.android.applicationmanager.modules.NetworkCheckModule;
import com.welvelia.android.applicationmanager.modules.PlaneModeModule;
import com.welvelia.android.applicationmanager.modules.RoamingModule;
import com.welvelia.android.applicationmanager.modules.SimCardModule;
import com.welvelia.android.applicationmanager.modules.TimeCheckModule;
import com.welvelia.android.applicationmanager.modules.VersionCompatibilityModule;
import com.welvelia.android.applicationmanager.modules.WifiModule;
import com.welvelia.android.vvm.config.VvmConfig;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.sync.DeleteMessagesModule;
import com.welvelia.android.sbtvvm.sync.GreetingsAutoDeactivationModule;
import com.welvelia.android.sbtvvm.sync.GreetingsSoundUpdateModule;
import com.welvelia.android.sbtvvm.sync.GreetingsSyncModule;
import com.welvelia.android.sbtvvm.sync.MessagesSyncModule;
import com.welvelia.android.sbtvvm.sync.NotificationModule;
import com.welvelia.android.sbtvvm.sync.OptionsSyncModule;
import com.welvelia.android.sbtvvm.sync.VvmInitModule;
import com.welvelia.vvm.download.Logger;

import java.util.ArrayList;
import java.util.List;

public class AppManagerConfig implements ModuleConfig {
    protected static final String logTag = "[VVM " + AppManagerConfig.class.getSimpleName() + "]";
    /**
     * Used for localized labels, the package name and the application context; set once in the
     * constructor and must be non-null before any getter that reads it is called.
     */
    SFRVVMMain activity;
    /**
     * Created lazily by getAppManagerListener and null until that method first runs.
     */
    private InitDialogController moduleHelper;

    public AppManagerConfig(SFRVVMMain activity) {
        this.activity = activity;
    }

    /**
     * Each policy getter in this class returns a constant, so the configuration cannot change at
     * runtime; for example retry is always on and caching always off.
     */
    @Override
    public final WizardMode getWizardMode() {
        return WizardMode.WITH_WIZARD;
    }

    @Override
    public final String getModuleLabel(Class cls) {
        String label;
        if (cls == AgsFetchModule.class) {
            label = this.activity.getString(R.string.module_label_ags);
        } else if (cls == BadApnModule.class || cls == ConvergentNetworkModule.class || cls == NetworkCheckModule.class || cls == SimCardModule.class || cls == PlaneModeModule.class || cls == RoamingModule.class || cls == WifiModule.class) {
            label = this.activity.getString(R.string.module_label_sfr_network_connexion);
        } else if (cls == InitialCheckModule.class || cls == InitialCheckModule2.class) {
            label = this.activity.getString(R.string.module_label_preliminary_check);
        } else if (cls == AppListModule.class || cls == VersionCompatibilityModule.class || cls == CompatibilityVersionModule.class) {
            label = this.activity.getString(R.string.module_label_terminal_version_check);
        } else if (cls == TimeCheckModule.class) {
            label = this.activity.getString(R.string.module_label_time_check);
        } else if (cls == FinalCheckModule.class) {
            label = this.activity.getString(R.string.module_label_wifi_reconnexion);
        } else {
            // An unknown class does not fail for the caller; after the optional log step it falls
            // through to the default label.
            if (Logger.isErrorEnabled()) {
                String tag = logTag;
                StringBuilder sb = new StringBuilder("getModuleLabelFor() => No label for ");
                sb.append(cls.getSimpleName());
            }
            label = this.activity.getString(R.string.module_label_default);
        }
        return label;
    }

    @Override
    public final InitBlockingMode getInitBlockingMode() {
        return InitBlockingMode.BLOCKING_FOR_INIT_APP_RESULT;
    }

    @Override
    public final boolean isOptional() {
        return false;
    }

    @Override
    public final boolean isCachingEnabled() {
        return false;
    }

    @Override
    public final boolean isRetryEnabled() {
        return true;
    }

    @Override
    public final AppManagerListener getAppManagerListener() {
        if (Logger.isDebugEnabled()) {
            String tag = logTag;
        }
        if (this.moduleHelper == null) {
            this.moduleHelper = new InitDialogController(this.activity);
        }
        return this.moduleHelper;
    }

    @Override
    public final List getModules() {
        ArrayList list = new ArrayList();
        list.add(new VvmInitModule(this.activity.getApplicationContext()));
        list.add(new MessagesSyncModule(this.activity.getApplicationContext()));
        list.add(new DeleteMessagesModule(this.activity.getApplicationContext()));
        list.add(new GreetingsSyncModule(this.activity.getApplicationContext()));
        list.add(new GreetingsSoundUpdateModule(this.activity.getApplicationContext()));
        // Unlike the other modules, this one receives the activity itself rather than the
        // application context, so it holds a reference tied to the activity.
        list.add(new GreetingsAutoDeactivationModule(this.activity));
        list.add(new OptionsSyncModule(this.activity.getApplicationContext()));
        list.add(new NotificationModule(this.activity.getApplicationContext()));
        return list;
    }

    @Override
    public final boolean isAutoStart() {
        return true;
    }

    @Override
    public final boolean isSilent() {
        return false;
    }

    @Override
    public final AgsPolicy getAgsPolicy() {
        return AgsPolicy.ALWAYS;
    }

    @Override
    public final boolean isConnectionRequired() {
        return true;
    }

    @Override
    public final boolean isBackgroundAllowed() {
        return true;
    }

    @Override
    public final boolean isForcedUpdate() {
        return false;
    }

    @Override
    public final boolean isDataSyncEnabled() {
        return true;
    }

    @Override
    public final boolean isEulaRequired() {
        return false;
    }

    @Override
    public final boolean isWizardSkippable() {
        return true;
    }

    @Override
    public final String getAgsAuthServer() {
        // The AGS server, the service id and the manager key are all read from static VvmConfig
        // fields on each call.
        return VvmConfig.agsAuthServer;
    }

    @Override
    public final String getAgsAuthServiceId() {
        return VvmConfig.agsAuthServiceId;
    }

    @Override
    public final long getTimeoutMs() {
        // Two seconds, since the value is in milliseconds.
        return 2000L;
    }

    @Override
    public final boolean isDebugOnly() {
        return false;
    }

    @Override
    public final InitAppVersion getInitAppVersion() {
        return InitAppVersion.INIT_APP_V2;
    }

    @Override
    public final String getPackageName() {
        // Read from the activity at call time, so it always names the running activity's package.
        return this.activity.getPackageName();
    }

    @Override
    public final String getAppManagerKey() {
        return VvmConfig.appManagerKey;
    }
}
