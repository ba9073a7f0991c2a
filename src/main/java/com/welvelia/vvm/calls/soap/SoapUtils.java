package com.welvelia.vvm.calls.soap;

import android.text.format.Time;
import android.util.TimeFormatException;

import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.TimeOfDay;

import java.text.CharacterIterator;
import java.text.SimpleDateFormat;
import java.text.StringCharacterIterator;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles various utility tasks associated with SOAP parsing
 */
public class SoapUtils {

    /** Debug tag, for logging */
    private static final String LOG_TAG = "[VVM " + SoapUtils.class.getSimpleName() + "]";

    /** Regular expression to parse time values */
    public static final Pattern TIME_PATTERN = Pattern.compile("(\\d+):(\\d+):(\\d+)");

    /**
     * Format for dates: 2000-01-01T00:00:00
     *
     * This format shall be completed with the timezone to have a format as follow: 2000-01-01T00:00:00+02:00
     *
     * @see #formatTimezone(Date)
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    /**
     * Calculate the log base 2
     *
     * @param d
     *            any number, eg the binary int you want to convert to a boolean array
     * @return the log base2 of the number
     */
    private static double log2(final double d) {
        // 0 gives -Infinity and a negative value gives NaN.
        return Math.log(d) / Math.log(2);
    }

    /**
     * Parse a text representation of time (hours:minutes:seconds) and convert it into
     * a time of day
     *
     * @param time the time string to parse
     * @return parsed time of day or {@code null} if time cannot be parsed
     */
    public static TimeOfDay parseTime(final String time) {
        TimeOfDay result = null;
        // find() accepts the pattern anywhere in the text, so "T08:30:00+02" yields 8:30. A null
        // time throws NullPointerException.
        final Matcher m = TIME_PATTERN.matcher(time);
        if (m.find()) {
            result = new TimeOfDay();
            // Seconds are matched but dropped, and no range check is made: "25:99:00" gives hour
            // 25 and minute 99.
            result.hour = Integer.parseInt(m.group(1));
            result.minute = Integer.parseInt(m.group(2));
        } else {
            if (Logger.isWarnEnabled()) {
                Logger.warn(LOG_TAG, "Unexpected 'Time' : " + time);
            }
        }
        return result;
    }

    /**
     * Format the given timestamp as a date and time with its timezone.
     *
     * @param datetime the timestamp in ms
     * @return the date and time, formated following W3C notation
     */
    public static String formatDate(final long datetime) {
        final Date date = new Date(datetime);
        // The offset comes from the default timezone, e.g. "2008-09-03T18:21:28+02:00".
        return DATE_FORMAT.format(date) + formatTimezone(date);
    }

    /**
     * Formats a time as a W3C string.
     *
     * @param time time to format
     * @return the date and time, formatted following W3C notation
     */
    public static String formatTime(final TimeOfDay time) {
        // We create a date as of 01/01/2000 with the given time of the day (in the default timezone)
        final Calendar calendar = new GregorianCalendar();

        // Fixing the day makes the offset the one in force on 2000-01-01 in the default timezone,
        // not today's.
        calendar.set(Calendar.YEAR, 2000);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // The calendar is lenient, so out-of-range hours or minutes roll over into the next unit
        // instead of failing.
        calendar.set(Calendar.HOUR_OF_DAY, time.hour);
        calendar.set(Calendar.MINUTE, time.minute);
        // Seconds and milliseconds are cleared, so the time always ends in :00.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        final Date date = calendar.getTime();
        return DATE_FORMAT.format(date) + formatTimezone(date);
    }

    /**
     * Format the timezone of the given date. So if {@code date}'s timezone is GMT+02:00,
     * the method returns: +02:00.
     *
     * @param date date/time in a given timezone.
     * @return a String containing the timezone.
     */
    private static String formatTimezone(final Date date) {
        final String timezone = new SimpleDateFormat("Z").format(date);
        // "Z" gives five characters such as "+0200", which are split here into "+02:00".
        return timezone.substring(0, 3) + ":" + timezone.substring(3, 5);
    }

    /**
     * Create a text representation of boolean array. Based on: o boolean[0] =
     * 2^0 = 1 o boolean[1] = 2^1 = 2 o boolean[2] = 2^2 = 4 o boolean[3] =
     * 2^3 = 8 o boolean[4] = 2^4 = 16 etc
     *
     * @param values an array of boolean values
     * @return the integer value formatted as text
     */
    public static String encodeFlags(final boolean[] values) {
        long result = 0L;

        for (int i = 0; i < values.length; i++) {
            if (values[i]) {
                // Flag i adds 2^i, so {true,false,true} gives "5" and an empty array gives "0".
                result += Math.pow(2, i);
            }
        }

        return String.valueOf(result);
    }

