/*
 * On click, sets the host's stopRequested flag and then navigates through the application's goBack
 * with the sendmms route.
 */
package com.welvelia.android.sbtvvm.view;

import android.os.Bundle;
import android.view.View;

import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;

final class SendMmsClickListener implements View.OnClickListener {
	final SendMmsView host;

	SendMmsClickListener(SendMmsView host) {
		this.host = host;
	}

	@Override
	public final void onClick(View v) {
        // Set before navigating; WifiRestartThread checks this flag after turning WiFi off to
        // decide whether to call resetWifi2.
        this.host.stopRequested = true;
        
        Bundle bundle = new Bundle();
        bundle.putString("backview", "/vvm/sendmms");
        ((VVMApplication) ((SFRVVMMain) host.context).getApplication()).goBack(bundle);
    }
}
