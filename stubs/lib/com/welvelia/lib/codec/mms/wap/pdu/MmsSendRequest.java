/*
 * Stand-in for the maker's MMS codec library (com.welvelia.lib.codec.mms.wap.pdu), which can't be
 * had: a small WAP-209 M-Send.req encoder written from the app's calls (MmsSendTask).
 */
package com.welvelia.lib.codec.mms.wap.pdu;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of an M-Send.req: sender (From), recipients (To) and body.
 */
public final class MmsSendRequest {

    EncodedText sender;
    final List<EncodedText> recipients = new ArrayList<EncodedText>();
    MmsBody body;

    public void setSender(EncodedText sender) {
        this.sender = sender;
    }

    public void addRecipient(EncodedText recipient) {
        recipients.add(recipient);
    }

    public void setBody(MmsBody body) {
        this.body = body;
    }
}