    /**
     * Convert a double representation of a set of boolean flags into an array
     * of boolean values. The formula is valueof(n) = 2^n, where n is the nth,
     * zero-indexed, flag.
     *
     * @param value
     *            a double representation of a number of boolean flags
     * @param length
     *            The length required for the returned array. If zero or
     *            positive, then this is the size of the array
     * @return the array of boolean flags, first flags are at lowest addresses
     */
    public static boolean[] toFlags(final double value, final int length) {
        boolean[] flags;
        int index;

        // Zero gives length false flags; a negative length here throws NegativeArraySizeException.
        if (value == 0) {
            // All false
            flags = new boolean[length];
            for (index = 0; index < flags.length; index++) {
                flags[index] = false;
            }
        } else {
            // This is the index of the highest set bit. With a negative length the array is sized
            // to it, so 6 gives three flags.
            index = (int) Math.floor(log2(value));
            if (length < 0) {
                flags = new boolean[index + 1];
            } else {
                flags = new boolean[length];
            }
            // else all the defaulted values are false
            double residue = value;
            // Each pass sets the highest remaining bit and subtracts it. Bits beyond the array are
            // logged and dropped. For 6 this sets flags[2], then flags[1], leaving residue 0.
            while (index > 0) {
                if (index < flags.length) {
                    flags[index] = true;
                } else {
                    // The bit does not fit in the requested array
                    if (Logger.isInfoEnabled()) {
                        Logger.info(LOG_TAG, "Too many flags in number");
                    }
                }
                residue -= Math.pow(2, index);

                if (residue == 0) {
                    index = 0;
                } else {
                    index = (int) Math.floor(log2(residue));
                }
            }
            // The loop stops at index 0 and never sets bit 0. A residue of exactly 1 sets it here,
            // so 7 ends with flags[0] true.
            if (residue == 1 && index < flags.length) {
                flags[index] = true;
            }
        }

        return flags;
    }

    /**
     * Convert potentially important characters in some text into their XML
     * equivalents
     *
     * @param text
     *            the text to slightly convert
     * @return the text suitable for XML
     */
    public static String escapeXml(final String text) {
        final StringBuilder escaped = new StringBuilder();
        final StringCharacterIterator iterator = new StringCharacterIterator(
            text);
        char c = iterator.current();
        // Empty text returns "". Each character is handled once, so an existing "&lt;" becomes
        // "&amp;lt;".
        while (c != CharacterIterator.DONE) {
            if (c == '<') {
                escaped.append("&lt;");
            } else if (c == '>') {
                escaped.append("&gt;");
            } else if (c == '\"') {
                escaped.append("&quot;");
            } else if (c == '\'') {
                escaped.append("&#039;");
            } else if (c == '&') {
                escaped.append("&amp;");
            } else {
                // the char is not a special one add it to the result as is
                escaped.append(c);
            }
            c = iterator.next();
        }
        return escaped.toString();
    }

    /**
     * Describe the boolean array as textual
     *
     * @param flags
     *            The array of boolean values
     * @return a string representation of the set of boolean values in the array
     */
    public static String describeFlags(final boolean[] flags) {
        final StringBuffer result = new StringBuffer("{");
        for (int index = 0; index < flags.length; index++) {
            // For example, {true,false} gives "{[0]=true,[1]=false}" and an empty array gives
            // "{}".
            result.append("[").append(index).append("]=").append(flags[index]);
            if (index + 1 < flags.length) {
                result.append(",");
            }
        }
        result.append("}");
        return result.toString();
    }

    /**
     * Parse date according to the W3C schema format. Format is as follows:
     * 2000-01-01T00:00:00+04:00
     *
     * @param datetime the date/time string
     * @return a long integer (milliseconds UTC)
     */
    public static long parseDateMillis(final String datetime) {
        long result = 0;
        // milliseconds may or may not be present
        String dateTimeToParse = datetime;
        // 20 is 19 characters for yyyy-MM-ddTHH:mm:ss plus at least 1 for a 'Z' or an offset like
        // +02:00. Shorter text takes the current-time branch.
        if ((dateTimeToParse != null) && (dateTimeToParse.length() >= (19 + 1))) {
            // check if date contains millisec
            final char subSep = dateTimeToParse.charAt(19);
            // Character 19 follows the seconds. Unless it is '.' or 'Z', ".000" is inserted, so
            // "...18:21:28+02:00" becomes "...18:21:28.000+02:00".
            if ((('Z' != subSep) && ('.' != subSep))) {
                // add missing milliseconds
                dateTimeToParse = dateTimeToParse.substring(0, 19) + ".000" + dateTimeToParse.substring(19);
            }
            // The date, then the T, then the time, the millisecond separator,
            // and the timezone
            final Time time = new Time();
            try {
                time.parse3339(dateTimeToParse);
                result = time.toMillis(false);
            } catch (final TimeFormatException e) {
                // A parse failure returns 0, unlike a missing or short date, which returns the
                // current time.
                if (Logger.isWarnEnabled()) {
                    Logger.warn(LOG_TAG, "Unable to parse 'Date': " + dateTimeToParse);
                }
            }
        } else {
            // Missing or too short date: fall back to the current time
            if (Logger.isErrorEnabled()) {
                Logger.error(LOG_TAG, "Bad date [" + dateTimeToParse + "] should be something like [2008-09-03T18:21:28+02:00]");
            }
            result = System.currentTimeMillis();
        }

        return result;
    }
}
