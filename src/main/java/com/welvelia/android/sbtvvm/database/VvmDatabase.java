/*
 * Persists voicemail calls, greetings, phone-line accounts and a preferences row in SQLite, behind
 * the VVMDatabase interface. Reads run rawQuery and turn each row into a bean through readCallItem
 * or readGreetingItem. Those mappers read by cursor position, in the order of the callColumns and
 * greetingColumns strings. Writes compile a statement and bind 1-based parameters, storing enums
 * by name, booleans as 1 or 0, and arrays, contacts and rights as blobs through serialize and
 * deserialize. Preference updates have no WHERE clause, so they change every VVMPreferences row,
 * and open() resets that table to one row. getSettings combines that row with every line returned
 * by getPhoneLines.
 */
package com.welvelia.android.sbtvvm.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.vvm.calls.FiveFlags;
import com.welvelia.vvm.calls.TenFlags;
import com.welvelia.vvm.calls.UrlMessage;
import com.welvelia.vvm.calls.soap.SoapUtils;
import com.welvelia.vvm.data.cache.NotAvailableMediaException;
import com.welvelia.vvm.data.db.DatabaseException;
import com.welvelia.vvm.data.db.VVMDatabase;
import com.welvelia.vvm.data.model.AudioFormat;
import com.welvelia.vvm.data.model.Call;
import com.welvelia.vvm.data.model.CallId;
import com.welvelia.vvm.data.model.CallParty;
import com.welvelia.vvm.data.model.CallStatus;
import com.welvelia.vvm.data.model.CustomerPath;
import com.welvelia.vvm.data.model.DefaultVoicemailAccount;
import com.welvelia.vvm.data.model.GreetingCategory;
import com.welvelia.vvm.data.model.GreetingId;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.GreetingSavedState;
import com.welvelia.vvm.data.model.GreetingType;
import com.welvelia.vvm.data.model.LineConfiguration;
import com.welvelia.vvm.data.model.LineType;
import com.welvelia.vvm.data.model.MessageType;
import com.welvelia.vvm.data.model.PlanningPeriod;
import com.welvelia.vvm.data.model.PushNotificationMode;
import com.welvelia.vvm.data.model.SyncAction;
import com.welvelia.vvm.data.model.SyncStatus;
import com.welvelia.vvm.data.model.TimeOfDay;
import com.welvelia.vvm.data.model.VVMGreetingContact;
import com.welvelia.vvm.data.model.VoicemailAccount;
import com.welvelia.vvm.data.model.VoicemailSettings;
import com.welvelia.vvm.data.model.VoicemailStatus;
import com.welvelia.vvm.download.Logger;

import java.io.File;

/**
 * SQLite storage for calls, greetings, phone lines and the single preferences row. Every method
 * first checks isClosed. Lookups then return null, while writers throw a DatabaseException.
 * deletePhoneLine is the exception and returns silently.
 */
public class VvmDatabase extends DatabaseHelper implements VVMDatabase {

    /////////////////////////////////////////////////
    //                  Constants                  //
    /////////////////////////////////////////////////

    /**
     * Log tag of this class.
     */
    private static final String logTag2 = "[VVM " + VvmDatabase.class.getSimpleName() + "]";

    /**
     * The column order is a contract. readCallItem reads cursor index 0 (pendingState) through 16
     * (inTrash), and insertCall binds parameters 1 to 17 against the same list, so parameter n is
     * read back at index n-1. Reordering this string, or adding a name to it, without changing
     * both methods breaks every call read and write. updateCall spells out its own SET list and is
     * not tied to this order.
     */
    private static String callColumns = "pendingState, pendingStateRetryCount, callId, callDuration, originator, callFormat, callStatus, callType, callDate, callerType, recipientType, recipient, calleeType, callee, mediaDownloadUri, mediaLocalFile, inTrash";

    /**
     * Same contract for greetings: readGreetingItem reads index 0 (greetingId) through 17
     * (mediaLocalFile), and insertGreeting binds parameters 1 to 18 against this list. getGreeting
     * and getGreetings select with it. updateGreeting spells out its own SET list, so a new column
     * has to be added there separately.
     */
    private static String greetingColumns = "greetingId, active, label, type, pendingState, pendingStateRetryCount, category, priority, lastSoundUpdate, planningDayMask, planningStartDate, planningEndDate, planningStartTimeH, planningStartTimeM, planningEndTimeH, planningEndTimeM, contacts, mediaLocalFile";

    /////////////////////////////////////////////////
    //              Static methods                 //
    /////////////////////////////////////////////////

    /**
     * Convert <code>cursor</code> current line to a {@link Call} bean.
     *
     * @param cursor The cursor on one db line.
     * @return The {@link Call} instance.
     */
    private static Call readCallItem(final Cursor cursor) {
        // The bean is always built as a UrlMessage, so any call read back can carry its
        // mediaDownloadUri through setUrl, whatever concrete Call type was originally inserted.
        UrlMessage result = new UrlMessage();

        // A NULL or unknown pendingState makes SyncAction.valueOf throw NullPointerException or
        // IllegalArgumentException. That exception is not caught here and leaves getCall or
        // getCalls.
        String pendingState = cursor.getString(0);
        SyncStatus syncStatus = new SyncStatus(SyncAction.valueOf(pendingState));
        // The retry count comes back as a SQLite integer and is narrowed to int. insertCall and
        // updateCall write it from getRetryCount.
        syncStatus.setRetryCount((int) cursor.getLong(1));
        result.setPendingState(syncStatus);

        result.setCallId(new CallId(cursor.getString(2)));
        result.setDuration(cursor.getLong(3));
        result.setOriginator(cursor.getString(4));
        // insertCall and updateCall write these three columns with toString(), but valueOf parses
        // them here. They round-trip only while toString returns the constant name, which is what
        // the default Enum.toString does.
        result.setFormat(AudioFormat.valueOf(cursor.getString(5)));
        result.setStatus(CallStatus.valueOf(cursor.getString(6)));
        result.setType(MessageType.valueOf(cursor.getString(7)));
        result.setDate(cursor.getLong(8));
        // insertCall and updateCall write the three party types with name(), so valueOf finds the
        // constant again for any row written by this class, as long as that constant still exists.
        result.setCallerType(CallParty.valueOf(cursor.getString(9)));
        result.setRecipientType(CallParty.valueOf(cursor.getString(10)));
        result.setRecipient(cursor.getString(11));
        result.setCalleeType(CallParty.valueOf(cursor.getString(12)));
        result.setCallee(cursor.getString(13));
        ((UrlMessage) result).setUrl(cursor.getString(14));
        // mediaLocalFile is NULL when insertCall got no file, or when updateCallMedia later stored
        // none. In that case no media file is set on the bean.
        String mediaFilePath = cursor.getString(15);
        if (mediaFilePath != null) {
            result.setMediaFile(new File(mediaFilePath));
        }
        // Only a stored 1 counts as in trash. A 0, a NULL (read as 0) or any other number gives
        // false.
        result.setTrash(cursor.getLong(16) == 1);

        return result;
    }

    /**
     * Convert <code>cursor</code> current line to a {@link com.welvelia.vvm.data.model.GreetingMedia} bean.
     *
     * @param cursor The cursor on one db line.
     * @return The {@link com.welvelia.vvm.data.model.GreetingMedia} instance.
     */
    private static GreetingMedia readGreetingItem(final Cursor cursor) {
        // Every column is read into a local first, because the bean is built afterwards:
        // GreetingMedia needs the sync action in its constructor.
        String id = cursor.getString(0);
        GreetingId greetingId = new GreetingId(id);
        // Only a stored 1 counts as active. The writers bind 1 or 0.
        boolean active = cursor.getLong(1) == 1;
        String label = cursor.getString(2);
        String type = cursor.getString(3);
        String pendingState = cursor.getString(4);
        SyncStatus syncStatus = new SyncStatus(SyncAction.valueOf(pendingState));
        syncStatus.setRetryCount((int) cursor.getLong(5));
        String category = cursor.getString(6);
        // The priority column holds the value insertGreeting and updateGreeting took from
        // getIndex, and it goes back through setIndex.
        long index = cursor.getLong(7);
        long lastSoundUpdate = cursor.getLong(8);
        // planningDayMask is text: insertGreeting stores the string from SoapUtils.encodeFlags.
        // The column is NULL for greetings that were not PLANNING when written.
        String days = cursor.getString(9);
        // Each planning long reads 0 when its column is NULL. That happens for every planning
        // column of a non-PLANNING insert, and for the hour and minute of a planning without a
        // start or end time.
        long planningStartDate = cursor.getLong(10);
        long planningEndDate = cursor.getLong(11);
        long planningStartTimeHour = cursor.getLong(12);
        long planningStartTimeMinute = cursor.getLong(13);
        long planningEndTimeHour = cursor.getLong(14);
        long planningEndTimeMinute = cursor.getLong(15);
        byte[] contacts = cursor.getBlob(16);
        String mediaFilePath = cursor.getString(17);

        // The sync action is passed to the constructor, and the whole status, retry count
        // included, is set again through setState.
        GreetingMedia result = new GreetingMedia(syncStatus.getAction());
        result.setId(greetingId);
        result.setActive(active);
        result.setLabel(label);
        result.setType(GreetingType.valueOf(type));
        result.setState(syncStatus);
        result.setCategory(GreetingCategory.valueOf(category));
        result.setIndex((int) index);
        result.setLastSoundUpdate(lastSoundUpdate);
        // The category alone decides which extra columns are used. A CONTACTS row ignores the
        // planning columns, a PLANNING row ignores the contacts blob, and other categories use
        // neither, even if those columns hold values.
        switch (result.getCategory()) {
            case CONTACTS:
                if (contacts != null) {
                    // The blob was produced by serialize(greeting.getContacts()), so it has to
                    // deserialize to a VVMGreetingContact array, or the cast throws
                    // ClassCastException.
                    result.setContacts((VVMGreetingContact[]) deserialize(contacts));
                }
                break;

            case PLANNING:
                PlanningPeriod planning = new PlanningPeriod();
                if (days != null) {
                    // The text mask is parsed with Double.valueOf and expanded into seven flags by
                    // SoapUtils.toFlags. A non-numeric string makes Double.valueOf throw
                    // NumberFormatException. When the column is NULL, the planning keeps whatever
                    // day recurrency it has by default.
                    planning.setDayRecurrency(SoapUtils.toFlags(Double.valueOf(days), 7));
                }
                planning.setStartDate(planningStartDate);
                planning.setEndDate(planningEndDate);
                // Hour and minute come from separate columns. A planning that was stored without a
                // start or end time reads back here as 0 hours and 0 minutes, because its NULL
                // columns read as 0.
                planning.setStartTime(new TimeOfDay((int) planningStartTimeHour, (int) planningStartTimeMinute));
                planning.setEndTime(new TimeOfDay((int) planningEndTimeHour, (int) planningEndTimeMinute));
                result.setPlanning(planning);
                break;

            default:
                break;
        }
        if (mediaFilePath != null) {
            File f = new File(mediaFilePath);
            result.setFile(f);
        }

        return result;
    }

