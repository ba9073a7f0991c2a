/*
 * Reads people and groups from the Android ContactsContract provider through a ContentResolver, in
 * two steps. getSortedContacts stores the listing action in the static listAction and fills a
 * TreeSet ordered by EntryComparator. The set holds entries with only an id and a name, for people
 * and, except under the no-groups actions, for non-system groups that have members. getContacts
 * then builds a full entry for each requested id through buildContact, which adds phones, emails
 * unless listAction is a phone-only action, and group titles, or else a group's members. Because
 * listAction is shared static state, the action of the last getSortedContacts call decides what
 * getContacts loads.
 */
package com.welvelia.android.contacts.api_compatibility.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.welvelia.android.api_compatibility.contacts.ModernContactLookup;
import com.welvelia.android.contacts.StringIds;
import com.welvelia.android.contacts.log.DebugLog;

import java.util.ArrayList;
import java.util.TreeSet;

public class ContactLoader extends ModernContactLookup {
    static final String[] projection = { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME };
    /**
     * Shared by every call and assigned only in getSortedContacts; buildContact and
     * isNoGroupsEmailOrPhone read it, so until a listing is built it is empty and matches no
     * action.
     */
    static String listAction = "";
    protected static final String logTag = "[VVM " + ContactLoader.class.getSimpleName() + "]";

    /**
     * Builds one full entry for contactId: isGroup 1 gives a ContactGroup whose members come from
     * getGroupMembers, and any other value gives a PersonContact filled by separate provider
     * queries for phones, emails and group titles. Only the id is set on the result, never the
     * name, so getName on a returned entry stays null.
     */
    private static Contact buildContact(final Context context, final Long contactId, final int isGroup) {
        if (DebugLog.isDebugEnabled()) {
            String message = "getContactInfo contactId=" + contactId + ", isGroup=" + isGroup;
            DebugLog.reset();
        }

        Contact contact;

        ContentResolver cr = context.getContentResolver();

        // 1 marks a group entry
        if (isGroup != 1) {

            contact = new PersonContact();
            contact.setId(contactId.longValue());

            // Under the two phone-only actions the email query below is skipped entirely; every
            // other action, including the empty default, loads emails.
            boolean isNoEmailsList = "com.welvelia.android.contacts.action.LIST_ALL_CONTACTS_PHONES".equals(listAction)
                    || "com.welvelia.android.contacts.action.LIST_ALL_CONTACTS_NOEMAILS".equals(listAction);

            Cursor c;

            // Phone

            String[] phoneProjection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.LABEL,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
            };

            // Fetches every phone row of this contact, one row per number, with the numeric id
            // written straight into the selection instead of passed as a selection argument.
            c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phoneProjection,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId.toString(),
                    null, null);

