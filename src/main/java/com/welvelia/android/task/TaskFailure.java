package com.welvelia.android.task;

final class TaskFailure {
    /**
     * The task that has thrown.
     */
    final Task task;
    /**
     * The thrown object.
     */
    final Throwable error;

    /**
     * Carries a thrown error to the handler thread, together with the task that threw it.
     */
    TaskFailure(final Task task, final Throwable error) {
        this.task = task;
        this.error = error;
    }
}