    /////////////////////////////////////////////////
    //                Constructor                  //
    /////////////////////////////////////////////////

    /**
     * Creates the SQLite helper on the VVM schema, drop and clean scripts.
     *
     * @param context The context to use for accessing to SQLite data.
     */
    public VvmDatabase(Context context) {
        // The file name and the three script paths are fixed, so every instance points
        // DatabaseHelper at the same database file and scripts.
        super(context, "ACME_VVM_SBT.db", "db/vvmSchema.sql", "db/vvmDrop.sql", "db/vvmClean.sql");
    }

    /////////////////////////////////////////////////
    //                 Methods                     //
    /////////////////////////////////////////////////

    @Override
    /**
     * Returns the greeting concerned by the given identifier. If
     * specified greeting is not found or if this method is called after a previous {@link
     * #close()} call, then <code>null</code> will be returned.
     *
     * @param greetingId The greeting identifier.
     * @return The greeting bean or <code>null</code>.
     */
    public final GreetingMedia getGreeting(GreetingId greetingId) {
        // Stays null when the database is closed, when rawQuery gives no cursor, or when no row
        // matches. Those are the only ways this method returns null.
        GreetingMedia result = null;

        if (Logger.isDebugEnabled()) {
            String message = "getVVMGreetingItem(" + greetingId.getValue() + ")";
        }

        // A closed database gives null without touching SQLite. The writers in this class throw a
        // DatabaseException in the same situation.
        if (isClosed()) {
            // Ouch, database is closed!
            if (Logger.isErrorEnabled()) {
                String message = "Error in getVVMGreetingItem: " + DatabaseHelper.class.getName()
                        + " isClose";
            }
        } else {
            // The identifier is passed as a bound argument rather than concatenated, so any
            // characters in it are matched literally.
            String sSQLQuery = "SELECT " + greetingColumns + " FROM VVMGreeting WHERE greetingId=?";
            String[] whereArgs = new String[]{greetingId.getValue()};
            SQLiteDatabase db = getReadableDatabase();
            Cursor items = db.rawQuery(sSQLQuery, whereArgs);

            if (items != null) {
                // Only the first row is read. If several rows shared the identifier, the others
                // would be ignored. The cursor is closed on both branches.
                if (items.getCount() > 0) {
                    items.moveToPosition(0);
                    result = readGreetingItem(items);
                    items.close();
                } else {
                    items.close();
                }
            }

            if (result == null && Logger.isWarnEnabled()) {
                String message = "getVVMGreetingItem(" + greetingId.getValue() + ") => No result";
            }
        }

        return result;
    }

    /**
     * Returns all phone lines currently stored into this database.
     *
     * @return The array which contains value objects for each phone
     * line.
     * @throws DatabaseException Thrown if something is wrong in the way to read
     *                           phone lines.
     */
    private VoicemailAccount[] getPhoneLines() throws DatabaseException {
        // getSettings is the only caller in this class. Unlike the public lookups, a closed
        // database here throws closedDuring instead of giving null.
        if (Logger.isDebugEnabled()) {
        }
        if (isClosed()) {
            if (Logger.isErrorEnabled()) {
                String message = "Error in getVVMPhoneLines: "
                        + DatabaseHelper.class.getName() + " isClose";
            }
            throw DatabaseException.closedDuring("getVVMPhoneLines()");
        }
        SQLiteDatabase db = getReadableDatabase();
        // The twelve columns are read below by position, index 0 (phoneNumber) through 11
        // (lastProfileAccessMask). This is the same order insertPhoneLine uses.
        Cursor items = db.rawQuery("SELECT phoneNumber, type, lastCustomerPath, lastCode, lastMessage, lastGreetingMax, lastRIActiveGreetingMax "
                + ", lastRIContactMaxPerGreeting, lastMessageUpdateDate, lastGreetingUpdateDate, lastRIAvailableGreetingMask, lastProfileAccessMask"
                + " FROM VVMPhoneLine", null);
        if (items == null) {
            // Ouch, something is wrong in SQL system...
            throw DatabaseException.SELECT_PHONE_LINE;
        }
        // An empty VVMPhoneLine table gives a zero-length array, not null. Rows come back in
        // whatever order SQLite returns, because the query has no ORDER BY.
        int count = items.getCount();
        VoicemailAccount[] result = new VoicemailAccount[count];
        for (int i = 0; i < count; i++) {
            items.moveToPosition(i);
            DefaultVoicemailAccount item = new DefaultVoicemailAccount();
            item.setPhoneNumber(items.getString(0));
            // insertPhoneLine and updatePhoneLine both bind type with name(), so rows written by
            // this class parse back. A NULL or unknown name would make LineType.valueOf throw.
            item.setLineType(LineType.valueOf(items.getString(1)));
            // Customer path, code and message are optional. A NULL column leaves the account's
            // existing value in place instead of setting null.
            String lastCustomerPath = items.getString(2);
            if (lastCustomerPath != null) {
                item.setCustomerPath(CustomerPath.valueOf(lastCustomerPath));
            } else if (Logger.isWarnEnabled()) {
                String message = "getPhoneLine() => Last CustomerPath of line is " + lastCustomerPath;
            }
            String lastCode = items.getString(3);
            if (lastCode != null) {
                item.setCode(lastCode);
            } else if (Logger.isWarnEnabled()) {
                String message = "getPhoneLine() => Last Code status is " + lastCode;
            }
            String lastMessage = items.getString(4);
            if (lastMessage != null) {
                item.setMessage(lastMessage);
            } else if (Logger.isWarnEnabled()) {
                String message = "getPhoneLine() => Last Message status is " + lastMessage;
            }
            // The three maxima are plain integers. The two update dates stay at the 0 that
            // insertPhoneLine stores, because updatePhoneLine never writes them.
            item.setGreetingMax(items.getInt(5));
            item.setActiveGreetingMax(items.getInt(6));
            item.setContactMaxPerGreeting(items.getInt(7));
            item.setLastMessagesUpdate(items.getLong(8));
            item.setLastGreetingsUpdate(items.getLong(9));
            // The rights blobs were written by serialize in insertPhoneLine or updatePhoneLine. The
            // casts must match those types: FiveFlags for greeting rights and TenFlags for profile
            // rights.
            byte[] greetingRights = items.getBlob(10);
            if (greetingRights != null) {
                item.setGreetingRights((FiveFlags) deserialize(greetingRights));
            }
            byte[] profileRights = items.getBlob(11);
            if (profileRights != null) {
                item.setProfileRights((TenFlags) deserialize(profileRights));
            }
            result[i] = item;
        }
        items.close();

        return result;
    }