            // A null cursor means the query returned nothing usable, and the contact then simply
            // has no phones.
            if (c != null) {
                while (c.moveToNext()) {
                    String phoneNo = c.getString(c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String type = c.getString(c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE));
                    String customLabel = c.getString(c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.LABEL));
                    String personName = c.getString(c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                    // Rows with a null number are dropped; a null TYPE still adds the phone, with
                    // an empty label.
                    if (phoneNo != null) {
                        Phone tempPhone;

                        if (type != null) {
                            String typeLabel;

                            // TYPE comes back as text and is parsed with Integer.valueOf, so a
                            // non-numeric value would throw NumberFormatException. Known provider
                            // codes map to localized labels, and unknown codes fall back to the
                            // "other" label.
                            switch (Integer.valueOf(type)) {
                                case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                                    typeLabel = context.getString(StringIds.phoneTypeHome);
                                    break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                    typeLabel = context.getString(StringIds.phoneTypeMobile);
                                    break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                                    typeLabel = context.getString(StringIds.phoneTypeWork);
                                    break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                                    typeLabel = context.getString(StringIds.phoneTypeFaxWork);
                                    break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                                    typeLabel = context.getString(StringIds.phoneTypeFaxHome);
                                    break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                                    typeLabel = context.getString(StringIds.phoneTypePager);
                                    break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                                    typeLabel = context.getString(StringIds.phoneTypeOther);
                                    break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK:
                                    typeLabel = context.getString(StringIds.phoneTypeCallback);
                                    break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:
                                    typeLabel = context.getString(StringIds.phoneTypeCar);
                                    break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
                                    typeLabel = context.getString(StringIds.phoneTypeCompanyMain);
                                    break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_ISDN:
                                    typeLabel = context.getString(StringIds.phoneTypeIsdn);
                                    break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
                                    typeLabel = context.getString(StringIds.phoneTypeMain);
                                    break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX:
                                    typeLabel = context.getString(StringIds.phoneTypeOtherFax);
                                    break;

                                case ContactsContract.CommonDataKinds.Phone.TYPE_RADIO:
                                    typeLabel = context.getString(StringIds.phoneTypeRadio);
                                    break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_TELEX:
                                    typeLabel = context.getString(StringIds.phoneTypeTelex);
                                    break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD:
                                    typeLabel = context.getString(StringIds.phoneTypeTtyTdd);
                                    break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                                    typeLabel = context.getString(StringIds.phoneTypeWorkMobile);
                                    break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER:
                                    typeLabel = context.getString(StringIds.phoneTypeWorkPager);
                                    break;

                                case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT:
                                    typeLabel = context.getString(StringIds.phoneTypeAssistant);
                                    break;

                                case ContactsContract.CommonDataKinds.Phone.TYPE_MMS:
                                    typeLabel = context.getString(StringIds.phoneTypeMms);
                                    break;

                                default:
                                    typeLabel = context.getString(StringIds.phoneTypeOther);
                                    break;
                            }

                            String stringType = typeLabel.toString();

                            // Type 0 is the provider's custom type, so the user-entered LABEL
                            // replaces the mapped text, and a missing label leaves the label null
                            // rather than empty. For example, type 2 (mobile) gets the localized
                            // mobile label, while type 0 with LABEL "Boat" keeps "Boat".
                            if (Integer.valueOf(type) == 0) {
                                if (customLabel != null) {
                                    tempPhone = new Phone(phoneNo, customLabel);
                                } else {
                                    tempPhone = new Phone(phoneNo, null);
                                }
                            } else {
                                tempPhone = new Phone(phoneNo, stringType);
                            }
                        } else
                            tempPhone = new Phone(phoneNo, "");

                        // Each phone carries the contact id and the DISPLAY_NAME of its own row,
                        // so it can be shown without its parent entry.
                        tempPhone.setContactId(contactId);
                        tempPhone.setDisplayName(personName);

                        ((PersonContact)contact).addPhone(tempPhone);
                    }

                }

                c.close();
            }

            // Emails

            if (!(isNoEmailsList)) {
                Cursor cursor;
                String[] emailProjection = new String[]{ContactsContract.CommonDataKinds.Email.DATA,
                        ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.LABEL,
                        ContactsContract.Data.DATA4};

                cursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, emailProjection,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId.toString(),
                        null, null);

