/*
 * Turns settings-service callbacks into UI tasks for the settings screen: each handled event is
 * wrapped in a task and posted with the activity's runOnUiThread. Line changes carry the new
 * settings to ShowContactTask; a failed profile read, a failed write, a refused write and a
 * successful write each map to their own task, and every other code is ignored.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.cache.NoOpListener;
import com.welvelia.vvm.data.model.ErrorCode;
import com.welvelia.vvm.data.model.ResultCode;
import com.welvelia.vvm.data.model.VoicemailSettings;

/*** Simple event listener*/
final class SettingsEventListener extends NoOpListener {

    final SettingsPresenter owner;

    SettingsEventListener(SettingsPresenter vvmSettingsActivity) {
        this.owner = vvmSettingsActivity;
    }

    @Override
    public final void onLineChanged(VoicemailSettings settings) {
        if (Logger.isDebugEnabled()) {
        }
        this.owner.mainActivity.runOnUiThread(new ShowContactTask(this, settings));
    }

    @Override
    public final void onError3(ErrorCode code, String errorMsg, Object args) {
        if (Logger.isErrorEnabled()) {
            String message = "onError (" + code + ", " + errorMsg + ", " + args + "): ";
        }

        // SET_PROFILE_ERROR only dismisses the progress indicator, while the other two failures
        // use their own tasks.
        switch (code) {
            case GET_PROFILE_ERROR:
                this.owner.mainActivity.runOnUiThread(new ReloadViewTask(this));
                break;
            case SET_PROFILE_ERROR:
                this.owner.mainActivity.runOnUiThread(new SettingsRefreshRunnable(this));
                break;
            case SET_PROFILE_NOK:
                this.owner.mainActivity.runOnUiThread(new ReloadViewTask2(this));
                break;
            default:
                break;
        }
    }

    @Override
    public final void onSuccess(ResultCode code, Object args) {
        if (Logger.isDebugEnabled()) {
            String message = "onEvent (" + code + "): " + args;
        }

        // Only SET_PROFILE_OK triggers the save confirmation.
        switch (code) {
            case SET_PROFILE_OK:
                this.owner.mainActivity.runOnUiThread(new SaveConfirmTask(this));
                break;
            default:
                break;
        }
    }
}
