/*
 * Reads people, phone numbers, email addresses and groups from the legacy Contacts provider and
 * builds Contact objects from them. loadAllContacts produces a sorted summary set of people and
 * non-empty custom groups, and it records the requested action in a static field. getContactInfo,
 * reached through loadContacts, later reads that field to decide whether to fetch emails, so the
 * two calls share state and their order matters. Both paths look up group membership through
 * getGroupMembers, and phone and email type codes become localized labels through StringIds.
 */
package com.welvelia.android.contacts.api_compatibility.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;

import com.welvelia.android.api_compatibility.contacts.LegacyContactLookup;
import com.welvelia.android.contacts.StringIds;
import com.welvelia.android.contacts.log.DebugLog;

import java.util.ArrayList;
import java.util.TreeSet;

public class ContactListLoader extends LegacyContactLookup {
    protected static final String TAG = "[VVM " + ContactListLoader.class.getSimpleName() + "]";

    static final String[] PROJECTION = new String[] { Contacts.Groups._ID, Contacts.Groups.NAME };
    /**
     * Holds the action of the most recent loadAllContacts call. getContactInfo compares it with
     * the phone-only and no-email actions, and while it is still empty, emails are loaded. Because
     * it is static, every caller and thread shares it.
     */
    static String action = "";

    /**
     * Builds one detailed Contact for contactId. When isGroup is 1, the id is taken as a group id
     * and the result is a ContactGroup holding its members. Any other value treats it as a person
     * id and fills a PersonContact with phones, emails (unless the current action excludes them)
     * and group names, and each phone and email is tagged with the person id and the display name
     * from its row.
     */
    private static Contact getContactInfo(final Context ctx, final Long contactId, final int isGroup) {
        if (DebugLog.isDebugEnabled()) {
            final String message = "getContactInfo contactId=" + contactId + ", isGroup=" + isGroup;
            DebugLog.d();
        }

        final ContentResolver resolver = ctx.getContentResolver();
        Contact contact;

        if (isGroup == 1) {
            contact = new ContactGroup();
            contact.setId(contactId);

            // The group id is pasted into the membership SQL as text, so the Long is turned into
            // its decimal string here.
            final ArrayList<GroupMember> members = getGroupMembers(resolver, "" + contactId);
            ((ContactGroup) contact).setMembers(members);
        } else {
            // requête pour récupérer les infos sur le contact donné
            final Uri personUri = Uri.withAppendedPath(Contacts.People.CONTENT_URI, "" + contactId);

            contact = new PersonContact();
            contact.setId(contactId);

            // Reads the person's phones subdirectory. The display name column is part of each
            // phone row, so each Phone takes the name from its own row.
            final Cursor cPhones = resolver.query(Uri.withAppendedPath(personUri, Contacts.People.Phones.CONTENT_DIRECTORY),
                    new String[] { Contacts.PhonesColumns.NUMBER,
                            Contacts.PhonesColumns.TYPE,
                            Contacts.PhonesColumns.LABEL,
                            Contacts.PeopleColumns.DISPLAY_NAME }, null, null, null);
            if (cPhones != null) {
                // voir dans public static final class Phones extends _PHONES_BASE implements PeopleColumns, PhonesColumns de la
                // classe android.provider.Contacts.java
                while (cPhones.moveToNext()) {
                    final String phoneNumber = cPhones.getString(cPhones.getColumnIndexOrThrow(Contacts.PhonesColumns.NUMBER));
                    final String type = cPhones.getString(cPhones.getColumnIndexOrThrow(Contacts.PhonesColumns.TYPE));
                    final String label = cPhones.getString(cPhones.getColumnIndexOrThrow(Contacts.PhonesColumns.LABEL));
                    final String displayName = cPhones.getString(cPhones
                            .getColumnIndexOrThrow(Contacts.PeopleColumns.DISPLAY_NAME));
                    // Rows without a number are skipped, so a person can end up with fewer phones
                    // than rows.
                    if (phoneNumber != null) {
                        final Phone phone;
                        if (null != type) {
                            String phoneType;
                            // The type column is a numeric string, and Integer.valueOf throws
                            // NumberFormatException if it holds anything else. Codes without a
                            // case here, including 0, first get the localized Other label.
                            switch (Integer.valueOf(type)) {
                            case Contacts.PhonesColumns.TYPE_HOME:
                                phoneType = ctx.getString(StringIds.phoneTypeHome);
                                break;
                            case Contacts.PhonesColumns.TYPE_MOBILE:
                                phoneType = ctx.getString(StringIds.phoneTypeMobile);
                                break;
                            case Contacts.PhonesColumns.TYPE_WORK:
                                phoneType = ctx.getString(StringIds.phoneTypeWork);
                                break;
                            case Contacts.PhonesColumns.TYPE_FAX_WORK:
                                phoneType = ctx.getString(StringIds.phoneTypeFaxWork);
                                break;
                            case Contacts.PhonesColumns.TYPE_FAX_HOME:
                                phoneType = ctx.getString(StringIds.phoneTypeFaxHome);
                                break;
                            case Contacts.PhonesColumns.TYPE_PAGER:
                                phoneType = ctx.getString(StringIds.phoneTypePager);
                                break;
                            case Contacts.PhonesColumns.TYPE_OTHER:
                                phoneType = ctx.getString(StringIds.phoneTypeOther);
                                break;
                            default:
                                phoneType = ctx.getString(StringIds.phoneTypeOther);
                            }
                            final String phoneTypeAsString = phoneType.toString();
                            // type 0 : libellé personnalisé
                            if (Integer.valueOf(type) == 0) {
                                if (label != null) {
                                    phoneType = label;
                                    phone = new Phone(phoneNumber, phoneType);
                                } else {
                                    phone = new Phone(phoneNumber, null);
                                }
                            } else {
                                phone = new Phone(phoneNumber, phoneTypeAsString);
                            }
                        } else {
                            // A null type gives an empty label, which differs from the null label
                            // of a custom type that has no label.
                            phone = new Phone(phoneNumber, "");
                        }

                        phone.setContactId(contactId);
                        phone.setDisplayName(displayName);
                        ((PersonContact) contact).addPhone(phone);
                    }
                }
            }
            cPhones.close();

            // Emails are fetched unless the static action is the phone-only or the no-email list
            // action. When action is still empty or holds any other value, they are loaded.
            if (!"com.welvelia.android.contacts.action.LIST_ALL_CONTACTS_PHONES".equals(action)
                    && !"com.welvelia.android.contacts.action.LIST_ALL_CONTACTS_NOEMAILS".equals(action)) {
                // Only contact methods of the email kind are selected, so other methods in the
                // same directory are excluded.
                final Cursor cEmails = resolver.query(Uri.withAppendedPath(personUri,
                        Contacts.People.ContactMethods.CONTENT_DIRECTORY), new String[] {
                        Contacts.ContactMethodsColumns.DATA,
                        Contacts.ContactMethodsColumns.TYPE,
                        Contacts.ContactMethodsColumns.LABEL,
                        Contacts.PeopleColumns.DISPLAY_NAME },
                        Contacts.ContactMethodsColumns.KIND + "=" + Contacts.KIND_EMAIL, null, null);
                if (cEmails != null) {
                    while (cEmails.moveToNext()) {
                        // voir dans public static final class ContactMethods extends _CONTACT_METHODS_BASE implements
                        // ContactMethodsColumns, PeopleColumns de la classe android.provider.Contacts.java
                        final String emailAddress = cEmails.getString(cEmails
                                .getColumnIndexOrThrow(Contacts.ContactMethodsColumns.DATA));

                        final String type = cEmails.getString(cEmails.getColumnIndexOrThrow(Contacts.ContactMethodsColumns.TYPE));
                        final String label = cEmails
                                .getString(cEmails.getColumnIndexOrThrow(Contacts.ContactMethodsColumns.LABEL));

                        final String displayName = cEmails.getString(cEmails
                                .getColumnIndexOrThrow(Contacts.PeopleColumns.DISPLAY_NAME));
                        if (emailAddress != null) {
                            final Email email;
                            if (null != type) {
                                String emailType;
                                // Home and work get their own labels. Other, 0 and any unknown
                                // code fall to the Other label, and code 0 is then overridden
                                // below just as for phones.
                                switch (Integer.valueOf(type)) {
                                case Contacts.ContactMethodsColumns.TYPE_HOME:
                                    emailType = ctx.getString(StringIds.emailTypeHome);
                                    break;
                                case Contacts.ContactMethodsColumns.TYPE_WORK:
                                    emailType = ctx.getString(StringIds.emailTypeWork);
                                    break;
                                case Contacts.ContactMethodsColumns.TYPE_OTHER:
                                default:
                                    emailType = ctx.getString(StringIds.emailTypeOther);
                                    break;
                                }
                                final String emailTypeType = emailType.toString();
                                // type 0 : libellé personnalisé
                                if (Integer.valueOf(type) == 0) {
                                    if (label != null) {
                                        emailType = label;
                                        email = new Email(emailAddress, emailType);
                                    } else {
                                        email = new Email(emailAddress, null);
                                    }
                                } else {
                                    email = new Email(emailAddress, emailTypeType);
                                }

                            } else {
                                email = new Email(emailAddress, "");
                            }

                            email.setContactId(contactId);
                            email.setDisplayName(displayName);
                            ((PersonContact) contact).addEmail(email);
                        }
                    }
                }
                cEmails.close();
            }

            // lookup des groupes pour la personne
            final Cursor c = resolver.query(Contacts.GroupMembership.CONTENT_URI, new String[] {
                    Contacts.GroupMembership.PERSON_ID, Contacts.Groups.NAME },
                    "person=" + contactId, null, null);

            // Membership rows are filtered by this person's id in the person column. Each row adds
            // one group name in cursor order, and duplicates are not removed here.
            if (c != null) {
                while (c.moveToNext()) {
                    String groupName = c.getString(c.getColumnIndexOrThrow(Contacts.Groups.NAME));
                    if (groupName != null) {
                        // Built-in system group names stored in the provider are replaced by
                        // localized display strings. Any other name is kept as stored, and a null
                        // name becomes an empty string.
                        if (groupName.equals("System Group: Friends")) {
                            groupName = ctx.getString(StringIds.groupFriends);
                        } else if (groupName.equals("System Group: Coworkers")) {
                            groupName = ctx.getString(StringIds.groupCoworkers);
                        } else if (groupName.equals("System Group: Family")) {
                            groupName = ctx.getString(StringIds.groupFamily);
                        } else if (groupName.equals("Starred in Android")) {
                            groupName = ctx.getString(StringIds.groupStarred);
                        } else if (groupName.equals("System Group: My Contacts")) {
                            groupName = ctx.getString(StringIds.groupMyContacts);
                        }
                    } else {
                        groupName = "";
                    }

                    ((PersonContact) contact).addGroup(groupName);
                }
            }
            c.close();
        }
        // On the group path the result carries only its id and members, because no name is set
        // there.
        return contact;
    }

