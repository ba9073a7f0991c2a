package com.welvelia.vvm.calls.soap;

import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.net.response.BadResponseException;
import com.welvelia.vvm.net.response.BasicResponseHandler;
import com.welvelia.vvm.net.response.CustomResponseHandler;
import com.welvelia.vvm.net.response.DefaultResponse;
import com.welvelia.vvm.net.response.ExtendedResponse;
import com.welvelia.vvm.net.response.GenericResponseHandler;
import com.welvelia.vvm.net.response.GetGreetingsResponseParser;
import com.welvelia.vvm.net.response.GetMessageByIdResponseParser;
import com.welvelia.vvm.net.response.GetMessagesResponse;
import com.welvelia.vvm.net.response.GreetingSoundResponseHandler;
import com.welvelia.vvm.net.response.InitNewGreetingResponse;
import com.welvelia.vvm.net.response.PhoneLinesResponseHandler;
import com.welvelia.vvm.net.response.PlainResponseHandler;
import com.welvelia.vvm.net.response.ProfileResponse;
import com.welvelia.vvm.net.response.SimpleResponseHandler;
import com.welvelia.vvm.net.response.SoapFaultException;
import com.welvelia.vvm.core.net.calls.soap.response.SubscribeProductResponse;
import com.welvelia.vvm.net.response.VariantResponse;
import com.welvelia.vvm.credentials.XmlEventListener;
import com.welvelia.vvm.credentials.XmlResponseHandler;

import org.xml.sax.Attributes;

/**
 * SAX handler that checks the SOAP envelope and picks the parser for the response
 *
 */
public class SoapResponseHandler extends XmlResponseHandler {

    /** Debug tag, for logging */
    private static final String LOG_TAG = "[VVM " + SoapResponseHandler.class.getSimpleName() + "]";

    /** This is the result of parsing; the first recognised element sets it,
     * and a parsing failure replaces it with the exception */
    private XmlEventListener result;

    /** The current depth in the XML hierarchy */
    private int depth;

    /**
     * Retrieves the parsed result object
     *
     * @return the appropriate handler
     */
    @Override
    public final XmlEventListener getResult() {
        // This is null if no known response element was seen, and a BadResponseException if an
        // envelope check or the chosen parser failed.
        return result;
    }

    /**
     * Called to handle characters within an element (eg {@code <xsd>text</xsd>})
     */
    @Override
    public void characters(final char[] ch, final int start, final int length) {
        // Until a parser is chosen, text is only logged. Afterwards all text goes to the result,
        // including after a failure.
        if (result != null) {
            try {
                result.onText(new String(ch, start, length));
            } catch (final BadResponseException e) {
                // Remember, we will return this object having failed
                result = e;
            }
        } else {
            if (Logger.isVerboseEnabled()) {
                Logger.verbose(LOG_TAG, "[" + depth + "] characters (" + new String(ch) + ", " + start + ", " + length + ")");
            }
        }
    }

    @Override
    public void endDocument() {
        if (Logger.isVerboseEnabled()) {
            Logger.verbose(LOG_TAG, "endDocument => Level = " + depth);
        }
    }

    /**
     * Called to handle the end of an element (eg {@code </xsd>})
     */
    @Override
    public void endElement(final String arg0, final String arg1, final String arg2) {
        if (result != null) {
            try {
                result.onEndElement(arg0, arg1, arg2);
            } catch (final BadResponseException e) {
                // Remember, we will return this object having failed
                result = e;
            }
        } else {
            if (Logger.isVerboseEnabled()) {
                Logger.verbose(LOG_TAG, "[" + depth + "] endElement (" + arg0 + ", " + arg1 + ", " + arg2 + ")");
            }
        }

        // Decremented after forwarding, mirroring startElement, which increments first.
        depth--;
    }

    /**
     * Called to initialise the start of the document (either an XML document,
     * or an element within the document)
     */
    @Override
    public void startDocument() {
        if (Logger.isDebugEnabled()) {
            Logger.debug(LOG_TAG, "Init response handler");
        }

        // Because result is kept, a reused handler would skip parser selection in its next
        // document.
        depth = 0;
        // Reset state
        // NB: the result is not reset here.
    }