    /**
     * Reads the settings of one line from its VVMPhoneLine row, keyed by phone number. A closed
     * database throws closedDuring, and no matching row gives null. pushMailNotificationState is
     * required: when it is NULL, the flags already read are discarded and a fresh
     * VoicemailSettings carrying only the line number is returned.
     */
    @Override
    public final VoicemailSettings getPhoneLine2(String phoneLineNumberConcerned) throws DatabaseException {
        VoicemailSettings result = null;
        if (Logger.isDebugEnabled()) {
            String message = "getVVMPhoneLineProfile(" + phoneLineNumberConcerned;
        }
        if (isClosed()) {
            if (Logger.isErrorEnabled()) {
                String message = "Error in getVVMPhoneLineProfile: " + DatabaseHelper.class.getName() + " isClose";
            }
            throw DatabaseException.closedDuring("getVVMPhoneLineProfile(phoneLineNumberConcerned)");
        }

        // Positions 0 to 9 are read below in the same order updateSettings writes them in its SET
        // list.
        String sSQLQuery = "SELECT callNotificationActive, callScreeningActive, pushMailNotificationState, pushEmailMailAddress, missedCallActive, mediaBoxRecordActive, secretCodeActive, secretCode, smsNotificationActive, smsIconNotificationActive, emailAdressToArchive, voiceMailStatus, quotaLeft FROM VVMPhoneLine WHERE phoneNumber=?";
        String[] whereArgs = new String[]{phoneLineNumberConcerned};
        SQLiteDatabase db = getReadableDatabase();
        Cursor items = db.rawQuery(sSQLQuery, whereArgs);
        if (items != null) {
            if (items.getCount() > 0) {
                items.moveToPosition(0);
                // Set when a required column is NULL. It switches the result to a blank settings
                // object instead of a partly filled one.
                boolean errorInRemoteProfile = false;
                result = new VoicemailSettings();

                result.setOutCallActive(items.getLong(0) == 1);
                result.setCallScreenActive(items.getLong(1) == 1);
                String pushMailNotificationState = items.getString(2);
                if (pushMailNotificationState != null) {
                    // The mode is stored by name, so valueOf turns it back into the constant.
                    result.setPushMailNotificationState(PushNotificationMode.valueOf(pushMailNotificationState));
                } else {
                    errorInRemoteProfile = true;
                    if (Logger.isWarnEnabled()) {
                    }
                }
                if (errorInRemoteProfile) {
                    result = new VoicemailSettings();
                } else {
                    result.setPushEmailAddress(items.getString(3));
                    result.setMissedCallActive(items.getLong(4) == 1);
                    result.setMediaBoxRecordActive(items.getLong(5) == 1);
                    result.setSecretCodeActive(items.getLong(6) == 1);
                    result.setSecretCode(items.getString(7));
                    result.setSMSNotifActive(items.getLong(8) == 1);
                    result.setSMSIconNotifActive(items.getLong(9) == 1);
                }
                items.close();
                // The line number is set on both the filled and the blank result, so any non-null
                // settings object returned names the line it came from.
                result.setLine(phoneLineNumberConcerned);

                if (Logger.isDebugEnabled()) {
                    String message = "profile" + result;
                }
            } else {
                items.close();
            }
        }
        if (result == null && Logger.isWarnEnabled()) {
            String message = "getVVMPhoneLineProfile(" + phoneLineNumberConcerned + ") => No result";
        }
        return result;
    }

    /**
     * Returns the greeting's own identifier after the insert. A closed database gives
     * INSERT_GREETING, not closedDuring. A null greeting, or a null id, type, state or category,
     * raises NullPointerException during the binds, which becomes INSERT_GREETING, as does any
     * SQLException, for example a rejected row.
     */
    @Override
    /**
     * Insert a <code>greeting</code> in greeting storage.
     *
     * @throws DatabaseException
     */
    public final GreetingId insertGreeting(GreetingMedia greeting) throws DatabaseException {
        if (Logger.isDebugEnabled()) {
            String message = "insertVVMGreetingItem:" + greeting;
        }
        if (isClosed()) {
            if (Logger.isErrorEnabled()) {
                String message = "Error in insertVVMGreetingItem: " + DatabaseHelper.class.getName() + " isClose";
            }
            throw DatabaseException.INSERT_GREETING;
        }
        try {
            // The SQL statement to store a new Greeting
            String sSQLStatement = "INSERT INTO "
                    + "VVMGreeting "
                    + "(" + greetingColumns + ")"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

            // The SQLite statement will be inserted in database
            SQLiteDatabase db = getWritableDatabase();
            // A new statement is compiled on each call, so any parameter not bound below is NULL
            // when the statement executes. The category switch relies on this to leave unused
            // columns empty.
            SQLiteStatement statement = db.compileStatement(sSQLStatement);
            // Parameter n fills entry n of greetingColumns, and readGreetingItem reads it back at
            // cursor index n-1.
            statement.bindString(1, greeting.getId().getValue());
            statement.bindLong(2, greeting.isActive() ? 1 : 0);
            statement.bindString(3, greeting.getLabel());
            // Type, sync action and category are stored by name(), so readGreetingItem can parse
            // them with valueOf.
            statement.bindString(4, greeting.getType().name());
            statement.bindString(5, greeting.getState().getAction().name());
            statement.bindLong(6, greeting.getState().getRetryCount());
            statement.bindString(7, greeting.getCategory().name());
            statement.bindLong(8, greeting.getIndex());
            // readGreetingItem hands the lastSoundUpdate column back through setLastSoundUpdate.
            statement.bindLong(9, greeting.getLastSoundUpdate());
            String planningDaysFlagsInteger;
            // For example, a CONTACTS greeting binds only parameter 17, so planningDayMask through
            // planningEndTimeM stay NULL. A PLANNING greeting binds 10 to 16 and leaves contacts
            // NULL. Any other category leaves all of 10 to 17 NULL.
            switch (greeting.getCategory()) {
                case CONTACTS:
                    statement.bindBlob(17, serialize(greeting.getContacts()));
                    break;

                case PLANNING:
                    // getPlanning() has to be non-null for a PLANNING greeting; otherwise the
                    // NullPointerException is reported as INSERT_GREETING. The day flags become a
                    // string through SoapUtils.encodeFlags, which readGreetingItem parses with
                    // Double.valueOf.
                    planningDaysFlagsInteger = SoapUtils.encodeFlags(greeting.getPlanning().getDayRecurrency());
                    statement.bindString(10, planningDaysFlagsInteger);
                    statement.bindLong(11, greeting.getPlanning().getStartDate());
                    statement.bindLong(12, greeting.getPlanning().getEndDate());
                    // A missing start or end time leaves its hour and minute NULL, and
                    // readGreetingItem then rebuilds that time as 0 hours and 0 minutes.
                    if (greeting.getPlanning().getStartTime() != null) {
                        statement.bindLong(13, greeting.getPlanning().getStartTime().hour);
                        statement.bindLong(14, greeting.getPlanning().getStartTime().minute);
                    }
                    if (greeting.getPlanning().getEndTime() != null) {
                        statement.bindLong(15, greeting.getPlanning().getEndTime().hour);
                        statement.bindLong(16, greeting.getPlanning().getEndTime().minute);
                    }
                    break;

                default:
                    break;
            }
            // Without a media file, mediaLocalFile stays NULL and readGreetingItem sets no file on
            // the bean.
            File mediaFile = greeting.getFile2();
            if (mediaFile != null) {
                statement.bindString(18, mediaFile.getAbsolutePath());
            }

            // Execute the SQL statement
            statement.executeInsert();
            statement.close();

            return greeting.getId();
        } catch (NullPointerException e) {
            // Something is wrong in arguments: greeting or attribute id wants to be null
            if (Logger.isErrorEnabled()) {
                String message = "Error in insertVVMGreetingItem(" + greeting + ")";
            }
            throw DatabaseException.INSERT_GREETING;
        } catch (SQLException e) {
            // Something is wrong in SQL
            if (Logger.isErrorEnabled()) {
                String message = "Error in insertVVMGreetingItem(" + greeting + ")";
            }
            throw DatabaseException.INSERT_GREETING;
        }
    }

