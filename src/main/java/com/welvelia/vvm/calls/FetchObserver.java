package com.welvelia.vvm.calls;

import com.welvelia.vvm.download.DownloadTask;

import java.util.Observable;
import java.util.Observer;

/**
 * Handles progress reporting of a download to the error reporter
 */
final class FetchObserver implements Observer {

    private final UrlMessage urlMessage;
    final CallFetcher fetcher;

    /**
     * Constructor
     *
     * @param fetcher the fetcher that started the download
     * @param urlMessage the message being downloaded
     */
    FetchObserver(final CallFetcher fetcher, final UrlMessage urlMessage) {
        this.fetcher = fetcher;
        this.urlMessage = urlMessage;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    @Override
    public final void update(final Observable observable, final Object data) {
        // Only DownloadTask observables are expected; any other Observable makes this cast throw
        // ClassCastException.
        final DownloadTask task = (DownloadTask) observable;

        // Every progress change is forwarded along with its message; the data argument is ignored.
        fetcher.manager.client.getUpdateManager().notifyListener(task.getProgress(), urlMessage);
    }
}
