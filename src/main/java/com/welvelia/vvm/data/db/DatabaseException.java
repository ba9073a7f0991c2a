/*
 * Reports database failures as a checked exception whose message names the failed operation, such
 * as DatabaseException => UNABLE_TO_INSERT_CALL. Most cases are prebuilt shared instances. The
 * private constructor leaves closedDuring as the only other way to make one. Callers can therefore
 * compare a caught instance with the constants by identity.
 */
package com.welvelia.vvm.data.db;

public class DatabaseException extends Exception {
    /**
     * Each constant is built once, when the class initializes. The stack trace it carries points
     * there, not at the throw site, and the same object is thrown every time. Its message is
     * fixed, so it gives no detail about the row or value involved.
     */
    public static final DatabaseException INSERT_CALL = new DatabaseException(DatabaseException.class.getSimpleName() + " => UNABLE_TO_INSERT_CALL");
    public static final DatabaseException UPDATE_CALL = new DatabaseException(DatabaseException.class.getSimpleName() + " => UNABLE_TO_UPDATE_CALL");
    public static final DatabaseException UPDATE_CALL_MEDIA = new DatabaseException(DatabaseException.class.getSimpleName() + " => UNABLE_TO_UPDATE_CALL_MEDIA");
    public static final DatabaseException DELETE_CALL = new DatabaseException(DatabaseException.class.getSimpleName() + " => UNABLE_TO_DELETE_CALL");
    public static final DatabaseException INSERT_GREETING = new DatabaseException(DatabaseException.class.getSimpleName() + " => UNABLE_TO_INSERT_GREETING");
    public static final DatabaseException UPDATE_GREETING = new DatabaseException(DatabaseException.class.getSimpleName() + " => UNABLE_TO_UPDATE_GREETING");
    public static final DatabaseException UPDATE_GREETING_MEDIA = new DatabaseException(DatabaseException.class.getSimpleName() + " => UNABLE_TO_UPDATE_GREETING_MEDIA");
    public static final DatabaseException DELETE_GREETING = new DatabaseException(DatabaseException.class.getSimpleName() + " => UNABLE_TO_DELETE_GREETING");
    public static final DatabaseException UPDATE_PREFERENCES_LOUDSPEAKER = new DatabaseException(DatabaseException.class.getSimpleName() + " => UNABLE_TO_UPDATE_PREFERENCES_LOUDSPEAKER");
    public static final DatabaseException UPDATE_PREFERENCES_STATUS = new DatabaseException(DatabaseException.class.getSimpleName() + " => UNABLE_TO_UPDATE_PREFERENCES_STATUS");
    public static final DatabaseException UPDATE_PREFERENCES_REMOTE_PROFILE = new DatabaseException(DatabaseException.class.getSimpleName() + " => UNABLE_TO_UPDATE_PREFERENCES_REMOTE_PROFILE");
    public static final DatabaseException SELECT_DEVICE_STATUS = new DatabaseException(DatabaseException.class.getSimpleName() + " => UNABLE_TO_SELECT_DEVICE_STATUS");
    public static final DatabaseException UPDATE_PREFERENCES_GREETING_123 = new DatabaseException(DatabaseException.class.getSimpleName() + " => UNABLE_TO_UPDATE_PREFERENCES_GREETING_123");
    public static final DatabaseException UPDATE_PREFERENCES_DEFAULT_GREETING_ACTIVE = new DatabaseException(DatabaseException.class.getSimpleName() + " => UNABLE_TO_UPDATE_PREFERENCES_DEFAULT_GREETING_ACTIVE");
    public static final DatabaseException UPDATE_PREFERENCES = new DatabaseException(DatabaseException.class.getSimpleName() + " => UNABLE_TO_UPDATE_PREFERENCES");
    public static final DatabaseException UPDATE_PREFERENCES_AUTHENTICATE = new DatabaseException(DatabaseException.class.getSimpleName() + " => UNABLE_TO_UPDATE_PREFERENCES_AUTHENTICATE");
    public static final DatabaseException UPDATE_PREFERENCES_OPTION = new DatabaseException(DatabaseException.class.getSimpleName() + " => UNABLE_TO_UPDATE_PREFERENCES_OPTION");
    public static final DatabaseException SELECT_PHONE_LINE = new DatabaseException(DatabaseException.class.getSimpleName() + " => UNABLE_TO_SELECT_PHONE_LINE");
    public static final DatabaseException INSERT_PHONE_LINE = new DatabaseException(DatabaseException.class.getSimpleName() + " => UNABLE_TO_INSERT_PHONE_LINE");
    public static final DatabaseException UPDATE_PHONE_LINE = new DatabaseException(DatabaseException.class.getSimpleName() + " => UNABLE_TO_UPDATE_PHONE_LINE");
    public static final DatabaseException DELETE_PHONE_LINE = new DatabaseException(DatabaseException.class.getSimpleName() + " => UNABLE_TO_DELETE_PHONE_LINE");
    /**
     * UPDATE_REMOTE_PROFILE carries the same message text as UPDATE_PREFERENCES_REMOTE_PROFILE, so
     * only identity, not the message, tells the two apart.
     */
    public static final DatabaseException UPDATE_REMOTE_PROFILE = new DatabaseException(DatabaseException.class.getSimpleName() + " => UNABLE_TO_UPDATE_PREFERENCES_REMOTE_PROFILE");

    private DatabaseException(String s) {
        // The message is the only state passed up; no cause is chained.
        super(s);
    }

    /**
     * Builds a fresh instance on every call, using the description the caller supplies. For
     * example, closedDuring("insertCall") yields the message DatabaseException => CLOSED DB DURING
     * insertCall, and a null desc prints as null.
     */
    public static DatabaseException closedDuring(String desc) {
        return new DatabaseException(DatabaseException.class.getSimpleName() + " => CLOSED DB DURING " + desc);
    }
}
