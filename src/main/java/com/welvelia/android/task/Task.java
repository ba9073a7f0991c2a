package com.welvelia.android.task;

/**
 * Marker interface for tasks run by the executor.
 */
public interface Task {
}
