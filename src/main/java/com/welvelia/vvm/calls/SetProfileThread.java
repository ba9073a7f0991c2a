/*
 * Sends a profile change to the web service on a worker thread. CallPanel.setProfile starts it
 * only after it has found the mobile line and that line's profile rights. It passes the requested
 * settings, the settings currently stored for that line, and those rights.
 */
package com.welvelia.vvm.calls;

import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.ProfileRights;
import com.welvelia.vvm.data.model.VoicemailSettings;

final class SetProfileThread extends Thread {
    
    final CallPanel owner;
    private final VoicemailSettings oldProfile;
    private final VoicemailSettings newProfile;
    private final ProfileRights profileRights;

    /**
     * The constructor takes the new profile before the old one, the reverse of the field order, so
     * swapping the arguments would swap what updateProfile2 receives.
     */
    SetProfileThread(CallPanel owner, String name, VoicemailSettings newProfile, VoicemailSettings oldProfile, ProfileRights profileRights) { 
        super(name);
        this.owner = owner;
        this.newProfile = newProfile;
        this.oldProfile = oldProfile;
        this.profileRights = profileRights;
    }

    @Override
    public final void run() {
        if( Logger.isDebugEnabled() ) {
        }
        if(owner.requestor != null) {
            owner.requestor.updateProfile2(newProfile, oldProfile, profileRights);
        }
        else {
             if(Logger.isDebugEnabled()) {
             }                
        }
        if(Logger.isDebugEnabled()) {
        }
    }
}
