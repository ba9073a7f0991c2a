/*
 * Static helpers that check an email address against a regular expression and turn a typed phone
 * number into a digits-only form, accepting only certain prefix and length shapes.
 * validatePhoneNumber builds on normalizePhoneNumber, and both reject input by throwing
 * InvalidEntriesException with an empty message.
 */
package com.welvelia.android.sbtvvm.util;

import com.welvelia.android.sbtvvm.view.greeting.InvalidEntriesException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContactValidator {

    public static String DATE_FORMAT = "EEE dd MMM yyyy";

    public static boolean isValidEmail(String email) {
        boolean isValid = false;
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        CharSequence inputStr = email;
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    public static String normalizePhoneNumber(String phoneNumber) throws InvalidEntriesException {
        String phoneNumberNormalized = null;
        // Spaces are removed, any plus becomes 00, then dashes go, so "+33 6-12" becomes
        // "0033612"; any other non-digit, or an empty result, makes the digit check below throw.
        phoneNumberNormalized = phoneNumber.replaceAll(" ", "");
        phoneNumberNormalized = phoneNumberNormalized.replace("+", "00");
        phoneNumberNormalized = phoneNumberNormalized.replaceAll("[-]", "");
        if (!Pattern.matches("\\d{1,}", phoneNumberNormalized)) {
            throw new InvalidEntriesException("");
        }

        return phoneNumberNormalized;
    }

    public static String validatePhoneNumber(String phoneNumber) throws InvalidEntriesException {
        String phoneNumberRegistred = normalizePhoneNumber(phoneNumber);

        String patternStr = "[0-9]*";
        CharSequence number = phoneNumberRegistred;
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(number);

        // Accepted shapes are ten digits starting with 0, thirteen digits starting with 0033, or
        // any length starting with 00 but not 0033; for example 0612345678 and 0033612345678 pass
        // while 00336 is rejected.
        if (!matcher.matches()
                || !(phoneNumberRegistred.startsWith("0") && phoneNumberRegistred.length() == 10)
                && !(phoneNumberRegistred.startsWith("0033") && phoneNumberRegistred.length() == 13)
                && !(phoneNumberRegistred.startsWith("00") && !phoneNumberRegistred
                        .startsWith("0033"))) {
            throw new InvalidEntriesException("");
        }
        // Only the thirteen-digit 0033 form is rewritten, its first 00 replaced by a plus, so
        // 0033612345678 becomes +33612345678; other accepted numbers are returned digits-only.
        if (phoneNumberRegistred.startsWith("0033") && phoneNumberRegistred.length() == 13) {
            phoneNumberRegistred = phoneNumberRegistred.replaceFirst("00", "+");
        }
        return phoneNumberRegistred;
    }
}
