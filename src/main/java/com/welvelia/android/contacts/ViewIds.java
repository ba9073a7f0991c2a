/*
 * Maps the contacts screens' view ids to constants in two naming sets that point at the same row
 * views, plus screen-level views and a few row views with a single name. Code using either set
 * finds the same view, so changing an id in R changes both names together.
 */
package com.welvelia.android.contacts;

import com.welvelia.android.sbtvvm.R;

/**
 * Views of the contacts screens. The list adapters name the same row views differently.
 */
public final class ViewIds {
    /**
     * Views of the main contacts screen: the title, the empty text, the list and the search bar
     * with its buttons.
     */
    public static final int titleText = R.id.contacts_title_text;
    public static final int emptyText = R.id.contacts_empty;
    public static final int contactsLayout = R.id.contacts_layout;
    public static final int contactList = R.id.contacts_list;
    public static final int searchButton = R.id.contacts_search_button;
    public static final int searchContainer = R.id.contacts_search_container;
    public static final int searchField = R.id.contacts_search_field;
    public static final int doneButton = R.id.contacts_done_button;

    public static final int separator = R.id.separator;
    public static final int contact_list_row_name = R.id.contact_list_row_name;
    public static final int group_picto = R.id.group_picto;
    public static final int contact_list_row_pref = R.id.contact_list_row_pref;
    public static final int contact_list_row_button = R.id.contact_list_row_button;
    public static final int contact_row_call = R.id.contact_row_call;
    public static final int contact_row_view_group = R.id.contact_row_view_group;
    public static final int contact_row_buttons = R.id.contact_row_buttons;
    public static final int contact_row_details_content = R.id.contact_row_details_content;
    public static final int contact_row_details_group_name = R.id.contact_row_details_group_name;
    public static final int row_details_element_check = R.id.row_details_element_check;

    /**
     * Aliases of the block above, one to one: contactName is contact_list_row_name, groupCheckBox
     * is contact_row_details_group_name and dataCheckBox is row_details_element_check; a name does
     * not always match its id, as groupContentView resolving to contact_row_call shows.
     */
    public static final int contactName = R.id.contact_list_row_name;
    public static final int groupIcon = R.id.group_picto;
    public static final int contentContainer = R.id.contact_list_row_pref;
    public static final int expandToggle = R.id.contact_list_row_button;
    public static final int groupContentView = R.id.contact_row_call;
    public static final int groupMembersLayout = R.id.contact_row_view_group;
    public static final int groupLayout = R.id.contact_row_buttons;
    public static final int personDataLayout = R.id.contact_row_details_content;
    public static final int groupCheckBox = R.id.contact_row_details_group_name;
    public static final int dataCheckBox = R.id.row_details_element_check;

    /**
     * These three have a single name and no alias in the lower-case set.
     */
    public static final int groupMembers = R.id.contact_row_details_group_members;
    public static final int dataValue = R.id.row_details_element_value;
    public static final int dataLabel = R.id.row_details_element_label;
}
