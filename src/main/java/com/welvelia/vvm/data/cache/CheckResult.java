package com.welvelia.vvm.data.cache;

import com.welvelia.vvm.data.model.Greeting;
import com.welvelia.vvm.data.model.GreetingId;
import com.welvelia.vvm.data.model.VVMGreetingContact;

/**
 * Outcome of one GreetingChecker check, with public fields set directly by the checker. The field
 * initializers here are not the checker's baseline: GreetingChecker.resetResult sets the planning
 * flags to their failing values before any check.
 */
public class CheckResult {


    /**
     * The detected contact shared by another greetings.
     */
    public VVMGreetingContact sharedContact;
    /**
     * The flag marking is the rules updated the label.
     */
    public boolean labelChanged = false;
    /**
     * The flag marking the active quota exceed.
     */
    public boolean activeMaxExceeded = false;
    /**
     * The flag marking max contacts per greeting exceed.
     */
    public boolean contactMaxPerGreetingExceeded = false;
    /**
     * The flag marking min contact size.
     */
    public boolean contactMinSizeOk = false;
    /**
     * The number of contacts removed.
     */
    public int contactRemovedCount = 0;
    /**
     * The flag marking a contact shared with another greeting.
     */
    public boolean contactShared = false;
    /**
     * The greeting label having a shared contact.
     */
    public String sharedContactLabel = "";
    /**
     * The flag marking usage of anonymous contact.
     */
    public boolean anonymousContactAlreadyInUse = false;
    /**
     * The label of the greeting using the anonymous contact.
     */
    public String anonymousContactLabel = "";

    /**
     * The flag marking max quota exceed.
     */
    public boolean maxExceeded = false;

    /**
     * The flag marking a valid planning (times and dates are valid).
     */
    public boolean planningOk = false;
    /**
     * The flag marking a valid planning times.
     */
    public boolean planningTimesOk = false;
    /**
     * The flag marking a valid planning dates.
     */
    public boolean planningDatesOk = false;
    /**
     * The flag marking planning recurrences has no valid day.
     */
    public boolean planningRecurrencesIncoherent = false;
    /**
     * The flag marking planning dates are in the past.
     */
    public boolean planningPastDates = false;
    /**
     * The flag marking the presence of another unconditional greeting.
     */
    public boolean hasOtherUnconditional = false;
    /**
     * The label of the other unconditional greeting.
     */
    public String otherUnconditionalLabel = "";
    /**
     * The greeting ID of the other unconditional ID.
     */
    public GreetingId otherUnconditionalId = null;
    /**
     * The flag marking the media file is available.
     */
    public boolean mediaAvailable = true;
    /**
     * The suggested object after updated based on rules.
     */
    public Greeting metaObject;

    /**
     * Constructor.
     */
    public CheckResult() {
        // Used as a scratch result with no greeting, as when isContactGreetingOnTheSameCondition
        // receives a null result.
        metaObject = null;
    }

    /**
     * Parameterized constructor.
     *
     * @param metaObject The {@link Greeting} source object.
     */
    public CheckResult(final Greeting metaObject) {
        // Keeps the caller's reference, so the checker's changes to metaObject (label, activation,
        // contacts) are made on the caller's greeting.
        this.metaObject = metaObject;
    }

    @Override
    public String toString() {
        // sharedContact, sharedContactLabel, hasOtherUnconditional, otherUnconditionalLabel and
        // otherUnconditionalId are not included in this text.
        final StringBuffer buffer = new StringBuffer();
        buffer.append("{").append(CheckResult.class.getSimpleName()).append("=[");
        buffer.append("labelChanged:").append(labelChanged).append(" / ");
        buffer.append("mediaAvailable:").append(mediaAvailable).append(" / ");
        buffer.append("activeMaxExceeded:").append(activeMaxExceeded).append(" / ");
        buffer.append("maxExceeded:").append(maxExceeded).append(" / ");
        buffer.append("contactMaxPerGreetingExceeded:").append(contactMaxPerGreetingExceeded).append(" / ");
        buffer.append("contactShared:").append(contactShared).append(" / ");
        buffer.append("anonymousContactAlreadyInUsed:").append(anonymousContactAlreadyInUse).append(" / ");
        buffer.append("anonymousContactAlreadyInUsed_label:").append(anonymousContactLabel).append(" / ");
        buffer.append("contactMinSizeOk:").append(contactMinSizeOk).append(" / ");
        buffer.append("contactRemovedCount:").append(contactRemovedCount).append(" / ");
        buffer.append("planningOk:").append(planningOk).append(" / ");
        buffer.append("planningTimesOk:").append(planningTimesOk).append(" / ");
        buffer.append("planningDatesOk:").append(planningDatesOk).append(" / ");
        buffer.append("planningPastDates:").append(planningPastDates).append(" / ");
        buffer.append("planningRecurrencesIncoherent:").append(planningRecurrencesIncoherent).append(" / ");
        buffer.append("suggestedMetaObject:").append(metaObject).append(" / ");
        buffer.append("]}");
        return buffer.toString();
    }

}
