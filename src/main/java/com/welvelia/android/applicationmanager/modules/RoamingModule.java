/*
 * Detects a device that is roaming with mobile data turned off and fires ROAMING_EVENT with no
 * argument. checkPrecondition first sets serverEnabled from InitialCheckModule. That flag decides
 * whether runAction then blocks in waitForNotify or carries on at once.
 */
package com.welvelia.android.applicationmanager.modules;

import android.content.Context;

import com.welvelia.android.applicationmanager.core.BaseModule;
import com.welvelia.android.applicationmanager.core.ModuleException;
import com.welvelia.android.applicationmanager.core.ModuleName;
import com.welvelia.android.applicationmanager.core.ModuleType;
import com.welvelia.android.applicationmanager.core.ResultCode;
import com.welvelia.android.common.network.NetworkUtils;

public class RoamingModule extends BaseModule {

    private static final String TAG = "[AppMgrModule " + RoamingModule.class.getSimpleName() + "]";

    /** Application Context */
    protected Context context;

    public static final ModuleName ROAMING_EVENT = new ModuleName("IS_ON_ROAMING_AND_DATA_DISABLED");

    private boolean onRoaming, dataEnabled;
    /** Etat d'activation/désactivation des service sur le server */
    private boolean serverEnabled = true;

    public RoamingModule(Context context, String name) {
        super(ModuleType.APP_MANAGER_NETWORK_MODULE, 1, name);
        this.context = context;
    }

    @Override
    public final boolean checkPrecondition() throws ModuleException {
        InitialCheckModule icm = (InitialCheckModule) super.getManager().getModule(InitialCheckModule.class);
        // serverEnabled follows isFirstLaunch only when InitialCheckModule's OK result holds
        // ResultCode.OK, and is false otherwise.
        if(InitialCheckModule.getOkResult().getResult() == ResultCode.OK) {
            serverEnabled = icm.isFirstLaunch();
        } else {
            serverEnabled = false;
        }
        // On peut toujours lancer le module Roaming
        return true;
    }

    @Override
    public final void initModule() {
        // On ne fait rien de spécial à l'initialisation du module
    }

    @Override
    public final void runAction() {
        onRoaming = NetworkUtils.isRoaming(context);
        dataEnabled = NetworkUtils.isMobileDataEnabled(context);
        // Roaming with data enabled, or data disabled without roaming, fires nothing.
        if(onRoaming && !dataEnabled) {
            // Roaming détecté
            fireEvent(ROAMING_EVENT, null);
            // When serverEnabled is false, the event is still fired, but the module does not block
            // and the run continues straight away.
            if(serverEnabled) {
                waitForNotify();
            }
        }
    }

    @Override
    public final void completeModule() {
        // Nothing to do
    }
}
