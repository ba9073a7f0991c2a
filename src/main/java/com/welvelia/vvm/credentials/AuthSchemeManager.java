package com.welvelia.vvm.credentials;

import com.welvelia.vvm.download.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Manager for all credentials schemes. It serves for adding and replacing schemes. Root object is {@link AuthScheme}. Every scheme has some authType (see values in {@link AuthType}).<br>
 * 
 * Only one scheme per type is kept; adding a scheme replaces the existing one of the same type.
 */
public class AuthSchemeManager {

    // =============================================================================================
    // Constants
    // =============================================================================================

    private static final String logTag = AuthSchemeManager.class.getSimpleName();

    // =============================================================================================
    // Attributes
    // =============================================================================================

    private ArrayList schemes = new ArrayList(1);

    /**
     * setForceWiFi stores the caller's AtomicBoolean itself, so later changes the caller makes to
     * that object are seen here.
     */
    private AtomicBoolean forceWiFi = new AtomicBoolean();

    // =============================================================================================
    // Constructor
    // =============================================================================================

    public AuthSchemeManager() {
        if (Logger.isDebugEnabled()) {
            String tag = logTag;
        }
    }

    // =============================================================================================
    // Public methods
    // =============================================================================================

    /**
     * Searching for the scheme by given type. If scheme not found in this manager then null is returned.
     * 
     * @param type
     *            of scheme
     * @return credentials scheme for given type
     */
    public final AuthScheme findScheme(final AuthType type) {
        // Holds the list lock while scanning and returns the first scheme whose type matches. Enum
        // constants are compared by identity.
        synchronized (schemes) {
            for (Iterator iterator = schemes.iterator(); iterator.hasNext();) {
                final AuthScheme scheme = (AuthScheme) iterator.next();
                if (scheme.getType() == type) {
                    return scheme;
                }
            }
        }
        // Returned when no scheme of this type has been added.
        return null;
    }

    /**
     * Creates new instance of {@link SchemeCredentials} parameterized by given type and login, then adds it with {@code addOrReplaceScheme(AuthScheme)}.
     * 
     * @param type
     * @param login
     */
    public final void addSchemeWithLogin(final AuthType type, final String login) {
        // Schemes created here always have a null password.
        addOrReplaceScheme(new SchemeCredentials(type, login));
    }

    /**
     * Adds new scheme to manager. If scheme of the same type exists in manager then the old scheme is removed.
     * 
     * @param schemeCredentialsPair
     */
    public final void addOrReplaceScheme(final AuthScheme schemeCredentialsPair) {
        if (schemeCredentialsPair == null) {
            if (Logger.isWarnEnabled()) {
                String tag = logTag;
            }
        }
        if (Logger.isDebugEnabled()) {
            String tag = logTag;
            String message = "addOrReplaceScheme(" + "class=" + schemeCredentialsPair.getClass().getSimpleName() + ", " + "type=" + schemeCredentialsPair.getType().name() + ", " + "login=" + schemeCredentialsPair.getLogin() + ", " + "password=" + schemeCredentialsPair.getPassword() + ")";
        }

        // Removing any scheme of the same type first keeps at most one scheme per type. The new
        // one goes to the end of the list.
        synchronized (schemes) {
        final AuthScheme oldScheme = findScheme(schemeCredentialsPair.getType());
        if (oldScheme != null) {
            if (Logger.isVerboseEnabled()) {
                String tag = logTag;
                String message = "remove(" + "type=" + oldScheme.getType().name() + ")";
            }
            schemes.remove(oldScheme);
        }

        if (Logger.isVerboseEnabled()) {
            String tag = logTag;
            String message = "addScheme(" + "type=" + schemeCredentialsPair.getType().name() + ", " + "login=" + schemeCredentialsPair.getLogin() + ", " + "password=" + schemeCredentialsPair.getPassword() + ")";
        }

        schemes.add(schemeCredentialsPair);
        }
    }

    // =============================================================================================
    // Accessors
    // =============================================================================================

    /**
     * Sets the force Wi-Fi flag.
     * 
     * @param isForceWiFi
     */
    public final void setForceWiFi(final AtomicBoolean isForceWiFi) {
        forceWiFi = isForceWiFi;
    }

    /**
     * Returns the current value of the force Wi-Fi flag.
     * 
     * @return true if the flag is set
     */
    public final boolean isForceWiFi() {
        return forceWiFi.get();
    }

    // =============================================================================================
    // Object overrides
    // =============================================================================================

    /**
     * Transforms all data of this object to a readable string when verbose logging is enabled, else returns an empty string.
     * 
     * @return string representation
     */
    @Override
    public String toString() {
        // Login and password of each scheme appear only with verbose logging on; otherwise the
        // result is an empty string.
        if (Logger.isVerboseEnabled()) {
            final StringBuilder sb = new StringBuilder();
            sb.append(AuthSchemeManager.class.getSimpleName() + "{");
            for (Iterator iterator = schemes.iterator(); iterator.hasNext();) {
                final AuthScheme scheme = (AuthScheme) iterator.next();
                // Each entry ends with " ," added here, on top of the " ," ending from
                // AuthScheme.toString.
                sb.append(scheme + " ,");
            }
            sb.append("forceWiFiURL=" + forceWiFi);
            sb.append("}");
            return sb.toString();
        } else {
            return "";
        }
    }

}