    /**
     * The row is found by the old identifier id, not by greeting.getId(). Only SQLException
     * becomes UPDATE_GREETING: a NullPointerException from a null field is not caught and leaves
     * unchanged. A missing row is not an error; zero rows change, and greeting.getId() is still
     * returned.
     */
    @Override
    /**
     * Updates the greeting stored under the identifier <code>id</code> with the values of
     * <code>greeting</code>.
     */
    public final GreetingId updateGreeting(String id, GreetingMedia greeting) throws DatabaseException {
        if (Logger.isDebugEnabled()) {
            String message = "updateVVMGreetingItem(greetingId=" + id + ", " + greeting + ")";
        }
        if (isClosed()) {
            if (Logger.isErrorEnabled()) {
                String message = "Error in updateVVMGreetingItem: " + DatabaseHelper.class.getName() + " isClose";
            }
            throw DatabaseException.UPDATE_GREETING;
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            SQLiteStatement statement = db.compileStatement("UPDATE VVMGreeting SET "
                    + "greetingId=?"
                    + ", active=?"
                    + ", label=?"
                    + ", type=?"
                    + ", pendingState=?"
                    + ", pendingStateRetryCount=?"
                    + ", category=?"
                    + ", priority=?"
                    + ", lastSoundUpdate=?"
                    + ", planningDayMask=?"
                    + ", planningStartDate=?"
                    + ", planningEndDate=?"
                    + ", planningStartTimeH=?"
                    + ", planningStartTimeM=?"
                    + ", planningEndTimeH=?"
                    + ", planningEndTimeM=?"
                    + ", contacts=?"
                    + ", mediaLocalFile=?"
                    + " WHERE greetingId=?"
            );
            // The new identifier is bound first, so the row found by id can be renamed to
            // greeting.getId().
            statement.bindString(1, greeting.getId().getValue());
            statement.bindLong(2, greeting.isActive() ? 1 : 0);
            statement.bindString(3, greeting.getLabel());
            statement.bindString(4, greeting.getType().name());
            statement.bindString(5, greeting.getState().getAction().name());
            statement.bindLong(6, greeting.getState().getRetryCount());
            statement.bindString(7, greeting.getCategory().name());
            statement.bindLong(8, greeting.getIndex());
            statement.bindLong(9, greeting.getLastSoundUpdate());
            // Every column in the SET list is assigned, so any unbound parameter writes NULL over
            // the stored value. CONTACTS zeroes 11 to 16, stores the blob and sets planningDayMask
            // to NULL. PLANNING stores its values and sets contacts to NULL. Any other category
            // zeroes 11 to 16 and nulls both the mask and contacts.
            String planningDaysFlagsInteger;
            switch (greeting.getCategory()) {
                case CONTACTS:
                    statement.bindLong(11, 0);
                    statement.bindLong(12, 0);
                    statement.bindLong(13, 0);
                    statement.bindLong(14, 0);
                    statement.bindLong(15, 0);
                    statement.bindLong(16, 0);
                    statement.bindBlob(17, serialize(greeting.getContacts()));
                    break;

                case PLANNING:
                    planningDaysFlagsInteger = SoapUtils.encodeFlags(greeting.getPlanning().getDayRecurrency());
                    statement.bindString(10, planningDaysFlagsInteger);
                    statement.bindLong(11, greeting.getPlanning().getStartDate());
                    statement.bindLong(12, greeting.getPlanning().getEndDate());
                    if (greeting.getPlanning().getStartTime() != null) {
                        statement.bindLong(13, greeting.getPlanning().getStartTime().hour);
                        statement.bindLong(14, greeting.getPlanning().getStartTime().minute);
                    }
                    if (greeting.getPlanning().getEndTime() != null) {
                        statement.bindLong(15, greeting.getPlanning().getEndTime().hour);
                        statement.bindLong(16, greeting.getPlanning().getEndTime().minute);
                    }
                    break;
                default:
                    statement.bindLong(11, 0);
                    statement.bindLong(12, 0);
                    statement.bindLong(13, 0);
                    statement.bindLong(14, 0);
                    statement.bindLong(15, 0);
                    statement.bindLong(16, 0);
                    break;

            }
            // A greeting without a file sets mediaLocalFile to NULL, which drops any path stored
            // earlier for that row.
            File mediaFile = greeting.getFile2();
            if (mediaFile != null) {
                statement.bindString(18, mediaFile.getAbsolutePath());
            }
            // The WHERE parameter takes the identifier the row is currently stored under, so the
            // row can be given a new identifier through parameter 1.
            statement.bindString(19, id);
            statement.execute(); // Execute SQL statement
            statement.close();
        } catch (SQLException e) {
            // Something is wrong in SQL
            if (Logger.isErrorEnabled()) {
                String message = "Error in updateVVMGreetingItem: " + e.getMessage();
            }
            throw DatabaseException.UPDATE_GREETING;
        }
        return greeting.getId();
    }

    @Override
    /**
     * Returns the call concerned by the given identifier. If
     * specified call is not found or if this method is called after a previous {@link
     * #close()} call, then <code>null</code> will be returned.
     *
     * @param callId The call identifier.
     * @return The call bean or <code>null</code>.
     */
    public final Call getCall(CallId callId) {
        // Same flow as getGreeting, using readCallItem as the row mapper. The result is null when
        // the database is closed, when there is no cursor, or when no row matches.
        Call result = null;

        if (Logger.isDebugEnabled()) {
            String message = "getVVMCallItem(" + callId.getValue() + ")";
        }

        if (isClosed()) {
            // Ouch, database is closed!
            if (Logger.isErrorEnabled()) {
                String message = "Error in getVVMCallItem: " + DatabaseHelper.class.getName()
                        + " isClose";
            }
        } else {
            String sSQLQuery = "SELECT " + callColumns + " FROM VVMCall WHERE callId=?";
            // callId must be non-null, since getValue is called on it to build the bound argument.
            String[] whereArgs = new String[]{callId.getValue()};
            SQLiteDatabase db = getReadableDatabase();
            Cursor items = db.rawQuery(sSQLQuery, whereArgs);

            if (items != null) {
                if (items.getCount() > 0) {
                    items.moveToPosition(0);
                    result = readCallItem(items);
                    items.close();
                } else {
                    items.close();
                }
            }

            if (result == null && Logger.isWarnEnabled()) {
                String message = "getVVMCallItem(" + callId.getValue() + ") => No result";
            }
        }

        return result;
    }

    /**
     * A closed database gives INSERT_CALL. A NullPointerException from a null call, pending state,
     * id, format, status, type or party type also becomes INSERT_CALL, as does any SQLException.
     * On success the call's own identifier is returned.
     */
    @Override
    /**
     * Insert a <code>call</code> in call storage.
     *
     * @param call The {@link Call} to store.
     * @return The identifier of the stored call.
     * @throws DatabaseException
     */
    public final CallId insertCall(Call call) throws DatabaseException {
        if (Logger.isDebugEnabled()) {
            String message = "insertVVMCallItem:" + call;
        }
        if (isClosed()) {
            if (Logger.isErrorEnabled()) {
                String message = "Error in insertVVMCallItem: " + DatabaseHelper.class.getName() + " isClose";
            }
            throw DatabaseException.INSERT_CALL;
        }
        try {
            String sSQLStatement = "INSERT INTO VVMCall (" + callColumns + ")"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

            // The SQLite statement will be inserted in database
            SQLiteDatabase db = getWritableDatabase();
            SQLiteStatement statement = db.compileStatement(sSQLStatement);
            // Parameter n fills entry n of callColumns, and readCallItem reads it back at cursor
            // index n-1.
            statement.bindString(1, call.getPendingState().getAction().name());
            statement.bindLong(2, call.getPendingState().getRetryCount());
            statement.bindString(3, call.getCallId().getValue());
            statement.bindLong(4, call.getDuration());
            // A null originator leaves column 5 NULL, which readCallItem reads back as null.
            if (call.getOriginator() != null) {
                statement.bindString(5, call.getOriginator());
            }
            statement.bindString(6, call.getFormat().toString());
            statement.bindString(7, call.getStatus().toString());
            statement.bindString(8, call.getType().toString());
            statement.bindLong(9, call.getDate());
            statement.bindString(10, call.getCallerType().name());
            statement.bindString(11, call.getRecipientType().name());
            bindNullableString(statement, 12, call.getRecipient());
            statement.bindString(13, call.getCalleeType().name());
            bindNullableString(statement, 14, call.getCallee());
            // Only UrlMessage beans carry a download URI. For any other Call, or a null URL,
            // mediaDownloadUri stays NULL.
            if (call instanceof UrlMessage && ((UrlMessage) call).getUrl() != null) {
                statement.bindString(15, ((UrlMessage) call).getUrl());
            }
            // getFile can throw NotAvailableMediaException. It is swallowed, so a call without
            // downloaded media is still inserted, with mediaLocalFile left NULL.
            try {
                File file = call.getFile();
                if (file != null) {
                    statement.bindString(16, file.getAbsolutePath());
                }
            } catch (NotAvailableMediaException e) {
                // The call has no local media yet
            }
            // Trash is stored as 1 or 0, and 1 is the value readCallItem checks for.
            statement.bindLong(17, call.isTrash() ? 1 : 0);

            // Execute the SQL statement
            statement.executeInsert();
            statement.close();

            return call.getCallId();
        } catch (NullPointerException e) {
            // Something is wrong in arguments: call or attribute id wants to be null
            if (Logger.isErrorEnabled()) {
                String message = "Error in insertVVMCallItem(" + call + ")";
            }
            throw DatabaseException.INSERT_CALL;
        } catch (SQLException e) {
            // Something is wrong in SQL
            if (Logger.isErrorEnabled()) {
                String message = "Error in insertVVMCallItem(" + call + ")";
            }
            throw DatabaseException.INSERT_CALL;
        }
    }

