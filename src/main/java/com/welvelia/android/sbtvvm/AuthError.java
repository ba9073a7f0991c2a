/*
 * The two authentication failure kinds passed to ErrorCallback.onAgsError.
 */
package com.welvelia.android.sbtvvm;

public enum AuthError
{
    INVALID_AGS_CREDENTIAL,
    FAILED_AGS_AUTHENTICATION;
}
