package com.welvelia.vvm.data.cache;

import com.welvelia.android.sbtvvm.AuthError;
import com.welvelia.vvm.download.DownloadEvent;
import com.welvelia.vvm.data.model.Call;
import com.welvelia.vvm.data.model.CallId;
import com.welvelia.vvm.data.model.CallListener;
import com.welvelia.vvm.data.model.CallLists;
import com.welvelia.vvm.data.model.ErrorCode;
import com.welvelia.vvm.data.model.FileSource;
import com.welvelia.vvm.data.model.GreetingListSource;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.LineConfiguration;
import com.welvelia.vvm.data.model.ResultCode;
import com.welvelia.vvm.data.model.VoicemailSettings;

/**
 * Empty implementation for CallListener interface.
 */
public class NoOpListener implements CallListener
{
	/**
	 * Every callback does nothing, so a subclass overrides only the events it cares about.
	 * onAgsError is final, so no subclass can react to auth errors through this class. The rest
	 * can be overridden freely.
	 */
	@Override
	public final void onAgsError(final AuthError authError) {}

	@Override
	public void onServiceResult(final DownloadEvent eventResult, final FileSource source){}

	@Override
	public void onAlert(final GreetingMedia alert){}

	@Override
	public void onStatusChanged(final GreetingListSource counts){}

	@Override
	public void onLineChanged(final VoicemailSettings vvmSettings){}

	@Override
	public void onCallsUpdated(final CallLists changes){}

	@Override
	public void onConfigUpdated(final LineConfiguration settings){}

	@Override
	public void onError3(final ErrorCode code, final String message, final Object data){}

	@Override
	public void onSuccess(final ResultCode code, final Object result){}

	@Override
	public void onAlerts(final GreetingMedia[] alerts){}

	@Override
	public void onCallsReceived(final Call[] deletedCalls){}

	@Override
	public void onCallIdsReceived(final CallId[] ids){}

	@Override
	public void onAlertRemoved(final GreetingMedia deleted){}

	@Override
	public void onCallIdsDeleted(final CallId[] deleted){}

	@Override
	public void onCallIdsMoved(final CallId[] moved){}
}
