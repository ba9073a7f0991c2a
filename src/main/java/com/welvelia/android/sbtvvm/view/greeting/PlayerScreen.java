/*
 * Screen for the /vvm/player page: it builds or reuses a voicemail player view, loads into it the
 * call named by the messageId argument and requests playback. The first build also registers a
 * PlayerEventListener with the main activity, and destroyView cancels it and drops the view, so
 * the next build starts over with a new view and listener. onResume and onPause refresh and stop
 * the current view, and a failed lookup shows an error toast and returns no view.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import android.os.Bundle;
import android.util.Log;

import com.welvelia.android.common.ViewProvider;
import com.welvelia.android.common.ui.base.BaseScreen;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.SessionLogger;
import com.welvelia.android.sbtvvm.activity.MainActivityException;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.android.sbtvvm.view.VoicemailPlayerView;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.Call;
import com.welvelia.vvm.data.model.CallId;
import com.welvelia.vvm.data.model.MessageType;

public class PlayerScreen extends BaseScreen
{
    /** TAG for log */
    protected static final String LOG_TAG = "[VVM " + PlayerScreen.class.getSimpleName() + "]";

    SFRVVMMain mainActivity;
    private PlayerEventListener listener;

    public PlayerScreen(SFRVVMMain mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
    }

    @Override
    public final String[] getPageNames() {
        return new String[]
                {
                        "/vvm/player"
                };
    }

    @Override
    public final ViewProvider createViewProvider(final String aScreenId, final Bundle aArguments) {
        if (Logger.isDebugEnabled()) Log.d(LOG_TAG, "buildSFRScreen (" + aScreenId + ")");

        VoicemailPlayerView result;
        // view, inherited from BaseScreen, is reused when set; the listener already registered
        // then stays and no new one is added.
        if(view != null){
            result = (VoicemailPlayerView) view;
        }else{
            result                      = new VoicemailPlayerView(mainActivity);

            // Listen for message changes
            listener = new PlayerEventListener(this);
            mainActivity.addMessageListener(listener);

        }

        mainActivity.setTitle(R.string.title_player);

        // showLoading runs on every build, even when no call is loaded afterwards, for example
        // with no arguments or with a backview of /vvm/sendmms.
        result.showLoading();

        if (aArguments != null)
        {
            final String  backview  = aArguments.getString("backview");

            // When backview is /vvm/sendmms, no call lookup or playback request happens; a null
            // backview is handled like any other page.
            if (backview == null || !backview.equals("/vvm/sendmms"))
            {
                final String messageId = aArguments.getString("messageId");
                SessionLogger.addViewElement(mainActivity.getApplication(), "message_player");
                // A missing messageId is not treated as an error, and the view is returned without
                // a call.
                if (messageId != null)
                {
                    try
                    {
                        final CallId callId = new CallId(messageId);
                        // Any exception in this block, including from postDeferredCheck, is logged
                        // and reported the same way as an unknown message id.
                        final Call vvmCall = this.mainActivity.postDeferredCheck().getGreetingStore().getCall(callId);

                        if (vvmCall != null)
                        {
                            if (Logger.isDebugEnabled())
                            {
                                Log.d(LOG_TAG, "buildSFRScreen(messageId=" + vvmCall.getCallId().getValue() + ")");
                            }
                            result.setCall(vvmCall);
                            // NO_MSG calls are set on the view but no play request is made.
                            if (vvmCall.getType() != MessageType.NO_MSG) {
                                result.requestPlay();
                            }
                        }
                        else
                        {
                            if (Logger.isErrorEnabled())
                            {
                                Log.e(LOG_TAG, "vvmCall=" + vvmCall);
                            }
                            // Report error
                            mainActivity.runOnUiThread(new ShowFetchErrorRunnable(this));
                            // Returning null after the toast means no player view is provided for
                            // this request.
                            result = null;
                        }
                    }
                    catch (Exception e)
                    {
                        if (Logger.isErrorEnabled()) Log.e(LOG_TAG, e.getClass().getSimpleName(), e);
                        // Report error
                        mainActivity.runOnUiThread(new ShowFetchErrorRunnable(this));
                        result = null;
                    }
                }
            }
        }
        else
        {
            if (Logger.isDebugEnabled()) 
            {
                Log.d(LOG_TAG, "No arguments (bundle is null)");
            }
        }

        return result;
    }

    @Override
    public final void onResume()
    {
        if (Logger.isDebugEnabled())
        {
            Log.d(LOG_TAG, "Screen/onResume");
        }

        // view is null before the first build and after destroyView, and these lifecycle calls
        // then do nothing.
        if (view != null)
        {
            ((VoicemailPlayerView) view).refresh();
        }
    }

    @Override
    public final void onPause()
    {
        if (Logger.isDebugEnabled())
        {
            Log.d(LOG_TAG, "Screen/onPause");
        }

        if (view != null)
        {
            ((VoicemailPlayerView) view).stop();
        }

    }

    @Override
    public final void destroyView(String aViewId)
    {
        if (Logger.isDebugEnabled())
        {
            Log.d(LOG_TAG, "releaseView(viewId=" + aViewId + ")");
        }

        try {
            // The listener is passed to cancelRequest before it is cleared; a
            // MainActivityException is swallowed, so the view is still detached and dropped.
            this.mainActivity.postDeferredCheck().cancelRequest(this.listener);
        } catch (MainActivityException e) {

        }
        this.listener = null;
        if (view != null)
        {
            ((VoicemailPlayerView) view).detachListeners();
        }

        // Clearing view makes the next createViewProvider build a new view and register a new
        // listener.
        view = null;
    }
}
