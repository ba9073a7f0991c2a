/*
 * Copies a raw list of ContactInfo into a privately held RecordList; a null input leaves the
 * holder without any list.
 */
package com.welvelia.android.applicationmanager.collections;

import com.welvelia.android.applicationmanager.config.ContactInfo;

import java.util.List;

public final class RecordQueueHolder {
private RecordList records;
    /**
     * Each element is cast to ContactInfo during iteration, so an element of another type throws
     * ClassCastException.
     */
    public RecordQueueHolder(List contacts) {
        if (contacts != null) {
            records = new RecordList();
            for (ContactInfo contact:(List<ContactInfo>) contacts) {
                records.add(contact);
            }
        }
    }
}