    /**
     * A closed database throws closedDuring, not INSERT_PHONE_LINE. A null line, line type or
     * customer path raises NullPointerException during the binds, which becomes INSERT_PHONE_LINE.
     */
    @Override
    /**
     * Insert a phone line to this database. If something is wrong, for example such
     * a phone line is already present or the given line is not filled correctly,
     * method will throw a {@link DatabaseException} instance.
     *
     * @param line The phone line to store.
     * @throws DatabaseException
     */
    public final void insertPhoneLine(VoicemailAccount line) throws DatabaseException {
        if (Logger.isDebugEnabled()) {
            String message = "insertVVMPhoneLine(" + line + ")";
        }
        // First, be sure that database is not closed
        if (isClosed()) {
            if (Logger.isErrorEnabled()) {
                String message = "Error in setVVMPreferences: " + DatabaseHelper.class.getName() + " isClose";
            }
            throw DatabaseException.closedDuring("insertVVMPhoneLine(line)");
        }

        try {
            // Attempts to insert account into SQLite
            if (Logger.isVerboseEnabled()) {
            }
            // The column order matches positions 0 to 11 as getPhoneLines reads them back.
            String sSQLQuery = "INSERT INTO "
                    + "VVMPhoneLine "
                    + "(phoneNumber, type, lastCustomerPath, lastCode, lastMessage, lastGreetingMax, lastRIActiveGreetingMax , lastRIContactMaxPerGreeting, lastMessageUpdateDate, lastGreetingUpdateDate, lastRIAvailableGreetingMask, lastProfileAccessMask)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            SQLiteDatabase db = getWritableDatabase();
            SQLiteStatement statement = db.compileStatement(sSQLQuery);
            statement.bindString(1, line.getPhoneNumber());
            statement.bindString(2, line.getLineType().name());
            statement.bindString(3, line.getCustomerPath().name());
            bindNullableString(statement, 4, line.getCode());
            bindNullableString(statement, 5, line.getMessage());
            statement.bindLong(6, line.getGreetingMax());
            statement.bindLong(7, line.getActiveGreetingMax());
            statement.bindLong(8, line.getContactMaxPerGreeting());
            // Both update dates start at 0 for a new line. updatePhoneLine never writes them.
            statement.bindLong(9, 0);
            statement.bindLong(10, 0);
            // Both rights are stored as serialized blobs. getPhoneLines casts them back to
            // FiveFlags and TenFlags, so the stored objects have to be of those types.
            statement.bindBlob(11, serialize(line.getGreetingRights()));
            statement.bindBlob(12, serialize(line.getProfileRights()));

            // Execute the SQL statement
            statement.executeInsert();
            statement.close();
        } catch (NullPointerException e) {
            // Something is wrong in arguments: aPhone or account attribute id wants to be null
            if (Logger.isErrorEnabled()) {
                String message = "Error in insertVVMPhoneLineStmt(" + line + ")";
            }
            throw DatabaseException.INSERT_PHONE_LINE;
        } catch (SQLException e) {
            // Something is wrong in SQL, for example such a line is already set
            if (Logger.isErrorEnabled()) {
                String message = "Error in insertVVMPhoneLineStmt(" + line + ")";
            }
            throw DatabaseException.INSERT_PHONE_LINE;
        }
    }

    /**
     * The state is stored as a small integer. PRIMARY writes 2, SECONDARY 3 and NONE 4; INITIAL,
     * or any other constant, keeps the default 1. getPreferences maps the same numbers back. A
     * null status makes the switch throw NullPointerException, which is not caught.
     */
    @Override
    /**
     * Updates the GreetingSavedState in the device status
     *
     * @param status The saved status
     */
    public final void updateDeviceStatus(GreetingSavedState status) throws DatabaseException {
        if (Logger.isDebugEnabled()) {
            String message = "setVVMPreferencesV2GreetingSaved(status=" + status + ")";
        }
        if (isClosed()) {
            if (Logger.isErrorEnabled()) {
                String message = "Error in setVVMPreferencesV2GreetingSaved: "
                        + DatabaseHelper.class.getName() + " isClose";
            }
            throw DatabaseException.UPDATE_PREFERENCES_GREETING_123;
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            // There is no WHERE clause, so every VVMPreferences row is updated; open() leaves
            // exactly one.
            SQLiteStatement statement = db.compileStatement("UPDATE " + "VVMPreferences SET greeting123Saved=?");
            int i = 1;
            switch (status) {
                case PRIMARY:
                    i = 2;
                    break;
                case SECONDARY:
                    i = 3;
                    break;
                case NONE:
                    i = 4;
                    break;
                default:
                    break;
            }
            statement.bindLong(1, i);
            statement.execute(); // Execute SQL statement
            statement.close();
        } catch (SQLException e) {
            // Something is wrong in SQL
            if (Logger.isErrorEnabled()) {
                String message = "Error in updateVVMPreferenceGreeting123Stmt: " + e.getMessage();
            }
            throw DatabaseException.UPDATE_PREFERENCES_GREETING_123;
        }
    }

    /**
     * Writes ten settings columns for the line named by profile.getLine(). The other VVMPhoneLine
     * columns keep their values. If no row has that number, nothing changes and no error is
     * raised.
     */
    @Override
    /**
     * To update a value in the <code>profile</code> in {@link VoicemailSettings} of the phone line it refers to.
     *
     * @param profile All values to memorise.
     * @throws DatabaseException
     * @see {@link VVMDatabase#getPhoneLine2(String)}
     */
    public final void updateSettings(VoicemailSettings profile) throws DatabaseException {
        if (Logger.isDebugEnabled()) {
            String message = "updateVVMPhoneLineProfile(" + profile + ")";
        }
        if (isClosed()) {
            if (Logger.isErrorEnabled()) {
                String message = "Error in updateVVMPhoneLineProfile: " + DatabaseHelper.class.getName() + " isClose";
            }
            throw DatabaseException.closedDuring("updateVVMPhoneLineProfile(vvmRemoteProfile)");
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            SQLiteStatement statement = db.compileStatement("UPDATE VVMPhoneLine "
                    + " SET callNotificationActive=?"
                    + ", callScreeningActive=?"
                    + ", pushMailNotificationState=?"
                    + ", pushEmailMailAddress=?"
                    + ", missedCallActive=?"
                    + ", mediaBoxRecordActive=?"
                    + ", secretCodeActive=?"
                    + ", secretCode=?"
                    + ", smsNotificationActive=?"
                    + ", smsIconNotificationActive=?"
                    + " WHERE phoneNumber=?"
            );
            statement.bindLong(1, profile.isOutCallActive() ? 1 : 0);
            statement.bindLong(2, profile.isCallScreenActive() ? 1 : 0);
            // A missing notification mode is written as an empty string rather than NULL.
            statement.bindString(3, profile.getPushMailNotificationState() != null ? profile.getPushMailNotificationState().name() : "");
            bindNullableString(statement, 4, profile.getPushEmailAddress());
            statement.bindLong(5, profile.isMissedCallActive() ? 1 : 0);
            statement.bindLong(6, profile.isMediaBoxRecordActive() ? 1 : 0);
            statement.bindLong(7, profile.isSecretCodeActive() ? 1 : 0);
            bindNullableString(statement, 8, profile.getSecretCode());
            statement.bindLong(9, profile.isSMSNotifActive() ? 1 : 0);
            statement.bindLong(10, profile.isSMSIconNotifActive() ? 1 : 0);

            // The line number is checked only after the other binds. A null line throws
            // UPDATE_REMOTE_PROFILE before execute runs, so the table is not touched.
            if (profile.getLine() == null) {
                throw DatabaseException.UPDATE_REMOTE_PROFILE;
            } else {
                statement.bindString(11, profile.getLine());
            }
            statement.execute(); // Execute SQL statement
            statement.close();
        } catch (SQLException e) {
            // Something is wrong in SQL
            if (Logger.isErrorEnabled()) {
                String message = "Error in updateVVMPhoneLineProfile: " + e.getMessage();
            }
            throw DatabaseException.UPDATE_REMOTE_PROFILE;
        }
    }

    /**
     * Writes ringOnNewMessage as 1 or 0 into the preferences row, and getPreferences passes that
     * column to setNotificationsEnabled. A closed database or a SQL failure gives
     * UPDATE_PREFERENCES_OPTION.
     */
    @Override
    /**
     * Memorise the <code>ringOnNewMessage</code> state.
     *
     * @param ringOnNewMessage Whether the device rings on a new message.
     */
    public final void updateLoudspeaker(boolean ringOnNewMessage) throws DatabaseException {
        if (Logger.isDebugEnabled()) {
            String message = "setVVMPreferencesV2RingOnNewMessage(ringOnNewMessage=" + ringOnNewMessage + ")";
        }
        if (isClosed()) {
            if (Logger.isErrorEnabled()) {
                String message = "Error in setVVMPreferencesV2RingOnNewMessage: "
                        + DatabaseHelper.class.getName() + " isClose";
            }
            throw DatabaseException.UPDATE_PREFERENCES_OPTION;
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            SQLiteStatement statement = db.compileStatement("UPDATE " + "VVMPreferences SET ringOnNewMessage=?");
            statement.bindLong(1, ringOnNewMessage ? 1L : 0L);
            statement.execute(); // Execute SQL statement
            statement.close();
        } catch (SQLException e) {
            // Something is wrong in SQL
            if (Logger.isErrorEnabled()) {
                String message = "Error in updateVVMPreferenceRingOnNewMessageStmt: " + e.getMessage();
            }
            throw DatabaseException.UPDATE_PREFERENCES_OPTION;
        }
    }

