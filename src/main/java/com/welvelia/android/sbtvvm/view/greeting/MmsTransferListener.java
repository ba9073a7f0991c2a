/*
 * Receives download results and errors for the message transfer screen and forwards them to its
 * SendMmsView. Download results are posted through a handler as MediaDownloadRunnable tasks, while
 * a call-fetch error is passed to the view directly on the calling thread. Both paths read the
 * presenter's view field, which destroyView clears.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import android.os.Handler;

import com.welvelia.android.sbtvvm.view.SendMmsView;
import com.welvelia.vvm.download.DownloadEvent;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.cache.NoOpListener;
import com.welvelia.vvm.data.model.ErrorCode;
import com.welvelia.vvm.data.model.FileSource;

/**
 * VVM Event listener
 */
final class MmsTransferListener extends NoOpListener {

    final MmsTransferPresenter presenter;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this listener, so
     * posted results run on that thread.
     */
    Handler handler = new Handler();

    MmsTransferListener(MmsTransferPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onServiceResult(DownloadEvent eventType, FileSource downloadedFile) {
        if (Logger.isDebugEnabled()) {
            String message = "onMediaDownload" + '(' + eventType + ", " + downloadedFile + ')';
        }
        this.handler.post(new MediaDownloadRunnable(this, eventType, downloadedFile));
    }

    @Override
    public final void onError3(ErrorCode code, String errorMsg, Object args) {
        if (Logger.isDebugEnabled()) {
            String message = "onError" + '(' + code + ", " + errorMsg + ", " + args + ')';
        }
        switch (code) {
            case FETCH_CALLS_ERROR:
                // Only a Call payload of FETCH_CALLS_ERROR reaches the view; other payloads and
                // all other error codes are ignored.
                if (args instanceof com.welvelia.vvm.data.model.Call) {
                    com.welvelia.vvm.data.model.Call vvmCall = (com.welvelia.vvm.data.model.Call) args;
                    if (this.presenter.view != null) {
                        ((SendMmsView) this.presenter.view).onMessageStopped(vvmCall);
                    }
                }
                break;
            default:
                break;
        }
    }

}
