/*
 * Broadcast receiver whose onReceive does nothing, so any broadcast delivered to it has no effect.
 */
package com.welvelia.android.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnAlarmForBackgroundManagementReceiver extends BroadcastReceiver {

    public OnAlarmForBackgroundManagementReceiver() {
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
    }
}
