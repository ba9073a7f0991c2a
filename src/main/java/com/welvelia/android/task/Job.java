package com.welvelia.android.task;

/**
 * The interface that provides a simple mean that allows to implement simple tasks.
 */
public interface Job extends CallbackHolder, Dispatcher, Task {
    /**
     * Executes this job.
     *
     * @return true if the job has been completed.
     */
    boolean execute();
}
