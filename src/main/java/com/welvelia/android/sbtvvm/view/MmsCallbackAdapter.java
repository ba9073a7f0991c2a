/*
 * Relays an MMS send result to its SendMmsView: both callbacks call resetWifi2, then post a
 * success or failure task on handler2.
 */
package com.welvelia.android.sbtvvm.view;

import android.os.Handler;

import com.welvelia.android.mms.MmsData;
import com.welvelia.android.mms.SendListener;

final class MmsCallbackAdapter implements SendListener {

    final SendMmsView owner;

    MmsCallbackAdapter(SendMmsView pOwner) {
        owner = pOwner;
    }

    @Override
    public final void onFailure(MmsData pData) {
        owner.resetWifi2();
        // release2 sets handler2 to null, so a new Handler is made here on the calling thread's
        // looper.
        if (owner.handler2 == null) {
            owner.handler2 = new Handler();
        }
        owner.handler2.post(new SendMmsFailureTask(this));
    }

    @Override
    public final void onSuccess(MmsData pData) {
        owner.resetWifi2();
        if (owner.handler2 == null) {
            owner.handler2 = new Handler();
        }
        owner.handler2.post(new SendMmsSuccessTask(this));
    }

}
