/*
 * Receives element-start, text and element-end parse events, each able to reject the response with
 * BadResponseException; the HTTP client also returns it as the parsed response.
 */
package com.welvelia.vvm.credentials;

import com.welvelia.vvm.net.response.BadResponseException;

import org.xml.sax.Attributes;

public interface XmlEventListener {

    void onStartElement(
            String uri,
            String localName,
            String qName,
            Attributes atts
    ) throws BadResponseException;

    void onText(String textContent) throws BadResponseException;

    void onEndElement(
            String uri,
            String localName,
            String qName
    ) throws BadResponseException;
}
