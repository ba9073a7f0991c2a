package com.welvelia.android.sbtvvm;

import android.content.Context;

import com.welvelia.android.sbtvvm.activity.MainActivityException;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.db.DatabaseException;
import com.welvelia.vvm.data.model.GreetingCategory;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.GreetingType;

/**
 * Facility allowing easy retrieval of informations on unconditional greeting
 *
 */
public final class UnconditionalGreetingFinder {
    /**
     * Stays null if loading fails. Every query then answers false, 0 or null.
     */
    private GreetingMedia[] greetings = null;
    private Context context;

    /**
     * 
     * @param context
     *            Context in which this facility operates
     */
    public UnconditionalGreetingFinder(Context context) {
        super();
        this.context = context;
        try {
            // The context must be an SFRVVMMain. Any other Context throws ClassCastException,
            // which is not caught here. Load errors leave greetings null.
            greetings = ((SFRVVMMain) context).postDeferredCheck().getGreetingStore().getGreetings();
        } catch (MainActivityException e) {
            if (Logger.isErrorEnabled()) {
                e.getClass().getSimpleName();
            }
        } catch (DatabaseException e) {
            if (Logger.isErrorEnabled()) {
                e.getClass().getSimpleName();
            }
        }
    }

    /**
     * Finds if there's another personalized unconditional greeting than the
     * given one
     * 
     * @param g
     *            Unconditional greeting we search another one than
     * @return Another personalized unconditional greeting if found, otherwise
     *         null
     */
    public final GreetingMedia findPersonalizedGreeting(GreetingMedia g) {
        GreetingMedia persoGreeting = null;
        if (greetings != null) {
            // The search runs only when exactly two greetings pass the countUnconditional filter.
            // With any other count, the result is null.
            if (countUnconditional() == 2) {
                for (GreetingMedia l_g : greetings) {
                    // Stricter than countUnconditional: the greeting must be PERSONALIZED rather
                    // than just non-DEFAULT, and its media must differ from g's. If several match,
                    // the last one wins.
                    if ((l_g.getCategory() == GreetingCategory.UNCONDITIONAL) && (l_g.getType() == GreetingType.PERSONALIZED)
                            && ((l_g.getContacts() == null) || (l_g.getContacts().length == 0)) && (l_g.getPlanning() == null) && (!l_g.getId().isSameAs(
                            g.getId()))) {
                        persoGreeting = l_g;
                    }
                }
            }
        }
        return persoGreeting;
    }

    /**
     * Tells if there's an enabled unconditional greeting
     * 
     * @return TRUE if there's an enabled non-default unconditional greeting,
     *         otherwise FALSE
     */
    public final boolean hasEnabledUnconditional() {
        boolean hasEnabledUnconditional = false;
        if (greetings != null) {
            for (GreetingMedia g : greetings) {
                // Same filter as countUnconditional, plus isActive: unconditional, not DEFAULT,
                // null or empty contacts, and no planning. Stops at the first match.
                if ((g.getCategory() == GreetingCategory.UNCONDITIONAL) && (g.getType() != GreetingType.DEFAULT) && (g
                        .isActive()) && ((g.getContacts() == null) || (g
                        .getContacts().length == 0)) && (g.getPlanning() == null)) {
                    hasEnabledUnconditional = true;
                    break;
                }
            }
        }
        return hasEnabledUnconditional;
    }

    /**
     * Tells if there's a single unconditional greeting
     * 
     * @return TRUE if there's exactly one non-default unconditional greeting,
     *         otherwise FALSE
     */
    public final boolean hasSingleUnconditional() {
        // Applies the countUnconditional filter and ignores isActive. Returns false when the
        // greetings failed to load.
        boolean hasEnabledUnconditional = false;
        int count = 0;
        if (greetings != null) {
            for (GreetingMedia g : greetings) {
                if ((g.getCategory() == GreetingCategory.UNCONDITIONAL) && (g
                        .getType() != GreetingType.DEFAULT) && ((g.getContacts() == null) || (g
                        .getContacts().length == 0)) && (g.getPlanning() == null)) {
                    count++;
                }
            }
            hasEnabledUnconditional = count == 1;
        }
        return hasEnabledUnconditional;
    }

    /**
     * Counts how much unconditional greetings are set up
     * 
     * @return Count of unconditional greetings
     */
    public final int countUnconditional() {
        // A greeting counts when it is unconditional, not DEFAULT, has null or empty contacts and
        // has no planning. Its active state is ignored.
        int count = 0;
        if (greetings != null) {
            for (GreetingMedia g : greetings) {
                if ((g.getCategory() == GreetingCategory.UNCONDITIONAL) && (g
                        .getType() != GreetingType.DEFAULT) && ((g.getContacts() == null) || (g
                        .getContacts().length == 0)) && (g.getPlanning() == null)) {
                    count++;
                }
            }
        }
        return count;
    }
}