    /**
     * When a new element starts, this method is called: the envelope and body
     * are checked, and the response element selects the parser that handles
     * the rest of the document
     */
    @Override
    public void startElement(final String namespace, final String localName, final String qName, final Attributes attributes) {
        // Incremented first, so Envelope is depth 1, Body is 2 and the response element is 3.
        depth++;
        if (result == null) {
            if (Logger.isVerboseEnabled()) {
                Logger.verbose(LOG_TAG, "[" + depth + "] startElement (" + namespace + ", " + localName + ", " + qName + ") attributes ..." + attributes.getLength());
            }
        }
        // check that first tag of the message is 'Envelope' else exit
        if (depth == 1 && !localName.equalsIgnoreCase("Envelope")) {
            // Names are compared case-insensitively. These checks run even after a result is set
            // and replace it with the error.
            result = new BadResponseException("Enveloppe", "Bad SOAP answser Envelope expected");
        }
        // check that second tag of the message is 'body' else exit
        if (depth == 2 && !localName.equalsIgnoreCase("Body")) {
            // Every second-level element must be Body, so a Header before it also yields this
            // error.
            result = new BadResponseException("Body", "Bad SOAP answser Body expected");
        }

        // Only the first third-level element chooses the parser, since result is then set. An
        // unknown name leaves result null, and the rest is only logged. A Fault element becomes a
        // SoapFaultException, which sendRequest rethrows.
        if (depth == 3 && result == null) {
            // all basic responses of SOAP
            if (localName.equalsIgnoreCase("authenticateResponse")) {
                result = new PhoneLinesResponseHandler();
            } else if (localName.equalsIgnoreCase("subscribeProductResponse")) {
                result = new SubscribeProductResponse();
            } else if (localName.equalsIgnoreCase("getProfileResponse")) {
                result = new ProfileResponse();
            } else if (localName.equalsIgnoreCase("updateGreetingResponse")) {
                result = new BasicResponseHandler();
            } else if (localName.equalsIgnoreCase("updateProfileResponse")) {
                result = new SimpleResponseHandler();
            } else if (localName.equalsIgnoreCase("deliverMessagesResponse")) {
                result = new PlainResponseHandler();
            } else if (localName.equalsIgnoreCase("markAsReadResponse")) {
                result = new DefaultResponse();
            } else if (localName.equalsIgnoreCase("deleteMessagesResponse")) {
                result = new CustomResponseHandler();
            } else if (localName.equalsIgnoreCase("moveMessageToTrashResponse")) {
                result = new ExtendedResponse();
            } else if (localName.equalsIgnoreCase("moveMessageFromTrashResponse")) {
                result = new VariantResponse();
            } else if (localName.equalsIgnoreCase("getMessagesResponse")) {
                result = new GetMessagesResponse();
            } else if (localName.equalsIgnoreCase("getGreetingsResponse")) {
                result = new GetGreetingsResponseParser();
            } else if (localName.equalsIgnoreCase("getGreetingSoundResponse")) {
                result = new GreetingSoundResponseHandler();
            } else if (localName.equalsIgnoreCase("initNewGreetingResponse")) {
                result = new InitNewGreetingResponse();
            } else if (localName.equalsIgnoreCase("deleteGreetingResponse")) {
                result = new GenericResponseHandler();
            } else if (localName.equalsIgnoreCase("getMessageByIdResponse")) {
                result = new GetMessageByIdResponseParser();
            } else if (localName.equalsIgnoreCase("Fault")) {
                // SOAP exception
                result = new SoapFaultException();
            }
        }
        // The chosen listener, or the error object, also receives its own opening element and
        // every nested one.
        if (result != null) {
            try {
                // A failure replaces the result, and later events go to the exception object
                // instead.
                result.onStartElement(namespace, localName, qName, attributes);
            } catch (final BadResponseException e) {
                // Remember, we will return this object having failed
                result = e;
            }
        }
    }
}
