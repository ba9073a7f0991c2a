package com.welvelia.android.applicationmanager.modules;

import android.content.Context;

import com.welvelia.android.applicationmanager.core.BaseModule;
import com.welvelia.android.applicationmanager.core.ModuleException;
import com.welvelia.android.applicationmanager.core.ModuleName;
import com.welvelia.android.applicationmanager.core.ModuleName2;
import com.welvelia.android.applicationmanager.core.ModuleType;
import com.welvelia.android.applicationmanager.core.ResultCode;
import com.welvelia.android.common.network.NetworkUtils;

/**
 * Suspends on the first launch when Wi-Fi is connected and the server is enabled, waiting for the
 * user to approve disconnection.
 */
public class WifiModule extends BaseModule {

    private static final String TAG = "[AppMgrModule " + WifiModule.class.getSimpleName() + "]";

    /** Application Context */
    protected Context context;

    public static final ModuleName WIFI_CONNECTED_AT_FIRST_LAUNCH_EVENT = new ModuleName("IS_WiFi_CONNECTED_AT_FIRST_LAUNCH");
    public static final ModuleName2 WIFI_DISCONNECTION_APPROVED_EVENT = new ModuleName2("USER_APPROVED_WiFi_DISCONNECTION");

    /** Indicateur si le module doit vérifier la connectivité WiFi au premier lancement ou non */
    private boolean firstLaunchCheck = false;

    /** Etat d'activation/désactivation des service sur le server */
    private boolean serverEnabled = true;

    /** Indique si la connectivité WiFi de l'appareil a été découverte lors du premier lancement */
    private boolean wifiConnectedAtFirstLaunch = true;
    /** Indicateur de la connectivité Wifi de l'appareil */
    private boolean wifiConnected = false;
    /** Approbation utilisateur de la déconnexion WiFi */
    private boolean wifiDisconnectionApproved = false;

    public WifiModule(Context context, String name, boolean firstLaunchCheck) {
        super(ModuleType.APP_MANAGER_NETWORK_MODULE, 1, name);
        this.context = context;
        this.firstLaunchCheck = firstLaunchCheck;
    }

    /**
     * Approval is recorded only after Wi-Fi was actually disabled. Other events resume without
     * recording anything.
     */
    @Override
    protected final void onEvent(ModuleName2 event, Object... args) {
        super.onEvent(event, args);
        if(event == WIFI_DISCONNECTION_APPROVED_EVENT) {
            // If disabling fails, the module continues as if the user had not approved.
            if(!NetworkUtils.disableWifi(context)) {
                // La désactivation WiFi a échoué => On continue
                notifyWaiters();
                return;
            }
            // La déconnexion WiFi est validée, on marque l'évènement
            wifiDisconnectionApproved = true;
        }
        // Every event ends by resuming the module.
        notifyWaiters();
    }

    @Override
    public final boolean checkPrecondition() throws ModuleException {
        // serverEnabled is false unless the initial check result is OK and icm is connected.
        InitialCheckModule icm = (InitialCheckModule) super.getManager().getModule(InitialCheckModule.class);
        if(InitialCheckModule.getOkResult().getResult() == ResultCode.OK) {
            serverEnabled = icm.isFirstLaunch();
        } else {
            serverEnabled = false;
        }
        return true;
    }

    @Override
    public final void initModule() {
        // Read once at init. runAction reuses it.
        wifiConnectedAtFirstLaunch = NetworkUtils.isWifiConnectedAtFirstLaunch(context);
    }

    @Override
    public final void runAction() {
        wifiConnected = NetworkUtils.isWifiConnected(context);
        // All four conditions are required; clearing firstLaunchCheck disables the check entirely.
        if(serverEnabled && wifiConnectedAtFirstLaunch && wifiConnected && firstLaunchCheck) {
            fireEvent(WIFI_CONNECTED_AT_FIRST_LAUNCH_EVENT, null);
            waitForNotify();
        }
    }

    @Override
    public final void completeModule() {
        // Nothing to do
    }

    /**
     * Indique si la déconnexion a été approuvée par l'utilisateur à l'issue du blocage
     *
     * @return Vrai si la déconnexion WiFi a été approuvée par l'utilisateur
     */
    public final boolean isWifiDisconnectionApproved() {
        // Read by FinalCheckModule to decide whether to re-enable Wi-Fi.
        return wifiDisconnectionApproved;
    }
}
