/*
 * SAX content handler whose result is read through getResult once parsing completes.
 */
package com.welvelia.vvm.credentials;

import org.xml.sax.helpers.DefaultHandler;

public abstract class XmlResponseHandler extends DefaultHandler {

    public abstract XmlEventListener getResult();
}
