package com.welvelia.android.applicationmanager.modules;

import android.content.Context;
import android.content.pm.PackageManager;

import com.welvelia.android.applicationmanager.core.BaseModule;
import com.welvelia.android.applicationmanager.core.ModuleType;
import com.welvelia.android.applicationmanager.storage.AppPreferences;

/**
 * Module de détection d'un changement de version de l'application depuis le précédent lancement
 */
public class InitialCheckModule2 extends BaseModule {

    private static final String TAG = "[AppMgrModule " + InitialCheckModule2.class.getSimpleName() + "]";

    /** Application Context */
    protected final Context context;

    /** Indique si la version a changé */
    private boolean versionChanged;
    /** Versions mémorisée et courante */
    private String storedVersion;
    private String currentVersion;

    public InitialCheckModule2(Context context, String name) {
        // Registered with the initial check module type.
        super(ModuleType.APP_MANAGER_INITIAL_CHECK_MODULE, 1, name);
        this.context = context;
    }

    @Override
    public final boolean checkPrecondition() {
        return true;
    }

    @Override
    public final void initModule() {
        // nothing to do
    }

    @Override
    public final void runAction() {
        try {
            // If the package is not found, both versions stay null and versionChanged stays false.
            currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // Récupère la version de l'application lors du précédent démarrage
            storedVersion = AppPreferences.saveLastUsedVersion(context, currentVersion);
            // A first launch is never a change. "1.2" followed by "1.3" is a change. A null
            // currentVersion with a stored value also counts, since equals(null) is false.
            if(storedVersion != null && !storedVersion.equals(currentVersion)) {
                // Version changée
                AppPreferences.saveBlockedState(context, true);
                versionChanged = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore
        }
    }

    @Override
    public final void completeModule() {
        // nothing to do
    }

    /**
     * Indique si la version a changée depuis le dernier lancement
     *
     * @return Vrai si la version a changée
     */
    public final boolean isVersionChanged() {
        return versionChanged;
    }

    /**
     * Retourne la version mémorisée
     *
     * @return Version mémorisée
     */
    public final String getStoredVersion() {
        return storedVersion;
    }

    /**
     * Retourne la version courante
     *
     * @return Version courante
     */
    public final String getCurrentVersion() {
        return currentVersion;
    }
}
