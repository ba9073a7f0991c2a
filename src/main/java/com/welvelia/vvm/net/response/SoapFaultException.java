/*
 * Collects the parts of a SOAP fault from XML parse events into text buffers, and because it is an
 * Exception the filled object can be thrown to carry them. onStartElement and onEndElement track
 * nesting depth and set flags for faultcode, faultstring and detail at depth 2, for
 * RIMiddleException under detail at depth 3, and for code, conflict and status under it at depth
 * 4. onText appends each text chunk to the buffer of the open flag. Element names match on the
 * local name, ignoring case and namespace, and the getters and toString read the results.
 */
package com.welvelia.vvm.net.response;

import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.credentials.XmlEventListener;

import org.xml.sax.Attributes;

public class SoapFaultException extends Exception implements XmlEventListener {

    // =============================================================================================
    // Constants
    // =============================================================================================

    private static final String logTag = "[VVM " + SoapFaultException.class.getSimpleName() + "]";

    // =============================================================================================
    // Attributes
    // =============================================================================================

    private boolean inFaultCode = false;
    private boolean inFaultString = false;
    private boolean inDetail = false;

    // Detail
    private boolean inMiddleException = false;
    private boolean inCode = false;
    private boolean inConflict = false;
    private boolean inStatus = false;

    // Parsing Level
    private int depth = 0;

    /**
     * The fault code value.
     */
    public StringBuffer faultCodeText = new StringBuffer();

    /**
     * The fault string value.
     */
    public StringBuffer faultStringText = new StringBuffer();

    /**
     * The code value read from &lt;detail&gt; &lt;RIMiddleException&gt; &lt;code&gt;.
     */
    public StringBuffer codeText = new StringBuffer();

    /**
     * The conflict value read from &lt;detail&gt; &lt;RIMiddleException&gt; &lt;conflict&gt;.
     */
    public StringBuffer conflictText = new StringBuffer();

    /**
     * The status value read from &lt;detail&gt; &lt;RIMiddleException&gt; &lt;status&gt;.
     */
    public StringBuffer statusText = new StringBuffer();

    // =============================================================================================
    // Public methods
    // =============================================================================================

    public final String getStatus() {
        // Returns an empty string when no status element was seen.
        return this.statusText.toString();
    }

    // =============================================================================================
    // XmlEventListener implementation
    // =============================================================================================

    @Override
    public final void onText(String text) {
        if (Logger.isVerboseEnabled()) {
            String tag = logTag;
            String message = "[" + depth + "] characters (" + text + ")";
        }

        // Flags are checked in this order, and faultcode, faultstring and detail stay set for
        // everything nested inside them. So text in a child of faultstring still goes to
        // faultStringText, while text under detail outside code, conflict and status is dropped.
        if (inFaultCode) {
            // Appending joins text that arrives in several chunks; the buffers are never cleared,
            // so one instance serves one parsed fault.
            faultCodeText.append(text);
        } else if (inFaultString) {
            faultStringText.append(text);
        } else if (inDetail) {
            if (inMiddleException) {

                if (inCode) {
                    codeText.append(text);
                } else if (inConflict) {
                    conflictText.append(text);
                } else if (inStatus) {
                    statusText.append(text);
                }

            }
        }

    }

    @Override
    public final void onEndElement(final String namespaceURI, final String localName, final String qName) {
        if (Logger.isVerboseEnabled()) {
            String tag = logTag;
            String message = "[" + depth + "] endElement (" + namespaceURI + ", " + localName + ", " + qName + ")";
        }
        // These checks run before depth is lowered, so depth here is the level of the element
        // being closed: closing faultstring at depth 2 clears inFaultString, then depth drops to
        // 1.
        if (depth == 2) {
            if (localName.equalsIgnoreCase("faultcode")) {
                inFaultCode = false;
            } else if (localName.equalsIgnoreCase("faultstring")) {
                inFaultString = false;
            } else if (localName.equalsIgnoreCase("detail")) {
                inDetail = false;
            }
        }
        if (depth == 3) {
            if (localName.equalsIgnoreCase("RIMiddleException")) {
                inMiddleException = false;
            }
        }
        if (depth == 4) {
            if (localName.equalsIgnoreCase("code")) {
                inCode = false;
            } else if (localName.equalsIgnoreCase("conflict")) {
                inConflict = false;
            } else if (localName.equalsIgnoreCase("status")) {
                inStatus = false;
            }
        }

        depth = depth - 1;
    }

    @Override
    public final void onStartElement(final String namespaceURI, final String localName, final String qName, final Attributes attrs) {
        // Raised first so the checks below see the new element's level: the first element opened
        // is level 1 and its children are level 2.
        depth = depth + 1;
        if (Logger.isVerboseEnabled()) {
            String tag = logTag;
            String message = "[" + depth + "] startElement (" + namespaceURI + ", " + localName + ", " + qName + ") attributes ..." + attrs.getLength();
        }
        if (depth == 2) {
            if (localName.equalsIgnoreCase("faultcode")) {
                inFaultCode = true;
            } else if (localName.equalsIgnoreCase("faultstring")) {
                inFaultString = true;
            } else if (localName.equalsIgnoreCase("detail")) {
                inDetail = true;
            }
        }
        // Requiring inDetail means that a RIMiddleException, code, conflict or status element at
        // the same depth outside detail sets no flag, so its text never reaches the detail
        // buffers.
        if (inDetail && depth == 3) {
            if (localName.equalsIgnoreCase("RIMiddleException")) {
                inMiddleException = true;
            }
        }
        if (inDetail && inMiddleException && depth == 4) {
            if (localName.equalsIgnoreCase("code")) {
                inCode = true;
            } else if (localName.equalsIgnoreCase("conflict")) {
                inConflict = true;
            } else if (localName.equalsIgnoreCase("status")) {
                inStatus = true;
            }
        }

    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append("[");
        sb.append(SoapFaultException.class.getSimpleName());

        // For code 42, an empty conflict, status X and no fault string, this yields
        // "[SoapFaultException code:42 / conflict: / status:X]"; faultcode text is never printed.
        sb.append(" code:");
        sb.append(codeText);

        sb.append(" / conflict:");
        sb.append(conflictText);

        sb.append(" / status:");
        sb.append(statusText);

        // The fault string part is added only when some fault string text was collected.
        if (faultStringText.length() > 0) {
            sb.append(" / faultstring:");
            sb.append(faultStringText.toString());
        }
        
        sb.append("]");
        
        return sb.toString();
    }

    /**
     * Returns the conflict value read from &lt;detail&gt; &lt;RIMiddleException&gt; &lt;conflict&gt;.
     * @return The conflict value
     */
	public final String getConflict() {
		// Empty when no conflict element was read.
		return conflictText.toString();
	}

	/**
	 * Returns The fault string value.
	 * @return The fault string value.
	 */
	public final String getFaultString() {
		// Empty when no faultstring element was read; includes the text of any elements nested
		// inside it.
		return faultStringText.toString();
	}

}
