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

/**
 * Storage for calls, greetings, media, options and preferences. Only the methods that declare
 * DatabaseException can report a checked failure. The rest declare no checked exception, so any
 * failure they report must be unchecked.
 */
public interface VVMDatabase
{
    GreetingMedia findMediaByCall(GreetingId greeting) ;
    VoicemailSettings getPhoneLine2(String phone) throws DatabaseException;
    GreetingId insertCall(GreetingMedia mediaCall) throws DatabaseException;
    GreetingId insertCallForNumber(String number, GreetingMedia mediaCall) throws DatabaseException;
    Call findMessageOf(CallId call);
    CallId findGreetingOf(Call aCall) throws DatabaseException;
    void updateOption(VoicemailAccount option) throws DatabaseException;
    void updateDeviceStatus(GreetingSavedState state) throws DatabaseException;
    void updatePhoneLine2(VoicemailSettings line) throws DatabaseException;
    void updateLoudspeaker(boolean loudspeakerOn) throws DatabaseException;
    void updateRemoteProfile(String[] email, String pushId, boolean emailEnabled) throws DatabaseException;
    GreetingId updateCall(GreetingId call) throws DatabaseException;
    CallId findGreetingByMessage(Call message) throws DatabaseException;
    void beginTransaction2();
    void insertOption(VoicemailAccount option) throws DatabaseException;
    void deleteGreetingMedia(String greeting) throws DatabaseException;
    void updateStatus(boolean off) throws DatabaseException;
    CallId insertGreeting(Call message) throws DatabaseException;
    void commitTransaction();
    void deleteOption(VoicemailAccount option) throws DatabaseException;
    void close();
    CallId deleteGreeting(Call item) throws DatabaseException;
    Call[] getAllMessages();
    GreetingMedia[] getAllMedia();
    VoicemailStatus getPreferences();
    void open();
    LineConfiguration getSettings() throws DatabaseException;
}
