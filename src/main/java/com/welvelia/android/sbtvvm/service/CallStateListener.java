/*
 * Receives the results of credential requests for the voicemail service. A completed request only
 * reaches a verbose-level check. A failure matters only when fetching messages failed with no
 * network. In that case the shared static message count is set to -1, and a notification built
 * from the greeting store's notification and call-screen preferences is shown, but only while the
 * shared statusNotified flag is still false.
 */
package com.welvelia.android.sbtvvm.service;

import com.welvelia.android.sbtvvm.util.NotificationHelper;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.credentials.FailureReason;
import com.welvelia.vvm.credentials.RequestListener;
import com.welvelia.vvm.credentials.RequestType;
import com.welvelia.vvm.data.model.VoicemailStatus;

class CallStateListener implements RequestListener
{
    final VVMService service;
    protected final String tag;

    CallStateListener(VVMService paramVVMService)
    {
        this.service = paramVVMService;
        // The tag reads "[VVM CallStateListener]", built from the class's simple name.
        this.tag = ("[VVM " + CallStateListener.class.getSimpleName() + "]");
    }

    @Override
    public final void onRequestCompleted(RequestType paramRequestType, String paramString)
    {
        if (Logger.isVerboseEnabled())
        {
            String str = this.tag;
        }
    }

    @Override
    public final void onRequestFailure(RequestType paramRequestType, FailureReason paramFailureReason, String paramString)
    {
        if ((paramRequestType.equals(RequestType.VVM_GET_MESSAGES)) && (paramFailureReason.equals(FailureReason.NO_NETWORK)))
        {
            if (Logger.isErrorEnabled())
            {
                String str = this.tag;
                new StringBuilder("onRequestFailure (").append(paramRequestType).append(", ").append(paramFailureReason).append(", ").append(paramString).append(") ");
            }
            // -1 marks the count as unknown and is passed as-is to the notification helper.
            VVMService.newMessageCount = -1;
            // The flag is static on VVMService, and VoicemailDataListener also sets it. Once any
            // path has set it, later failures skip the notification.
            if (!VVMService.statusNotified)
            {
                VVMService.statusNotified = true;
                VoicemailStatus localVoicemailStatus = this.service.dataService.getGreetingStore().getPreferences();
                NotificationHelper.showNotification(this.service, VVMService.newMessageCount, localVoicemailStatus.isNotificationsEnabled(), localVoicemailStatus.isCallScreenEnabled());
            }
        }
    }
}