    /**
     * getPreferences is read before the UPDATE on purpose. The previous counter and first active
     * date have to be fetched before this statement overwrites them.
     */
    @Override
    /**
     * Stores the authentication date, the available lines and the device identifier after
     * a successful authentication. When <code>active</code> is set, the launch counter is
     * incremented and the first active status date is kept (or set to now if not yet set).
     *
     * @param availableLines The lines available on the device.
     * @param deviceId       The device identifier.
     * @param active         Whether the account is active.
     */
    public final void updateDeviceStatus(String[] availableLines, String deviceId, boolean active)
            throws DatabaseException {
        // Stays 0 when active is false, so an inactive authentication writes 0 over the stored
        // counter.
        long activeLaunchCounter = 0L;
        if (isClosed()) {
            if (Logger.isErrorEnabled()) {
                String message = "Error in setPreferencesAfterAuthenticateSuccess: "
                        + DatabaseHelper.class.getName() + " isClose";
            }
            throw DatabaseException.closedDuring("setPreferencesAfterAuthenticateSuccess(...)");
        }
        // The same timestamp goes into lastAuthenticateDate and, on a first active authentication,
        // into firstActiveStatusDate, so both then hold the same time.
        long currentTimeMillis = System.currentTimeMillis();
        long firstActiveStatusDate;
        // For example, a stored activeLaunchCounter of 4 (returned as getLastStatusDate) and a
        // firstActiveStatusDate of 0 give a counter of 5 and a first date of now. A second active
        // call then writes 6 and keeps that date. With active false, both values are written as 0.
        if (active) {
            VoicemailStatus preferences = getPreferences();
            firstActiveStatusDate = preferences.getFirstActiveStatusDate();
            activeLaunchCounter = preferences.getLastStatusDate() + 1L;
            if (firstActiveStatusDate <= 0L) {
                firstActiveStatusDate = currentTimeMillis;
            }
        } else {
            firstActiveStatusDate = 0L;
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            SQLiteStatement statement = db.compileStatement("UPDATE VVMPreferences SET lastAuthenticateDate=?"
                    + ", activeLaunchCounter=?"
                    + ", firstActiveStatusDate=?"
                    + ", availableLines=?"
                    + ", deviceId=?");
            statement.bindLong(1, currentTimeMillis);
            statement.bindLong(2, activeLaunchCounter);
            statement.bindLong(3, firstActiveStatusDate);
            // The line array is serialized to a blob, and getSettings casts it back to String[].
            statement.bindBlob(4, serialize(availableLines));
            statement.bindString(5, deviceId);
            statement.execute(); // Execute SQL statement
            statement.close();
        } catch (SQLException e) {
            // Something is wrong in SQL
            if (Logger.isErrorEnabled()) {
                String message = "Error in setPreferencesAfterAuthenticateSuccess: " + e.getMessage();
            }
            throw DatabaseException.UPDATE_PREFERENCES_AUTHENTICATE;
        }
    }

    @Override
    /**
     * Removes the greeting having the given identifier from the greeting storage.
     *
     * @param greetingId The identifier of the greeting to delete.
     * @return The given identifier.
     */
    public final GreetingId deleteGreeting(GreetingId greetingId) throws DatabaseException {
        // The given identifier is returned whether or not a row matched, so deleting an absent
        // greeting is not an error. A closed database or a SQL failure gives DELETE_GREETING.
        if (Logger.isDebugEnabled()) {
            String message = "deleteVVMGreetingItem:" + greetingId;
        }
        if (isClosed()) {
            if (Logger.isErrorEnabled()) {
                String message = "Error in deleteVVMGreetingItem: " + DatabaseHelper.class.getName() + " isClose";
            }
            throw DatabaseException.DELETE_GREETING;
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            SQLiteStatement statement = db.compileStatement("DELETE FROM "
                    + "VVMGreeting WHERE greetingId=?");
            if (Logger.isDebugEnabled()) {
                String message = "SQL Delete VVMGreeting: " + greetingId;
            }
            statement.bindString(1, greetingId.getValue());
            statement.execute(); // Execute the SQL statement
            statement.close();
        } catch (SQLException e) {
            if (Logger.isErrorEnabled()) {
                String message = "Error in deleteVVMGreetingItem: " + e.getMessage();
            }
            throw DatabaseException.DELETE_GREETING;
        }
        return greetingId;
    }

    @Override
    /**
     * Updates the stored values of the given <code>call</code>, except its local media file.
     *
     * @param call The call to update.
     * @return The identifier of the call.
     */
    public final CallId updateCall(Call call) throws DatabaseException {
        // The row is matched on callId, which this method cannot change. mediaLocalFile is left
        // out of the SET list, so a stored download path survives; only insertCall and
        // updateCallMedia write it. A NullPointerException from a null field is not caught.
        if (Logger.isDebugEnabled()) {
            String message = "updateVVMCallItem:" + call;
        }
        if (isClosed()) {
            if (Logger.isErrorEnabled()) {
                String message = "Error in updateVVMCallItem: " + DatabaseHelper.class.getName() + " isClose";
            }
            throw DatabaseException.UPDATE_CALL;
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            SQLiteStatement statement = db.compileStatement("UPDATE VVMCall SET "
                    + "pendingState=?"
                    + ", pendingStateRetryCount=?"
                    + ", callDuration=?"
                    + ", originator=?"
                    + ", callFormat=?"
                    + ", callStatus=?"
                    + ", callType=?"
                    + ", callDate=?"
                    + ", callerType=?"
                    + ", recipientType=?"
                    + ", recipient=?"
                    + ", calleeType=?"
                    + ", callee=?"
                    + ", mediaDownloadUri=?"
                    + ", inTrash=?"
                    + " WHERE callId=?"
            );
            statement.bindString(1, call.getPendingState().getAction().name());
            statement.bindLong(2, call.getPendingState().getRetryCount());
            statement.bindLong(3, call.getDuration());
            bindNullableString(statement, 4, call.getOriginator());
            statement.bindString(5, call.getFormat().toString());
            statement.bindString(6, call.getStatus().toString());
            statement.bindString(7, call.getType().toString());
            statement.bindLong(8, call.getDate());
            statement.bindString(9, call.getCallerType().name());
            statement.bindString(10, call.getRecipientType().name());
            bindNullableString(statement, 11, call.getRecipient());
            statement.bindString(12, call.getCalleeType().name());
            bindNullableString(statement, 13, call.getCallee());
            // For a call that is not a UrlMessage, or one with a null URL, parameter 14 stays
            // unbound, and mediaDownloadUri is overwritten with NULL.
            if (call instanceof UrlMessage) {
                UrlMessage urlMessage = (UrlMessage) call;
                if (urlMessage.getUrl() != null) {
                    statement.bindString(14, urlMessage.getUrl());
                }
            }
            statement.bindLong(15, call.isTrash() ? 1 : 0);
            statement.bindString(16, call.getCallId().getValue());
            statement.execute(); // Execute the SQL statement
            statement.close();
        } catch (SQLException e) {
            // Something is wrong in SQL
            if (Logger.isErrorEnabled()) {
                String message = "Error in updateVVMCallItem: " + e.getMessage();
            }
            throw DatabaseException.UPDATE_CALL;
        }
        return call.getCallId();
    }

    @Override
    /**
     * To update a value in the <code>line</code> in {@link VoicemailAccount} list spawned by this instance. This method won't have effect if this database
     * is closed or {@link VoicemailAccount} instance has not be {@link #insertPhoneLine(VoicemailAccount)} before.
     *
     * @param line The line to update.
     * @throws DatabaseException
     * @see {@link VVMDatabase#insertPhoneLine(VoicemailAccount)}
     */
    public final void updatePhoneLine(VoicemailAccount line) throws DatabaseException {
        // The row is keyed by phone number, which is not itself updated. The two update dates, and
        // the settings columns written by updateSettings, are left as they are. A closed database
        // throws closedDuring, and a SQL failure gives UPDATE_PHONE_LINE.
        if (Logger.isDebugEnabled()) {
            String message = "updatePhoneLine(line=" + line + ")";
        }
        // safe quick check
        if (isClosed()) {
            if (Logger.isErrorEnabled()) {
                String message = "Error in updateVVMGreetingItem: " + DatabaseHelper.class.getName() + " isClose";
            }
            throw DatabaseException.closedDuring("updateVVMPhoneLine(line)");
        }
        try {
            // Attempts to update phone line into database
            SQLiteDatabase db = getWritableDatabase();
            SQLiteStatement statement = db.compileStatement("UPDATE VVMPhoneLine"
                    + " SET type=?"
                    + ", lastCustomerPath=?"
                    + ", lastCode=?"
                    + ", lastMessage=?"
                    + ", lastGreetingMax=?"
                    + ", lastRIActiveGreetingMax=?"
                    + ", lastRIContactMaxPerGreeting=?"
                    + ", lastRIAvailableGreetingMask=?" + ", lastProfileAccessMask=?"
                    + " WHERE phoneNumber=?"
            );
            statement.bindString(1, line.getLineType().name());
            statement.bindString(2, line.getCustomerPath().name());
            bindNullableString(statement, 3, line.getCode());
            bindNullableString(statement, 4, line.getMessage());
            statement.bindLong(5, line.getGreetingMax());
            statement.bindLong(6, line.getActiveGreetingMax());
            statement.bindLong(7, line.getContactMaxPerGreeting());
            // Same serialized types as insertPhoneLine, so getPhoneLines can cast them back to
            // FiveFlags and TenFlags.
            statement.bindBlob(8, serialize(line.getGreetingRights()));
            statement.bindBlob(9, serialize(line.getProfileRights()));
            statement.bindString(10, line.getPhoneNumber());

            statement.execute(); // Execute SQL statement
            statement.close();
        } catch (SQLException e) {
            // Something is wrong in SQL
            if (Logger.isErrorEnabled()) {
                String message = "Error in updateVVMGreetingItem: " + e.getMessage();
            }
            throw DatabaseException.UPDATE_PHONE_LINE;
        }
    }

