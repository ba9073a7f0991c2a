/*
 * Models a contact attached to a greeting: a numeric id, an external contact id, a source, a name,
 * and sets of phone numbers and emails. It travels between Android components as a Parcelable, and
 * the Parcel constructor must read fields in exactly the order writeToParcel writes them. Phone
 * numbers added one at a time have a leading 00 rewritten to +. Such a number is skipped when
 * arePhoneNumbersEqual matches one already held. equals compares name, numbers and emails by exact
 * text.
 */
package com.welvelia.vvm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvelia.vvm.download.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class VVMGreetingContact implements Parcelable, Serializable
{
    private static final String LOG_TAG = "[VVM " + VVMGreetingContact.class.getSimpleName() + "]";
    /** The value the class had before hashCode, so contact lists already stored still read. */
    private static final long serialVersionUID = 5794178504366584627L;

    /**
     * Set of raw String entries. setPhoneNumbers swaps in a synchronized set; the other paths use
     * a plain HashSet.
     */
    protected Set phoneNumbers = new HashSet();
    protected String source;
    /**
     * addEmail ignores null, and removeEmail, getEmails and getEmailCount treat a null set as
     * empty.
     */
    protected Set emails;
    /**
     * Numeric id, 0 for ANONYMOUS; it takes no part in equals or hashCode.
     */
    protected long id;
    protected String externalContactId;
    protected String name;
    /**
     * Placeholder contact with name "unknown" and no numbers or emails. toString prints UNKNOWN
     * for any contact that equals it.
     */
    public static final VVMGreetingContact ANONYMOUS = new VVMGreetingContact("ANONYMOUS", "ANONYMOUS", "unknown", new HashSet());

    public static final Parcelable.Creator CREATOR = new GreetingContactCreator();

    /**
     * Starts with source GPHONE, empty sets and id 0.
     */
    public VVMGreetingContact() {
        this.source = "GPHONE";
        this.emails = new HashSet<>();
        this.phoneNumbers = new HashSet<>();
    }

    /**
     * Stores the given set itself rather than a copy, or an empty set when it is null. The emails
     * set always starts empty.
     */
    private VVMGreetingContact(String externalContactId, String source, String name, Set phoneNumbers) {
        this.id = 0L;

        this.externalContactId = externalContactId;
        this.source = source;
        this.name = name;
        if (phoneNumbers != null) {
            for (Object phoneNumber1 : phoneNumbers) {
                String phoneNumber = (String)phoneNumber1;
                if (phoneNumber.length() > 0 && phoneNumber.startsWith("00")) {
                    String replacer = phoneNumber.replaceFirst("00", "+");
                }
            }
            this.phoneNumbers = phoneNumbers;
        } else {
            this.phoneNumbers = new HashSet<>();
        }
        this.emails = new HashSet();
    }

    /**
     * Reads id, externalContactId, source and name, then a phone count followed by that many
     * strings, then an email count and its strings. A count of 0 or less reads no entries. Any
     * change here must be mirrored in writeToParcel.
     */
    public VVMGreetingContact(Parcel in) {
        if (Logger.isInfoEnabled()) {
            String LOG_TAG = VVMGreetingContact.LOG_TAG;
        }
        this.id = in.readLong();
        if (Logger.isInfoEnabled()) {
            String LOG_TAG = VVMGreetingContact.LOG_TAG;
            String message = "contactId=" + this.id;
        }
        this.externalContactId = in.readString();
        if (Logger.isInfoEnabled()) {
            String LOG_TAG = VVMGreetingContact.LOG_TAG;
            String message = "externalContactId=" + this.externalContactId;
        }
        this.source = in.readString();
        if (Logger.isInfoEnabled()) {
            String LOG_TAG = VVMGreetingContact.LOG_TAG;
            String message = "source=" + this.source;
        }
        this.name = in.readString();
        if (Logger.isInfoEnabled()) {
            String LOG_TAG = VVMGreetingContact.LOG_TAG;
            String message = "name=" + this.name;
        }
        this.phoneNumbers = new HashSet();
        int sizePhone = in.readInt();
        if (Logger.isInfoEnabled()) {
            String LOG_TAG = VVMGreetingContact.LOG_TAG;
            String message = "size phone=" + sizePhone;
        }
        // The count decides how many strings follow; duplicates in the stream collapse into one
        // set entry.
        while (sizePhone > 0) {
            String phone = in.readString();
            if (Logger.isInfoEnabled()) {
                String LOG_TAG = VVMGreetingContact.LOG_TAG;
                String message = "phone=" + phone;
            }
            this.phoneNumbers.add(phone);
            --sizePhone;
        }

        this.emails = new HashSet();
        int sizeEmail = in.readInt();
        if (Logger.isInfoEnabled()) {
            String LOG_TAG = VVMGreetingContact.LOG_TAG;
            String message = "size email=" + sizeEmail;
        }
        while (sizeEmail > 0) {
            String email = in.readString();
            if (Logger.isInfoEnabled()) {
                String LOG_TAG = VVMGreetingContact.LOG_TAG;
                String message = "email=" + email;
            }
            this.emails.add(email);
            --sizeEmail;
        }
    }

    /**
     * Compares two French numbers that may be written with a 0, 0033 or +33 prefix.
     */
    public static Boolean arePhoneNumbersEqual(String number1, String number2)
    {
        // Neither argument may be null. The 0033 cases are tested before the plain 0 cases because
        // 0033 also starts with 0. For example, +33612345678 against 0033612345678 takes the
        // +33-to-0033 branch, while 0033612345678 against 0612345678 becomes 0612345678 and
        // matches. +33 is escaped because replaceFirst takes a regular expression.
        Boolean result = Boolean.valueOf(false);
        if (number1.equals(number2)) {
            result = Boolean.valueOf(true);
        } else if (number1.startsWith("0033") && number2.startsWith("0")) {
            result = Boolean.valueOf(number1.replaceFirst("0033", "0").equals(number2));
        } else if (number2.startsWith("0033") && number1.startsWith("0")) {
            result = Boolean.valueOf(number2.replaceFirst("0033", "0").equals(number1));
        } else if (number1.startsWith("+33") && number2.startsWith("0033")) {
            result = Boolean.valueOf(number1.replaceFirst("\\+33", "0033").equals(number2));
        } else if (number2.startsWith("+33") && number1.startsWith("0033")) {
            result = Boolean.valueOf(number2.replaceFirst("\\+33", "0033").equals(number1));
        } else if (number1.startsWith("+33") && number2.startsWith("0")) {
            result = Boolean.valueOf(number1.replaceFirst("\\+33", "0").equals(number2));
        } else if (number2.startsWith("+33") && number1.startsWith("0")) {
            result = Boolean.valueOf(number2.replaceFirst("\\+33", "0").equals(number1));
        }

        return result;
    }

    public final long getId() {
        return this.id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setExternalContactId(String externalContactId) {
        this.externalContactId = externalContactId;
    }

    /**
     * Clears the current set first, so passing null leaves the contact with no emails. this.emails
     * must be non-null here, as every constructor ensures, and duplicate entries collapse.
     */
    public final void setEmails(ArrayList emails)
    {
        this.emails.clear();
        if (emails != null)
            for (int i = 0; i < emails.size(); i++)
                this.emails.add(emails.get(i));
    }

    public final void setPhoneNumbers(String[] phones)
    {
        // Replaces the whole set with a new synchronized set, and entries must be non-null. A
        // leading 00 is rewritten to + in the caller's array itself; for example, 0033612345678
        // becomes +33612345678. Unlike addPhoneNumber, no cross-format duplicate check is made.
        this.phoneNumbers = Collections.synchronizedSet(new HashSet());
        if (phones != null)
            for (int i = 0; i < phones.length; i++) {
                if (phones[i].length() > 0)
                {
                    if (phones[i].startsWith("00")) {
                        phones[i] = phones[i].replaceFirst("00", "+");
                    }
                }
                this.phoneNumbers.add(phones[i]);
            }
    }

    public final String getExternalContactId()
    {
        return this.externalContactId;
    }

    public final void setSource(String source) {
        this.source = source;
    }

    public final String getSource() {
        return this.source;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Rewrites a leading 00 to + and skips the number when arePhoneNumbersEqual matches one
     * already held. For example, with 0612345678 stored, adding 0033612345678 becomes
     * +33612345678, which matches and is dropped. A null number bypasses the check and is added as
     * null.
     */
    public final void addPhoneNumber(String phoneNumber) {
        if (this.phoneNumbers == null) {
            this.phoneNumbers = new HashSet();
        }
        String replacer;
        if (phoneNumber != null) {
            replacer = phoneNumber;
            if (replacer.length() > 0) {
                if (replacer.startsWith("00")) {
                    replacer = replacer.replaceFirst("00", "+");
                }
            }
            // Iterates over an array copy of the set. Null entries are skipped because
            // arePhoneNumbersEqual does not accept null.
            for (String phone : (String[])this.phoneNumbers.toArray(new String[0])) {
                if (phone != null && arePhoneNumbersEqual(phone, replacer).booleanValue())
                    return;
            }
        } else {
            replacer = phoneNumber;
        }

        this.phoneNumbers.add(replacer);
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    public final void addEmail(String email) {
        if (this.emails == null) {
            this.emails = new HashSet();
        }
        if (email != null)
            this.emails.add(email);
    }

    /**
     * Returns a new array on each call, empty when the set is null, so callers can change it
     * without touching the contact.
     */
    public final String[] getPhoneNumbers()
    {
        return this.phoneNumbers != null ? (String[])this.phoneNumbers.toArray(new String[0]) : new String[0];
    }

    /**
     * this.name must be non-null. Beyond the name, each phone number and each email must appear in
     * the other contact's set by exact text, checked in both directions. So +33612345678 and
     * 0612345678 count as different. id, externalContactId and source are ignored.
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean result = true;
        if (obj instanceof VVMGreetingContact) {
            VVMGreetingContact vvmGreetingContact = (VVMGreetingContact)obj;
            if (!this.name.equals(vvmGreetingContact.name)) {
                result = false;
            } else {
                String[] numbers = getPhoneNumbers();
                String[] vvmGreetingContactNumbers = vvmGreetingContact.getPhoneNumbers();
                if (numbers.length == numbers.length)
                {
                    boolean found = false;
                    for (String number : numbers) {
                        found = false;
                        for (String checkNumber : vvmGreetingContactNumbers) {
                            if (number.equals(checkNumber)) {
                                found = true;
                            }
                        }
                        if (!found) {
                            return false;
                        }
                    }
                    for (String checkNumber1 : vvmGreetingContactNumbers) {
                        found = false;
                        for (String number1 : numbers) {
                            if (checkNumber1.equals(number1)) {
                                found = true;
                            }
                        }
                        if (!found) {
                            return false;
                        }
                    }
                    // The emails pass reuses the same two arrays, now holding emails. Here the two
                    // lengths must also match.
                    numbers = getEmails();
                    vvmGreetingContactNumbers = vvmGreetingContact.getEmails();
                    if (numbers.length != vvmGreetingContactNumbers.length) {
                        result = false;
                    } else {
                        for (String email1 : numbers) {
                            found = false;
                            for (String checkEmail : vvmGreetingContactNumbers) {
                                if (email1.equals(checkEmail)) {
                                    found = true;
                                }
                            }
                            if (!found) {
                                return false;
                            }
                        }
                        for (String checkEmail1 : vvmGreetingContactNumbers) {
                            found = false;
                            for (String email : numbers) {
                                if (checkEmail1.equals(email)) {
                                    found = true;
                                }
                            }
                            if (!found) {
                                return false;
                            }
                        }
                    }
                } else {
                    result = false;
                }
            }
        }else {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode()
    {
        // Uses the name alone, which equals also requires to match, so equal contacts hash alike.
        return this.name != null ? this.name.hashCode() : 0;
    }

    public final Boolean removeEmail(String email) {
        return this.emails != null ? Boolean.valueOf(this.emails.remove(email)) : Boolean.valueOf(false);
    }

    public final String[] getEmails() {
        return this.emails != null ? (String[])this.emails.toArray(new String[0]) : new String[0];
    }

    public final int getPhoneNumberCount() {
        return this.phoneNumbers != null ? this.phoneNumbers.size() : 0;
    }

    /**
     * Removes by exact text without the 00 rewrite, so a stored +33 number is not removed by
     * passing its 0033 form. Returns false when the number is absent or the set is null.
     */
    public final Boolean removePhoneNumber(String number) {
        return this.phoneNumbers != null ? Boolean.valueOf(this.phoneNumbers.remove(number)) : Boolean.valueOf(false);
    }

    public final int getEmailCount() {
        return this.emails != null ? this.emails.size() : 0;
    }

    @Override
    public String toString()
    {
        // For example, id 5, name A, external id x, source GPHONE and number +331 give
        // {VVMGreetingContact=[id=5 / name=A / externalContactId=x / source=GPHONE /
        // phoneNumbers={+331,}]}. Every number is followed by a comma, and emails are not shown.
        // Contacts equal to ANONYMOUS give {VVMGreetingContact=[UNKNOWN}]}.
        StringBuffer buffer = new StringBuffer();
        buffer.append("{")
                .append(VVMGreetingContact.class.getSimpleName())
                .append("=[");
        if (ANONYMOUS.equals(this)) {
            buffer.append("UNKNOWN");
        } else {
            buffer.append("id=").append(this.id).append(" / ");
            buffer.append("name=").append(this.name).append(" / ");
            buffer.append("externalContactId=").append(this.externalContactId).append(" / ");
            buffer.append("source=").append(this.source).append(" / ");
            buffer.append("phoneNumbers={");
            for (String number : (String[])this.phoneNumbers.toArray(new String[0])) {
                buffer.append(number).append(",");
            }
        }

        buffer.append("}").append("]").append("}");

        return buffer.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out in the order the Parcel constructor reads them: id, then the three
        // strings, then each set as a count followed by its entries.
        dest.writeLong(this.id);
        if (Logger.isInfoEnabled()) {
            String LOG_TAG = VVMGreetingContact.LOG_TAG;
            String message = "write contactId=" + this.id;
        }
        dest.writeString(this.externalContactId);
        if (Logger.isInfoEnabled()) {
            String LOG_TAG = VVMGreetingContact.LOG_TAG;
            String message = "write externalContactId=" + this.externalContactId;
        }
        dest.writeString(this.source);
        if (Logger.isInfoEnabled()) {
            String LOG_TAG = VVMGreetingContact.LOG_TAG;
            String message = "write source=" + this.source;
        }
        dest.writeString(this.name);
        if (Logger.isInfoEnabled()) {
            String LOG_TAG = VVMGreetingContact.LOG_TAG;
            String message = "write name=" + this.name;
        }
        // A null set is written as count 0 with no entries, so it reads back as an empty set
        // rather than null.
        int phonesLength;
        if (this.phoneNumbers != null)
            phonesLength = this.phoneNumbers.size();
        else
            phonesLength = 0;

        dest.writeInt(phonesLength);
        if (Logger.isInfoEnabled()) {
            String LOG_TAG = VVMGreetingContact.LOG_TAG;
            String message = "write phonesLength=" + phonesLength;
        }
        if (this.phoneNumbers != null) {
            for (String phoneNumber : (String[])this.phoneNumbers.toArray(new String[0])) {
                dest.writeString(phoneNumber);
                if (Logger.isInfoEnabled()) {
                    String LOG_TAG = VVMGreetingContact.LOG_TAG;
                    String message = "write phoneNumber=" + phoneNumber;
                }
            }

        }

        int emailsLength;
        if (this.emails != null)
            emailsLength = this.emails.size();
        else
            emailsLength = 0;

        dest.writeInt(emailsLength);
        if (Logger.isInfoEnabled()) {
            String LOG_TAG = VVMGreetingContact.LOG_TAG;
            String message = "write emailsLength=" + emailsLength;
        }
        if (this.emails != null) {
            for (String sEmail : (String[])this.emails.toArray(new String[0])) {
                dest.writeString(sEmail);
                if (Logger.isInfoEnabled()) {
                    String LOG_TAG = VVMGreetingContact.LOG_TAG;
                    String message = "write email=" + sEmail;
                }
            }
        }
    }
}
