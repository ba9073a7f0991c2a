/*
 * Checks GreetingChecker's rules for planning periods, contacts, the number of active greetings,
 * labels and the sound file, against the greetings and line configuration that the local
 * VvmSoapService provides. setUp refreshes the profile and waits for onConfigUpdated, then
 * archives and waits for onStatusChanged, and only then takes the checker from getDataSession, so
 * the checks see the loaded limits and greetings. Each test greeting comes from the greeting
 * helper as a new personalized greeting whose id starts with volatil_ and whose file is written in
 * setUp, so the media check passes unless a test swaps that file.
 */
package com.welvelia.vvm.data.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.vvm.calls.VvmTestSupport;
import com.welvelia.vvm.data.model.GreetingCategory;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.GreetingType;
import com.welvelia.vvm.data.model.PlanningPeriod;
import com.welvelia.vvm.data.model.SyncAction;
import com.welvelia.vvm.data.model.TimeOfDay;
import com.welvelia.vvm.data.model.VVMGreetingContact;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.VvmSoapService;

/**
 * GreetingChecker's rules on planning, contacts, the active quota and labels, against the line
 * configuration and the greetings that the stand-in hands over: "Famille" (active, for Maman
 * 0622222222), "Congés" (a planning, inactive), a primary and a default greeting; at most 4 active
 * and 20 contacts a greeting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VVMApplication.class)
public class GreetingCheckerTest {

    private static final long DAY = 86400000L;

    private VvmSoapService server;
    private VoicemailDataManager manager;
    private GreetingChecker checker;
    private File sound;

    @Before
    public void setUp() throws Exception {
        server = VvmTestSupport.startStandIn();
        manager = VoicemailDataManager.getInstance(RuntimeEnvironment.getApplication());
        VvmTestSupport.Events events = new VvmTestSupport.Events();
        manager.submitRequest(events.listener);
        // The refresh answers through a callback; without this wait the checks could run before
        // the line configuration and its quotas are known.
        manager.getProfile().refresh();
        events.await("onConfigUpdated", null);
        manager.getProfile().setArchived(true);
        events.await("onStatusChanged", null);
        checker = manager.getDataSession();
        // The file starts with the AMR header text, so it exists and is not empty; the
        // missing-sound test points at a file that was never written.
        sound = new File(manager.getGreetingsDir(), "checked.amr");
        FileOutputStream out = new FileOutputStream(sound);
        out.write("#!AMR\n".getBytes("US-ASCII"));
        out.close();
    }

    @After
    public void tearDown() {
        manager.release();
        server.stop();
    }

    private GreetingMedia greeting(GreetingCategory category, boolean active, String label) {
        GreetingMedia g = new GreetingMedia(SyncAction.CREATE);
        g.setIdText("volatil_" + label);
        g.setType(GreetingType.PERSONALIZED);
        g.setCategory(category);
        g.setActive(active);
        g.setLabel(label);
        g.setFile(sound);
        return g;
    }

    private static VVMGreetingContact contact(String name, String number) {
        VVMGreetingContact c = new VVMGreetingContact();
        c.setName(name);
        c.addPhoneNumber(number);
        return c;
    }

    private CheckResult checkPlanning(long start, long end, TimeOfDay from, TimeOfDay to, boolean[] days, boolean active) {
        GreetingMedia g = greeting(GreetingCategory.PLANNING, active, "Plan");
        PlanningPeriod p = new PlanningPeriod();
        p.setStartDate(start);
        p.setEndDate(end);
        p.setStartTime(from);
        p.setEndTime(to);
        p.setDayRecurrency(days);
        g.setPlanning(p);
        return checker.checkGreeting(g, true);
    }

    /**
     * Returns local midnight shifted by whole days, where 0 is today, 1 tomorrow and -8 eight days
     * ago; the fields are cleared before add, so a shift across a month end is carried over by
     * Calendar.
     */
    private static long midnight(int daysFromToday) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return c.getTimeInMillis();
    }

    @Test
    public void planningDatesTimesDaysAndPast() {
        boolean[] none = new boolean[7];
        // With no recurrence days set, a period from tomorrow to three days ahead, 08:00 to 18:00,
        // passes and is not in the past.
        CheckResult ok = checkPlanning(midnight(1), midnight(3), new TimeOfDay(8, 0), new TimeOfDay(18, 0), none, true);
        assertTrue(ok.planningOk);
        assertFalse(ok.planningPastDates);

        // A start date after the end date fails the date check and, with it, the planning as a
        // whole.
        CheckResult reversed = checkPlanning(midnight(5), midnight(2), TimeOfDay.MIDNIGHT, TimeOfDay.END_OF_DAY, none, true);
        assertFalse(reversed.planningDatesOk);
        assertFalse(reversed.planningOk);

        // From 18:00 to 08:00 fails the time check even though the dates are valid.
        CheckResult times = checkPlanning(midnight(1), midnight(3), new TimeOfDay(18, 0), new TimeOfDay(8, 0), none, true);
        assertFalse(times.planningTimesOk);

        // Two days from next Monday: Friday never comes, Tuesday does (index 0 is Monday).
        Calendar c = Calendar.getInstance();
        // Gives a Monday 7 to 13 days ahead: on a Wednesday, DAY_OF_WEEK is 4 and MONDAY is 2, so
        // (2 - 4 + 7) % 7 + 7 = 12; on a Monday it gives 7, never 0, so the period always lies in
        // the future.
        int toMonday = (Calendar.MONDAY - c.get(Calendar.DAY_OF_WEEK) + 7) % 7 + 7;
        // The period covers only that Monday and Tuesday, indices 0 and 1; Friday, index 4, never
        // falls inside it.
        boolean[] friday = new boolean[7];
        friday[4] = true;
        assertTrue(checkPlanning(midnight(toMonday), midnight(toMonday + 1), TimeOfDay.MIDNIGHT, TimeOfDay.END_OF_DAY,
                friday, true).planningRecurrencesIncoherent);
        boolean[] tuesday = new boolean[7];
        tuesday[1] = true;
        assertFalse(checkPlanning(midnight(toMonday), midnight(toMonday + 1), TimeOfDay.MIDNIGHT, TimeOfDay.END_OF_DAY,
                tuesday, true).planningRecurrencesIncoherent);

        // A period over last week is refused only for an active greeting.
        assertTrue(checkPlanning(midnight(-8), midnight(-2), TimeOfDay.MIDNIGHT, TimeOfDay.END_OF_DAY, none, true).planningPastDates);
        // The same past period is accepted when the greeting is inactive.
        assertFalse(checkPlanning(midnight(-8), midnight(-2), TimeOfDay.MIDNIGHT, TimeOfDay.END_OF_DAY, none, false).planningPastDates);

        PlanningPeriod over = new PlanningPeriod();
        over.setStartDate(midnight(-3));
        over.setEndDate(midnight(-1));
        // With the start three days back, only the end date changes between the two checks:
        // yesterday gives true and tomorrow gives false.
        assertTrue(GreetingChecker.isPlanningNow(over));
        over.setEndDate(midnight(1));
        assertFalse(GreetingChecker.isPlanningNow(over));
    }

    @Test
    public void contactsMinMaxSharedAndAnonymous() throws Exception {
        GreetingMedia empty = greeting(GreetingCategory.CONTACTS, true, "Vide");
        // A contacts greeting with no contacts fails the minimum.
        assertFalse(checker.checkGreeting(empty, true).contactMinSizeOk);

        GreetingMedia crowd = greeting(GreetingCategory.CONTACTS, false, "Foule");
        // One contact over the limit of 20, each with a distinct name and number, so only the
        // count can trigger the check.
        VVMGreetingContact[] many = new VVMGreetingContact[21];
        for (int i = 0; i < many.length; i++) {
            many[i] = contact("Ami " + i, "06000000" + (10 + i));
        }
        crowd.setContacts(many);
        CheckResult tooMany = checker.checkGreeting(crowd, true);
        assertTrue(tooMany.contactMaxPerGreetingExceeded);
        // Besides flagging the excess, the check trims the greeting's own contact array down to
        // the limit.
        assertEquals(20, crowd.getContacts().length);

        // Maman's number, written in the international form, is already in the active "Famille".
        GreetingMedia mum = greeting(GreetingCategory.CONTACTS, true, "Maman");
        // The match must treat +33622222222 and 0622222222 as the same number; the report names
        // "Famille" as the active greeting that already holds it.
        mum.setContacts(new VVMGreetingContact[] {contact("Maman", "+33622222222")});
        CheckResult shared = checker.checkGreeting(mum, true);
        assertTrue(shared.contactMinSizeOk);
        assertTrue(shared.contactShared);
        assertEquals("Famille", shared.sharedContactLabel);

        GreetingMedia hidden = greeting(GreetingCategory.CONTACTS, true, "Masqués");
        hidden.setContacts(new VVMGreetingContact[] {VVMGreetingContact.ANONYMOUS});
        // hidden is stored first, so checking hiddenToo with the same ANONYMOUS contact reports
        // the stored greeting's label.
        manager.getGreetingStore().insertGreeting(hidden);
        GreetingMedia hiddenToo = greeting(GreetingCategory.CONTACTS, true, "Inconnus");
        hiddenToo.setContacts(new VVMGreetingContact[] {VVMGreetingContact.ANONYMOUS});
        CheckResult anonymous = checker.checkGreeting(hiddenToo, true);
        assertTrue(anonymous.anonymousContactAlreadyInUse);
        assertEquals("Masqués", anonymous.anonymousContactLabel);
    }

    @Test
    public void activeQuotaLabelsAndMissingSound() throws Exception {
        // These three active greetings plus the active "Famille" make four, the quota, so
        // activating another exceeds it.
        for (int i = 1; i <= 3; i++) {
            manager.getGreetingStore().insertGreeting(greeting(GreetingCategory.UNCONDITIONAL, true, "Active " + i));
        }
        GreetingMedia fifth = greeting(GreetingCategory.UNCONDITIONAL, true, "Cinquième");
        CheckResult quota = checker.checkBeforeActivation2(fifth);
        assertTrue(quota.activeMaxExceeded);
        // The refused activation is also undone on the greeting itself.
        assertFalse(fifth.isActive());

        GreetingMedia unnamed = greeting(GreetingCategory.UNCONDITIONAL, false, "");
        // An empty label is replaced by a generated one, which is reported as labelChanged.
        assertTrue(checker.checkGreeting(unnamed, true).labelChanged);
        assertEquals("Annonce 1", unnamed.getLabel());
        GreetingMedia twin = greeting(GreetingCategory.UNCONDITIONAL, false, "famille");
        // "famille" clashes with the stored "Famille" regardless of case and becomes the stored
        // spelling with the suffix 1.
        checker.checkGreeting(twin, true);
        assertEquals("Famille 1", twin.getLabel());

        GreetingMedia silent = greeting(GreetingCategory.UNCONDITIONAL, false, "Muette");
        // A file that was never written makes mediaAvailable false.
        silent.setFile(new File(manager.getGreetingsDir(), "absent.amr"));
        assertFalse(checker.checkGreeting(silent, true).mediaAvailable);
    }
}
