/*
 * Handles the done button of SFRContactsActivity. It expands each selected group into the phones
 * of its members, adds them to the activity's selectedContacts list and returns that list as the
 * activity result before finishing. It reads and changes the activity's package-visible selection
 * lists directly.
 */
package com.welvelia.android.contacts.activity;

import android.content.Intent;
import android.view.View;

import com.welvelia.android.contacts.api_compatibility.contacts.ContactGroup;
import com.welvelia.android.contacts.api_compatibility.contacts.GroupMember;
import com.welvelia.android.contacts.api_compatibility.contacts.Phone;
import com.welvelia.android.contacts.api_compatibility.contacts.PersonContact;
import com.welvelia.android.contacts.log.DebugLog;

import java.util.ArrayList;
import java.util.Set;

final class DoneClickListener implements View.OnClickListener {
    final SFRContactsActivity activity;
    
    DoneClickListener(SFRContactsActivity activity) {
        this.activity = activity;
    }
    
    
    @Override
    public final void onClick(final View view) {
        Intent intent = new Intent();
        if (DebugLog.isDebugEnabled()) {
            DebugLog.flush();
        }
        for (int groupIndex = 0; groupIndex < this.activity.selectedGroups.size(); groupIndex++) {
            ArrayList<GroupMember> groupMembers = ((ContactGroup) this.activity.selectedGroups.get(groupIndex)).getMembers();
            // Each member adds its id to gruopId and a zero to contactsIds, so both lists keep the
            // same length: a group with 3 members gives three ids and [0, 0, 0].
            ArrayList<Object> gruopId = new ArrayList<Object>();
            ArrayList<Object> contactsIds = new ArrayList<Object>();
            for (int j = 0; j < groupMembers.size(); j++) {
                gruopId.add(((GroupMember) groupMembers.get(j)).getId());
                contactsIds.add(Integer.valueOf(0));
            }
            
            // The phone provider resolves the member ids, passed with their zero entries, into
            // PersonContact objects.
            ArrayList contactsMember = this.activity.getPhoneProvider().getContacts(
                    this.activity, gruopId, contactsIds);
            for (int i = 0; i < contactsMember.size(); i++) {
                PersonContact contact = (PersonContact) contactsMember.get(i);
                Set<Phone> phones = contact.getPhones();
                if (!phones.isEmpty()) {
                    for (Phone aPhone : phones) {
                        if (DebugLog.isDebugEnabled()) DebugLog.flush();
                        // Phones are appended with no duplicate check, so a phone chosen on its
                        // own and also reached through a group, or shared by two groups, appears
                        // twice.
                        this.activity.selectedContacts.add(aPhone);
                    }
                }
                else if (DebugLog.isDebugEnabled()) {
                    DebugLog.flush();
                }
            }
        }
        
        // The list sent back includes both the phones selected one by one through selectContact
        // and those expanded from groups.
        intent.putParcelableArrayListExtra("contacts", this.activity.selectedContacts);
        if (DebugLog.isDebugEnabled()) DebugLog.flush();
        // -1 is Activity.RESULT_OK, so the caller receives the list as a successful result.
        this.activity.setResult(-1, intent);
        this.activity.finish();
    }
}
