/*
 * Names the two kinds of work a retry task can replay.
 */
package com.welvelia.vvm.data.cache;

public enum RetryTaskType {
    GET_MESSAGES,
    DELETE_MESSAGES
}
