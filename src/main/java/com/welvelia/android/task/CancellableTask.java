package com.welvelia.android.task;

import java.util.TimerTask;

/**
 * This class provides a basic cancellable TimerTask implementation.
 */
public abstract class CancellableTask extends TimerTask implements Runnable {
    /**
     * Indicates whether this task is cancelled or not. A cancelled task reports no result.
     */
    protected boolean cancelled;
}
