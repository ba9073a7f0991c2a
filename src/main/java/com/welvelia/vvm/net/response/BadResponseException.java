package com.welvelia.vvm.net.response;

import com.welvelia.vvm.credentials.XmlEventListener;
import com.welvelia.vvm.download.Logger;

import org.xml.sax.Attributes;

/**
 * This exception is thrown when a server response does not match with an expected
 * response (for request).
 *
 */
public final class BadResponseException extends Exception implements XmlEventListener {

    /**
     * Counts open elements only. As a listener it ignores text and throws nothing.
     */
    private int depth = 0;

    public String operation;
    public String detail;

    /**
     * The message is not passed to Exception, so getMessage() returns null. Operation and detail
     * are read through the public fields or toString.
     */
    public BadResponseException(final String operation, final String detail) {
        this.operation = operation;
        this.detail    = detail;
    }

    /**
     * Event produced when parsing character of a node
     */
    @Override
    public final void onText(String characters) {
        if (Logger.isVerboseEnabled()) {
            String message = "[" + depth + "] characters (" + characters + ")";
        }
    }

    /**
     * Event produced when parsing closure of a node
     */
    @Override
    public final void onEndElement(final String uri, final String localName, final String qName) {
        if (Logger.isVerboseEnabled()) {
            String message = "[" + depth + "] endElement (" + uri + ", " + localName + ", " + qName + ")";
        }
        // Lowered after the end event, so the start and end of one element log the same depth.
        depth--;
    }

    /**
     * Event produced when parsing each new tag
     */
    @Override
    public final void onStartElement(final String uri, final String localName, final String qName, final Attributes attributes) {
        depth++;
        if (Logger.isVerboseEnabled()) {
            String message = "[" + depth + "] startElement (" + uri + ", " + localName + ", " + qName + ")"
                    + " attributes ..." + attributes.getLength();
        }
    }

    @Override
    public final String toString() {
        return "[BadResponse on:" + operation + " / detail::" + detail + "]";
    }
}
