/*
 * Carries the fields of one outgoing MMS to MmsSendTask and records whether it went out. The
 * strings default to empty and the file defaults to null.
 */
package com.welvelia.android.mms;

import java.io.File;

/**
 * Encapsulates data needed to send MMS
 */
public final class MmsData
{
    public String sender = "";
    public String text = "";
    public String recipient = "";
    public File file = null;
    public String contentType = "";
    public String name = "";
    /**
     * Only markSent sets this. MmsSendTask calls it after sendPdu returns, and onPostExecute reads
     * it to choose between success and failure.
     */
    private boolean sent = false;
    
    public MmsData()
    {
    }
    
    protected final void markSent()
    {
        this.sent = true;
    }
    
    public final boolean isSent()
    {
        return this.sent;
    }
    
    public final String toString()
    {
        StringBuilder sb = new StringBuilder("[MMSData] (");
        sb.append(this.recipient).append("/")
          .append(this.name)
          .append(") was ")
          .append(this.sent ? "" : "not ")
          .append("sent"); 
        return sb.toString();
    }
}
