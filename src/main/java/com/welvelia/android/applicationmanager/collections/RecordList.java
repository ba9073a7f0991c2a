/*
 * Raw LinkedList subtype with no members of its own; RecordQueueHolder stores contacts in it.
 */
package com.welvelia.android.applicationmanager.collections;

import java.util.LinkedList;

public final class RecordList extends LinkedList {

}
