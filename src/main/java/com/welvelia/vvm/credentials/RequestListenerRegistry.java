/*
 * Keeps the list of request listeners and delivers each request outcome to them. Adding, removing,
 * counting and firing all lock the same list, and firing loops over an array copy, so a listener
 * may add or remove listeners from inside its callback without disturbing the loop in progress.
 * Request classes in the same package reach the fire methods through their data manager, and
 * release ends the registry's life.
 */
package com.welvelia.vvm.credentials;

import com.welvelia.android.sbtvvm.VvmResultListener;
import com.welvelia.android.sbtvvm.view.greeting.MessageRequestCallback;
import com.welvelia.vvm.download.Logger;

import java.util.ArrayList;
import java.util.List;

public class RequestListenerRegistry {

    // =============================================================================================
    // Constants
    // =============================================================================================

    private static final String logTag = "[Common " + RequestListenerRegistry.class.getSimpleName() + "]";

    // =============================================================================================
    // Attributes
    // =============================================================================================

    private List listeners = new ArrayList(1);

    // =============================================================================================
    // Public methods
    // =============================================================================================

    public final void removeUiListeners() {
        if (Logger.isDebugEnabled()) {
            String tag = logTag;
        }
        synchronized (listeners) {
            // Loops over a copy because removing from the list while iterating it directly would
            // throw ConcurrentModificationException.
            for (final RequestListener listener : (RequestListener[]) listeners.toArray(new RequestListener[0])) {
                // Only instances of the two imported callback types are dropped; every other
                // listener stays registered.
                if ((listener instanceof MessageRequestCallback) || (listener instanceof VvmResultListener)) {
                    listeners.remove(listener);
                }
            }
        }
    }

    public final void addListener(final RequestListener serviceRequestorListener) {
        if (Logger.isDebugEnabled()) {
            String tag = logTag;
            String message = "addServiceRequestorListener(" + serviceRequestorListener.getClass().getName() + ")";
        }

        synchronized (listeners) {
            // Removing first keeps one entry per equal listener and moves a re-added one to the
            // end: with [A, B], adding A again gives [B, A], so A is now notified last.
            final boolean removed = listeners.remove(serviceRequestorListener);
            if (removed) {
                if (Logger.isDebugEnabled()) {
                    String tag = logTag;
                    String message = "addServiceRequestorListener listener=" + serviceRequestorListener.getClass().getName() + " removed";
                }
            }
            listeners.add(serviceRequestorListener);
        }
    }

    protected final void fireRequestFailure(final RequestType requestType, final FailureReason reason, final String responseBody) {
        if (Logger.isDebugEnabled()) {
            String tag = logTag;
            String message = "fireOnRequestFailure(" + requestType.name() + ", " + reason.name() + ", " + responseBody + ")";
        }

        synchronized (listeners) {
            // Callbacks run while the lock is held; Java monitors are reentrant, so a callback on
            // this thread may call addListener or removeListener, and the copy keeps such changes
            // out of this loop.
            final RequestListener[] serviceRequestorListenerArray = (RequestListener[]) listeners.toArray(new RequestListener[0]);
            for (final RequestListener listener : serviceRequestorListenerArray) {
                listener.onRequestFailure(requestType, reason, responseBody);
            }
        }
    }

    protected final void fireRequestCompleted(final RequestType requestType, final String responseBody) {
        if (Logger.isDebugEnabled()) {
            String tag = logTag;
            String message = "fireOnRequestCompleted(" + requestType.name() + ", " + responseBody + ")";
        }

        synchronized (listeners) {
            // Same snapshot and locking as fireRequestFailure.
            final RequestListener[] serviceRequestorListenerArray = (RequestListener[]) listeners.toArray(new RequestListener[0]);
            for (final RequestListener listener : serviceRequestorListenerArray) {
                listener.onRequestCompleted(requestType, responseBody);
            }
        }
    }

    public final int listenerCount() {
        if (Logger.isDebugEnabled()) {
            String tag = logTag;
        }

        synchronized (listeners) {
            return listeners.size();
        }
    }

    public final void removeListener(final RequestListener serviceRequestorListener) {
        if (Logger.isDebugEnabled()) {
            String tag = logTag;
            String message = "removeServiceRequestorListener(" + serviceRequestorListener.getClass().getName() + ")";
        }

        synchronized (listeners) {
            // Removes the first equal entry; a listener that was never registered leaves the list
            // unchanged.
            listeners.remove(serviceRequestorListener);
        }
    }

    public final void release() {
        if (Logger.isDebugEnabled()) {
            String tag = logTag;
        }

        // After this the field is null, so any later call on the registry throws
        // NullPointerException; this must be the last call.
        listeners.clear();
        listeners = null;
    }

}
