/*
 * Holds one MMS access point: the MMSC url, the proxy host and the proxy port. ApnQuery builds
 * these from the carrier table.
 */
package com.welvelia.android.mms;

/**
 * MMS apn information
 */
public final class MmsApn
{
    /**
     * MmsSendTask uses this entry when the APN query returned an empty list.
     */
    public static MmsApn DEFAULT = new MmsApn(
                    "http://mms1", 8080, "10.151.0.1");
    
    public final String url;
    public final int port;
    public final String proxy;

    
    public MmsApn(String url, int port, String proxy)
    {
        this.url = url;
        this.port = port;
        this.proxy = proxy;
    }
    
    public final String toString()
    {
        return "APN url :" + url + " port:" + port + " proxy:" + proxy; 
    }
}
