package com.welvelia.android.sbtvvm.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.welvelia.vvm.download.Logger;

/**
 * Registered by VVMWidgetService for SIM state changes: reads the SIM state again and refreshes the
 * widget.
 */
final class SimStateReceiver extends BroadcastReceiver
{
    final VVMWidgetService service;

    SimStateReceiver(VVMWidgetService paramVVMWidgetService)
    {
        this.service = paramVVMWidgetService;
    }

    @Override
    public final void onReceive(Context paramContext, Intent paramIntent)
    {
        // Same rule as initReceivers: only SIM_STATE_READY counts as ok.
        this.service.simOk = ((TelephonyManager) this.service.getSystemService(Context.TELEPHONY_SERVICE)).getSimState() == TelephonyManager.SIM_STATE_READY;
        if (Logger.isDebugEnabled())
        {
            String message = "need to update the widget after SIM_STATE_CHANGED => mSimOk=" + this.service.simOk;
        }
        this.service.refreshState();
    }
}
