package com.welvelia.android.task;

/**
 * The basic interface for all task-like types.
 */
public interface TaskMarker {
}