    /**
     * reçoit les identifiants des contacts à récupérer, chacun accompagné d'un indicateur de groupe (1 = groupe), et
     * retourne la liste des contacts correspondants
     */
    public static ArrayList<Contact> loadContacts(final Context ctx, final ArrayList<Long> contactIds,
            final ArrayList<Integer> groupsIndexes) {

        if (DebugLog.isDebugEnabled()) {
            DebugLog.d();
        }

        if (contactIds != null) {
            if (DebugLog.isDebugEnabled()) {
                final String message = "contactIdsAsStrings size=" + contactIds.size();
                DebugLog.d();
            }
            for (int i = 0; i < contactIds.size(); i++) {
                if (DebugLog.isDebugEnabled()) {
                    final String message = "ID contact=" + contactIds.get(i);
                    DebugLog.d();
                }
            }
        }

        final ArrayList<Contact> contacts = new ArrayList<Contact>();

        // The two lists are read in step: entry i of groupsIndexes is the group flag for entry i
        // of contactIds, so it must be at least as long. Results keep the input order, and each id
        // runs its own set of provider queries.
        for (int i = 0; i < contactIds.size(); i++) {
            contacts.add(getContactInfo(ctx, contactIds.get(i), groupsIndexes.get(i)));
        }

        return contacts;
    }

