package com.welvelia.vvm.calls;

import com.welvelia.vvm.calls.soap.SoapUtils;
import com.welvelia.vvm.data.model.GreetingRights;

/**
 * Greeting rights decoded from their numeric text form into five flags
 */
public final class FiveFlags extends GreetingRights {

    /**
     * Constructor
     *
     * @param rights The rights as a text string
     */
    public FiveFlags(final String rights) {
        super();
        // Bit n of the number sets flags[n], so "5" (1+4) turns on the default and primary
        // greetings. Non-numeric text throws NumberFormatException.
        final boolean[] flags = SoapUtils.toFlags(Double.parseDouble(rights), 5);
        defaultGreeting = flags[0];
        nameGreeting = flags[1];
        primaryGreeting = flags[2];
        secondaryGreeting = flags[3];
        personalizedGreeting = flags[4];
    }
}
