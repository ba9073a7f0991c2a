/*
 * Immutable credentials holding a type and a login but no password;
 * AuthSchemeManager.addSchemeWithLogin builds them.
 */
package com.welvelia.vvm.credentials;

final class SchemeCredentials extends AuthScheme {

    // =============================================================================================
    // Attributes
    // =============================================================================================

    public final AuthType type;

    /**
     * Public and final, so callers can read the fields directly and they stay fixed once
     * constructed.
     */
    public final String login;

    public final String password;

    // =============================================================================================
    // Constructor
    // =============================================================================================

    public SchemeCredentials(final AuthType type, final String login) {
        // There is no null check here: a null type later fails wherever getType().name() is
        // called, as in AuthScheme.toString.
        this.type = type;
        this.login = login;
        // The only constructor leaves the password null, so getPassword always returns null for
        // this class and callers must accept that.
        this.password = null;
    }

    // =============================================================================================
    // Accessors
    // =============================================================================================

    @Override
    public final AuthType getType() {
        return type;
    }

    @Override
    public final String getLogin() {
        return login;
    }

    @Override
    public final String getPassword() {
        return password;
    }

}