    /**
     * Builds the list for thisAction. It holds the people matching the action's filter, each with
     * only an id and a name, plus every non-system group with at least one member unless the
     * action excludes groups. Because the result is a TreeSet, EntryComparator decides the
     * ordering and the handling of duplicates. Storing thisAction in the static field also changes
     * what later getContactInfo calls load.
     */
    public static TreeSet loadAllContacts(final ContentResolver resolver, final String thisAction) {
        action = thisAction;

        final TreeSet contacts = new TreeSet(new EntryComparator());
        String whereAdd = null;
        // The email action applies no filter, NOGROUPS_EMAILORPHONE keeps people with a primary
        // email or a primary phone, and every other action, including an empty or null one, keeps
        // only people with a primary phone. For example, LIST_ALL_CONTACTS_PHONES leaves whereAdd
        // as PRIMARY_PHONE_ID IS NOT NULL.
        if (!"com.welvelia.android.contacts.action.LIST_ALL_CONTACTS_EMAIL".equals(action)) {
            whereAdd = Contacts.People.PRIMARY_PHONE_ID + " IS NOT NULL";
        }
        if ("com.welvelia.android.contacts.action.LIST_ALL_CONTACTS_NOGROUPS_EMAILORPHONE".equals(action)) {
            whereAdd = Contacts.People.PRIMARY_EMAIL_ID + " IS NOT NULL OR "
                    + Contacts.People.PRIMARY_PHONE_ID + " IS NOT NULL";
        }
        // users
        final Cursor cUsers = resolver.query(Contacts.People.CONTENT_URI, new String[] {
                Contacts.People.DISPLAY_NAME, Contacts.People._ID,
                Contacts.People.PRIMARY_PHONE_ID }, whereAdd, null, Contacts.People.DISPLAY_NAME
                + " COLLATE LOCALIZED ASC");

        // The SQL sort by localized display name only fixes the insertion order, and the TreeSet
        // then orders entries by its comparator.
        if (cUsers != null) {
            while (cUsers.moveToNext()) {
                final String displayName = cUsers.getString(cUsers
                        .getColumnIndexOrThrow(Contacts.People.DISPLAY_NAME));
                final String contactId = cUsers.getString(cUsers.getColumnIndexOrThrow(Contacts.People._ID));

                final Contact contact = new PersonContact();
                // The id column is read as text and parsed, and Long.valueOf throws
                // NumberFormatException on a non-numeric value.
                contact.setId(Long.valueOf(contactId));
                contact.setName(displayName);
                contacts.add(contact);
            }
            cUsers.close();
        }

        // groups
        if (!"com.welvelia.android.contacts.action.LIST_ALL_CONTACTS_NOGROUPS".equals(action)) {
            if (!"com.welvelia.android.contacts.action.LIST_ALL_CONTACTS_NOGROUPS_EMAILORPHONE".equals(action)) {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.d();
                }
                // Only groups whose SYSTEM_ID is null are listed, so provider system groups never
                // appear in this set, even though getContactInfo localizes their names for a
                // person.
                final Cursor cGroups = resolver.query(Contacts.Groups.CONTENT_URI, new String[] { Contacts.Groups._ID,
                        Contacts.Groups.NAME }, Contacts.Groups.SYSTEM_ID + " is null", null, null);

                if (cGroups != null) {
                    while (cGroups.moveToNext()) {
                        final String groupId = cGroups.getString(cGroups.getColumnIndexOrThrow(Contacts.Groups._ID));
                        String groupName = cGroups.getString(cGroups
                                .getColumnIndexOrThrow(Contacts.Groups.NAME));

                        if (DebugLog.isDebugEnabled()) {
                            final String message = "GROUP:id=" + groupId + ", name=" + groupName;
                            DebugLog.d();
                        }

                        if (!Long.valueOf(groupId).equals("Contacts")) {
                            final ArrayList<GroupMember> members = getGroupMembers(resolver, groupId);

                            // Members are loaded for each listed group to decide whether to
                            // include it, and a group with no members is logged and dropped.
                            if (members.size() > 0) {
                                final ContactGroup group = new ContactGroup();
                                group.setId(Long.valueOf(groupId));

                                // A group without a stored name gets a fixed placeholder so it
                                // still shows a name.
                                if (groupName == null) {
                                    groupName = "no name";
                                }

                                group.setName(groupName);
                                group.setMembers(members);
                                contacts.add(group);
                            } else {
                                if (DebugLog.isDebugEnabled()) {
                                    final String message = "GROUP:id=" + groupId + ", name=" + groupName
                                            + " WILL NOT BE ADDED.EMPTY";
                                    DebugLog.e();
                                }
                            }
                        }
                    }

                    cGroups.close();
                } else {
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.d();
                    }
                }
            }
        }

        return contacts;
    }

    /**
     * Returns the people in groupId as name and id pairs in cursor order, or an empty list when
     * the query yields no cursor. The nested SELECT links groups to membership rows either by
     * local group id or by matching sync account and sync id, and keeps only rows of the requested
     * group. The outer query then keeps the people whose id is among those person ids.
     */
    private static ArrayList<GroupMember> getGroupMembers(final ContentResolver resolver, final String groupId) {
        if (DebugLog.isDebugEnabled()) {
            final String message = "groupId selectionné=" + groupId;
            DebugLog.d();
        }

        final Uri personUri = Contacts.People.CONTENT_URI;
        final String[] CONTACTS_SUMMARY_PROJECTION = new String[] { Contacts.People._ID,
                Contacts.People.DISPLAY_NAME, };

        final String whereClause = "People._id in (" + "SELECT "
                + Contacts.GroupMembership.PERSON_ID + " FROM groups, groupmembership WHERE "
                + "((groups._id=groupmembership.group_id OR " + "(groups._sync_account=groupmembership.group_sync_account AND "
                + "groups._sync_id=groupmembership.group_sync_id))) AND "
                + "(GROUPS._ID = "
                + groupId
                + ")"
                + ")";

        final ArrayList<GroupMember> members = new ArrayList<GroupMember>();

        final Cursor cContact = resolver.query(personUri, CONTACTS_SUMMARY_PROJECTION, whereClause, null, null);
        if (cContact != null) {
            while (cContact.moveToNext()) {
                final String personName = cContact.getString(cContact
                        .getColumnIndexOrThrow(Contacts.People.DISPLAY_NAME));
                final String idPerson = cContact
                        .getString(cContact.getColumnIndexOrThrow(Contacts.People._ID));
                final GroupMember pers = new GroupMember(personName, Long.valueOf(idPerson));
                members.add(pers);
                if (DebugLog.isDebugEnabled()) {
                    final String message = "personName to be added:" + personName;
                    DebugLog.d();
                }
            }
            cContact.close();
        } else {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.d();
            }
        }
        return members;
    }
}
