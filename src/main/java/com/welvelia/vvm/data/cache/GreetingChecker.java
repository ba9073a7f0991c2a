/*
 * Checks a voicemail greeting against the stored greetings and the mobile line's limits, filling a
 * CheckResult with flags and, in places, changing the greeting itself: it can clear its active
 * flag, cut its contact list and replace its label. Each public check reloads the stored greetings
 * and the per-greeting contact limit into instance fields when the greeting is a GreetingMedia. It
 * then resets a fresh result and runs the quota step before the category rules, so the rules see
 * any active flag the quota step cleared. checkGreeting also checks the media file first and makes
 * the label unique between the quota and rule steps. Both checks are synchronized because they
 * share the greetings array and the contact limit, and clearGreetings drops the array until the
 * next reload.
 */
package com.welvelia.vvm.data.cache;

import android.text.format.Time;

import com.welvelia.vvm.data.db.DatabaseException;
import com.welvelia.vvm.data.model.Greeting;
import com.welvelia.vvm.data.model.GreetingCategory;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.GreetingType;
import com.welvelia.vvm.data.model.PlanningPeriod;
import com.welvelia.vvm.data.model.TimeOfDay;
import com.welvelia.vvm.data.model.VVMGreetingContact;
import com.welvelia.vvm.download.Logger;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GreetingChecker {


    private static final String LOG_TAG = "[VVM " + GreetingChecker.class.getSimpleName() + "]";
    /**
     * Source of the stored greetings and of the mobile line configuration, from which the
     * greeting, active and contact limits are read.
     */
    private final VoicemailDataManager dataManager;

    /**
     * Contact limit used by the CONTACTS rule. It starts at 100 and is replaced only by a positive
     * value read during a check, so a zero, negative or unreadable limit keeps the value from the
     * previous check.
     */
    private int maxContactsPerGreeting = 100;
    /**
     * Snapshot of the stored greetings shared by the quota, label and rule steps. It is set at the
     * start of each check of a GreetingMedia, kept from the last successful load otherwise, and
     * null after clearGreetings. Only the total-count part of the quota step tests it for null;
     * the other steps read its length directly.
     */
    private Greeting[] greetings;

    /**
     * Constructor.
     *
     * @param dataManager The associated {@link VoicemailDataManager}.
     */
    public GreetingChecker(final VoicemailDataManager dataManager) {
        // Greetings and limits are not read here but at the start of each check.
        this.dataManager = dataManager;
    }

    /**
     * Counts stored greetings that are active and of type PERSONALIZED, leaving out any whose id
     * value equals the checked greeting's, so a stored copy of it is not counted twice. Every
     * array element is cast to GreetingMedia. A checked greeting that is not a GreetingMedia is
     * logged and yields 0.
     */
    private static int countActivePersonalized(final Greeting[] greetings, final Greeting aGreeting) {
        int countActive = 0;
        if (aGreeting instanceof GreetingMedia) {
            final GreetingMedia source = (GreetingMedia) aGreeting;
            for (int i = 0; i < greetings.length; i++) {
                final GreetingMedia current = (GreetingMedia) greetings[i];
                if (current.isActive() && current.getType().equals(GreetingType.PERSONALIZED)) {
                    if (!current.getId().getValue().equals(source.getId().getValue())) {
                        countActive++;
                    }
                }
            }
        } else {
            if (Logger.isErrorEnabled()) {
                Logger.error(LOG_TAG, "MetaObject is not a valid instance but: "
                        + aGreeting.getClass().getSimpleName());
            }
        }
        return countActive;
    }

    /**
     * Tells whether at least one selected week day falls between the two dates.
     */
    private static Boolean isWithinRecurrence(
            final long startDate, final long endDate, final boolean[] disabledDays) {
        if (Logger.isDebugEnabled()) {
            Logger.debug(LOG_TAG, "checkRecurrence(startDate=" + startDate
                    + "endDate=" + endDate);
        }
        // With no day selected, or with an empty array, any date range passes.
        if (isAllFalse(disabledDays)) {
            if (Logger.isVerboseEnabled()) {
                Logger.verbose(LOG_TAG, "All days are set to false, which means every day is OK.");
            }
            return true;
        }

        // Both dates go through android Time in the default time zone to get the year, the day of
        // year (0 to 365) and the week day (0 for Sunday to 6 for Saturday).
        final Time startMeta = new Time();
        startMeta.set(startDate);
        final int startDay = startMeta.yearDay;
        final Time endMeta = new Time();
        endMeta.set(endDate);
        final int endDay = endMeta.yearDay;
        final int startYear = startMeta.year;
        final int endYear = endMeta.year;
        // The year difference picks the path. The same year compares days of year. Consecutive
        // years split the range at the new year and check each part. Every other difference, two
        // or more years or a negative one, passes.
        switch (endYear - startYear) {
            case 0:
                // A gap of 6 or more days of year spans at least seven calendar days, so each week
                // day occurs; for example day 10 to day 16 passes. A shorter or negative gap falls
                // through to the week-day test below.
                if (endDay - startDay >= 6) {
                    if (Logger.isVerboseEnabled()) {
                        Logger.verbose(LOG_TAG, "The number of days is superior to one week ( >= 7).");
                    }
                    return true;
                }
                break;
            case 1:
                // Time.set(monthDay, month, year) with month 11 gives December 31 at 00:00 of the
                // start year. Each recursive call then stays within one year and ends in case 0.
                final Time lastDayMeta = new Time();
                lastDayMeta.set(31, 11, startYear);
                final long lastDate = lastDayMeta.toMillis(false);
                final boolean firstYear =
                        isWithinRecurrence(startDate, lastDate, disabledDays);
                if (Logger.isVerboseEnabled()) {
                    Logger.verbose(LOG_TAG, "checkRecurrence first year->" + firstYear);
                }
                // A selected day in the first part is enough; the second part is checked only when
                // the first fails.
                if (firstYear) {
                    return true;
                }

                final Time firstDayMeta = new Time();
                // January 1 at 00:00 of the end year, month 0 being January.
                firstDayMeta.set(1, 0, endYear);
                final long firstDate = firstDayMeta.toMillis(false);
                final boolean secondYear =
                        isWithinRecurrence(firstDate, endDate, disabledDays);
                if (Logger.isVerboseEnabled()) {
                    Logger.verbose(LOG_TAG, "checkRecurrence second year->" + secondYear);
                }
                return secondYear;
            default:
                if (Logger.isVerboseEnabled()) {
                    Logger.verbose(LOG_TAG, "The number of days is superior to a year");
                }
                return true;
        }

        // we compute cross days ; no need for more
        final int startWeekDay = startMeta.weekDay;
        final int endWeekDay = endMeta.weekDay;

        // The true entries are the selected days. Index i maps to Time week day i + 1, with 7
        // folded to 0, so index 0 is Monday and index 6 is Sunday.
        final int length = disabledDays.length;
        for(int i=0; i < length; i++) {
            int value = i+1;
            if (value==7) {
                value=0;
            }
            // An unselected day cannot make the range valid.
            if (!disabledDays[i]) {
                // skip
                continue;
            }
            if (startWeekDay < endWeekDay) {
                // the weekday is in the middle
                if ((value >= startWeekDay && value <= endWeekDay)) {
                    return true;  // good
                }
            } else if (startWeekDay > endWeekDay) {
                if ((value >= startWeekDay || value <= endWeekDay)) {
                    return true;  // good
                }
            } else { // same day
                // Start and end fall on the same week day, so only that one day is accepted.
                if (value == startWeekDay) {
                    return true; // good
                }
            }
        }

        // everything refused !
        return false;
    }

    /**
     * Returns true when no entry is true, including for an empty array; the scan stops at the
     * first true entry.
     */
    private static boolean isAllFalse(final boolean[] disabledDays) {
        boolean found = false;
        for (int i = 0; i < disabledDays.length; i++) {
            if (disabledDays[i]) {
                found = true;
                break;
            }
        }
        return !found;
    }

    /**
     * Sets every flag to its starting value and leaves metaObject alone. Unlike the CheckResult
     * field defaults, planningRecurrencesIncoherent and planningPastDates start true. They stay
     * true unless a category rule clears them, so they remain true for a null or unsupported
     * category and for a PLANNING greeting without a period.
     */
    private static void resetResult(final CheckResult checkResult) {
        checkResult.labelChanged = false;
        checkResult.mediaAvailable = true;
        checkResult.activeMaxExceeded = false;
        checkResult.contactMaxPerGreetingExceeded = false;
        checkResult.contactMinSizeOk = false;
        checkResult.contactShared = false;
        checkResult.sharedContact = null;
        checkResult.sharedContactLabel = "";
        checkResult.anonymousContactAlreadyInUse = false;
        checkResult.anonymousContactLabel = "";
        checkResult.contactRemovedCount = 0;
        checkResult.maxExceeded = false;
        checkResult.planningOk = false;
        checkResult.planningTimesOk = false;
        checkResult.planningDatesOk = false;
        checkResult.planningRecurrencesIncoherent = true;
        checkResult.planningPastDates = true;
        checkResult.hasOtherUnconditional = false;
        checkResult.otherUnconditionalLabel = "";
        checkResult.otherUnconditionalId = null;
    }

    /**
     * Sets maxExceeded and activeMaxExceeded. metaObject must be non-null, since its active flag
     * is always read. Each limit is 10 unless the greeting is a GreetingMedia and the mobile line
     * gives a positive value.
     */
    private void checkQuota2(final CheckResult checkResult, final boolean checkNumberQuota) {
        if (Logger.isVerboseEnabled()) {
            Logger.verbose(LOG_TAG, "checkQuota()");
        }

        int max = 10; // default value
        int countObject = 0;
        // The total count is checked only on request; checkBeforeActivation2 always passes false.
        if (checkNumberQuota) {
            if (checkResult.metaObject instanceof GreetingMedia) {
                // checks the quotas
                try {
                    // A DatabaseException anywhere in this chain leaves max at 10.
                    max = dataManager.getProfile().getLineConfiguration().findMobileLine().getGreetingMax();
                    if (max <= 0) {
                        // ensure a default value
                        max = 10;
                    }
                } catch (final DatabaseException e) {
                    if (Logger.isErrorEnabled()) {
                        Logger.error(LOG_TAG, e.getClass().getSimpleName());
                    }
                }
            }
            final Greeting[] array = greetings;
            // The stored count is used only when the first element is a GreetingMedia; otherwise
            // it stays 0.
            if ((array != null) && (array.length != 0)) {
                if (array[0] instanceof GreetingMedia) {
                    countObject = array.length;
                } else {
                    if (Logger.isErrorEnabled()) {
                        Logger.error(LOG_TAG, "MetaObject[] is not a valid instance but: "
                                + array[0].getClass().getSimpleName());
                    }
                }
            }
            if (Logger.isVerboseEnabled()) {
                Logger.verbose(LOG_TAG, "checkQuota(...) => max=" + max + ", count=" + countObject);
            }

            // The checked greeting is added on top of the stored ones. With a limit of 10, ten
            // stored greetings give 11 and set maxExceeded, while nine give 10, which passes. No
            // stored copy of the checked greeting is subtracted here, unlike in the active count.
            countObject++;
            if (countObject > max) {
                checkResult.maxExceeded = true;
            }
        }

        // The active limit is checked only for an active greeting, whatever checkNumberQuota says.
        if (checkResult.metaObject.isActive()) {
            // we must check active quota too
            int maxActive = 10; // default value
            int countActive = 0;
            if (checkResult.metaObject instanceof GreetingMedia) {
                try {
                    maxActive = dataManager.getProfile().getLineConfiguration().findMobileLine().getActiveGreetingMax();
                    if (maxActive <= 0) {
                        // ensure a default value
                        maxActive = 10;
                    }
                } catch (final DatabaseException e) {
                    if (Logger.isErrorEnabled()) {
                        Logger.error(LOG_TAG, e.getClass().getSimpleName());
                    }
                }
            }
            countActive = countActivePersonalized(greetings, checkResult.metaObject);
            if (Logger.isVerboseEnabled()) {
                Logger.verbose(LOG_TAG, "checkQuota(...) => maxActive=" + maxActive + ", countActive="
                        + countActive);
            }
            // The +1 is the checked greeting. With a limit of 3, three other active personalized
            // greetings give 4 > 3, so the limit is exceeded.
            countActive++;
            if (countActive > maxActive) {
                // Clearing the active flag changes the caller's greeting itself, because
                // CheckResult holds the same reference. The rule step that follows then treats it
                // as inactive: no past-dates flag and no search for another unconditional
                // greeting.
                checkResult.activeMaxExceeded = true;
                // clears the activation flag to be OK
                checkResult.metaObject.setActive(false);
            }
        }
    }

    /**
     * Tells whether the planning period is over: its end date is before today, or it lies
     * within today and its end time has already passed.
     *
     * @param planningPeriod the period to check.
     */
    public static boolean isPlanningNow(final PlanningPeriod planningPeriod) {
        // Starts true, so an end date before the reference instant reports the period as over.
        boolean applyToday = true;
        final Calendar nowCalendar = Calendar.getInstance();
        final int year = nowCalendar.get(Calendar.YEAR);
        final int month = nowCalendar.get(Calendar.MONTH);
        final int day = nowCalendar.get(Calendar.DAY_OF_MONTH);
        final Time todayMeta = new Time();
        // Time.set(second, minute, hour, monthDay, month, year), with Calendar's zero-based month,
        // gives 00:01:00 local time of today. An end date stored at today's midnight is one minute
        // earlier and counts as past.
        todayMeta.set(0, 1, 0, day, month, year);
        final long today = todayMeta.toMillis(false);
        if ((planningPeriod.getEndDate()) >= today) {
            // The period is taken as lying within today when its start is after 23:56 of the
            // previous day and its end before 00:06 tomorrow. The five-minute margins are measured
            // from the 00:01 reference. Only then are clock times compared, and a null end time
            // skips the comparison.
            if ((planningPeriod.getEndTime() != null)
                    && ((planningPeriod.getStartDate() + (5 * 60 * 1000L)) > today)
                    && ((planningPeriod.getEndDate() - (5 * 60 * 1000L)) < (today + (24 * 3600 * 1000L)))) {
                final Calendar now = Calendar.getInstance();
                final int hours = now.get(Calendar.HOUR_OF_DAY);
                final int minutes = now.get(Calendar.MINUTE);
                final TimeOfDay endOfDay = planningPeriod.getEndTime();
                // Over when the end time is strictly before the current hour and minute. At 14:30,
                // an end time of 14:10 gives true, while 14:30 or later gives false.
                if ((endOfDay.hour < hours)
                        || ((endOfDay.hour == hours) && (endOfDay.minute < minutes))) {
                    return applyToday;
                }
            }
            // Any end date at or after the reference, other than a same-day period whose end time
            // has passed, is reported as not over.
            applyToday = false;
        }
        return applyToday;
    }

    /**
     * Looks for a contact whose name equals the name of VVMGreetingContact.ANONYMOUS. A null array
     * and null names give no match, and the scan stops at the first hit.
     */
    private static boolean containsAnonymousContact(final VVMGreetingContact[] contacts) {
        boolean found = false;
        if (contacts != null) {
            for (int i = 0; i < contacts.length; i++) {
                final String name = contacts[i].getName();
                if (name != null) {
                    if (name.equals(VVMGreetingContact.ANONYMOUS.getName())) {
                        // found it
                        found = true;
                        break;
                    }
                }
            }
        }
        return found;
    }

    /**
     * Returns the greeting's label with its first letter upper-cased, or "Annonce 1" when the
     * label is null or empty. It then adds or replaces a trailing number until no other stored
     * greeting holds that label. greetings must not be null. The suggested greeting is only read;
     * the caller stores the result.
     */
    private static String makeUniqueLabel(final Greeting[] greetings, final Greeting suggestedMetaObject) {
        String tempLabel;
        int privateCounter = 1;
        final int MAX_LABEL = 30;
        Boolean isDefaultLabel = false;

        // Only a lowercase first letter is changed: "promo" becomes "Promo", while "Promo" is kept
        // as is.
        if ((suggestedMetaObject != null) && (suggestedMetaObject.getLabel() != null)
                && (!suggestedMetaObject.getLabel().equals(""))) {
            // we use this label as precedent
            tempLabel = suggestedMetaObject.getLabel();
            final char firstLetter = tempLabel.charAt(0);
            if (Character.isLowerCase(firstLetter)) {
                tempLabel = Character.toString(firstLetter).toUpperCase();
                if (suggestedMetaObject.getLabel().length() > 1) {
                    tempLabel = tempLabel + suggestedMetaObject.getLabel().substring(1);
                }
            }
        } else {
            // default label
            tempLabel = "Annonce" + " " + privateCounter;
            isDefaultLabel = true;
        }
        // if this label already exists we fix it
        boolean ok = false;
        // Each pass scans all stored labels. A clash stops the scan and builds the next candidate;
        // a free label ends the loop.
        while (!ok) {
            boolean matchFound = false;
            for (int i = 0; i < greetings.length; i++) {
                // An equal stored label clashes unless it belongs to a greeting with the suggested
                // greeting's own id value. With no suggested greeting, or one with a null id,
                // every equal label clashes.
                if ((greetings[i].getLabel() != null) && (greetings[i].getLabel().equals(tempLabel))) {
                    // there is a similar one
                    if ((suggestedMetaObject != null) && (suggestedMetaObject.getId() != null)
                            && !suggestedMetaObject.getId().getValue().equals(greetings[i].getId().getValue())) {
                        matchFound = true;
                        if (Logger.isVerboseEnabled()) {
                            Logger.verbose(LOG_TAG, "MATCH [" + greetings[i].getLabel()
                                    + "] for [" + tempLabel + "]");
                        }
                        break;
                    } else if (suggestedMetaObject != null) {
                        if (suggestedMetaObject.getId() == null) {
                            matchFound = true;
                            if (Logger.isVerboseEnabled()) {
                                Logger.verbose(LOG_TAG, "MATCH [" + greetings[i].getLabel()
                                        + "] for [" + tempLabel + "]");
                            }
                            break;
                        } else {
                            // continue to run
                            continue;
                        }
                    } else {
                        matchFound = true;
                        if (Logger.isVerboseEnabled()) {
                            Logger.verbose(LOG_TAG, "MATCH [" + greetings[i].getLabel()
                                    + "] for [" + tempLabel + "]");
                        }
                        break;
                    }
                }
            }
            // On a clash the counter rises by one before the next candidate is built.
            if (matchFound) {
                // we must alter the name to find the best one
                privateCounter++;
                if (Logger.isVerboseEnabled()) {
                    Logger.verbose(LOG_TAG, tempLabel + " already present (counter=" + privateCounter
                            + ",labelWasNull= " + isDefaultLabel + ") .");
                }
                // Default labels simply take the counter: a clash on "Annonce 1" tries "Annonce
                // 2", then "Annonce 3".
                if (isDefaultLabel) {
                    // we can't edit the default one
                    tempLabel = "Annonce" + " " + privateCounter;
                } else {
                    // we edit the custom label
                    final Pattern pattern = Pattern.compile("(.*) (\\d+)");
                    // The regex finds a space followed by digits; its first group, the text before
                    // the last such space, becomes the base. Without such a number the counter
                    // restarts at 1. So a clash on "Promo" tries "Promo 1", and a clash there
                    // moves the counter to 2 with base "Promo", giving "Promo 2".
                    String partName = tempLabel;
                    final Matcher matcher = pattern.matcher(tempLabel);
                    if (matcher.find()) {
                        // get the part of the greeting to reuse
                        partName = matcher.group(1);
                    } else {
                        // reset the counter
                        privateCounter = 1;
                    }
                    String operator = " ";
                    // Only a base of 30 or more characters is cut, to 28 characters while the
                    // counter is below 9 and to 27 otherwise. With the space and the counter, the
                    // label then stays within 30 characters for counters up to 99. Shorter bases
                    // are not cut: a 29-character base plus " 1" gives 31 characters.
                    if ((privateCounter < 9)) { // name can be 30 characters -
                        // annonce = 7 + 1 space + 1 digit to increment
                        if (partName.length() >= MAX_LABEL) {
                            tempLabel = partName.substring(0, Math.min(MAX_LABEL, tempLabel
                                    .length()) - 2);
                            tempLabel = tempLabel + operator + privateCounter;
                        } else {
                            tempLabel = partName + operator + privateCounter;
                        }
                    } else {
                        if (partName.length() >= MAX_LABEL) {
                            tempLabel = partName.substring(0, Math.min(MAX_LABEL, tempLabel
                                    .length()) - 3);
                            tempLabel = tempLabel + operator + privateCounter;
                        } else {
                            tempLabel = partName + operator + privateCounter;
                        }
                    }
                }
                if (Logger.isVerboseEnabled()) {
                    Logger.verbose(LOG_TAG, "Try again with this label: " + tempLabel);
                }
                // reloop to check if exists
                ok = false;
            } else {
                // great, the label is free
                if (Logger.isVerboseEnabled()) {
                    Logger.verbose(LOG_TAG, "Found a new label: " + tempLabel);
                }
                ok = true;
            }
        }

        return tempLabel;
    }

    /**
     * Applies the rules of the greeting's category and may replace its contact list. A null
     * category leaves the reset values untouched. Each supported category sets the flags of the
     * other categories to passing values.
     */
    private void applyActivationRules(final CheckResult checkResult) {
        if (Logger.isVerboseEnabled()) {
            Logger.verbose(LOG_TAG, "applyActivationRules()");
        }
        final GreetingCategory category = checkResult.metaObject.getCategory();
        if (category != null) {
            switch (category) {
                case CONTACTS:
                    if (Logger.isVerboseEnabled()) {
                        Logger.verbose(LOG_TAG, "Check the contact validity");
                    }
                    if (checkResult.metaObject.getCategory().equals(GreetingCategory.CONTACTS)) {
                        // checks that this is a valid contact greeting
                        final VVMGreetingContact[] contacts = checkResult.metaObject.getContacts();
                        // A null or empty contact list leaves contactMinSizeOk false.
                        if ((contacts != null) && (contacts.length > 0)) {
                            // The content is valid!
                            if (contacts.length > maxContactsPerGreeting) {
                                // too much, need to clean
                                checkResult.contactMaxPerGreetingExceeded = true;
                                // Above the limit, the list is cut to its first
                                // maxContactsPerGreeting entries and stored back into the
                                // greeting. For example, 120 contacts with a limit of 100 keep
                                // entries 0 to 99. contactMinSizeOk then stays false, being set
                                // only in the within-limit branch.
                                final VVMGreetingContact[] goodList =
                                        new VVMGreetingContact[maxContactsPerGreeting];
                                for (int i = 0; (i < goodList.length); i++) {
                                    goodList[i] = contacts[i];
                                }
                                // replace the contacts
                                checkResult.metaObject.setContacts(goodList);
                            } else {
                                checkResult.contactMinSizeOk = true;
                            }

                            // check and well give list of shared callerids
                            boolean matchFound = false;
                            // The checked greeting needs a non-null id here.
                            final String metaId = checkResult.metaObject.getId().getValue();
                            // Only other active CONTACTS greetings are compared. The first one on
                            // the same condition fills the shared-contact or anonymous details.
                            // After a match, the loop breaks at the next candidate, so later
                            // greetings cannot overwrite them.
                            for (int i = 0; i < greetings.length; i++) {
                                final Greeting tempMeta = greetings[i];
                                if (tempMeta.getCategory().equals(GreetingCategory.CONTACTS)
                                        && (!metaId.equals(tempMeta.getId().getValue()))
                                        && tempMeta.isActive()) {
                                    if (matchFound) {
                                        break;
                                    } else {
                                        matchFound =
                                                isContactGreetingOnTheSameCondition(
                                                        checkResult.metaObject, tempMeta, checkResult);
                                        // continue to check the rest
                                    }
                                }
                            }
                        } else {
                            // no contacts
                            checkResult.contactMinSizeOk = false;
                        }

                    }
                    // for the rest, nothing to do
                    checkResult.planningDatesOk = true;
                    // A contacts greeting has no planning, so every planning flag is set to
                    // passing.
                    checkResult.planningTimesOk = true;
                    checkResult.planningRecurrencesIncoherent = false;
                    checkResult.planningPastDates = false;
                    checkResult.planningOk = true;
                    break;
                case PLANNING:
                    if (Logger.isVerboseEnabled()) {
                        Logger.verbose(LOG_TAG, "Check the planning validity");
                    }
                    if (checkResult.metaObject.getCategory().equals(GreetingCategory.PLANNING)) {
                        // checks that this is a valid planning greeting
                        final PlanningPeriod plan = checkResult.metaObject.getPlanning();
                        // Without a period, every planning flag keeps its reset value: planningOk
                        // stays false, and planningPastDates and planningRecurrencesIncoherent
                        // stay true.
                        if (plan != null) {
                            final long begin = plan.getStartDate();
                            final long end = plan.getEndDate();
                            // A start equal to the end is accepted.
                            if (begin <= end) {
                                checkResult.planningDatesOk = true;
                            }
                            // check the current date not in past
                            if (isPlanningNow(plan) && checkResult.metaObject.isActive()) {
                                checkResult.planningPastDates = true;
                            } else {
                                checkResult.planningPastDates = false;
                            }
                            // check the times
                            final TimeOfDay beginTime = plan.getStartTime();
                            final TimeOfDay endTime = plan.getEndTime();
                            // The end time must be strictly after the start time: 08:00 to 08:30
                            // passes, while 08:30 to 08:30 and 22:00 to 06:00 fail.
                            if ((endTime.hour > beginTime.hour)
                                    || ((endTime.hour == beginTime.hour) && (endTime.minute > beginTime.minute))) {
                                checkResult.planningTimesOk = true;
                            }
                            // checks recurrence in days
                            checkResult.planningRecurrencesIncoherent =
                                    !isWithinRecurrence(begin, end, plan.getDayRecurrency());
                            // planningOk combines dates, times and recurrence only.
                            checkResult.planningOk =
                                    checkResult.planningDatesOk
                                            && checkResult.planningTimesOk
                                            && !checkResult.planningRecurrencesIncoherent;
                        }
                    }
                    // contact => checks the min size
                    checkResult.contactMaxPerGreetingExceeded = false;
                    // A planning greeting has no contacts, so the contact flags are set to passing
                    // values.
                    checkResult.contactMinSizeOk = true;
                    checkResult.contactShared = false;
                    checkResult.anonymousContactAlreadyInUse = false;
                    checkResult.anonymousContactLabel = "";
                    // The category is read again. Only an UNCONDITIONAL answer continues into the
                    // next case; any other returns here.
                    if (checkResult.metaObject.getCategory().equals(GreetingCategory.UNCONDITIONAL)) {
                        // for unconditional we fall back to the rest
                    } else {
                        return;
                    }
                case UNCONDITIONAL:
                    if (Logger.isVerboseEnabled()) {
                        Logger.verbose(LOG_TAG, "Check the unconditional validity");
                    }
                    // checks that this is a valid unconditional greeting
                    // no need to check dates or something else
                    // contact => checks the min size
                    checkResult.contactMaxPerGreetingExceeded = false;
                    // An unconditional greeting has neither contacts nor planning, so both groups
                    // of flags are set to passing values.
                    checkResult.contactMinSizeOk = true;
                    checkResult.contactShared = false;
                    checkResult.anonymousContactAlreadyInUse = false;
                    checkResult.anonymousContactLabel = "";
                    // planning => checks the min size
                    checkResult.planningDatesOk = true;
                    checkResult.planningTimesOk = true;
                    checkResult.planningRecurrencesIncoherent = false;
                    checkResult.planningPastDates = false;
                    checkResult.planningOk = true;

                    // The search runs only for an active greeting, so one deactivated by the quota
                    // step is not reported as clashing.
                    if (checkResult.metaObject.isActive()) {
                        // we must check the other unconditional greeting
                        final Greeting other =
                                findOtherUnconditionalActivated(greetings,
                                        checkResult.metaObject);
                        // adds the info to the result
                        if (other != null) {
                            if (Logger.isDebugEnabled()) {
                                Logger.debug(LOG_TAG, "There is already another uncondionnal activated");
                            }
                            // Only the first other active personalized unconditional greeting
                            // found is recorded.
                            checkResult.hasOtherUnconditional = true;
                            checkResult.otherUnconditionalLabel = other.getLabel();
                            checkResult.otherUnconditionalId = other.getId();
                        } else {
                            if (Logger.isDebugEnabled()) {
                                Logger.debug(LOG_TAG, "No other unconditional activated");
                            }
                        }
                    } else {
                        if (Logger.isDebugEnabled()) {
                            Logger.debug(LOG_TAG, "Not activated!");
                        }
                    }
                    return;
                // Any other category keeps the reset values, including
                // planningRecurrencesIncoherent and planningPastDates at true.
                default:
                    if (Logger.isErrorEnabled()) {
                        Logger.error(LOG_TAG, "Unsupported category");
                    }
            }
        }
    }

    /**
     * True when other is a different greeting (by id value) on the same condition that also
     * contains the anonymous contact, or that shares a phone number with a non-anonymous contact
     * of current, per VVMGreetingContact.arePhoneNumbersEqual. Details are written into result. With a
     * null result they go into a throwaway CheckResult, and only the return value remains.
     */
    private static boolean isContactGreetingOnTheSameCondition(final Greeting current,
                                                               final Greeting other, CheckResult result) {
        final Greeting suggestedMetaObject = current;
        final Greeting tempMeta = other;
        CheckResult checkResult;
        if (result == null) {
            checkResult = new CheckResult();
        } else {
            checkResult = result;
        }

        boolean isMine = false;
        final VVMGreetingContact[] list = tempMeta.getContacts();
        final VVMGreetingContact[] suggestedList = suggestedMetaObject.getContacts();
        final String metaId = tempMeta.getId().getValue();
        // An equal id value means the same greeting, and nothing is compared. Either kind of match
        // also needs both greetings to have the same isWhiteList value.
        if (!suggestedMetaObject.getId().getValue().equals(metaId)) {
            // The anonymous contact takes precedence: when both lists contain it, phone numbers
            // are not compared.
            if ((suggestedMetaObject.isWhiteList() == tempMeta.isWhiteList())
                    && (containsAnonymousContact(suggestedList))
                    && (containsAnonymousContact(list))) {
                checkResult.anonymousContactAlreadyInUse = true;
                checkResult.anonymousContactLabel = tempMeta.getLabel();
                isMine = true;
            } else {
                // Reached when the lists do not both contain the anonymous contact, or when the
                // whitelist flags differ; only equal flags go on to the number comparison.
                if (suggestedMetaObject.isWhiteList() == tempMeta.isWhiteList()) {
                    VVMGreetingContact sharedContact = null;
                    if ((suggestedList != null) && (suggestedList.length != 0)) {
                        if ((list != null) && (list.length != 0)) {
                            // compares the greetings and recover the shared
                            // phone number
                            // compare only between all the greetings
                            for (int i = 0; i < suggestedList.length; i++) {
                                // skip the anonymous test
                                if ((suggestedList[i].getName() != null) && suggestedList[i].getName()
                                        .equals(VVMGreetingContact.ANONYMOUS.getName())) {
                                    // Only the checked greeting's anonymous contact is skipped;
                                    // every contact of the other greeting is compared, whatever
                                    // its name.
                                    continue;
                                }
                                final String[] suggestedNumbers =
                                        suggestedList[i].getPhoneNumbers();
                                // Each of this contact's numbers is compared with every number of
                                // every contact of the other greeting. The first equal pair
                                // records this contact, and the checks after each level break out
                                // of all four loops.
                                for (int k = 0; k < suggestedNumbers.length; k++) {
                                    final String suggestedNumber = suggestedNumbers[k];
                                    for (int m = 0; m < list.length; m++) {
                                        final String[] numbers = list[m].getPhoneNumbers();
                                        for (int j = 0; j < numbers.length; j++) {
                                            if (VVMGreetingContact.arePhoneNumbersEqual(numbers[j],
                                                    suggestedNumber)) {
                                                // it matches!!!
                                                sharedContact = suggestedList[i];
                                                break;
                                            }
                                        }
                                        if (sharedContact != null) {
                                            break;
                                        }
                                    }
                                    if (sharedContact != null) {
                                        break;
                                    }
                                }
                                if (sharedContact != null) {
                                    break;
                                }
                            }
                        }
                    }
                    // The recorded contact comes from the checked greeting, and the recorded label
                    // from the other greeting.
                    if (sharedContact != null) {
                        isMine = true;
                        checkResult.sharedContact = sharedContact;
                        checkResult.contactShared = true;
                        checkResult.sharedContactLabel = tempMeta.getLabel();
                    }
                }
            }
        }
        return isMine;
    }

    /**
     * Returns the first greeting in array order that is UNCONDITIONAL, active, a GreetingMedia of
     * type PERSONALIZED, and has an id value different from the suggested one; returns null when
     * there is none.
     */
    private static Greeting findOtherUnconditionalActivated(
            final Greeting[] all, final Greeting suggested) {
        if (Logger.isDebugEnabled()) {
            Logger.debug(LOG_TAG, "isThereOtherUnconditionalActivated : " + suggested);
        }

        Greeting other = null;
        for (int i = 0; i < all.length; i++) {
            final Greeting current = all[i];
            if (current.getCategory() == GreetingCategory.UNCONDITIONAL) {
                if ((current.isActive()) && (!current.getId().getValue().equals(suggested.getId().getValue()))) {
                    // we have a candidate
                    // secure check instance
                    if (current instanceof GreetingMedia) {
                        if (((GreetingMedia) current).getType().equals(
                                GreetingType.PERSONALIZED)) {
                            // we found a second unconditional!
                            other = current;
                            break;
                        }
                    }
                }
            }
        }

        return other;
    }

    /**
     * Checks the greeting before activation.
     *
     * @param sourceGreeting the {@link Greeting} to activate.
     * @return a {@link CheckResult} representing the set of checks and the
     * suggested updates to a greeting.
     */
    public final synchronized CheckResult checkBeforeActivation2(final Greeting sourceGreeting) {
        // Unlike checkGreeting, this runs no media, total-count or label check: only the active
        // limit and the category rules.
        if (Logger.isDebugEnabled()) {
            Logger.debug(LOG_TAG, "checkBeforeActivation(" + sourceGreeting + ")");
        }

        // for activation process we need to set additionnal informations
        if (sourceGreeting instanceof GreetingMedia) {
            try {
                greetings = dataManager.getGreetingStore().getGreetings();
                // checks the contact max
                final int contactMax =
                        dataManager.getProfile().getLineConfiguration().findMobileLine().getContactMaxPerGreeting();
                if (Logger.isVerboseEnabled()) {
                    Logger.verbose(LOG_TAG, "contact max per greetings : " + contactMax);
                }
                // A zero or negative configured limit keeps the previous value.
                if (contactMax > 0) {
                    maxContactsPerGreeting = contactMax;
                }
            } catch (final DatabaseException e) {
                if (Logger.isErrorEnabled()) {
                    Logger.error(LOG_TAG, "Unable to load the greetings");
                }
            }
        } else {
            if (Logger.isWarnEnabled()) {
                Logger.warn(LOG_TAG, "The object is not a GreetingMedia instance, the result has no sense!");
            }
        }

        // creates the result object
        final CheckResult checkResult = new CheckResult(sourceGreeting);
        // the default check result is OK
        resetResult(checkResult);

        // quota checks
        checkQuota2(checkResult, false);

        // apply activation rules
        applyActivationRules(checkResult);

        if (Logger.isVerboseEnabled()) {
            Logger.verbose(LOG_TAG, "check before activation(...) => " + checkResult);
        }
        return checkResult;
    }

    /**
     * Checks the greeting and applies the suggested label to it.
     *
     * @param sourceGreeting     the {@link Greeting} sourceGreeting to perform tests on.
     * @param checkNumberQuota   if <code>true</code> the test will check if the greeting will exceed
     *                           the current number limit; if <code>false</code> the test action is ignored.
     * @return a {@link CheckResult} representing the set of checks and the
     * suggested updates to a greeting.
     */
    public final synchronized CheckResult checkGreeting(final Greeting sourceGreeting, final boolean checkNumberQuota) {

        if (Logger.isDebugEnabled()) {
            Logger.debug(LOG_TAG, "check(" + sourceGreeting + ", checkNumberQuota="
                    + checkNumberQuota + ")");
        }

        // for activation process we need to set additionnal informations
        if (sourceGreeting instanceof GreetingMedia) {
            // Same reload as in checkBeforeActivation2, with the same effects when a
            // DatabaseException is thrown.
            try {
                greetings = dataManager.getGreetingStore().getGreetings();
                // checks the contact max
                final int contactMax =
                        dataManager.getProfile().getLineConfiguration().findMobileLine().getContactMaxPerGreeting();
                if (Logger.isVerboseEnabled()) {
                    Logger.verbose(LOG_TAG, "contact max per greetings : " + contactMax);
                }
                if (contactMax > 0) {
                    maxContactsPerGreeting = contactMax;
                }
            } catch (final DatabaseException e) {
                if (Logger.isErrorEnabled()) {
                    Logger.error(LOG_TAG, "Unable to load the greetings");
                }
            }
        } else {
            if (Logger.isWarnEnabled()) {
                Logger.warn(LOG_TAG, "The object is not a GreetingMedia instance, the result has no sense!");
            }
        }
        // creates the result object
        final CheckResult checkResult = new CheckResult(sourceGreeting);
        // the default check result is OK
        resetResult(checkResult);

        // A missing media file returns at once, with all other flags at their reset values and the
        // greeting untouched.
        if (sourceGreeting instanceof GreetingMedia) {
            // step1: checks if the file exists on disk
            if (Logger.isVerboseEnabled()) {
                Logger.verbose(LOG_TAG, "checkFileExist()");
            }
            // checks if the file exists
            try {
                ((GreetingMedia) checkResult.metaObject).getFile();
            } catch (final NotAvailableMediaException e) {
                // getFile is called only for its NotAvailableMediaException; its return value is
                // not used.
                checkResult.mediaAvailable = false;
            }
            if (!checkResult.mediaAvailable) {
                return checkResult;
            }
        } else {
            if (Logger.isWarnEnabled()) {
                Logger.warn(LOG_TAG, "The object is not a GreetingMedia instance, the result has no sense!");
            }
        }

        // step2: check quota
        checkQuota2(checkResult, checkNumberQuota);

        // step3: checks if the label is OK
        final String label = checkResult.metaObject.getLabel();
        if (Logger.isVerboseEnabled()) {
            Logger.verbose(LOG_TAG, "checkLabel(" + label + ")");
        }
		// The unique label is written into the greeting itself, and the label step reads the
		// greetings array directly, so it must be loaded.
		checkResult.metaObject.setLabel(makeUniqueLabel(greetings, checkResult.metaObject));
        // if we changed the name, we learn this
        if (!checkResult.metaObject.getLabel().equals(label)) {
            // Upper-casing only the first letter counts as a change. A null or empty label always
            // counts as changed, since it becomes a numbered default.
            checkResult.labelChanged = true;
        }

        // step4: check the rules
        applyActivationRules(checkResult);

        if (Logger.isVerboseEnabled()) {
            Logger.verbose(LOG_TAG, "check(...) => " + checkResult);
        }
        return checkResult;
    }

    /**
     * Clear the inner array of Greeting.
     */
    public final void clearGreetings() {
        // Only a later check of a GreetingMedia reloads the array; the contact limit is kept.
        greetings = null;
    }

}