    @Override
    /**
     * Stores the identifier of the active default greeting in the preferences.
     *
     * @param id The name of the default greeting to activate
     */
    public final void deleteGreetingMedia(String id) throws DatabaseException {
        // The code only updates the preferences row: it writes id into defaultGreetingActive,
        // which getPreferences returns through setStatusMessage. No greeting row or file is
        // deleted here.
        if (Logger.isDebugEnabled()) {
            String message = "setDefaultGreetingActive(id=" + id + ")";
        }
        if (isClosed()) {
            if (Logger.isErrorEnabled()) {
                String message = "Error in setDefaultGreetingActive: " + DatabaseHelper.class.getName() + " isClose";
            }
            throw DatabaseException.UPDATE_PREFERENCES_DEFAULT_GREETING_ACTIVE;
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            SQLiteStatement statement = db.compileStatement("UPDATE " + "VVMPreferences SET defaultGreetingActive=?");
            // id must be non-null: Android's bindString rejects null with
            // IllegalArgumentException, which this method does not catch.
            statement.bindString(1, id);
            statement.execute(); // Execute SQL statement
            statement.close();
        } catch (SQLException e) {
            // Something is wrong in SQL
            if (Logger.isErrorEnabled()) {
                String message = "Error in setDefaultGreetingActive: " + e.getMessage();
            }
            throw DatabaseException.UPDATE_PREFERENCES_DEFAULT_GREETING_ACTIVE;
        }
    }

    @Override
    /**
     * Memorise the <code>vibrateOnNewMessage</code> state.
     *
     * @param isCpt Whether the device vibrates on a new message.
     */
    public final void updateStatus(boolean isCpt) throws DatabaseException {
        // Writes vibrateOnNewMessage as 1 or 0, and getPreferences passes that column to
        // setCallScreenEnabled. It raises the same UPDATE_PREFERENCES_OPTION as updateLoudspeaker,
        // so the exception alone does not tell the two apart.
        if (Logger.isDebugEnabled()) {
            String message = "setVVMPreferencesV2(vibrateOnNewMessage=" + isCpt + ")";
        }
        if (isClosed()) {
            if (Logger.isErrorEnabled()) {
                String message = "Error in setVVMPreferencesV2VibrateOnNewMessage: "
                        + DatabaseHelper.class.getName() + " isClose";
            }
            throw DatabaseException.UPDATE_PREFERENCES_OPTION;
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            SQLiteStatement statement = db.compileStatement("UPDATE " + "VVMPreferences SET vibrateOnNewMessage=?");
            statement.bindLong(1, isCpt ? 1L : 0L);
            statement.execute(); // Execute SQL statement
            statement.close();
        } catch (SQLException e) {
            // Something is wrong in SQL
            if (Logger.isErrorEnabled()) {
                String message = "Error in updateVVMPreferenceVibrateOnNewMessageStmt: " + e.getMessage();
            }
            throw DatabaseException.UPDATE_PREFERENCES_OPTION;
        }
    }

    @Override
    /**
     * Updates the local media file of the call.
     */
    public final CallId updateCallMedia(Call call) throws DatabaseException {
        // Writes only mediaLocalFile, the column updateCall leaves out, so a download path and the
        // other call fields can be updated independently of each other.
        if (Logger.isDebugEnabled()) {
            String message = "updateVVMCallMedia:" + call;
        }
        if (isClosed()) {
            if (Logger.isErrorEnabled()) {
                String message = "Error in updateVVMCallItem: " + DatabaseHelper.class.getName() + " isClose";
            }
            throw DatabaseException.UPDATE_CALL_MEDIA;
        }
        try {
            // Attempts to update call media in SQLite
            SQLiteDatabase db = getWritableDatabase();
            SQLiteStatement statement = db.compileStatement("UPDATE "
                    + "VVMCall SET mediaLocalFile=? WHERE callId=?"
            );
            // When getFile returns null or throws NotAvailableMediaException, parameter 1 stays
            // unbound and the column is set to NULL, clearing the previous path.
            try {
                File file = call.getFile();
                if (file != null) {
                    statement.bindString(1, file.getAbsolutePath());
                }
            } catch (NotAvailableMediaException e) {
                // The call has no local media yet
            }
            statement.bindString(2, call.getCallId().getValue());
            statement.execute(); // Execute the SQL statement
            statement.close();
        } catch (SQLException e) {
            // Something is wrong in SQL
            if (Logger.isErrorEnabled()) {
                String message = "Error in updateVVMCallMediaStmt: " + e.getMessage();
            }
            throw DatabaseException.UPDATE_CALL_MEDIA;
        }
        return call.getCallId();
    }

    @Override
    /**
     * To remove a value in <code>line</code> in {@link VoicemailAccount}.
     *
     * @param line The line to delete.
     * @see {@link VVMDatabase#insertPhoneLine(VoicemailAccount)}, {@link VVMDatabase#updatePhoneLine(VoicemailAccount)}
     */
    public final void deletePhoneLine(VoicemailAccount line) throws DatabaseException {
        // The row is matched on the phone number only; the other fields of line are ignored. Calls
        // and greetings are not removed along with it.
        if (Logger.isDebugEnabled()) {
            String message = "deleteVVMPhoneLine:" + line;
        }
        if (isClosed()) {
            if (Logger.isErrorEnabled()) {
                String message = "Error in deleteVVMGreetingItem: " + DatabaseHelper.class.getName() + " isClose";
            }
        } else {
            try {
                SQLiteDatabase db = getWritableDatabase();
                SQLiteStatement statement = db.compileStatement("DELETE FROM "
                        + "VVMPhoneLine WHERE phoneNumber=?");
                if (Logger.isVerboseEnabled()) {
                    String message = "SQL Delete VVMGreeting: " + line;
                }
                statement.bindString(1, line.getPhoneNumber());
                statement.execute(); // Execute the SQL statement
                statement.close();
            } catch (SQLException e) {
                if (Logger.isErrorEnabled()) {
                    String message = "Error in deleteVVMPhoneLine: " + e.getMessage();
                }
                throw DatabaseException.DELETE_PHONE_LINE;
            }
        }
    }

    @Override
    public void close() {
        if (Logger.isDebugEnabled()) {
        }
        // getWritableDatabase opens the database if needed, so the checks below always have a
        // handle to inspect. A transaction still open is ended without setTransactionSuccessful,
        // which rolls it back. The two lock checks lead only into logging branches and do not
        // change the flow.
        SQLiteDatabase db = getWritableDatabase();
        if (db.isOpen()) {
            if (db.inTransaction()) {
                if (Logger.isWarnEnabled()) {
                }
                db.endTransaction();
            }
            if (db.isDbLockedByCurrentThread()) {
                if (Logger.isWarnEnabled()) {
                }
            }
            if (db.isDbLockedByOtherThreads()) {
                if (Logger.isWarnEnabled()) {
                }
            }
            db.close();
        }
        super.close();
    }

    @Override
    /**
     * Deletes the given call from the call storage.
     */
    public final CallId deleteCall(Call call) throws DatabaseException {
        // Only the call's identifier is used. The identifier is returned whether or not a row was
        // deleted. A closed database or a SQL failure gives DELETE_CALL.
        if (Logger.isDebugEnabled()) {
            String message = "deleteVVMCallItem:" + call;
        }
        if (isClosed()) {
            if (Logger.isErrorEnabled()) {
                String message = "Error in deleteVVMCallItem: " + DatabaseHelper.class.getName() + " isClose";
            }
            throw DatabaseException.DELETE_CALL;
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            SQLiteStatement statement = db.compileStatement("DELETE "
                    + "FROM VVMCall WHERE callId=?");
            if (Logger.isDebugEnabled()) {
                String message = "SQL Delete VVMCall: " + call.getCallId();
            }
            statement.bindString(1, call.getCallId().getValue());
            statement.execute(); // Execute the SQL statement
            statement.close();
        } catch (SQLException e) {
            if (Logger.isErrorEnabled()) {
                String message = "Error in deleteVVMCallItem: " + e.getMessage();
            }
            throw DatabaseException.DELETE_CALL;
        }
        return call.getCallId();
    }

    @Override
    /**
     * Returns all call items currently stored into this database, or <code>null</code>
     * if this database is closed.
     */
    public final Call[] getCalls() {
        Call[] result = null;
        if (Logger.isDebugEnabled()) {
        }
        if (isClosed()) {
            if (Logger.isErrorEnabled()) {
                String message = "Error in getVVMCallItems: " + DatabaseHelper.class.getName() + " isClose";
            }
        } else {
            // Rows come oldest first by callDate. An empty table gives a zero-length array. Every
            // row goes through readCallItem, so an unknown enum name in any row throws out of the
            // whole read.
            String sSQLQuery = "SELECT " + callColumns + " FROM VVMCall ORDER BY callDate ASC";
            SQLiteDatabase db = getReadableDatabase();
            Cursor items = db.rawQuery(sSQLQuery, null);
            if (items != null) {
                int count = items.getCount();
                result = new Call[count];
                for (int i = 0; i < count; i++) {
                    items.moveToPosition(i);
                    result[i] = readCallItem(items);
                }
                items.close();
            }
        }
        return result;
    }

