package com.welvelia.android.task;

/**
 * An observer is intended to be associated with an executor to receive notifications on its state change.
 */
public interface Observer2 {
}
