package com.welvelia.android.api_compatibility.sms;

import android.telephony.SmsMessage;

import java.nio.charset.StandardCharsets;

/**
 * A received SMS read from its PDU. A binary (port addressed) SMS has no text body: its user data
 * is read as ISO-8859-1 text instead.
 */
public class CompressedSms {
    private final SmsMessage message;

    private CompressedSms(SmsMessage message) {
        this.message = message;
    }

    public static CompressedSms parse(byte[] pdu) {
        return new CompressedSms(SmsMessage.createFromPdu(pdu, SmsMessage.FORMAT_3GPP));
    }

    public String getSender() {
        return message.getOriginatingAddress();
    }

    public String getBody() {
        String body = message.getMessageBody();
        if (body == null && message.getUserData() != null) {
            body = new String(message.getUserData(), StandardCharsets.ISO_8859_1);
        }
        return body;
    }
}
