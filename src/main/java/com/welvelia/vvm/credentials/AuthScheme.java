/*
 * Abstract base for one set of credentials: subclasses supply the type, login and password, and
 * toString prints them only when verbose logging is on.
 */
package com.welvelia.vvm.credentials;

import com.welvelia.vvm.download.Logger;

/**
 * Parent object representing credentials for one authentication type.
 */
public abstract class AuthScheme {

    // =============================================================================================
    // Abstract methods
    // =============================================================================================

    public abstract AuthType getType();

    public abstract String getLogin();

    public abstract String getPassword();

    // =============================================================================================
    // Object overrides
    // =============================================================================================


    @Override
    public String toString() {
        // Stays empty unless verbose logging is enabled, so in other modes none of the credentials
        // reach the string; the trailing " ," separates entries when several schemes are joined
        // into one string.
        String value = "";
        if (Logger.isVerboseEnabled()) {
            value += "Scheme(" + "type=" + getType().name() + ", " + "login=" + getLogin() + ", " + "password=" + getPassword() + ") ,";
        }
        return value;
    }
}
