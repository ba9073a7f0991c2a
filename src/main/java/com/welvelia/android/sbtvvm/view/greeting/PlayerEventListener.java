/*
 * Receives download-service callbacks for the player screen and passes their handling to the
 * thread that built it, by posting runnables to a Handler created in the constructor. Download
 * results are always forwarded; among errors only FETCH_CALLS_ERROR carrying a Call is forwarded,
 * and every other error is only logged.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import android.os.Handler;
import android.util.Log;

import com.welvelia.vvm.download.DownloadEvent;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.cache.NoOpListener;
import com.welvelia.vvm.data.model.Call;
import com.welvelia.vvm.data.model.ErrorCode;
import com.welvelia.vvm.data.model.FileSource;

final class PlayerEventListener extends NoOpListener
{
    Handler    handler;
    final PlayerScreen screen;

    PlayerEventListener(PlayerScreen screen)
    {
        super();
        this.screen = screen;
        // new Handler() binds to the looper of the constructing thread, so posted runnables run
        // there, and that thread must have a looper.
        this.handler = new Handler();
    }

    @Override
    public final void onServiceResult(DownloadEvent event, FileSource audioFile)
    {
        if (Logger.isDebugEnabled())
        {
            Log.d(PlayerScreen.LOG_TAG, "onMediaDownload(" + event + ", " + audioFile + ")");
        }

        handler.post(new MediaDownloadUiRunnable(this, event, audioFile));
    }

    @Override
    public final void onError3(ErrorCode code, String detail, Object obj)
    {
        if (Logger.isDebugEnabled())
        {
            Log.d(PlayerScreen.LOG_TAG, "onError(" + code + ", " + detail + ", " + obj + ")");
        }

        switch (code)
        {
            case FETCH_CALLS_ERROR:
                if (obj instanceof Call)
                {
                    final Call vvmCall = (Call) obj;

                    handler.post(new ReceivedMessageRunnable(this, vvmCall));
                }
                break;

        }
    }

}
