/*
 * Module that checks the mobile APN after the convergent network step. When it fires BAD_APN_ERROR
 * it blocks in waitForNotify until an event arrives through onEvent. checkPrecondition always
 * passes. It records whether retry is allowed, which means a first launch with an OK initial
 * check, and whether the convergent module's reconnection succeeded. runAction fires the error at
 * once when reconnection failed or no active network can be obtained. Otherwise it reads the
 * mobile APN and compares it with two fixed names.
 */
package com.welvelia.android.applicationmanager.modules;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welvelia.android.applicationmanager.core.BaseModule;
import com.welvelia.android.applicationmanager.core.ModuleException;
import com.welvelia.android.applicationmanager.core.ModuleName;
import com.welvelia.android.applicationmanager.core.ModuleName2;
import com.welvelia.android.applicationmanager.core.ResultCode;
import com.welvelia.android.applicationmanager.connectivity.ConnectivityHelper;
import com.welvelia.android.applicationmanager.connectivity.NetworkRetryException;

/**
 * This module reports a bad APN error when the mobile APN is set to an unexpected value
 *
 */
public class BadApnModule extends BaseModule {

    private static final String logTag = "[AppMgrModule "
            + BadApnModule.class.getSimpleName() + "]";

    public static final ModuleName BAD_APN_ERROR = new ModuleName("BAD_APN");

    public static final ModuleName2 BAD_APN_CONTINUE = new ModuleName2(
            "BAD_APN_BUT_DON_T_CARE_AND_CONTINUE");

    protected Context context;

    private ConnectivityManager connectivity;

    private boolean badApn;

    private boolean allowRetry;

    private boolean convergentReady;


    protected BadApnModule() {

        super(null, 0, null);
    }

    @Override
    protected final void onEvent(ModuleName2 evtName, Object... datas) {

        super.onEvent(evtName, datas);

        // Releases the thread waiting in runAction after the base class handles the event.
        notifyWaiters();
    }

    @Override
    public final boolean checkPrecondition() throws ModuleException {

        // Initial Check result
        InitialCheckModule initialCheck = (InitialCheckModule) super.getManager().getModule(
        		InitialCheckModule.class);

        // Retry is allowed only on a first launch whose initial check result is OK.
        if (InitialCheckModule.getOkResult().getResult() == ResultCode.OK) {
            allowRetry = initialCheck.isFirstLaunch();
        } else {
            allowRetry = false;
        }

        // ConvergentNetwork Module must succeed
        ConvergentNetworkModule networkModule = (ConvergentNetworkModule) super.getManager()
                .getModule(ConvergentNetworkModule.class);

        // Reads the convergent module's result, which stays true unless its mobile-data retry
        // failed.
        convergentReady = networkModule.isReconnectOk();

        // Always passes; problems are reported from runAction instead.
        return true;
    }

    @Override
    public final void initModule() {

        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public final void runAction() {

        // If ConvergentNetwork is not OK, produce a fatal error
        if (convergentReady == false) {

            // The APN payload is null here, and the relay forwards it as a null APN name.
            fireEvent(BAD_APN_ERROR, allowRetry, null);
            badApn = true;
            waitForNotify();
        } else {

            try {

                String apn = null;
                final NetworkInfo ni = ConnectivityHelper.getActiveNetworkInfo(connectivity);

                // An APN is read only when the active network is mobile; on any other type apn
                // stays null and badApn becomes true.
                if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {

                    apn = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getExtraInfo();
                }

                // badApn is false only for a non-empty APN that matches neither listed name,
                // ignoring case. An APN equal to either name, in any case, sets it true.
                if (apn != null && !apn.equalsIgnoreCase("") && !apn.equalsIgnoreCase("sl2sfr")
                        && !apn.equalsIgnoreCase("wapsfr")) {
                    badApn = false;
                } else {
                    badApn = true;
                }

                if (!badApn) {

                    fireEvent(BAD_APN_ERROR, allowRetry, apn);
                    waitForNotify();
                }

            } catch (NetworkRetryException e) {

                // A missing active network is reported the same way as a failed reconnection, with
                // a null APN.
                fireEvent(BAD_APN_ERROR, allowRetry, null);
                badApn = true;
                waitForNotify();
            }
        }

    }

    @Override
    public final void completeModule() {

    }

}
