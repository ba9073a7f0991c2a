package com.welvelia.android.task;

/**
 * The basic interface for all callback-like types.
 */
public interface Dispatcher {
    /**
     * Dispatches the given results.
     */
    void dispatch(Object... args);
}
