package com.welvelia.android.applicationmanager.core;

import java.util.List;

/**
 * Configuration used to launch the Application Manager.
 *
 */
public interface ModuleConfig extends ApplicationInfo {

    /**
     * Implementations also supply the app id, name and InitApp version inherited from
     * ApplicationInfo.
     */
    public boolean isLoggingEnabled();

    public boolean isOfflineAllowed();

    public WizardMode getWizardMode();

    public boolean isWizardSkipped();

    public boolean isStrict();

    public AgsPolicy getAgsPolicy();

    public boolean isTest();

    public boolean isDebug();

    public boolean isForced();

    /**
     * Raw list with no element type, so callers must cast its elements themselves.
     */
    public List getModules();

    public boolean isNpsEnabled();

    public boolean isUpdateAllowed();

    public boolean isAutoStart();

    public boolean isSilent();

    public boolean isCacheEnabled();

    public long getTimeout();

    public AppManagerListener getListener();

    public String getModuleName(Class moduleClass);

    public String getVersionName();

    public String getDescription();

    public InitBlockingMode getInitBlockingMode();
}
