/*
 * Abstract broadcast receiver holding private fixed arrays of short codes and phone numbers;
 * subclasses supply onReceive.
 */
package com.welvelia.android.applicationmanager.alerting;

import android.content.BroadcastReceiver;

public abstract class SmsReceiver extends BroadcastReceiver
{

    private static final String TAG = SmsReceiver.class.getSimpleName();

    private static final String[] shortCodes = { "0000" };
    private static final String[] phoneNumbers = { "+33600000000" };
}
