/*
 * Diffs a previous and a current greeting array. synchronise matches greetings by key, compares
 * each matched pair by content, and files them into removed, added, updated, sound-updated and
 * still-present vectors. The getters copy those vectors into new arrays, so they are meaningful
 * only after synchronise has run once. Updated entries are recorded as the current instance, and
 * the previous one is left unmodified.
 */
package com.welvelia.vvm.data.cache;

import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.GreetingListSource;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.GreetingSorter;

import java.util.Vector;

/**
 * Internal algorithm to compare and synchronize caches.
 */
public class GreetingSynchronizer implements GreetingListSource {
    /** Log tag for this class. */
    private static final String TAG = "[VVM " + GreetingSynchronizer.class.getSimpleName() + "]";

    /**
     * Identity match: decides which previous and current greetings are the same entry.
     */
    private static GreetingKeyComparator callbackComparator = new GreetingKeyComparator();

    /**
     * Content match for a pair already matched by key; any difference counts as an update.
     */
    private static GreetingComparator contentComparator = new GreetingComparator();

    private boolean changed = false;

    private Vector deletedGreetings;

    private Vector addedGreetings;

    private Vector updatedGreetings;

    /**
     * Subset of updatedGreetings whose getLastSoundUpdate grew.
     */
    private Vector soundUpdatedGreetings;

    /**
     * Every greeting present in the current array: unchanged ones as the previous instance,
     * updated and added ones as the current instance.
     */
    private Vector changedGreetings;

    private GreetingMedia[] lastGreetings;

    private GreetingMedia[] currentGreetings;

    /**
     * State constructor
     * 
     * @param last
     *            Previous greetings
     * @param current
     *            Current greetings
     */
    public GreetingSynchronizer(final GreetingMedia[] last, final GreetingMedia[] current) {
        this.lastGreetings = last;
        this.currentGreetings = current;
        deletedGreetings = new Vector();
        addedGreetings = new Vector();
        updatedGreetings = new Vector();
        soundUpdatedGreetings = new Vector();
        changedGreetings = new Vector();
    }

    /**
     * Launch the synchronization process between both states.
     */
    final public void synchronise() {
        if (Logger.isDebugEnabled()) {
            Logger.d(TAG, "Synchronisation last("
                    + lastGreetings.length
                    + " items) with current("
                    + currentGreetings.length
                    + " items)");
        }

        // Search for removed
        GreetingMedia[] array = lastGreetings;
        for (int i = 0; i < array.length; i++) {
            GreetingMedia last = array[i];
            // A negative index means no current greeting has this key, so the previous one was
            // removed.
            int index = GreetingComparator.indexOfGreeting(currentGreetings, last, callbackComparator);
            if (index < 0) {
                if (Logger.isVerboseEnabled()) {
                    Logger.v(TAG, "Remove greeting " + last);
                }
                changed = true;
                deletedGreetings.add(last);
            } else {
                GreetingMedia current = currentGreetings[index];
                if (contentComparator.compare(last, current) == 0) {
                    if (Logger.isVerboseEnabled()) {
                        Logger.v(TAG, "Keep greeting " + last);
                    }
                    changedGreetings.add(last);
                } else {
                    changed = true;
                    if (Logger.isVerboseEnabled()) {
                        Logger.v(TAG, "Update greeting " + current);
                    }
                    // The current instance stands in for the previous one, so the newer fields are
                    // what callers receive.
                    changedGreetings.add(current);
                    updatedGreetings.add(current);
                    long lastVersion = last.getLastSoundUpdate();
                    long currentVersion = current.getLastSoundUpdate();

                    // A sound change is flagged only when getLastSoundUpdate grows. For example, 3 to 5 is
                    // flagged, while 5 to 3 or 5 to 5 counts only as a plain update.
                    if (lastVersion < currentVersion) {
                        if (Logger.isVerboseEnabled()) {
                            Logger.v(TAG, "Update sound greeting " + current);
                        }
                        soundUpdatedGreetings.add(current);
                    }
                }
            }
        }

        // Search for added
        array = currentGreetings;
        // Second pass: current greetings with no key match in the previous array are new; each
        // lookup is a linear scan.
        for (int i = 0; i < array.length; i++) {
            GreetingMedia current = array[i];
            int index = GreetingComparator.indexOfGreeting(lastGreetings, current, callbackComparator);
            if (index < 0) {
                if (Logger.isVerboseEnabled()) {
                    Logger.v(TAG, "Add greeting " + current);
                }
                changed = true;
                addedGreetings.add(current);
                changedGreetings.add(current);
            }
        }
    }

    /** @inheritDoc */
    @Override
    public final GreetingMedia[] getPrimaryGreetings() {
        // Returns the removed greetings collected by synchronise.
        GreetingMedia[] array = new GreetingMedia[deletedGreetings.size()];
        deletedGreetings.copyInto(array);
        return array;
    }

    /** @inheritDoc */
    @Override
    public final GreetingMedia[] getSecondaryGreetings() {
        // Returns the added greetings.
        GreetingMedia[] array = new GreetingMedia[addedGreetings.size()];
        addedGreetings.copyInto(array);
        return array;
    }

    /** @inheritDoc */
    @Override
    public final GreetingMedia[] getNameGreetings() {
        // Returns the greetings whose content changed.
        GreetingMedia[] array = new GreetingMedia[updatedGreetings.size()];
        updatedGreetings.copyInto(array);
        return array;
    }

    /** @inheritDoc */
    @Override
    public final GreetingMedia[] getDefaultGreetings() {
        // Returns only the greetings whose sound version increased.
        GreetingMedia[] array = new GreetingMedia[soundUpdatedGreetings.size()];
        soundUpdatedGreetings.copyInto(array);
        return array;
    }

    /** @inheritDoc */
    @Override
    public final GreetingMedia[] getExampleGreetings() {
        // Returns all greetings still present, ordered by GreetingSorter; the sort works on a
        // fresh array, so the vector itself keeps its order.
        final GreetingMedia[] change = new GreetingMedia[changedGreetings.size()];
        changedGreetings.copyInto(change);
        GreetingSorter.sort(change);
        return change;
    }

    /**
     * True once any greeting was removed, added or updated.
     */
    public final boolean hasChanges() {
        return changed;
    }
}
