/*
 * Fans out application-manager notifications to the registered AppEventListener instances. Each
 * dispatch method takes the lock on the listener list and copies the list to an array. It then
 * calls the matching callback on every entry and discards any RuntimeException, so one failing
 * listener does not keep the others from being notified. addListener ignores duplicates by equals,
 * and clearListeners empties the registry. Both use the same lock as dispatching, so registration
 * cannot interleave with a dispatch running on another thread.
 */
package com.welvelia.android.applicationmanager.core;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher {

    private static final String logTag = "[AppMgrModule " + EventDispatcher.class.getSimpleName() + "]";

    /**
     * Raw list whose own monitor guards every read and write.
     */
    private List listeners;

    public EventDispatcher() {
        super();
        listeners = new ArrayList(1);
    }

    public final void dispatchReady() {

        AppEventListener[] array;

        synchronized (listeners) {
            // The loop runs over a snapshot, so a listener that adds or clears listeners from
            // inside its callback does not break the iteration. That is possible on the same
            // thread because the lock is reentrant.
            array = (AppEventListener[]) listeners.toArray(new AppEventListener[] {});

            for (AppEventListener listener : array) {

                // A RuntimeException from one listener is dropped so the rest are still called; an
                // Error is not caught and ends the loop.
                try {
                    listener.onReady();
                } catch (RuntimeException e) {
                }
            }
        }
    }

    public final void dispatchProgress(int index, int total, ModuleType type, String moduleName) {

        // 1/2 -> 50 %
        int step = 100 * index / total;

        // step is already a whole percentage from integer division: index 1 of total 3 gives 33,
        // and 2 of 3 gives 66. A total of zero throws ArithmeticException before any listener is
        // notified.
        step = (int) Math.round(step);

        AppEventListener[] array;

        synchronized (listeners) {

            array = (AppEventListener[]) listeners.toArray(new AppEventListener[] {});

            for (AppEventListener listener : array) {

                try {
                    listener.onProgress(step, type, moduleName);
                } catch (RuntimeException e) {
                }

            }
        }
    }

    public final void dispatchEvent(BaseModule module) {

        AppEventListener[] array;

        synchronized (listeners) {

            array = (AppEventListener[]) listeners.toArray(new AppEventListener[] {});

            for (AppEventListener listener : array) {

                try {
                    listener.onEvent(module);
                } catch (RuntimeException e) {
                }
            }
        }
    }

    public final void dispatchEventData(BaseModule module, ModuleName evtName, Object... datas) {

        AppEventListener[] array;

        synchronized (listeners) {

            array = (AppEventListener[]) listeners.toArray(new AppEventListener[] {});

            for (AppEventListener listener : array) {

                try {
                    // The same datas array is handed to every listener, so they all see the same
                    // payload objects.
                    listener.onEventData(module, evtName, datas);
                } catch (RuntimeException e) {
                }
            }
        }
    }

    public final void addListener(AppEventListener listener) {

        synchronized (listeners) {

            // The duplicate check uses equals and keeps each listener to one call per dispatch.
            if (!listeners.contains(listener)) {

                listeners.add(listener);
            }
        }
    }

    public final void dispatchStop() {

        AppEventListener[] array;

        synchronized (listeners) {

            array = (AppEventListener[]) listeners.toArray(new AppEventListener[] {});

            for (AppEventListener listener : array) {

                try {
                    listener.onStop();
                } catch (RuntimeException e) {
                }
            }
        }
    }

    public final void clearListeners() {

        synchronized (listeners) {
            // Runs under the same lock as dispatching, so a dispatch on another thread finishes
            // with its snapshot before the list is emptied.
            listeners.clear();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

}
