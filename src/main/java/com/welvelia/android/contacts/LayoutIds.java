package com.welvelia.android.contacts;

import com.welvelia.android.sbtvvm.R;

/**
 * Layouts of the contacts screens. The list adapters name the same row layouts differently.
 */
public final class LayoutIds {
    public static final int contactsActivity = R.layout.contacts_main;
    public static final int customTitle = R.layout.contacts_title;

    public static final int list_header = R.layout.list_header;
    public static final int contact_row_layout = R.layout.contact_row_layout;
    public static final int contact_row_details_common = R.layout.contact_row_details_common;
    public static final int contact_row_details_group = R.layout.contact_row_details_group;
    public static final int spinner_layout = R.layout.spinner_layout;

    public static final int contactListItem = R.layout.contact_row_layout;
    public static final int personContent = R.layout.contact_row_details_common;
    public static final int groupContent = R.layout.contact_row_details_group;
    public static final int personData = R.layout.spinner_layout;

    /** Rows of one phone number and of one email address, filled by ContactCache. */
    public static final int phoneData = R.layout.contact_row_details_phone;
    public static final int emailData = R.layout.contact_row_details_email;
}
