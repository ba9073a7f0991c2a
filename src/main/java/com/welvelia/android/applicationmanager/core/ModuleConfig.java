/*
 * Launch settings for the Application Manager, adding to the identity fields from ApplicationInfo.
 * It supplies boolean mode flags, the wizard mode, the AGS policy and its server and service id,
 * the modules to run, and a timeout in milliseconds. It also supplies the init blocking mode, the
 * listener that receives events, and a label lookup for each module class.
 */
package com.welvelia.android.applicationmanager.core;

import java.util.List;

/**
 * Configuration used to launch the Application Manager.
 *
 */
public interface ModuleConfig extends ApplicationInfo {

    /**
     * Implementations also supply the key, package name and InitApp version inherited from
     * ApplicationInfo.
     */
    public boolean isDebugOnly();

    public boolean isOptional();

    public WizardMode getWizardMode();

    public boolean isWizardSkippable();

    public boolean isConnectionRequired();

    public AgsPolicy getAgsPolicy();

    public boolean isEulaRequired();

    public boolean isBackgroundAllowed();

    public boolean isForcedUpdate();

    public List getModules();

    public boolean isDataSyncEnabled();

    public boolean isRetryEnabled();

    public boolean isAutoStart();

    public boolean isSilent();

    public boolean isCachingEnabled();

    public long getTimeoutMs();

    public AppManagerListener getAppManagerListener();

    public String getModuleLabel(Class moduleClass);

    public String getAgsAuthServer();

    public String getAgsAuthServiceId();

    public InitBlockingMode getInitBlockingMode();
}
