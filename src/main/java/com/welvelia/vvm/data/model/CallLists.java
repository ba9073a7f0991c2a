package com.welvelia.vvm.data.model;

/**
 * Utility interface for calls lists.
 */
public interface CallLists {
    /**
     * Return the calls that are no longer on the server.
     *
     * @return the array of removed calls
     */
    Call[] getRemovedCalls();

    /**
     * Return the calls that are new on the server.
     *
     * @return The array of added calls
     */
    Call[] getAddedCalls();

    /**
     * Return the calls whose status changed on the server.
     *
     * @return The array of updated calls
     */
    Call[] getUpdatedCalls();

    /**
     * Return the calls as set on the server, oldest first.
     *
     * @return the array of current calls
     */
    Call[] getCurrentCalls();
}
