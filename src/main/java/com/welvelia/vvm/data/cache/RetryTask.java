/*
 * Holds one pending retry: a task type, an optional parameter array, and a count of how often it
 * has been retried. The timer task in this package raises that count on each run. One helper
 * builds both string forms, one with the count and one without.
 */
package com.welvelia.vvm.data.cache;

public class RetryTask {
    private static final String LOG_TAG = "[VVM " + RetryTask.class.getSimpleName() + "]";

    private int retryCount = 0;
    private RetryTaskType type;
    private Object[] params;

    /**
     * A shared instance that fetches messages with no parameters. Its retry count is mutable, so
     * calling setRetryCount on it changes it for every holder.
     */
    protected static final RetryTask DEFAULT = new RetryTask(RetryTaskType.GET_MESSAGES, null);

    public RetryTask(final RetryTaskType type, final Object[] params) {
        super();
        this.type = type;
        this.params = params;
    }

    /**
     * Builds the text for both string forms, and null params print as null. For example,
     * GET_MESSAGES with params {"a","b"} and count 2 gives {RetryTask=[type:GET_MESSAGES /
     * taskParams:{[0] a,[1] b} / retryCount:2}]}. Without the count, the text ends in "} / }]}".
     */
    private String describe(final boolean withRetryCount) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{")
                .append(RetryTask.class.getSimpleName())
                .append("=[");
        buffer.append("type:").append(this.type.name()).append(" / ");
        buffer.append("taskParams:{");
        if (this.params == null) {
            buffer.append("null");
        } else {
            for (int i = 0; i < this.params.length; i++) {
                buffer.append("[").append(i).append("] ").append(this.params[i]);
                if ((i + 1) < this.params.length) {
                    buffer.append(",");
                }
            }
        }
        buffer.append("} / ");
        if (withRetryCount) {
            buffer.append("retryCount:").append(this.retryCount);
        }
        buffer.append("}")
                .append("]")
                .append("}");

        return buffer.toString();
    }

    public final RetryTaskType getType() {
        return this.type;
    }

    public final void setRetryCount(final int retryCount) {
        this.retryCount = retryCount;
    }

    public final Object[] getParams() {
        return this.params;
    }

    public final int getRetryCount() {
        return this.retryCount;
    }

    public final String toShortString() {
        return describe(false);
    }

    @Override
    public String toString() {
        return describe(true);
    }
}
