/*
 * Supplies AGS credentials for the web service requests. It reads the login and password from the
 * client's primary and secondary preferences each time they are asked for.
 * CallPanel.createAuthenticator registers it.
 */
package com.welvelia.vvm.calls;

import com.welvelia.vvm.credentials.AuthScheme;
import com.welvelia.vvm.credentials.AuthType;

final class GreetingAuthenticator extends AuthScheme {

    final CallPanel owner;
    

    GreetingAuthenticator(CallPanel owner) { 
        this.owner = owner;
    }
    
    @Override
    public final AuthType getType() { 
        return AuthType.AGS; 
    }

    @Override
    public final String getLogin() { 
        return owner.client.getPrimaryPreference(); 
    }

    @Override
    public final String getPassword() {
        return owner.client.getSecondaryPreference();
    }
}
