/*
 * Checks model rules the jobs depend on: how the active line type is derived from the phone lines,
 * the available numbers and each line's customer path; how a ProfileRights mask enables single
 * editable fields; and how a GreetingId moves from volatile to temporary.
 */
package com.welvelia.vvm.data.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvelia.vvm.calls.TenFlags;

import org.junit.Test;

/** Rules of the model that the authentication, profile and greeting jobs rest on. */
public class ModelRulesTest {

    /**
     * Builds an account with only its number, line type and customer path set.
     */
    private static DefaultVoicemailAccount line(String number, LineType type, CustomerPath path) {
        DefaultVoicemailAccount account = new DefaultVoicemailAccount();
        account.setPhoneNumber(number);
        account.setLineType(type);
        account.setCustomerPath(path);
        return account;
    }

    @Test
    public void aFixLineCountsOnlyWhenActiveAndAvailable() {
        LineConfiguration config = new LineConfiguration();
        config.setPhoneLines(new VoicemailAccount[] {line("0612345678", LineType.M, CustomerPath.GP),
                line("0144556677", LineType.F, CustomerPath.ACTIVE)});
        // The fix line is ACTIVE but missing from the available numbers, so only the mobile line
        // counts.
        config.setAvailableLines(new String[] {"0612345678"});
        assertEquals(ActiveLineType.MOBILE_ONLY, config.getActiveLineType());

        config.setAvailableLines(new String[] {"0612345678", "0144556677"});
        // Once its number is available, the fix line counts too, and findMobileLine still picks
        // the line of type M.
        assertEquals(ActiveLineType.MOBILE_AND_FIX, config.getActiveLineType());
        assertEquals("0612345678", config.findMobileLine().getPhoneNumber());

        config.setPhoneLines(new VoicemailAccount[] {line("0144556677", LineType.F, CustomerPath.SUSPENDED)});
        // The only line left is SUSPENDED, so nothing is active even though its number is still
        // available.
        assertEquals(ActiveLineType.NO_ACTIVE_LINE, config.getActiveLineType());
    }

    @Test
    public void eachProfileMaskBitAllowsOneField() {
        // 34 = bit 1 (call screening) + bit 5 (push-mail address)
        ProfileRights rights = new TenFlags("34");

        assertTrue(rights.canEditCallScreening());
        assertTrue(rights.canEditPushMailEmailAddress());
        // None of the other four fields has its bit set in 34, so each is refused.
        assertFalse(rights.canEditCallNotification());
        assertFalse(rights.canEditPushMailNotification());
        assertFalse(rights.isSecretCodeEditable());
        assertFalse(rights.isNonRecordingStateEditable());
    }

    @Test
    public void aNewGreetingIdIsVolatileUntilTheServerGivesOne() {
        // An id built without a server value starts out volatile.
        assertTrue(new GreetingId().isVolatile());

        GreetingId id = new GreetingId("42");
        id.markTemporary();
        assertTrue(id.isTemporary());
        assertFalse(id.isVolatile());
        assertEquals("42", id.getBaseId());
        // A temporary id keeps its base id 42 yet is not the same as a plain id 42.
        assertFalse(id.isSameAs(new GreetingId("42")));
    }
}
