/*
 * Holds a response code and message given at construction; as an XML listener it ignores every
 * parse event, so parsing leaves both values unchanged.
 */
package com.welvelia.vvm.credentials;

import org.xml.sax.Attributes;

public class ServerResponse implements XmlEventListener {

    private int responseCode;

    private String responseMessage;

    public ServerResponse(int responseCode, String responseMessage) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }

    public final int getResponseCode() {
        return responseCode;
    }

    @Override
    public final void onStartElement(final String namespaceURI, final String localName, final String qName, final Attributes attrs) {
    }

    @Override
    public final void onEndElement(final String namespaceURI, final String localName, final String qName) {
    }

    @Override
    public final void onText(final String text) {
    }

    @Override
    public String toString() {
        // For code 200 and message OK this gives "[ServerResponse ResponseCode:200,
        // ResponseMessage:OK]", with two spaces after the comma.
        return "[" + ServerResponse.class.getSimpleName() + " ResponseCode:" + responseCode + ",  ResponseMessage:" + responseMessage + "]";
    }

}
