/*
 * Fills one UrlMessage from the events of a getMessageById response. onStartElement counts depth,
 * checks that the second level is out, and sets a flag for each known third-level field. onText
 * turns the text under the set flag into a value on the message, and onEndElement clears that flag
 * by name and lowers depth. The message is created in the constructor and returned as-is by
 * getResponse, so it can be read at any time and is only partly filled until parsing ends.
 */
package com.welvelia.vvm.net.response;

import com.welvelia.vvm.calls.UrlMessage;
import com.welvelia.vvm.credentials.XmlEventListener;
import com.welvelia.vvm.data.model.AudioFormat;
import com.welvelia.vvm.download.Logger;

import org.xml.sax.Attributes;

/**
 * Parses the getMessageById response into a {@link UrlMessage}.
 */
public class GetMessageByIdResponseParser implements XmlEventListener {


    private static final String TAG = "[VVM " + GetMessageByIdResponseParser.class.getSimpleName() + "]";

    private boolean inDelivery = false;

    private boolean inDureeMsg = false;

    private boolean inFormatMsg = false;

    private boolean inUrlMsg = false;

    /**
     * Holds every urlMsg piece received so far for the current urlMsg element.
     */
    private final StringBuilder urlText = new StringBuilder();

    private UrlMessage response;

    private int depth = 0;

    public GetMessageByIdResponseParser() {
        super();

        response = new UrlMessage();
    }

    /**
     * Each text piece is applied at once. Except for urlMsg, whose pieces are collected, a later
     * piece of the same element overwrites the value set from an earlier one.
     */
    @Override
    public final void onText(String charSeq) {
        if (Logger.isVerboseEnabled()) {
            String message = "[" + depth + "] characters (" + charSeq + ")";
        }

        if (inDelivery) {
            if (Logger.isDebugEnabled()) {
                String message = "'delivery' => " + charSeq;
            }

            // Boolean.parseBoolean gives true only for the text true in any letter case; any other
            // text, padded text included, gives false.
            response.setSaved(Boolean.parseBoolean(charSeq));
        } else if (inDureeMsg) {
            if (Logger.isDebugEnabled()) {
                String message = "'dureeMsg' => " + charSeq;
            }

            // Long.parseLong throws NumberFormatException on empty, padded or non-numeric text,
            // and nothing here catches it, so it leaves onText.
            response.setDuration(Long.parseLong(charSeq));
        } else if (inFormatMsg) {
            if (Logger.isDebugEnabled()) {
                String message = "'formatMsg' => " + charSeq;
            }

            // Only AMR, in any letter case, maps to a format; any other text sets NOT_AVAILABLE.
            if (charSeq.equalsIgnoreCase("AMR")) {
                response.setFormat(AudioFormat.AMR);
            } else {
                response.setFormat(AudioFormat.NOT_AVAILABLE);
                if (Logger.isErrorEnabled()) {
                    String message = "'formatMsg' bad value => " + charSeq;
                }
            }
        } else if (inUrlMsg) {
            if (Logger.isDebugEnabled()) {
                String message = "'urlMsg' => " + charSeq;
            }

            // The whole buffer is set each time, so for pieces abc then def the URL is abc and
            // then abcdef.
            urlText.append(charSeq);
            response.setUrl(urlText.toString());
        }
    }

    @Override
    public final void onEndElement(String namespaceUri, String localName, String qName) {
        // Flags are cleared by name, at any depth.
        if (localName.equalsIgnoreCase("delivery")) {
            inDelivery = false;
        } else if (localName.equalsIgnoreCase("dureeMsg")) {
            inDureeMsg = false;
        } else if (localName.equalsIgnoreCase("formatMsg")) {
            inFormatMsg = false;
        } else if (localName.equalsIgnoreCase("urlMsg")) {
            inUrlMsg = false;
        }

        depth--;
    }

    @Override
    public final void onStartElement(String nameSpaceUri, String localName, String qName, Attributes atts)
            throws BadResponseException {
        depth++;

        if (Logger.isVerboseEnabled()) {
            String message = "[" + depth + "] startElement (" + nameSpaceUri + ", " + localName + ", " + qName + ") attributes ..." + atts.getLength();
        }

        if (depth == 2 && !localName.equalsIgnoreCase("out")) {
            throw new BadResponseException("getMessageByIdResponse", "'out' expected");
        }

        if (depth == 3) {
            if (localName.equalsIgnoreCase("delivery")) {
                inDelivery = true;
            } else if (localName.equalsIgnoreCase("dureeMsg")) {
                inDureeMsg = true;
            } else if (localName.equalsIgnoreCase("formatMsg")) {
                inFormatMsg = true;
            } else if (localName.equalsIgnoreCase("urlMsg")) {
                inUrlMsg = true;
                // Emptied at each urlMsg start so that a second urlMsg does not append to the
                // first.
                urlText.setLength(0);
            } else {
                if (Logger.isErrorEnabled()) {
                    String message = "'" + localName + "' is an unknown parameter for getMessageByIdResponse";
                }
            }
        }


    }

    /**
     * Returns the same object on every call; it is never null.
     */
    public final UrlMessage getResponse() {
        return response;
    }

    @Override
    public String toString() {
        return "[GetMessageByIdResponse call:" + response + "]";
    }
}
