/*
 * Carries a download event and its file to the voicemail player view's onMediaDownload when run,
 * so the result reaches the view from a posted task. If the listener's screen has already cleared
 * its view by then, the result is dropped and nothing is shown.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import com.welvelia.android.sbtvvm.view.VoicemailPlayerView;
import com.welvelia.vvm.download.DownloadEvent;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.FileSource;

/**
 * Media downloaded
 */
final class MediaDownloadUiRunnable implements Runnable {

    final PlayerEventListener parent;
    private final DownloadEvent media;
    private final FileSource mediaFile;

    MediaDownloadUiRunnable(PlayerEventListener playerEventListener, DownloadEvent media, FileSource file) {
        this.parent = playerEventListener;
        this.media = media;
        this.mediaFile = file;
    }

    @Override
    public final void run() {
        if (this.parent.screen.view == null) {
            if (Logger.isWarnEnabled()) {
            }
        } else {
            ((VoicemailPlayerView) this.parent.screen.view).onMediaDownload(this.media, this.mediaFile);
        }
    }
}
