/*
 * Receives download and error callbacks for greeting audio files and reports each finished
 * greeting back to GreetingsSoundUpdateModule. The owner keeps a set of outstanding greeting ids
 * (pendingIds) and a withError flag. Both callbacks remove a finished id from that set, may set
 * withError, and then call the owner's sendResult. Ids that are not in the set are ignored, so a
 * second final callback for the same greeting does not call sendResult again.
 */
package com.welvelia.android.sbtvvm.sync;

import com.welvelia.vvm.download.DownloadEvent;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.cache.NoOpListener;
import com.welvelia.vvm.data.model.ErrorCode;
import com.welvelia.vvm.data.model.FileSource;
import com.welvelia.vvm.data.model.GreetingMedia;

final class GreetingSoundListener extends NoOpListener {
    /**
     * Module whose pendingIds and withError fields this listener reads and writes directly.
     */
    final GreetingsSoundUpdateModule owner;

    GreetingSoundListener( GreetingsSoundUpdateModule owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceResult( DownloadEvent downloadEvent, FileSource fileSource) {
        if (Logger.isDebugEnabled()) {
            String str = GreetingsSoundUpdateModule.TAG;
            String str2 = "onMediaDownload(" + downloadEvent + ", " + fileSource + ")";
        }
        if (fileSource instanceof GreetingMedia) {
            String str = ((GreetingMedia) fileSource).getId().getValue();
            // Only finished downloads (complete, cancelled or failed) release the pending id
            switch (downloadEvent.getStatus()) {
                case COMPLETE:
                    break;
                case CANCELLED:
                case ERROR:
                    // Cancellation counts as a failure just like ERROR. This listener never clears
                    // withError, so later successful downloads leave it set.
                    this.owner.withError = true;
                    if (Logger.isErrorEnabled()) {
                        String str2 = GreetingsSoundUpdateModule.TAG;
                        String str3 = "error " + downloadEvent.getStatus();
                    }
                    break;
                default:
                    // Any other status returns before the removal step, so the id stays pending.
                    return;
            }
            // The contains guard means a repeated final event for an id that was already removed
            // skips sendResult. A repeated ERROR still sets withError above.
            if (this.owner.pendingIds.contains(str)) {
                this.owner.pendingIds.remove(str);
                this.owner.sendResult();
            }
        }
    }

    @Override
    public final void onError3( ErrorCode errorCode, String errorMessage, Object context) {
        if (Logger.isErrorEnabled()) {
            String str = GreetingsSoundUpdateModule.TAG;
            new StringBuilder("onError(").append(errorCode).append(", ").append(errorMessage).append(", ").append(context == null ? "NULL" : context.getClass().getSimpleName()).append(":").append(context).append(")").toString();
        }
        switch (errorCode) {
            case GET_GREETING_SOUND_ERROR:
                if (context instanceof GreetingMedia) {
                    String id = ((GreetingMedia) context).getId().getValue();
                    if (Logger.isDebugEnabled()) {
                        String str = GreetingsSoundUpdateModule.TAG;
                        String str2 = "mGreetingsId.contains(id)" + this.owner.pendingIds.contains(id);
                    }
                    // Unlike onServiceResult, withError is set here only when the id was still
                    // pending, so an error for an already finished greeting changes nothing.
                    if (this.owner.pendingIds.contains(id)) {
                        this.owner.pendingIds.remove(id);
                        this.owner.withError = true;
                        this.owner.sendResult();
                        return;
                    }
                    return;
                }
                break;
            default:
                break;
        }
    }
}
