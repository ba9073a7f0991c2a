/*
 * Collects a greeting sound reply from SAX-style parse events. The document element's child must
 * be named out, and inside it the MD5, file and greetingId children have their text gathered into
 * public fields. Start tags set a reading flag for the child being entered and end tags clear it,
 * while a depth counter tells which level each event belongs to. Any other name at those two
 * levels aborts the parse with BadResponseException. After parsing, callers read md5, greetingId
 * or getFileContent.
 */
package com.welvelia.vvm.net.response;

import com.welvelia.vvm.credentials.XmlEventListener;
import com.welvelia.vvm.download.Logger;

import org.xml.sax.Attributes;

public class GreetingSoundResponseHandler implements XmlEventListener {

    public String outText = new String();
    public String md5 = new String();
    /**
     * Builder for the file element's text, which may arrive as many text events; md5 and
     * greetingId are grown by string concatenation instead.
     */
    public StringBuilder fileContent = new StringBuilder();
    public String greetingId = new String();

    private static final String logTag = "[VVM " + GreetingSoundResponseHandler.class.getSimpleName() + "]";

    // == XPath-like state variables
    private boolean inOut = false;
    private boolean readingMd5 = false;
    private boolean readingFile = false;
    private boolean readingGreetingId = false;

    // == Others
    private int depth = 0;

    /**
     * Method by which result text is given
     * @return the collected file content
     */
    public final String getFileContent() {
        // Builds a new String from everything appended so far; it is empty if no file text was
        // seen.
        return fileContent.toString();
    }

    /**
     * Event produced when parsing character of a node
     */
    @Override
    public final void onText(String characters) {
        if (Logger.isVerboseEnabled()) {
            String message = "[" + depth + "] characters (" + characters + ")";
        }

        // Text is appended, not assigned, because a parser may split one element's content across
        // several calls. Text outside out, or outside the three known children, is dropped.
        if (inOut && readingMd5) {
            md5 += characters;
        }
        if (inOut && readingFile) {
            fileContent.append(characters);
        }
        if (inOut && readingGreetingId) {
            greetingId += characters;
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
        // Depth still equals the closing element's level here, because it is lowered only at the
        // end of the method.
        if (depth == 2) {
            if (localName.equalsIgnoreCase("out")) {
                inOut = false;
            }
            // else nothing to do...
        }

        // The level-3 flags are cleared by name alone, without checking inOut.
        if (depth == 3) {
            if (localName.equalsIgnoreCase("MD5")) {
                readingMd5 = false;
            } else if (localName.equalsIgnoreCase("file")) {
                readingFile = false;
            } else if (localName.equalsIgnoreCase("greetingId")) {
                readingGreetingId = false;
            } else {
                if (Logger.isErrorEnabled()) {
                    String message = "Unexpected endElement [" + localName + "]";
                }
            }
        }
        depth--;
    }

    /**
     * Event produced when parsing each new tag
     * @throws BadResponseException
     */
    @Override
    public final void onStartElement(final String uri, final String localName, final String qName, final Attributes attributes) throws BadResponseException {
        // Raised first, so the document element is level 1 and out must sit at level 2.
        depth++;
        if (Logger.isVerboseEnabled()) {
            String message = "[" + depth + "] startElement (" + uri + ", " + localName + ", " + qName + ")"
                    + " attributes ..." + attributes.getLength();
        }

        // Any level-2 name other than out, compared ignoring case, ends the parse by throwing.
        if (depth == 2) {
            if (localName.equalsIgnoreCase("out")) {
                inOut = true;
            } else {
                if (Logger.isErrorEnabled()) {
                    String message = logTag;
                }
                throw new BadResponseException("GetGreetingSoundResponse", "'out' expected");
            }
        }

        // Only level-3 names are checked. Deeper elements are ignored, and their text still goes
        // to whichever field is being read.
        if (inOut && (depth == 3)) {
            if (localName.equalsIgnoreCase("MD5")) {
                readingMd5 = true;
            } else if (localName.equalsIgnoreCase("file")) {
                readingFile = true;
            } else if (localName.equalsIgnoreCase("greetingId")) {
                readingGreetingId = true;
            } else {
                if (Logger.isErrorEnabled()) {
                    String message = "Unexpected startElement [" + localName + "] in 'out'";
                }
                throw new BadResponseException("OkResponse", "'out' expected");
            }
        }
    }

    @Override
    public String toString() {
        return "[" + GreetingSoundResponseHandler.class.getSimpleName() + " out:" + outText + "]";
    }
}
