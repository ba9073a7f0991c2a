/*
 * Shows a group's member names and a checkbox for selecting the group. After inflation it looks up
 * the members text and the checkbox, and attaches a GroupCheckListener to the box. bind stores the
 * group, writes a short member summary and tags the view with the group.
 */
package com.welvelia.android.contacts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.android.contacts.ViewIds;
import com.welvelia.android.contacts.api_compatibility.contacts.ContactGroup;
import com.welvelia.android.contacts.api_compatibility.contacts.GroupMember;

import java.util.ArrayList;
import java.util.Iterator;

public class GroupContentView extends LinearLayout {

    TextView membersView;
    Context context;
    ContactGroup group;
    private CheckBox selectBox;

    public GroupContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public final void bind(ContactGroup contact) {
        this.group = contact;
        ArrayList<GroupMember> members = this.group.getMembers();
        // The placeholder "VIDE" stays only when the group has no members.
        String names = "VIDE";
        int i = 0;

        // Shows at most three member names
        for (Iterator it = members.iterator(); it.hasNext(); ++i) {
            GroupMember member = (GroupMember) it.next();
            String rName = member.getName();

            if (i != 0) {
                names = names + ", " + rName;
            } else {
                names = rName;
            }

            // The summary stops after the third name and adds "..." only when there are four or
            // more members. Members A, B, C give "A, B, C", while A, B, C, D give "A, B, C...".
            if (i == 2 && members.size() >= 4) {
                names = names + "...";
                break;
            }
        }

        this.membersView.setText(names);
        setTag(contact);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.membersView = (TextView) findViewById(ViewIds.groupMembers);
        this.selectBox = (CheckBox) findViewById(ViewIds.groupCheckBox);
        this.selectBox.setOnCheckedChangeListener(new GroupCheckListener(this));
    }
}
