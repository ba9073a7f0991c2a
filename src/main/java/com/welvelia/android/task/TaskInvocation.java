package com.welvelia.android.task;

/**
 * Holds one batch of results from a job, carried to the handler thread and delivered there by
 * invoke().
 */
public final class TaskInvocation {
    /**
     * The executor that posted this invocation.
     */
    final TaskExecutor executor;
    /**
     * The task whose job receives the arguments.
     */
    public final JobTask task;
    /**
     * The arguments passed to the method call.
     */
    public final Object[] args;

    public TaskInvocation(final TaskExecutor executor, final JobTask task, final Object... args) {
        super();
        this.executor = executor;
        this.task = task;
        this.args = args;
    }

    public final void invoke() {
        // Hand the arguments to the job unless the task was cancelled
        if (!this.task.cancelled) {
            final Job job = this.task.job;
            job.dispatch(this.args);
        }
    }

    @Override
    public final String toString() {
        // Arguments are joined without separators. For example, a job printing "J" with args 1 and
        // 2 gives "J:12".
        final StringBuilder buf = new StringBuilder();
        final Object[] args = this.args;
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                buf.append(args[i]);
            }
        }
        return new StringBuilder().append(this.task.job.toString()).append(":").append(buf.toString()).toString();
    }
}
