/*
 * Tracks element nesting for a reply whose content this handler does not read. Each start tag
 * raises a depth counter and each end tag lowers it, so the document element is level 1 and its
 * children are level 2. A child at level 2 only leads to a warning message being built and never
 * stops the parse. CustomResponseHandler, GenericResponseHandler and PlainResponseHandler inherit
 * this behaviour unchanged.
 */
package com.welvelia.vvm.net.response;

import com.welvelia.vvm.credentials.XmlEventListener;
import com.welvelia.vvm.download.Logger;

import org.xml.sax.Attributes;

public class BaseResponseHandler implements XmlEventListener {

    /**
     * Nesting level of the current element: 0 before the document element. Start and end events
     * must balance, or every later level check reads the wrong depth.
     */
    private int depth = 0;

    private static final String logTag = "[VVM " + BaseResponseHandler.class.getSimpleName() + "]";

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
        depth--;
    }

    /**
     * Event produced when parsing each new tag
     */
    @Override
    public final void onStartElement(final String uri, final String localName, final String qName, final Attributes attributes) {
        // Raised before any check, so the element being opened is measured at its own level.
        depth++;
        if (Logger.isVerboseEnabled()) {
            String message = "[" + depth + "] startElement (" + uri + ", " + localName + ", " + qName + ")"
                    + " attributes ..." + attributes.getLength();
        }

        // Anything below the document element is treated as unexpected, but it is tolerated rather
        // than rejected.
        if (depth == 2) {
            if (Logger.isWarnEnabled()) {
                String message = "Unexpected Element: " + localName;
            }
        }
    }

    @Override
    public String toString() {
        return "[" + BaseResponseHandler.class.getSimpleName() + "]";
    }
}
