/*
 * Stand-in for the maker's MMS codec library (com.welvelia.lib.codec.mms.wap.pdu), which can't be
 * had: a small WAP-209 M-Send.req encoder written from the app's calls (MmsSendTask).
 */
package com.welvelia.lib.codec.mms.wap.pdu;

import java.nio.charset.StandardCharsets;

/**
 * An Encoded-string-value: a text with the charset (IANA MIBenum) its bytes are in.
 */
public final class EncodedText {

    /** MIBenum of US-ASCII */
    public static final int US_ASCII = 3;
    /** MIBenum of UTF-8 */
    public static final int UTF_8 = 106;

    public final int charset;
    public final byte[] text;

    public EncodedText(int charset, byte[] text) {
        this.charset = charset;
        this.text = text;
    }

    /**
     * The encodings of a text, best first: US-ASCII when every character fits, else UTF-8.
     *
     * @return null for a null text, no encoding for an empty one
     */
    public static EncodedText[] extract(String value) {
        if (value == null) {
            return null;
        }
        value = value.trim();
        if (value.length() == 0) {
            return new EncodedText[0];
        }
        final EncodedText utf8 = new EncodedText(UTF_8, value.getBytes(StandardCharsets.UTF_8));
        if (StandardCharsets.US_ASCII.newEncoder().canEncode(value)) {
            return new EncodedText[] { new EncodedText(US_ASCII, value.getBytes(StandardCharsets.US_ASCII)), utf8 };
        }
        return new EncodedText[] { utf8 };
    }

    @Override
    public String toString() {
        return new String(text, charset == US_ASCII ? StandardCharsets.US_ASCII : StandardCharsets.UTF_8);
    }
}
