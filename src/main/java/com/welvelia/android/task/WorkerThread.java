/*
 * Runs one worker's loop on a daemon thread at the lowest priority. It takes tasks from its
 * TaskWorker and runs them while state is 1. State 2 asks for a pause, which becomes 3 while the
 * thread waits to be notified. State 4 ends the loop.
 */
package com.welvelia.android.task;

final class WorkerThread extends Thread {
    final TaskWorker worker;
    /**
     * The thread state.
     */
    protected int state = 1;
    /**
     * The task currently processed by this worker thread.
     */
    private Runnable current = null;

    public WorkerThread(final TaskWorker worker) {
        super();
        this.worker = worker;
        // As a daemon, this thread does not keep the process alive.
        this.setDaemon(true);
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
        while (this.state != 4) {
            if (this.state == 2) {
                try {
                    synchronized (this) {
                        if (this.state == 2) {
                            this.state = 3;
                        }
                        // The loop guards against spurious wakeups. TaskWorker.start sets state
                        // back to 1 before notifying under this thread's lock.
                        while (this.state == 3) {
                            this.wait();
                        }
                    }
                } catch (final InterruptedException e) {
                    // An interrupt while paused ends the thread for good.
                    return;
                }
            }
            // nextTask returns null when interrupted or woken with empty queues, and the loop then
            // checks state again.
            final Runnable task = this.worker.nextTask();
            this.current = task;
            // A task taken while state is not 1 is dropped without running.
            if (this.state == 1 && task != null) {
                try {
                    task.run();
                } catch (final Throwable throwable) {
                    // A failing task does not stop the worker
                }
            }
            this.current = null;
        }
    }
}
