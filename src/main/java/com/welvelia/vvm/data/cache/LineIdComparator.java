/*
 * Treats two voicemail accounts as matching when their phone numbers are equal and returns 0. Any
 * other pair returns 1, so it gives no ordering.
 */
package com.welvelia.vvm.data.cache;

import com.welvelia.vvm.data.model.VoicemailAccount;

import java.util.Comparator;

final class LineIdComparator implements Comparator {
    @Override
    public final int compare(Object p1, Object p2) {
        VoicemailAccount first = (VoicemailAccount) p1;
        VoicemailAccount second = (VoicemailAccount) p2;
        return first.getPhoneNumber().equals(second.getPhoneNumber()) ? 0 : 1;
    }
}
