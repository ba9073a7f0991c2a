/*
 * Stand-in for the maker's MMS codec library (com.welvelia.lib.codec.mms.wap.pdu), which can't be
 * had: a small WAP-209 M-Send.req encoder written from the app's calls (MmsSendTask).
 */
package com.welvelia.lib.codec.mms.wap.pdu;

/**
 * One entry of a multipart body: its content type (with charset and name parameters), its
 * Content-ID and its data.
 */
public final class MmsPart {

    byte[] contentType;
    byte[] contentId;
    byte[] name;
    int charset = 0;
    byte[] data = new byte[0];

    public void setContentType(byte[] contentType) {
        this.contentType = contentType;
    }

    public void setContentId(byte[] contentId) {
        this.contentId = contentId;
    }

    public void setName(byte[] name) {
        this.name = name;
    }

    /**
     * The text data is in the platform's default charset, UTF-8 on Android.
     */
    public void setDefaultCharset() {
        this.charset = EncodedText.UTF_8;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
