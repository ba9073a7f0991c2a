package com.welvelia.android.task;

/**
 * This is an implementation of a CancellableTask dedicated to execute Job implementations.
 */
public final class JobTask extends CancellableTask implements Dispatcher {
    /**
     * The job to perform.
     */
    protected Job job;
    /**
     * The arguments of the job, if any.
     */
    protected Object[] args;
    /**
     * The executor instance which started this job task.
     */
    TaskExecutor executor;

    @Override
    public final void dispatch(final Object... result) {
        // Results are posted instead of delivered directly, so the job receives them on the
        // handler thread.
        this.executor.postMessage(4926, new TaskInvocation(this.executor, this, result));
    }

    @Override
    public final void run() {
        final Job job = this.job;
        final CallbackHolder holder = (CallbackHolder) job;
        try {
            // Let the job dispatch its results through this task
            holder.setCallback(this);
            // Execute the job
            final Object[] args = this.args;
            final boolean done = job.execute();
            // A cancelled task reports neither completion nor non-completion. Thrown errors are
            // still reported below.
            if (!this.cancelled) {
                if (done) {
                    this.executor.postMessage(4920, job);
                } else {
                    // The job did not complete
                    this.executor.postMessage(4921, job);
                }
            }
        } catch (final Throwable error) {
            // An interrupted job reports nothing
            if (!(error instanceof InterruptedException)) {
                // Every other throwable, including Errors, is sent to the handler with the job so
                // its callback gets detached.
                this.executor.postMessage(4919, new TaskFailure(job, error));
            }
        }
    }

    @Override
    public final String toString() {
        // Throws NullPointerException when no job is set.
        return this.job.toString();
    }
}
