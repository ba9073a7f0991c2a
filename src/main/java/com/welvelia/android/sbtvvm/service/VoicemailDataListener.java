package com.welvelia.android.sbtvvm.service;

import com.welvelia.android.sbtvvm.util.NotificationHelper;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.cache.NoOpListener;
import com.welvelia.vvm.data.model.Call;
import com.welvelia.vvm.data.model.CallLists;
import com.welvelia.vvm.data.model.CallStatus;
import com.welvelia.vvm.data.model.ErrorCode;
import com.welvelia.vvm.data.model.VoicemailStatus;

/**
 * Service-side listener that turns call-list updates and connectivity errors into the voicemail
 * notification.
 */
public final class VoicemailDataListener extends NoOpListener
{
    final VVMService service;

    public VoicemailDataListener(VVMService paramVVMService)
    {
        this.service = paramVVMService;
    }

    @Override
    public final void onCallsUpdated(CallLists paramCallLists)
    {
        if (Logger.isDebugEnabled())
        {
            String tag = VVMService.TAG;
        }
        // Set before any check, so the connectivity error paths below will not post their own
        // notification afterwards.
        VVMService.statusNotified = true;
        this.service.voicemailModel.fetchCalls(paramCallLists.getAddedCalls());
        // Notify only when at least one listed call is still new
        boolean bool = false;
        // The scan stops at the first current call whose status is NEW; an empty array leaves the
        // flag false.
        Call[] arrayOfCall = paramCallLists.getCurrentCalls();
        int j = arrayOfCall.length;
        for (int i = 0; i < j; i++)
        {
            if (arrayOfCall[i].getStatus() == CallStatus.NEW)
            {
                bool = true;
                break;
            }
        }
        // The static count accumulates across updates, so an earlier -1 from an error path is
        // added to rather than replaced, e.g. -1 plus 3 added calls gives 2.
        VVMService.newMessageCount += paramCallLists.getAddedCalls().length;
        if ((VVMService.newMessageCount > 0) && bool)
        {
            VoicemailStatus localVoicemailStatus = this.service.dataService.getGreetingStore().getPreferences();
            NotificationHelper.showNotification(this.service, VVMService.newMessageCount, localVoicemailStatus.isNotificationsEnabled(), localVoicemailStatus.isCallScreenEnabled());
        }
    }

    @Override
    public final void onError3(ErrorCode paramErrorCode, String paramString, Object paramObject)
    {
        if (Logger.isDebugEnabled())
        {
            String tag = VVMService.TAG;
        }
        switch (paramErrorCode)
        {
        case ROAMING_MODE_ERROR:
        case PLANE_MODE_ERROR:
        case FORCE_GPRS_ERROR:
            // Connectivity errors leave the message count undetermined (-1)
            VVMService.newMessageCount = -1;
            if (!VVMService.statusNotified)
            {
                VVMService.statusNotified = true;
                VoicemailStatus localVoicemailStatus = this.service.dataService.getGreetingStore().getPreferences();
                NotificationHelper.showNotification(this.service, VVMService.newMessageCount, localVoicemailStatus.isNotificationsEnabled(), localVoicemailStatus.isCallScreenEnabled());
            }
            break;
        default:
            break;
        }
    }
}
