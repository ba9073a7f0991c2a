/*
 * Stand-in for the maker's MMS codec library (com.welvelia.lib.codec.mms.wap.pdu), which can't be
 * had: a small WAP-209 M-Send.req encoder written from the app's calls (MmsSendTask).
 */
package com.welvelia.lib.codec.mms.wap.pdu;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Encodes an {@link MmsSendRequest} as an M-Send.req PDU (WAP-209 MMS encapsulation): the MMS
 * headers, Content-Type last, then the WSP multipart body.
 */
public final class MmsEncoder {

    static final int MESSAGE_TYPE = 0x8C, TRANSACTION_ID = 0x98, MMS_VERSION = 0x8D, DATE = 0x85,
            FROM = 0x89, TO = 0x97, CONTENT_TYPE = 0x84;
    static final int M_SEND_REQ = 0x80, VERSION_1_2 = 0x92, ADDRESS_PRESENT = 0x80, INSERT_ADDRESS = 0x81;
    /** Well-known media application/vnd.wap.multipart.mixed (0x23) and text/plain (0x03) */
    static final int MULTIPART_MIXED = 0xA3, TEXT_PLAIN = 0x83;
    /** Well-known parameters Charset (0x01) and Name (0x05), header Content-ID (0x40) */
    static final int PARAM_CHARSET = 0x81, PARAM_NAME = 0x85, PART_CONTENT_ID = 0xC0;

    private static int transactions = 0;

    private final Context context;
    private final MmsSendRequest request;

    public MmsEncoder(Context context, MmsSendRequest request) {
        this.context = context;
        this.request = request;
    }

    public byte[] encode() {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(MESSAGE_TYPE);
        out.write(M_SEND_REQ);
        out.write(TRANSACTION_ID);
        textString(out, nextTransactionId().getBytes(StandardCharsets.US_ASCII));
        out.write(MMS_VERSION);
        out.write(VERSION_1_2);
        out.write(DATE);
        longInteger(out, System.currentTimeMillis() / 1000L);
        // From: the given sender, else the MMSC inserts the phone's address.
        out.write(FROM);
        if (request.sender != null) {
            final ByteArrayOutputStream from = new ByteArrayOutputStream();
            from.write(ADDRESS_PRESENT);
            encodedString(from, request.sender);
            valueLength(out, from.size());
            out.write(from.toByteArray(), 0, from.size());
        } else {
            valueLength(out, 1);
            out.write(INSERT_ADDRESS);
        }
        for (EncodedText to : request.recipients) {
            out.write(TO);
            encodedString(out, address(to));
        }
        out.write(CONTENT_TYPE);
        out.write(MULTIPART_MIXED);
        final MmsBody body = request.body != null ? request.body : new MmsBody();
        uintvar(out, body.parts.size());
        for (MmsPart part : body.parts) {
            final ByteArrayOutputStream headers = new ByteArrayOutputStream();
            contentType(headers, part);
            if (part.contentId != null) {
                headers.write(PART_CONTENT_ID);
                headers.write('"');
                textString(headers, part.contentId);
            }
            uintvar(out, headers.size());
            uintvar(out, part.data.length);
            out.write(headers.toByteArray(), 0, headers.size());
            out.write(part.data, 0, part.data.length);
        }
        return out.toByteArray();
    }

    private static synchronized String nextTransactionId() {
        return "T" + Long.toHexString(System.currentTimeMillis()) + "-" + (++transactions);
    }

    /**
     * A phone number gets the /TYPE=PLMN suffix that addresses need; an e-mail address stays as is.
     */
    private static EncodedText address(EncodedText value) {
        final String address = value.toString();
        if (address.indexOf('@') >= 0 || address.indexOf("/TYPE=") >= 0) {
            return value;
        }
        return new EncodedText(value.charset, (address + "/TYPE=PLMN").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Content-general-form: Value-length, media type, then the Charset and Name parameters.
     */
    private static void contentType(ByteArrayOutputStream out, MmsPart part) {
        final ByteArrayOutputStream value = new ByteArrayOutputStream();
        final String type = part.contentType != null ? new String(part.contentType, StandardCharsets.US_ASCII) : "application/octet-stream";
        if (type.equalsIgnoreCase("text/plain")) {
            value.write(TEXT_PLAIN);
        } else {
            textString(value, type.getBytes(StandardCharsets.US_ASCII));
        }
        if (part.charset != 0) {
            value.write(PARAM_CHARSET);
            integer(value, part.charset);
        }
        if (part.name != null) {
            value.write(PARAM_NAME);
            textString(value, part.name);
        }
        valueLength(out, value.size());
        out.write(value.toByteArray(), 0, value.size());
    }

    /**
     * Encoded-string-value: a plain Text-string for US-ASCII, else Value-length Charset Text-string.
     */
    private static void encodedString(ByteArrayOutputStream out, EncodedText value) {
        if (value.charset == EncodedText.US_ASCII) {
            textString(out, value.text);
            return;
        }
        final ByteArrayOutputStream tmp = new ByteArrayOutputStream();
        integer(tmp, value.charset);
        textString(tmp, value.text);
        valueLength(out, tmp.size());
        out.write(tmp.toByteArray(), 0, tmp.size());
    }

    /** Text-string: a leading octet of 0x80 or more is quoted with 0x7F; ends with 0x00 */
    static void textString(ByteArrayOutputStream out, byte[] text) {
        if (text.length > 0 && (text[0] & 0xFF) >= 0x80) {
            out.write(0x7F);
        }
        out.write(text, 0, text.length);
        out.write(0);
    }

    /** Integer-value: a Short-integer below 128, else a Long-integer */
    static void integer(ByteArrayOutputStream out, long value) {
        if (value < 0x80) {
            out.write((int) value | 0x80);
        } else {
            longInteger(out, value);
        }
    }

    /** Long-integer: Short-length then the octets, most significant first */
    static void longInteger(ByteArrayOutputStream out, long value) {
        int size = 1;
        while (size < 8 && (value >>> (8 * size)) != 0) {
            size++;
        }
        out.write(size);
        for (int i = size - 1; i >= 0; i--) {
            out.write((int) (value >>> (8 * i)) & 0xFF);
        }
    }

    /** Value-length: Short-length up to 30, else Length-quote (31) and a uintvar */
    static void valueLength(ByteArrayOutputStream out, int length) {
        if (length <= 30) {
            out.write(length);
        } else {
            out.write(31);
            uintvar(out, length);
        }
    }

    /** Uintvar: 7 bits an octet, most significant first, the high bit set on all but the last */
    static void uintvar(ByteArrayOutputStream out, long value) {
        int shift = 0;
        while ((value >>> (shift + 7)) != 0) {
            shift += 7;
        }
        for (; shift > 0; shift -= 7) {
            out.write((int) ((value >>> shift) & 0x7F) | 0x80);
        }
        out.write((int) (value & 0x7F));
    }
}
