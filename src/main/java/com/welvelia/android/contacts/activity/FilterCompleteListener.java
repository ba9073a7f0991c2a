/*
 * Runs when the contact adapter's filter finishes. It marks the adapter's data as changed and
 * reattaches the adapter to the activity's list so the filtered rows show; the match count is
 * ignored.
 */
package com.welvelia.android.contacts.activity;

import android.widget.Filter;

import com.welvelia.android.contacts.log.DebugLog;

final class FilterCompleteListener implements Filter.FilterListener {
    final SFRContactsActivity activity;
    
    FilterCompleteListener(SFRContactsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onFilterComplete(final int count) {
        if (DebugLog.isDebugEnabled()) DebugLog.flush();
        this.activity.contactAdapter.notifyDataSetChanged();
        this.activity.listView.setAdapter(this.activity.contactAdapter);
    }
}
