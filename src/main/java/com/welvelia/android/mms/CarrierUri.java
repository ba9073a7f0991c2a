package com.welvelia.android.mms;

import android.net.Uri;

/**
 * URI to get Carrier list.
 */
public final class CarrierUri
{
    /**
     * Telephony provider table of carrier APNs. ApnQuery appends "current" to it.
     */
    public static final Uri CONTENT_URI =
        Uri.parse("content://telephony/carriers");
}
