/*
 * Receives a broadcast and reads the system airplane-mode setting. When that setting differs from
 * the flag held on the widget service, it stores the new value there, records it in the session
 * log and asks the service to refresh its state.
 */
package com.welvelia.android.sbtvvm.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.welvelia.android.sbtvvm.SessionLogger;
import com.welvelia.vvm.download.Logger;

final class AirplaneModeReceiver extends BroadcastReceiver
{
    final VVMWidgetService service;

    AirplaneModeReceiver(VVMWidgetService paramVVMWidgetService)
    {
        this.service = paramVVMWidgetService;
    }

    @Override
    public final void onReceive(Context paramContext, Intent paramIntent)
    {
        if (Logger.isDebugEnabled())
        {
            String tag = VVMWidgetService.TAG;
            paramIntent.getExtras().getBoolean("state");
        }
        // The value comes from the system setting, not from the intent's extra. 1 means on, and a
        // missing setting counts as off because the default is 0.
        boolean bool = (1 == Settings.System.getInt(this.service.getApplicationContext().getContentResolver(), "airplane_mode_on", 0));
        // A repeated broadcast with an unchanged setting does nothing, so the log entry and
        // refresh happen once per real change.
        if (this.service.inAirplaneMode != bool)
        {
            this.service.inAirplaneMode = bool;
            SessionLogger.addElement(this.service.getApplication(), "widget", "widget_plane_mode", String.valueOf(this.service.inAirplaneMode));
            if (Logger.isDebugEnabled())
            {
                String tag = VVMWidgetService.TAG;
                new StringBuilder("need to update the widget after ACTION_AIRPLANE_MODE_CHANGED => planeMode=").append(this.service.inAirplaneMode);
            }
            this.service.refreshState();
        }
    }
}
