/*
 * Receives each send's outcome from SendMMSHelper. The argument to onFailure may be null.
 */
package com.welvelia.android.mms;

public interface SendListener
{
    abstract void onSuccess(MmsData d);

    abstract void onFailure(MmsData d);
}