    @Override
    /**
     * Returns all greeting items currently stored into this database.
     *
     * @return The array which contains value objects for each greeting item, or
     * <code>null</code> if this database is closed.
     */
    public final GreetingMedia[] getGreetings() {
        GreetingMedia[] result = null;

        if (Logger.isDebugEnabled()) {
        }
        if (isClosed()) {
            if (Logger.isErrorEnabled()) {
                String message = "Error in getVVMGreetingItems: " + DatabaseHelper.class.getName() + " isClose";
            }
        } else {
            // Ordered by label ascending, using whatever collation the schema gives that column.
            String sSQLQuery = "SELECT " + greetingColumns + " FROM VVMGreeting ORDER BY label ASC";
            SQLiteDatabase db = getReadableDatabase();
            Cursor items = db.rawQuery(sSQLQuery, null);

            if (items != null) {
                int count = items.getCount();
                result = new GreetingMedia[count];

                for (int i = 0; i < count; i++) {
                    items.moveToPosition(i);
                    result[i] = readGreetingItem(items);
                }

                items.close();
            }
        }

        return result;
    }

    @Override
    /**
     * Returns the current preferences (saved locally in the phone). Returns
     * <code>null</code> if this database is closed or no preferences were found;
     * the values stay unset if no authentication was stored yet.
     *
     * @return The preferences or <code>null</code>.
     */
    public final VoicemailStatus getPreferences() {
        // There are three outcomes. The result is null when the database is closed or the table
        // has no row. It is an empty VoicemailStatus when lastAuthenticateDate is 0, and a filled
        // one otherwise. open() inserts the row with that date at 0, so only the empty bean comes
        // back until updateDeviceStatus(String[], String, boolean) stores a time.
        VoicemailStatus result = null;

        if (Logger.isDebugEnabled()) {
        }
        if (isClosed()) {
            if (Logger.isErrorEnabled()) {
                String message = "Error in VVMPreferencesV2: " + DatabaseHelper.class.getName() + " isClose";
            }
        } else {
            String sSQLQuery = "SELECT " + "lastAuthenticateDate, " + "firstActiveStatusDate, "
                    + "activeLaunchCounter, " + "ringOnNewMessage, " + "vibrateOnNewMessage, "
                    + "greeting123Saved, " + "defaultGreetingActive" + " FROM VVMPreferences";
            SQLiteDatabase db = getReadableDatabase();
            Cursor items = db.rawQuery(sSQLQuery, null);

            if (items != null && items.getCount() > 0) {
                items.moveToPosition(0);
                result = new VoicemailStatus();
                long lastAuthenticateDate = items.getLong(0);
                if (lastAuthenticateDate == 0) {
                    items.close();
                } else {
                    result.setLastAuthenticateDate(lastAuthenticateDate);
                    result.setFirstActiveStatusDate(items.getLong(1));
                    // The activeLaunchCounter column goes into setLastStatusDate.
                    // updateDeviceStatus(String[], String, boolean) reads it back through
                    // getLastStatusDate and adds one.
                    result.setLastStatusDate(items.getLong(2));
                    // Only a stored 1 counts as true for ringOnNewMessage and vibrateOnNewMessage,
                    // which feed setNotificationsEnabled and setCallScreenEnabled.
                    result.setNotificationsEnabled(items.getLong(3) == 1);
                    result.setCallScreenEnabled(items.getLong(4) == 1);

                    GreetingSavedState state = GreetingSavedState.INITIAL;
                    // Inverse of the mapping in updateDeviceStatus(GreetingSavedState). For
                    // example, 3 gives SECONDARY. A NULL column reads as 0 and, like any other
                    // unknown number, leaves INITIAL.
                    switch (items.getInt(5)) {
                        case 1:
                            state = GreetingSavedState.INITIAL;
                            break;
                        case 2:
                            state = GreetingSavedState.PRIMARY;
                            break;
                        case 3:
                            state = GreetingSavedState.SECONDARY;
                            break;
                        case 4:
                            state = GreetingSavedState.NONE;
                            break;
                    }
                    result.setGreetingSaved(state);

                    // defaultGreetingActive, written by deleteGreetingMedia, comes back as the
                    // status message.
                    result.setStatusMessage(items.getString(6));
                    items.close();
                }
            } else {
                if (items != null) {
                    items.close();
                }
                if (Logger.isWarnEnabled()) {
                }
            }
        }

        return result;
    }

    @Override
    /**
     * Resets this database: removes all calls, greetings and phone lines, and restores
     * the default preferences, in one transaction.
     */
    public final void open() {
        if (Logger.isDebugEnabled()) {
        }
        // The closed check only leads into a logging branch. getWritableDatabase is called
        // afterwards regardless, so the reset below runs either way.
        if (isClosed()) {
            // Ouch, database is closed
            if (Logger.isErrorEnabled()) {
                String message = "Error in resetVVMDB: " + DatabaseHelper.class.getName() + " isClose";
            }
        }

        SQLiteDatabase db = getWritableDatabase();
        try {
            // All four deletes and the insert run in one transaction, so they commit together or
            // not at all.
            db.beginTransaction();
            SQLiteStatement st = db.compileStatement("DELETE FROM VVMCall");
            if (Logger.isDebugEnabled()) {
                String message = "SQL " + st;
            }
            st.execute();
            st.close();
            st = db.compileStatement("DELETE FROM VVMGreeting");
            if (Logger.isDebugEnabled()) {
                String message = "SQL " + "DELETE FROM VVMGreeting";
            }
            st.execute();
            st.close();
            st = getWritableDatabase().compileStatement("DELETE FROM VVMPhoneLine");
            if (Logger.isDebugEnabled()) {
                String message = "SQL " + "DELETE FROM VVMPhoneLine";
            }
            st.execute();
            st.close();
            st = db.compileStatement("DELETE FROM VVMPreferences");
            st.execute();
            st.close();

            if (Logger.isDebugEnabled()) {
            }
            // The new row sets lastAuthenticateDate to 0, which getPreferences treats as not yet
            // authenticated, and sets both ring and vibrate to 1. No other column is given a value
            // here.
            st = db.compileStatement("INSERT INTO VVMPreferences (lastAuthenticateDate,ringOnNewMessage,vibrateOnNewMessage ) VALUES (0,1,1)");
            st.execute();
            st.close();
            if (Logger.isDebugEnabled()) {
            }

            // Reached only when every statement ran. On SQLException the error is swallowed, and
            // endTransaction in finally rolls back every statement, so the old data stays and the
            // caller gets no exception.
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            // Something is wrong in SQL
            if (Logger.isErrorEnabled()) {
                String message = "Error in cleanVVMPreferences: " + e.getMessage();
            }
        } finally {
            db.endTransaction();
        }
    }

    @Override
    /**
     * Read all data from database and returns them as a {@link LineConfiguration} characteristics.
     *
     * @return The device status.
     * @throws DatabaseException Thrown is something is wrong in the way to
     *                           read device status.
     */
    public final LineConfiguration getSettings() throws DatabaseException {
        // Reads only availableLines and deviceId from the preferences row, then adds every phone
        // line from getPhoneLines. A missing row throws SELECT_DEVICE_STATUS, and errors from
        // getPhoneLines propagate unchanged.
        LineConfiguration result = null;
        if (Logger.isDebugEnabled()) {
        }
        if (isClosed()) {
            if (Logger.isErrorEnabled()) {
                String message = "Error in getVVMDeviceStatus: " + DatabaseHelper.class.getName() + " isClose";
            }
            throw DatabaseException.closedDuring("getVVMDeviceStatus()");
        }
        SQLiteDatabase db = getReadableDatabase();
        Cursor items = db.rawQuery("SELECT availableLines"
                + ", deviceId"
                + " FROM VVMPreferences", null);
        if (items != null) {
            if (items.getCount() > 0) {
                items.moveToPosition(0);
                result = new LineConfiguration();
                byte[] availableLines = items.getBlob(0);
                // The column is NULL until updateDeviceStatus(String[], String, boolean) first
                // runs, for example right after open(). The available lines are then left unset.
                if (availableLines != null) {
                    // availableLines is the blob serialized from a String[] in
                    // updateDeviceStatus, so the cast must match that type.
                    result.setAvailableLines((String[]) deserialize(availableLines));
                }
                result.setDeviceIdentifier(items.getString(1));
            }
            items.close();
        }
        // The row is checked before the phone lines are read, so a missing preferences row fails
        // without querying VVMPhoneLine.
        if (result == null) {
            // The device status row is expected to be already inserted in database
            throw DatabaseException.SELECT_DEVICE_STATUS;
        }
        // Fill device status object with all phone lines
        result.setPhoneLines(getPhoneLines());
        // Returns the result
        if (Logger.isDebugEnabled()) {
            String message = "result " + result;
        }
        return result;
    }
}
