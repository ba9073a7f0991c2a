/*
 * Stops the launch sequence when the device is in airplane mode or, optionally, has no mobile
 * network operator. In either case it fires PLANE_MODE_EVENT with the serverEnabled flag and
 * blocks in waitForNotify. The onEvent override calls notifyWaiters for any incoming ModuleName2
 * event, which is the matching release in this class. The module only runs where DeviceCompat
 * reports that the check is supported.
 */
package com.welvelia.android.applicationmanager.modules;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.welvelia.android.api_compatibility.device.DeviceCompat;
import com.welvelia.android.applicationmanager.core.BaseModule;
import com.welvelia.android.applicationmanager.core.ModuleException;
import com.welvelia.android.applicationmanager.core.ModuleName;
import com.welvelia.android.applicationmanager.core.ModuleName2;
import com.welvelia.android.applicationmanager.core.ModuleType;
import com.welvelia.android.applicationmanager.core.ResultCode;
import com.welvelia.android.common.network.NetworkUtils;

public class PlaneModeModule extends BaseModule {

    private static final String TAG = "[AppMgrModule " + PlaneModeModule.class.getSimpleName() + "]";

    /** Application Context */
    protected Context context;

    public static final ModuleName PLANE_MODE_EVENT = new ModuleName("IS_PLANE_MODE");
    public static final ModuleName2 PLANE_MODE_IGNORED_EVENT = new ModuleName2("PLANE_MODE_BUT_DON_T_CARE_AND_CONTINUE");

    /** Indique si l'absence d'opérateur réseau doit aussi être signalée */
    private boolean checkNetworkOperator = true;
    /** Indique si le mode avion est activé */
    private boolean planeModeOn;
    /** Etat d'activation/désactivation des service sur le server */
    private boolean serverEnabled = true;

    /** TelephonyManager */
    private TelephonyManager telephonyManager ;

    /**
     * When checkNetworkOperator is false, only airplane mode triggers the event.
     */
    public PlaneModeModule(Context context, String name, boolean checkNetworkOperator) {
        super(ModuleType.APP_MANAGER_NETWORK_MODULE, 1, name);
        this.context = context;
        this.checkNetworkOperator = checkNetworkOperator;
    }

    /**
     * Any ModuleName2 event wakes the waiting runAction, not only one specific event.
     */
    @Override
    protected final void onEvent(ModuleName2 event, Object... args) {
        super.onEvent(event, args);
        notifyWaiters();
    }

    @Override
    public final boolean checkPrecondition() throws ModuleException {
        InitialCheckModule icm = (InitialCheckModule) super.getManager().getModule(InitialCheckModule.class);
        // serverEnabled follows icm.isFirstLaunch() only when InitialCheckModule's OK result carries
        // ResultCode.OK. Otherwise it is false. The flag is sent with PLANE_MODE_EVENT.
        if(InitialCheckModule.getOkResult().getResult() == ResultCode.OK) {
            serverEnabled = icm.isFirstLaunch();
        } else {
            serverEnabled = false;
        }
        // The value returned decides whether the module runs on this device. serverEnabled has
        // already been set either way.
        return DeviceCompat.isPlaneModeCheckSupported(context);
    }

    @Override
    public final void initModule() {
        // A null TelephonyManager counts as having no operator in runAction.
        telephonyManager= (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE) ;
    }

    @Override
    public final void runAction() {
        planeModeOn = NetworkUtils.isAirplaneModeOn(context);
        // Airplane mode is checked first, so the operator check is skipped while it is on.
        if(planeModeOn) {
            // Mode avion activé
            fireEvent(PLANE_MODE_EVENT, serverEnabled);
            waitForNotify();
        } else if(checkNetworkOperator && !(telephonyManager != null && telephonyManager.getNetworkOperator() != null && !telephonyManager.getNetworkOperator().equals(""))) {
            // Aucun opérateur réseau détecté
            fireEvent(PLANE_MODE_EVENT, serverEnabled);
            // This branch is reached when operator checking is enabled and the operator name is
            // null or empty, or when no TelephonyManager was obtained. It sends the same event and
            // flag as airplane mode.
            waitForNotify();
        }
    }

    @Override
    public final void completeModule() {
        // Nothing to do
    }
}
