package com.welvelia.vvm.data.model;

/**
 * Call IDs model.
 *
 * @see GreetingId
 * @see GreetingMedia
 */
public class CallId extends GreetingId {

    /**
     * Default constructor.
     *
     * @param value Greeting ID
     */
    public CallId(final String value) {
        // The id text is handed to GreetingId unchanged.
        super(value);
    }


    /**
     * Convert a list of string (not empty) to a list of greetings IDs.
     *
     * @param values The list of string to convert
     *
     * @return An array of greetings IDs
     */
    public static CallId[] toCallIds(final String[] values) {
        // The output keeps the order and length of the input. An empty array gives an empty
        // result, and a null array throws NullPointerException.
        CallId[] ids = new CallId[values.length];

        for (int i = 0; i < ids.length; ++i) {
            ids[i] = new CallId(values[i]);
        }

        return ids;
    }
}
