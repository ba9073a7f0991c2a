/*
 * Encrypts and decrypts strings with AES under a 16-byte key built from a string seed, and turns
 * bytes into hex text. encrypt and decrypt share deriveKey, and their cipher text travels as
 * uppercase hex: encrypt writes it with toUpperHex and decrypt parses it back two characters at a
 * time. toHexString gives lowercase hex, and md5 returns the raw 16-byte MD5 digest of a string's
 * bytes.
 */
package com.welvelia.android.identity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtil {


    /**
     * Both the seed and the clear text are turned into bytes with the platform default charset, so
     * decrypt must run with the same charset to get the text back.
     */
    static String encrypt(String seed, String cleartext) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] rawKey = deriveKey(seed.getBytes());
        byte[] result = cleartext.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(result);
        return toUpperHex(encrypted);
    }

    static String decrypt(String seed, String encrypted) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] rawKey = deriveKey(seed.getBytes());
        byte[] raw = null;
        // A null or empty input leaves raw null. Any odd trailing character is dropped, because
        // len is half the length rounded down.
        if (encrypted != null && encrypted.length() > 0) {
            int len = encrypted.length()/2;
            raw = new byte[len];
            for (int i = 0; i < len; i++) {
                String hex = encrypted.substring(i*2, i*2+2);
                // Each pair is parsed as a value from 0 to 255 and narrowed to a signed byte, so
                // "FF" gives 255 and then -1.
                raw[i] = Integer.valueOf(hex, 16).byteValue();
            }
        }
        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(raw);
        return new String(decrypted);
    }

    /**
     * Repeats the seed bytes into a 16-byte key; returns null for an empty seed.
     */
    private static byte[] deriveKey(byte[] seed) {
        byte[] keyBytes = null;
        if (seed != null && seed.length > 0) {
            int seedLength = seed.length;
            int keyLength = 16;
            keyBytes = new byte[keyLength];
            for (int i = 0; i < keyLength; i++) {
                // The seed bytes are repeated in a cycle: for a 3-byte seed "abc", i=15 reads
                // seed[15 % 3] = seed[0], which gives "abcabcabcabcabca".
                keyBytes[i] = seed[i % seedLength];
            }
        }
        return keyBytes;
    }


    /**
     * Gives two uppercase digits per byte, high nibble first, and an empty string for null input.
     */
    private static String toUpperHex(byte[] buf) {
        if (buf == null) {
            return "";
        }
        int l = buf.length;
        StringBuffer result = new StringBuffer(2*l);
        for (int i = 0; i < l; i++) {
            // The mask is needed because >> keeps the sign: for byte -1 (0xFF), the shift gives
            // -1, and & 0x0f makes that 15, which is 'F'.
            append(result, hexChars, (buf[i] >> 4) & 0x0f);
            append(result, hexChars, buf[i] & 0x0f);
        }
        return result.toString();
    }

    private static void append(StringBuffer sb, String hexChars, int i) {
        sb.append(hexChars.charAt(i));
    }


    private static final String hexChars = "0123456789ABCDEF";

    /**
     * Gives two lowercase digits per byte, and "" for null.
     */
    public static String toHexString(byte[] b){
        if (b != null) {
            StringBuffer r=new StringBuffer();
            for (int i=0; i<b.length; i++) {
                int c=(int)b[i]&0xff;
                // Adding 256 forces three hex digits, so substring(1) keeps the leading zero: 0x0A
                // becomes 266, then "10a", then "0a".
                c+=256;
                r.append(Integer.toHexString(c).substring(1));
            }
            return r.toString();
        }
        return "";
    }

    public static byte[] md5(String content){
        byte[] b = null;
        byte[] keyBytes = content.getBytes();
        DigestInputStream fis = null;
        try{

            MessageDigest md = MessageDigest.getInstance("MD5");
            ByteArrayInputStream bais = new ByteArrayInputStream(keyBytes);
            fis = new DigestInputStream(bais,md);

            /* Feed the MessageDigest with data */
            int i;
            // Each read pushes one byte through the DigestInputStream into the MessageDigest. The
            // bytes read are discarded; only the digest update matters.
            for(i=0;i<keyBytes.length;i++)
                fis.read();
        }
        catch(NoSuchAlgorithmException ex){
            String msg = "md5String(): " + ex.toString();
        }
        catch(IOException ex){
            String msg = "md5String(): " + ex.toString();
        }

        // digest() completes the hash and returns 16 bytes.
        b = fis.getMessageDigest().digest();

        return b;
    }
}
