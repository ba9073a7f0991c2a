/*
 * Gives the contacts code stable names for string resources: the screen title, one label per phone
 * number type, labels for the email types and the names of the contact groups.
 */
package com.welvelia.android.contacts;

import com.welvelia.android.sbtvvm.R;

/**
 * Text resources of the contacts screens.
 */
public final class StringIds {
    /**
     * Title text of the contacts screen, kept apart from the per-type labels below.
     */
    public static final int contactsTitle = R.string.contacts_title;

    /**
     * Each phone number type has its own resource, from home through MMS, twenty constants in all.
     */
    public static final int phoneTypeHome = R.string.contacts_type_home;
    public static final int phoneTypeMobile = R.string.contacts_type_mobile;
    public static final int phoneTypeWork = R.string.contacts_type_work;
    public static final int phoneTypeFaxWork = R.string.contacts_type_fax_work;
    public static final int phoneTypeFaxHome = R.string.contacts_type_fax_home;
    public static final int phoneTypePager = R.string.contacts_type_pager;
    public static final int phoneTypeOther = R.string.contacts_type_other;
    public static final int phoneTypeCallback = R.string.contacts_type_callback;
    public static final int phoneTypeCar = R.string.contacts_type_car;
    public static final int phoneTypeCompanyMain = R.string.contacts_type_company_main;
    public static final int phoneTypeIsdn = R.string.contacts_type_isdn;
    public static final int phoneTypeMain = R.string.contacts_type_main;
    public static final int phoneTypeOtherFax = R.string.contacts_type_other_fax;
    public static final int phoneTypeRadio = R.string.contacts_type_radio;
    public static final int phoneTypeTelex = R.string.contacts_type_telex;
    public static final int phoneTypeTtyTdd = R.string.contacts_type_tty_tdd;
    public static final int phoneTypeWorkMobile = R.string.contacts_type_work_mobile;
    public static final int phoneTypeWorkPager = R.string.contacts_type_work_pager;
    public static final int phoneTypeAssistant = R.string.contacts_type_assistant;
    public static final int phoneTypeMms = R.string.contacts_type_mms;

    /**
     * The email types reuse the home, work and other resources of the phone types, so editing one
     * of those strings changes the label in both places; emailTypeHome equals phoneTypeHome as an
     * int.
     */
    public static final int emailTypeHome = R.string.contacts_type_home;
    public static final int emailTypeWork = R.string.contacts_type_work;
    public static final int emailTypeOther = R.string.contacts_type_other;

    /**
     * Five group labels, each with its own resource, for friends, coworkers, family, starred
     * contacts and my contacts.
     */
    public static final int groupFriends = R.string.contacts_group_friends;
    public static final int groupCoworkers = R.string.contacts_group_coworkers;
    public static final int groupFamily = R.string.contacts_group_family;
    public static final int groupStarred = R.string.contacts_group_starred;
    public static final int groupMyContacts = R.string.contacts_group_my_contacts;
}
