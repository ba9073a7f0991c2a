/*
 * Declares the storage operations over calls, greetings, phone lines, settings and device status,
 * plus open, close and transaction bracketing. Most inserts, updates, deletes and list reads
 * declare DatabaseException. The single-item lookups getGreeting and getCall, plus getPreferences,
 * open, close and the two transaction calls, declare no checked exception.
 */
package com.welvelia.vvm.data.db;

import com.welvelia.vvm.data.model.Call;
import com.welvelia.vvm.data.model.CallId;
import com.welvelia.vvm.data.model.GreetingId;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.GreetingSavedState;
import com.welvelia.vvm.data.model.LineConfiguration;
import com.welvelia.vvm.data.model.VoicemailAccount;
import com.welvelia.vvm.data.model.VoicemailSettings;
import com.welvelia.vvm.data.model.VoicemailStatus;

public interface VVMDatabase
{
    GreetingMedia getGreeting(GreetingId greeting) ;
    VoicemailSettings getPhoneLine2(String phone) throws DatabaseException;
    GreetingId insertGreeting(GreetingMedia mediaCall) throws DatabaseException;
    GreetingId updateGreeting(String number, GreetingMedia mediaCall) throws DatabaseException;
    Call getCall(CallId call);
    CallId insertCall(Call aCall) throws DatabaseException;
    void updatePhoneLine(VoicemailAccount option) throws DatabaseException;
    void updateDeviceStatus(GreetingSavedState state) throws DatabaseException;
    void updateSettings(VoicemailSettings line) throws DatabaseException;
    void updateLoudspeaker(boolean loudspeakerOn) throws DatabaseException;
    /**
     * Two overloads update device status: one takes a greeting's saved state, the other an email
     * array, a push id and an email-enabled flag.
     */
    void updateDeviceStatus(String[] email, String pushId, boolean emailEnabled) throws DatabaseException;
    GreetingId deleteGreeting(GreetingId call) throws DatabaseException;
    CallId updateCall(Call message) throws DatabaseException;
    /**
     * beginTransaction and endTransaction are separate calls, and the interface itself does not
     * tie them together.
     */
    void beginTransaction();
    void insertPhoneLine(VoicemailAccount option) throws DatabaseException;
    void deleteGreetingMedia(String greeting) throws DatabaseException;
    void updateStatus(boolean off) throws DatabaseException;
    CallId updateCallMedia(Call message) throws DatabaseException;
    void endTransaction();
    void deletePhoneLine(VoicemailAccount option) throws DatabaseException;
    void close();
    CallId deleteCall(Call item) throws DatabaseException;
    Call[] getCalls() throws DatabaseException;
    GreetingMedia[] getGreetings() throws DatabaseException;
    VoicemailStatus getPreferences();
    void open();
    LineConfiguration getSettings() throws DatabaseException;
}
