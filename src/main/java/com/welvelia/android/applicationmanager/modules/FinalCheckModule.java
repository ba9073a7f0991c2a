/*
 * Decides at the end of the run whether to switch WiFi back on. The decision rests on whether the
 * user approved a WiFi disconnection in WifiModule and on the connection policy given at
 * construction. checkPrecondition must run before initModule, because initModule reads the
 * wifiDisconnected flag that checkPrecondition copies. runAction then only acts on the shouldCheck
 * result.
 */
package com.welvelia.android.applicationmanager.modules;

import android.content.Context;

import com.welvelia.android.applicationmanager.core.AgsPolicy;
import com.welvelia.android.applicationmanager.core.BaseModule;
import com.welvelia.android.applicationmanager.core.ModuleException;
import com.welvelia.android.applicationmanager.core.ModuleType;
import com.welvelia.android.applicationmanager.storage.AppPreferences;
import com.welvelia.android.common.network.NetworkUtils;

public class FinalCheckModule extends BaseModule {

    private static final String TAG = "[AppMgrModule " + FinalCheckModule.class.getSimpleName() + "]";

    /** Application Context */
    protected Context context;

    /** Politique de connexion */
    private AgsPolicy connectionPolicy = AgsPolicy.NEVER;

    /** Indique si l'utilisateur a approuvé la déconnexion WiFi */
    private boolean wifiDisconnected = false;
    /** Etat de la connexion WiFi */
    private boolean wifiConnected = false;
    /** Indique si le module doit s'exécuter ou non */
    private boolean shouldCheck;

    public FinalCheckModule(Context context, String name, AgsPolicy connectionPolicy) {
        super(ModuleType.APP_MANAGER_FINAL_CHECK_MODULE,
                1, name);
        this.context = context;
        this.connectionPolicy = connectionPolicy;
    }

    @Override
    public final boolean checkPrecondition() throws ModuleException {
        // This requires a WifiModule to be registered with the same manager, since its approval
        // flag is read right away.
        WifiModule wm = (WifiModule) super.getManager().getModule(WifiModule.class);
        wifiDisconnected = wm.isWifiDisconnectionApproved();
        return true;
    }

    @Override
    public final void initModule() {
        // Without an approved disconnection, WiFi is never restarted, whatever the policy is.
        if(wifiDisconnected) {
            switch (connectionPolicy)
            {
                // With ONLY_IF_AGS_OK, WiFi comes back only if stored credentials exist.
                case ONLY_IF_AGS_OK:
                    if (AppPreferences.getCredentials(context) != null)
                    {
                        shouldCheck = true;
                    }
                    else
                    {
                        shouldCheck = false;
                    }
                    break;
                case NEVER:
                    shouldCheck = false;
                    break;
                // Every policy other than ONLY_IF_AGS_OK and NEVER restarts WiFi.
                default:
                    shouldCheck = true;
                    break;
            }
        } else {
            shouldCheck = false;
        }
    }

    @Override
    public final void runAction() {
        if(shouldCheck) {
            wifiConnected = NetworkUtils.isWifiConnected(context);
            // startWifi is skipped when WiFi is already connected.
            if (!wifiConnected)
            {
                NetworkUtils.startWifi(context);
            }
        }
    }

    @Override
    public final void completeModule() {
        // Nothing to do
    }
}
