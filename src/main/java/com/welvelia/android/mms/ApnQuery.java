package com.welvelia.android.mms;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Query Apn list on device
 */
public final class ApnQuery
{
    /**
     * query all apns available in database and return them.
     * 
     * @param context The context
     * 
     * @return the list of MMS APNs
     */
    public static ArrayList queryApns(Context context)
    {
        // Always returns a list. It is empty when the query returns no cursor or no row matches.
        ArrayList result = new ArrayList(); 
        
        // get MMS APN details
        Cursor c = context.getContentResolver().query(
                        Uri.withAppendedPath(CarrierUri.CONTENT_URI, "current"),
                        null, null, null, null);
        // The provider query may return null; in that case no APNs are added.
        if (c != null)
        {
            while (c.moveToNext())
            {
                String t = c.getString(c.getColumnIndex("type"));
                // One entry of the comma-separated type list must equal "*" or "mms", ignoring case.
                // A combined list such as "default,mms" matches.
                if (!TextUtils.isEmpty(t) &&
                    isMmsType(t))
                {
                    String url = c.getString(c.getColumnIndex("mmsc"));
                    String proxy = c.getString(c.getColumnIndex("mmsproxy"));
                    int port = c.getInt(c.getColumnIndex("mmsport"));
                    // Rows keep cursor order, and MmsSendTask uses only the first one.
                    result.add(new MmsApn(url , port, proxy));
                }
            }
            c.close();
        }

        return result;
    }

    private static boolean isMmsType(String t)
    {
        for (String s : t.split(","))
        {
            s = s.trim();
            if (s.equalsIgnoreCase("*") || s.equalsIgnoreCase("mms"))
            {
                return true;
            }
        }
        return false;
    }

}
