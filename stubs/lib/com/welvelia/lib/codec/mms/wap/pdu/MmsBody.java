/*
 * Stand-in for the maker's MMS codec library (com.welvelia.lib.codec.mms.wap.pdu), which can't be
 * had: a small WAP-209 M-Send.req encoder written from the app's calls (MmsSendTask).
 */
package com.welvelia.lib.codec.mms.wap.pdu;

import java.util.ArrayList;
import java.util.List;

/**
 * A multipart body, its parts in order.
 */
public final class MmsBody {

    final List<MmsPart> parts = new ArrayList<MmsPart>();

    public void addPart(MmsPart part) {
        parts.add(part);
    }
}
