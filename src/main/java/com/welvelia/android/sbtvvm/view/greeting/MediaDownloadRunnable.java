package com.welvelia.android.sbtvvm.view.greeting;

import com.welvelia.android.sbtvvm.view.SendMmsView;
import com.welvelia.vvm.download.DownloadEvent;
import com.welvelia.vvm.data.model.FileSource;

/**
 * Media downloaded runnable
 */
final class MediaDownloadRunnable implements Runnable {
    final MmsTransferListener owner;
    private final DownloadEvent media;
    private final FileSource mediaFile;

    MediaDownloadRunnable(MmsTransferListener owner, DownloadEvent media, FileSource file) {
        this.owner = owner;
        this.media = media;
        this.mediaFile = file;
    }

    @Override
    public final void run() {
        // destroyView may clear the view between post and run. In that case the download result is
        // dropped.
        if (this.owner.presenter.view != null) {
            ((SendMmsView) this.owner.presenter.view).onMediaDownload(this.media, this.mediaFile);
        }
    }
}
