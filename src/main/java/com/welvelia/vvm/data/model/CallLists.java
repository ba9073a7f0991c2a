package com.welvelia.vvm.data.model;

/**
 * Utility interface for calls lists.
 */
public interface CallLists {
    /**
     * Return the new calls retrived from the server.
     *
     * @return the array of new calls
     */
    Call[] getNewCalls();

    /**
     * Return the read calls retrived from the server.
     *
     * @return The array of read calls
     */
    Call[] getReadCalls();

    /**
     * Return the deleted calls retrived from the server.
     *
     * @return The array of deleted calls
     */
    Call[] getDeletedCalls();

    /**
     * Return the trashed calls as set on the server.
     *
     * @return the array of trashed calls
     */
    Call[] getTrashedCalls();
}
