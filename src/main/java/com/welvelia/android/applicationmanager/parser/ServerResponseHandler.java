/*
 * Fills one AppDescriptor from a server response document through SAX callbacks. startElement
 * reads attribute-only elements such as param, message, error and poll straight into new objects
 * that join the descriptor's lists, and sets flags for the check and app blocks. characters
 * collects text. endElement stores trimmed text from the open check or app block into the status
 * or the current AppConfig2, then clears the buffer. The descriptor is created with the handler
 * and never replaced, so getResponse returns the same object before, during and after parsing.
 */
package com.welvelia.android.applicationmanager.parser;

import com.welvelia.android.applicationmanager.config.AppConfig2;
import com.welvelia.android.applicationmanager.config.AppDescriptor;
import com.welvelia.android.applicationmanager.config.ContactInfo;
import com.welvelia.android.applicationmanager.config.ProviderInfo;
import com.welvelia.android.applicationmanager.config.ProviderType;
import com.welvelia.android.applicationmanager.config.UiInfo;

import java.util.Objects;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ServerResponseHandler extends DefaultHandler
{
    private static final String TAG = ServerResponseHandler.class.getSimpleName();

    /**
     * Holds the text since the last end tag. It is cleared after every endElement, and reads trim
     * away the surrounding indentation.
     */
    private final StringBuilder textBuffer = new StringBuilder();

    /**
     * Block flags. endElement tests them in one if/else chain, so only the first true flag's block
     * handles a closing tag.
     */
    private boolean inCheck = false;
    private boolean inApp = false;
    private boolean inConf = false;
    private boolean inError = false;
    private boolean inPolls = false;
    private boolean inPoll = false;

    private AppDescriptor response = new AppDescriptor();
    private AppConfig2 currentApp = null;
    private UiInfo currentParam = null;
    private ProviderInfo currentPoll = null;
    private ContactInfo currentMessage = null;
    /**
     * Numbers app elements from 0 in document order.
     */
    private int appCounter = 0;

    public final AppDescriptor getResponse()
    {
        return this.response;
    }

    @Override
    public synchronized void characters(char[] ch, int start, int length)
    {
        textBuffer.append(ch, start, length);
    }

    @Override
    public synchronized void endElement(String uri, String localName, String qName)
    {

        // Inside check, the leaf texts action, message, url and countInteraction fill the status
        // code, reason, detail and timestamp. Closing check ends the block.
        if (inCheck)
        {
            if (localName.equals("action"))
            {
                this.response.status.code = textBuffer.toString().trim();
            }
            else if (localName.equals("message"))
            {
                this.response.status.reason = textBuffer.toString().trim();
            }
            else if (localName.equals("url"))
            {
                this.response.status.detail = textBuffer.toString().trim();
            }
            else if (localName.equals("countInteraction"))
            {
                this.response.status.timestamp = textBuffer.toString().trim();
            }
            else if (localName.equals("check"))
            {
                this.inCheck = false;
            }
        }
        else if (inApp)
        {
            if (localName.equals("appURL"))
            {
                this.currentApp.url = textBuffer.toString().trim();
            }
            else if (localName.equals("url_backup"))
            {
                this.currentApp.backupUrl = textBuffer.toString().trim();
            }
            else if (localName.equals("install_mode"))
            {
                this.currentApp.launchMode = textBuffer.toString().trim();
            }
            else if (localName.equals("appIcon"))
            {
                this.currentApp.iconUri = textBuffer.toString().trim();
            }
            else if (localName.equals("appScheme"))
            {
                this.currentApp.scheme = textBuffer.toString().trim();
            }
            else if (localName.equals("appDesc"))
            {
                this.currentApp.description = textBuffer.toString().trim();
            }
            else if (localName.equals("app"))
            {
                // The finished app is appended to the warnings list only when its app element
                // closes.
                this.inApp = false;
                this.response.warnings.add(this.currentApp);
            }
        }
        else if (inConf)
        {
            // The conf, error and polls blocks store no text. Their data comes from attributes in
            // startElement, so their end tags only clear their flags.
            if (localName.equals("conf"))
            {
                this.inConf = false;
            }
        }
        else if (inError)
        {
            if (localName.equals("error"))
            {
                this.inError = false;
            }
        }
        else if (inPolls)
        {
            if (localName.equals("polls"))
            {
                this.inPolls = false;
            }
        }
        else if ((inPolls) && (inPoll))
        {
            if (localName.equals("poll"))
            {
                this.inPoll = false;
            }
        }

        // Runs for every end tag, including those inside blocks that ignore their text.
        textBuffer.setLength(0);
    }

    @Override
    public void startDocument() throws SAXException
    {
        super.startDocument();
    }

    @Override
    public synchronized void startElement(String uri, String localName, String qName, Attributes attributes)
    {
        // <response ts="...">
        if (localName.equals("response"))
        {
            try
            {
                // A missing or non-numeric ts makes parseLong throw NumberFormatException before
                // endTime is set, which leaves both fields unchanged. endTime is the local clock
                // in whole seconds.
                this.response.startTime = Long.parseLong(attributes.getValue("ts"));

                this.response.endTime = (System.currentTimeMillis() / 1000L);
            }
            catch (NumberFormatException localParamSaxException) {}
        }

        // <check>
        if (localName.equals("check"))
        {
            this.inCheck = true;
        }
        // <app name="..." appId="..." version="...">
        else if (localName.equals("app"))
        {
            // The name, appId and version attributes are copied here. The text children arrive
            // later, in endElement.
            this.inApp = true;

            this.currentApp = new AppConfig2(Objects.requireNonNull(this.response));
            this.currentApp.index = (this.appCounter++);
            this.currentApp.name = attributes.getValue("name");
            this.currentApp.packageName = attributes.getValue("appId");
            this.currentApp.version = attributes.getValue("version");
        }
        // <conf>
        else if (localName.equals("conf"))
        {
            this.inConf = true;
        }
        // <param k="..." v="..."></param>
        else if (localName.equals("param"))
        {
            // Each param becomes a UiInfo with k as screen and v as label, appended to errors. A k
            // of message also copies its v into response.version.
            this.currentParam = new UiInfo(Objects.requireNonNull(this.response));
            this.currentParam.screen = attributes.getValue("k");
            this.currentParam.label = attributes.getValue("v");

            this.response.errors.add(this.currentParam);

            if (this.currentParam.screen.equals("message"))
            {
                this.response.version = this.currentParam.label;
            }
        }
        // <message title="..." description="..." downloadUrl="..." iconUrl="..." downloadName="..."></message>
        else if (localName.equals("message") && !inCheck)
        {
            // Skipped inside check, where message is a text element handled by endElement.
            // Elsewhere its attributes fill a ContactInfo added to dependencies: title to name,
            // description to email, downloadUrl to phone, iconUrl to address and downloadName to
            // website.
            this.currentMessage = new ContactInfo(Objects.requireNonNull(this.response));
            this.currentMessage.name = attributes.getValue("title");
            this.currentMessage.email = attributes.getValue("description");
            this.currentMessage.phone = attributes.getValue("downloadUrl");
            this.currentMessage.address = attributes.getValue("iconUrl");
            this.currentMessage.website = attributes.getValue("downloadName");

            this.response.dependencies.add(this.currentMessage);
        }
        // <error code="..." message="..."></error>
        else if (localName.equals("error"))
        {
            this.inError = true;
            // The error code and message go into response.ui as key and value. A later error
            // element overwrites an earlier one.
            this.response.ui.key = attributes.getValue("code");
            this.response.ui.value = attributes.getValue("message");
        }
        // <polls>
        else if (localName.equals("polls"))
        {
            this.inPolls = true;
        }
        // <poll type="nps" count="..."></poll>
        else if ((inPolls) && (localName.equals("poll")))
        {
            // A poll is kept only when its type equals NPS ignoring case and its count parses as
            // an int. Otherwise the ProviderInfo is built but never added to extras.
            this.inPoll = true;
            this.currentPoll = new ProviderInfo(Objects.requireNonNull(this.response));

            if (attributes.getValue("type").equalsIgnoreCase(ProviderType.NPS.name()))
            {
                this.currentPoll.provider = ProviderType.NPS;
                try
                {
                    this.currentPoll.priority = Integer.parseInt(attributes.getValue("count"));

                    this.response.extras.add(this.currentPoll);
                }
                catch (NumberFormatException e) {}
            }
        }
    }
}
