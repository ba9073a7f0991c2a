package com.welvelia.android.api_compatibility.sms;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The voicemail server's notification SMS (binary, to port 6963) is read from its PDU. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CompressedSmsTest {

    private static byte[] pdu(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    @Test
    public void aPortAddressedSmsGivesItsSenderAndData() {
        // no SMSC, SMS-DELIVER with a user data header, from 8860, 8-bit data, then
        // UDH 06 05 04 1b33 0000 (destination port 6963) and "sync:3"
        CompressedSms sms = CompressedSms.parse(pdu("00" + "44" + "04818806" + "00" + "04" + "11101010000000"
                + "0D" + "0605041b330000" + "73796e633a33"));
        assertEquals("8860", sms.getSender());
        assertEquals("sync:3", sms.getBody());
    }

    @Test
    public void aTextSmsGivesItsText() {
        // SMS-DELIVER from 8860, GSM 7-bit "hi"
        CompressedSms sms = CompressedSms.parse(pdu("00" + "04" + "04818806" + "00" + "00" + "11101010000000"
                + "02" + "E834"));
        assertEquals("8860", sms.getSender());
        assertEquals("hi", sms.getBody());
    }
}
