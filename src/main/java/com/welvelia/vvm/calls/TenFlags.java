package com.welvelia.vvm.calls;

import com.welvelia.vvm.calls.soap.SoapUtils;
import com.welvelia.vvm.data.model.ProfileRights;

/**
 * Profile rights decoded from their numeric text form into ten flags
 *
 */
public final class TenFlags extends ProfileRights {
    /**
     * Constructor
     *
     * @param rights
     *            The rights as a text string
     */
    public TenFlags(final String rights) {
        super();
        // Bits above 9 are dropped with an info log, so "1025" sets only flag0. Non-numeric text
        // throws NumberFormatException.
        final boolean[] flags = SoapUtils.toFlags(Double.parseDouble(rights),
            10);
        flag0 = flags[0];
        flag1 = flags[1];
        flag2 = flags[2];
        flag3 = flags[3];
        flag4 = flags[4];
        flag5 = flags[5];
        flag6 = flags[6];
        flag7 = flags[7];
        flag8 = flags[8];
        flag9 = flags[9];
    }
}
