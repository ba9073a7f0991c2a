/*
 * Diffs a previous and a current call array into removed, added, updated and still-present sets.
 * synchronise matches calls by id, then compares status and trash flag. The getters copy the
 * resulting vectors into new arrays, so they return empty arrays until synchronise has run. A
 * second synchronise on one instance appends every entry again.
 */
package com.welvelia.vvm.data.cache;

import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.Call;
import com.welvelia.vvm.data.model.CallLists;

import java.util.Comparator;
import java.util.Vector;

public class CallSynchronizer implements CallLists {

    //------------------------------------// log tag
    private static final String TAG = "[VVM " + CallSynchronizer.class.getSimpleName() + "]";

    /**
     * Finds the same call in both arrays; contentComparator then decides whether that matched pair
     * changed.
     */
    private static CallIdComparator idComparator = new CallIdComparator();
    private static CallContentComparator contentComparator = new CallContentComparator();
    private boolean changed = false;
    private Vector deletedCalls;
    private Vector addedCalls;
    private Vector updatedCalls;
    /**
     * Holds every call present in the current array: matched calls as their previous instance and
     * new calls as their current instance.
     */
    private Vector changedCalls;
    private Call[] lastCalls;
    private Call[] currentCalls;

    public CallSynchronizer(final Call[] last, final Call[] current) {
        this.lastCalls = last;
        this.currentCalls = current;
        deletedCalls = new Vector();
        addedCalls = new Vector();
        updatedCalls = new Vector();
        changedCalls = new Vector();
    }

    /**
     * Linear search returning the first index that compares as 0, or -1 if there is none; a null
     * array is treated as empty. With duplicate ids the earliest entry wins.
     */
    private static int indexOfCall(final Call[] calls, final Call call, final Comparator comp) {
        if (calls != null) {
            for (int i = 0; i < calls.length; i++) {
                if (comp.compare(calls[i], call) == 0) {
                    return i;
                }
            }
        }
        return -1;
    }

    final public void synchronise() {
        if (Logger.isDebugEnabled()) {
            Logger.d(TAG, "Synchronisation last("
                    + lastCalls.length
                    + " items) with update("
                    + currentCalls.length
                    + " items)");
        }

        // Search for removed
        Call[] array = lastCalls;
        for (int i = 0; i < array.length; i++) {
            Call last = array[i];
            int index = indexOfCall(currentCalls, last, idComparator);
            if (index < 0) {
                if (Logger.isDebugEnabled()) {
                    Logger.d(TAG, "Remove call " + last);
                }
                changed = true;
                deletedCalls.add(last);
            } else {
                Call current = currentCalls[index];
                if (contentComparator.isSameCall(last, current) == 0) {
                    if (Logger.isDebugEnabled()) {
                        Logger.d(TAG, "Keep call " + last);
                    }
                    changedCalls.add(last);
                } else {
                    changed = true;
                    // Only the status is copied onto the previous instance, and that instance goes
                    // into both lists, so holders of the previous object see the new status.
                    last.setStatus(current.getStatus());
                    if (Logger.isDebugEnabled()) {
                        Logger.d(TAG, "Update call " + last);
                    }
                    changedCalls.add(last);
                    updatedCalls.add(last);
                }
            }
        }

        // Search for added
        array = currentCalls;
        // Second pass: any current call whose id is absent from the previous array is new. Each
        // lookup is a linear scan, so the whole diff costs about last times current comparisons.
        for (int i = 0; i < array.length; i++) {
            Call current = array[i];
            int index = indexOfCall(lastCalls, current, idComparator);
            if (index < 0) {
                if (Logger.isDebugEnabled()) {
                    Logger.d(TAG, "Add call " + current);
                }
                changed = true;
                addedCalls.add(current);
                changedCalls.add(current);
            }
        }
    }

    /** @inheritDoc */
    @Override
    public final Call[] getRemovedCalls() {
        Call[] calls = new Call[deletedCalls.size()];
        deletedCalls.copyInto(calls);
        return calls;
    }

    /** @inheritDoc */
    @Override
    public final Call[] getAddedCalls() {
        Call[] calls = new Call[addedCalls.size()];
        addedCalls.copyInto(calls);
        return calls;
    }

    /** @inheritDoc */
    @Override
    public final Call[] getUpdatedCalls() {
        Call[] calls = new Call[updatedCalls.size()];
        updatedCalls.copyInto(calls);
        return calls;
    }

    /** @inheritDoc */
    @Override
    public final Call[] getCurrentCalls() {
        // Bubble sort by getDate ascending that stops after a pass with no swap; equal dates keep
        // their order. For dates 30, 10, 20 the first pass gives 10, 20, 30, the second swaps
        // nothing and the loop ends.
        final Call[] change = new Call[changedCalls.size()];
        changedCalls.copyInto(change);
        boolean swapped = true;
        for (int i = change.length - 1; i >= 0 && swapped;) {
            swapped = false;
            for (int j = 0; j < i; j++) {
                if (change[j].getDate() > change[j + 1].getDate()) {
                    Call tmp = change[j];
                    change[j] = change[j + 1];
                    change[j + 1] = tmp;
                    swapped = true;
                }
            }
            i--;
        }
        return change;
    }

    /**
     * True once synchronise found a removed, added or updated call; calls kept unchanged leave it
     * false.
     */
    public final boolean hasChanges() {
        return changed;
    }
}
