/*
 * Lets a job or executor attach a Dispatcher, or detach it by passing null.
 */
package com.welvelia.android.task;

public interface CallbackHolder {
    void setCallback(final Dispatcher dispatcher);
}
