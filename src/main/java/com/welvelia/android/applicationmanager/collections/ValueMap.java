/*
 * Raw HashMap subtype with no members of its own, used as the map inside ValueStore.
 */
package com.welvelia.android.applicationmanager.collections;

import java.util.HashMap;

public final class ValueMap extends HashMap {

}
