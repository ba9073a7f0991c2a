/*
 * Checks that Base64.encode wraps lines at 60 characters and pads the end, and that the output
 * decodes back both through the JDK MIME decoder and through Base64.decode.
 */
package com.welvelia.vvm.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/** Greeting sounds travel in Base64: lines of 60 characters, padded, read back whatever the breaks. */
public class Base64Test {

    @Test
    public void encodedSoundIsWrappedPaddedAndDecodedBack() throws Exception {
        // 50 bytes are 16 full groups of 3 plus 2 left over: 68 characters, the last group ending
        // in one '='.
        byte[] sound = new byte[50];
        for (int i = 0; i < sound.length; i++) {
            sound[i] = (byte) (i * 37);
        }

        String encoded = Base64.encode(sound, sound.length, null).toString();
        assertEquals("\r\n", encoded.substring(60, 62));
        assertEquals('=', encoded.charAt(encoded.length() - 1));
        // The JDK MIME decoder skips the CRLF breaks, so this confirms the content independently
        // of Base64.decode.
        assertArrayEquals(sound, java.util.Base64.getMimeDecoder().decode(encoded));

        ByteArrayOutputStream decoded = new ByteArrayOutputStream();
        Base64.decode(encoded, decoded);
        assertArrayEquals(sound, decoded.toByteArray());
    }
}