                if (cursor != null) {

                    while (cursor.moveToNext()) {
                        String emailData = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA));
                        String type = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.TYPE));
                        String customLabel = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.LABEL));

                        // Same rules as for phones: null addresses are skipped, type 0 takes the
                        // custom label, a null type gives an empty label, and codes other than
                        // home, work and other fall back to the "other" label.
                        if (emailData != null) {
                            Email tempEmail;

                            if (type != null) {
                                String typeLabel;
                                switch (Integer.valueOf(type)) {
                                    case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
                                        typeLabel = context.getString(StringIds.emailTypeHome);
                                        break;
                                    case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
                                        typeLabel = context.getString(StringIds.emailTypeWork);
                                        break;
                                    case ContactsContract.CommonDataKinds.Email.TYPE_OTHER:
                                        typeLabel = context.getString(StringIds.emailTypeOther);
                                        break;
                                    default:
                                        typeLabel = context.getString(StringIds.emailTypeOther);
                                        break;
                                }

                                String stringType = typeLabel.toString();

                                if (Integer.valueOf(type) == 0) {
                                    if (customLabel != null) {
                                        tempEmail = new Email(emailData, customLabel);
                                    } else {
                                        tempEmail = new Email(emailData, null);
                                    }
                                } else {
                                    tempEmail = new Email(emailData, stringType);
                                }
                            } else
                                tempEmail = new Email(emailData, "");

                            // Looking for name
                            Cursor temp;
                            String tempName = null;

                            String[] projectionTemp = new String[]{ContactsContract.Contacts.DISPLAY_NAME};

                            // The email projection has no display name, so the contact's name is
                            // looked up again with a query for every email row. If that cursor is
                            // null the email's display name is never set, and if it has no row the
                            // name is set to null.
                            temp = cr.query(ContactsContract.Contacts.CONTENT_URI, projectionTemp, "_id=" + contactId,
                                    null, null);

                            if (temp != null) {
                                if (temp.moveToFirst())
                                    tempName = temp.getString(temp.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));

                                temp.close();

                                tempEmail.setDisplayName(tempName);
                            }
                            // End of looking for name

                            tempEmail.setContactId(contactId);
                            ((PersonContact)contact).addEmail(tempEmail);
                        }

                    }
                    cursor.close();
                }
            }

            // Groups

            String id;
            Cursor groupsRef;

            String[] projectionGroups = new String[]{ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID};

            // Group membership lives in the generic Data table, so the query filters on the
            // GroupMembership MIME type as well as the contact id, giving one group row id per
            // membership.
            groupsRef = cr.query(ContactsContract.Data.CONTENT_URI, projectionGroups,
                    ContactsContract.Data.CONTACT_ID + "=" + contactId + " AND " + ContactsContract.Data.MIMETYPE + "='"
                            + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "'",
                    null, null);

            if (groupsRef != null) {

                while (groupsRef.moveToNext()) {
                    id = groupsRef.getString(groupsRef
                            .getColumnIndexOrThrow(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID));
                    Cursor groupDetails;
                    // Each row id is turned into its title by a separate Groups query; an id with
                    // no matching group row adds nothing.
                    groupDetails = cr.query(ContactsContract.Groups.CONTENT_URI,
                            new String[]{ContactsContract.Groups.TITLE}, ContactsContract.Groups._ID + " = " + id, null,
                            null);
                    if (groupDetails != null) {
                        if (groupDetails.moveToFirst()) {
                            String groupName = groupDetails.getString(groupDetails
                                    .getColumnIndexOrThrow(ContactsContract.Groups.TITLE));

                            // System titles are replaced by localized names before being stored.
                            // Groups are kept in a string set, so two groups with the same title
                            // appear once.
                            groupName = localizeGroupName(context, groupName);

                            ((PersonContact)contact).addGroup(groupName);
                        }
                        groupDetails.close();
                    }

                }

                groupsRef.close();
            }

        } else {

            // Here contactId is a group row id rather than a person's id; the members are the
            // membership rows that point to it.
            contact = new ContactGroup();
            contact.setId(contactId.longValue());

            ArrayList members = getGroupMembers(cr, "" + contactId);

            ((ContactGroup)contact).setMembers(members);

        }
        return contact;

    }

    /**
     * True only for the no-groups email-or-phone action; getSortedContacts uses it to drop the
     * phone filter and to test each contact for a phone or an email instead.
     */
    private static Boolean isNoGroupsEmailOrPhone() {
        return "com.welvelia.android.contacts.action.LIST_ALL_CONTACTS_NOGROUPS_EMAILORPHONE".equals(listAction) ? Boolean
                .valueOf(true) : Boolean.valueOf(false);
    }

    /**
     * Returns one GroupMember per membership row of the group, in provider order, and an empty
     * list when the query cursor is null, so callers can check size() rather than null. CONTACT_ID
     * is read as text and parsed with Long.valueOf.
     */
    private static ArrayList getGroupMembers(ContentResolver cr, String groupId) {
        String contactId;
        String personName;
        Cursor person;

        if (DebugLog.isDebugEnabled()) {
            String message = "groupId selectionné=" + groupId;
            DebugLog.flush();
        }

        final String[] PROJECTION = { ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID,
                ContactsContract.CommonDataKinds.GroupMembership.DISPLAY_NAME };

        // groupId is placed in the selection without quotes, so it must be a numeric id. For
        // groupId 7, only Data rows of the group-membership type that point at group 7 match.
        String dataMimeType = ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + "=" + groupId
                + " AND " + ContactsContract.Data.MIMETYPE + "='"
                + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "'";
        ArrayList members = new ArrayList();
        person = cr.query(ContactsContract.Data.CONTENT_URI, PROJECTION, dataMimeType, null, null);

        if (person != null) {

            while (person.moveToNext()) {
                String index = ContactsContract.CommonDataKinds.GroupMembership.DISPLAY_NAME;

                personName = person.getString(person.getColumnIndexOrThrow(index));

                index = ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID;

                contactId = person.getString(person.getColumnIndexOrThrow(index));

                GroupMember groupMember = new GroupMember(personName, Long.valueOf(contactId));
                members.add(groupMember);

                if (DebugLog.isDebugEnabled()) {
                    String message = "personName to be added:" + personName;
                    DebugLog.flush();
                }
            }

            person.close();

        } else {

            if (DebugLog.isDebugEnabled())
                DebugLog.flush();

        }

        return members;
    }

    /**
     * Treats the two lists as parallel: element i of contactIdsAsStrings is cast to Long and
     * element i of kindOfContactAsInts to Integer, where 1 means a group. The result has the same
     * order and size as the id list, and each entry is loaded under the current listAction.
     */
    public static ArrayList getContacts(Context context, ArrayList contactIdsAsStrings,
                                        ArrayList kindOfContactAsInts) {
        if (DebugLog.isDebugEnabled())
            DebugLog.reset();

        if (contactIdsAsStrings != null) {
            if (DebugLog.isDebugEnabled()) {
                String message = "contactIdsAsStrings size=" + contactIdsAsStrings.size();
                DebugLog.reset();
            }

            for (int i = 0; i < contactIdsAsStrings.size(); i++) {
                if (DebugLog.isDebugEnabled()) {
                    String message = "ID contact=" + contactIdsAsStrings.get(i);
                    DebugLog.reset();
                }
            }
        }

        ArrayList contacts = new ArrayList();

        // Both lists are read with the same index, so kindOfContactAsInts needs at least as many
        // elements as the id list.
        for (int i = 0; i < contactIdsAsStrings.size(); i++) {
            contacts.add(buildContact(context,(Long) contactIdsAsStrings.get(i), ((Integer) kindOfContactAsInts.get(i)).intValue()));
        }

        return contacts;
    }

    /**
     * Stores action in listAction before doing anything else, which also changes what later
     * getContacts calls load. It then collects light entries with only an id and a name, first
     * people, then groups.
     */
    public static TreeSet getSortedContacts(Context context, String action) {
        listAction = action;
        // EntryComparator never reports equality for named entries, so two contacts that share a
        // display name both stay in the set.
        TreeSet sortedContacts = new TreeSet(new EntryComparator());

        ContentResolver cr = context.getContentResolver();
        String[] projection = new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID};
        String selection = null;
        // By default only contacts with a phone number are listed; the plain email action removes
        // this filter and lists every contact.
        Boolean hasPhoneFilter = Boolean.valueOf(true);

        if ("com.welvelia.android.contacts.action.LIST_ALL_CONTACTS_EMAIL".equals(action))
        {
            hasPhoneFilter = Boolean.valueOf(false);
        }

        if (hasPhoneFilter.booleanValue())
        {
            selection = ContactsContract.Contacts.HAS_PHONE_NUMBER + " = 1";
        }

        // The email-or-phone action removes any filter but also fetches HAS_PHONE_NUMBER, so each
        // row can be checked below for a phone or, failing that, for at least one email.
        if (isNoGroupsEmailOrPhone())
        {
            selection = null;
            projection = new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER};
        }

        // The provider sort only sets the order in which rows are inserted; the set's final order
        // comes from EntryComparator.
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, projection, selection, null, ContactsContract.Contacts.DISPLAY_NAME+ " COLLATE LOCALIZED ASC");

        if (cursor != null) {
            while (cursor.moveToNext()) {

                String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));

                String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

                if (isNoGroupsEmailOrPhone()){

                    String isPhone = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                    // A contact with a phone is added at once; otherwise one extra Email query per
                    // contact decides, and contacts with neither are left out. For example,
                    // HAS_PHONE_NUMBER "0" with two email rows gives a count of 2, so the contact
                    // is kept.
                    if (isPhone.equals("1"))
                    {
                        Contact contact = new PersonContact();
                        contact.setId(Long.valueOf(id).longValue());
                        // setName turns a null display name into the placeholder, so these entries
                        // never reach EntryComparator's null-name branches.
                        contact.setName(name);

                        sortedContacts.add(contact);
                    }
                    else{
                        Cursor ec = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + id, null, null);
                        if ((ec != null) && (ec.getCount() > 0))
                        {
                            Contact contact = new PersonContact();

                            contact.setId(Long.valueOf(id).longValue());
                            contact.setName(name);

                            sortedContacts.add(contact);
                        }
                        if (ec != null)
                        {
                            ec.close();
                        }
                    }
                }
                else{
                    Contact contact = new PersonContact();
                    contact.setId(Long.valueOf(id).longValue());
                    contact.setName(name);

                    sortedContacts.add(contact);
                }
            }


            cursor.close();
        }

        /*
         * AJOUT DES GROUPES
         */
        if (!"com.welvelia.android.contacts.action.LIST_ALL_CONTACTS_NOGROUPS".equals(action)
                && !"com.welvelia.android.contacts.action.LIST_ALL_CONTACTS_NOGROUPS_EMAILORPHONE".equals(action)) {

            if (DebugLog.isDebugEnabled())
                DebugLog.flush();

            // This block runs for every action except the two no-groups actions, and reads only
            // groups whose SYSTEM_ID is null, that is, non-system groups.
            Cursor groupCursor = cr.query(ContactsContract.Groups.CONTENT_URI,
                    new String[]{ContactsContract.Groups._ID, ContactsContract.Groups.TITLE},
                    ContactsContract.Groups.SYSTEM_ID + " is null", null, null);

            if (groupCursor != null) {
                while (groupCursor.moveToNext()) {
                    String id = groupCursor.getString(groupCursor.getColumnIndexOrThrow(ContactsContract.Groups._ID));
                    String name = groupCursor.getString(groupCursor.getColumnIndexOrThrow(ContactsContract.Groups.TITLE));

                    if (DebugLog.isDebugEnabled()) {
                        String message = "GROUP:id=" + id + ", name=" + name;
                        DebugLog.flush();
                    }

                    // Members are loaded before the group is created so that empty groups can be
                    // skipped; only groups with at least one membership row are listed.
                    ArrayList members = getGroupMembers(cr, id);

                    if (members.size() > 0) {
                        ContactGroup group = new ContactGroup();
                        group.setId(Long.valueOf(id).longValue());
                        // A null or empty title becomes "no name"; any other title goes through
                        // localizeGroupName, so "System Group: Family" becomes the localized
                        // family string.
                        group.setName(name != null && !name.equals("") ? localizeGroupName(context, name) : "no name");

                        sortedContacts.add(group);

                        // Setting members after the group is already in the set does not disturb
                        // the order, because EntryComparator looks only at the name and the class.
                        group.setMembers(members);
                    } else {
                        if (DebugLog.isDebugEnabled()) {
                            String message = "GROUP:id=" + id + ", name=" + name + " WILL NOT BE ADDED.EMPTY";
                            DebugLog.reset();
                        }
                    }

                }

                groupCursor.close();
            } else {
                if (DebugLog.isDebugEnabled())
                    DebugLog.flush();
            }
        }

        return sortedContacts;
    }

    /**
     * Maps the five known English system-group titles to localized strings by exact,
     * case-sensitive match and returns any other title unchanged. A null title becomes an empty
     * string, so callers always get a non-null name.
     */
    private static String localizeGroupName(Context context, String name) {
        if (name != null) {
            if (name.equals("System Group: Friends"))
                name = context.getString(StringIds.groupFriends);
            else if (name.equals("System Group: Coworkers"))
                name = context.getString(StringIds.groupCoworkers);
            else if (name.equals("System Group: Family"))
                name = context.getString(StringIds.groupFamily);
            else if (name.equals("Starred in Android"))
                name = context.getString(StringIds.groupStarred);
            else if (name.equals("System Group: My Contacts"))
                name = context.getString(StringIds.groupMyContacts);
        } else {
            name = "";
        }
        return name;
    }
}
