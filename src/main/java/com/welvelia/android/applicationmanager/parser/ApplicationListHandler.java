/*
 * Walks SAX callbacks with boolean flags that record which app, branch, component list and device
 * element is open, so the same leaf names can go to different objects depending on nesting.
 * startElement creates the current AppConfig, UpdateInfo or LinkInfo and copies its attributes.
 * characters fills one shared text buffer. endElement stores the trimmed buffer in the field the
 * flags pick, attaches finished devices and branches to their parent, then clears the buffer.
 * Nothing is reset between documents, so a reused instance keeps adding to the same map.
 */
package com.welvelia.android.applicationmanager.parser;

import com.welvelia.android.applicationmanager.config.AppConfig;
import com.welvelia.android.applicationmanager.config.LinkInfo;
import com.welvelia.android.applicationmanager.config.UpdateInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds one AppConfig per element whose local name starts with
 * "com.welvelia.android", and collects them in the map returned by getApplications. Nested "branch_*"
 * elements become UpdateInfo items of the enclosing app.
 */
public final class ApplicationListHandler extends DefaultHandler
{
    /**
     * Collects character data since the last end tag. SAX may split one text run over several
     * characters calls, so pieces are appended here and only read at the end tag. Whitespace
     * between tags also lands here, which is why every read is trimmed.
     */
    private final StringBuilder textBuffer = new StringBuilder();

    /**
     * Nesting flags are set in startElement and cleared in endElement. Each one selects which part
     * of endElement handles a closing leaf element.
     */
    private boolean inApplication = false;
    private boolean inBranch = false;
    private boolean inAppComp = false;
    private boolean inAppInComp = false;
    private boolean inDevice = false;

    /**
     * The object currently being filled. It stays set after its element closes, until the next
     * element of the same kind starts.
     */
    private LinkInfo currentDevice = null;
    private UpdateInfo currentBranch = null;

    /**
     * Keyed by packageName, which is the app element's own local name, so a second app element
     * with the same name replaces the first entry. Values are AppConfig objects held in a raw Map.
     */
    private final Map applications = new HashMap();
    private AppConfig currentApp = null;
    /**
     * Counts app elements in document order, starting from 0. For example, the third app gets
     * count 2. The counter also advances for an app whose map entry is later replaced.
     */
    private int appCounter = 0;

    /**
     * Returns the handler's own map, not a copy, so entries keep arriving while a parse is
     * running.
     */
    public final Map getApplications()
    {
        return this.applications;
    }

    @Override
    public final synchronized void characters(char[] ch, int start, int length)
    {
        textBuffer.append(ch, start, length);
    }

    @Override
    public final synchronized void endElement(String uri, String localName, String qName)
    {

        // Field values are only taken inside an app element. The checks for closing an app or a
        // branch further down run whatever this flag says.
        if (inApplication)
        {

            // Inside a branch, devices go to the current UpdateInfo rather than to the app's own
            // update.
            if (inBranch)
            {
                // DEVICE
                if (inAppInComp)
                {
                    // DEVICE TYPE
                    if (inDevice)
                    {
                        // Inside appInComp, devName, devVer, devVerComp and devMsg fill the label,
                        // href, type and date of the open LinkInfo.
                        if (localName.equals("devName"))
                        {
                            currentDevice.label = textBuffer.toString().trim();
                        }

                        if (localName.equals("devVer"))
                        {
                            currentDevice.href = textBuffer.toString().trim();
                        }

                        if (localName.equals("devVerComp"))
                        {
                            currentDevice.type = textBuffer.toString().trim();
                        }

                        if (localName.equals("devMsg"))
                        {
                            currentDevice.date = textBuffer.toString().trim();
                        }
                    }

                    // END DEVICE
                    if (localName.equals("dev"))
                    {
                        // A device inside appInComp is added to the branch's notes list.
                        currentBranch.notes.add(currentDevice);
                        inDevice = false;
                    }
                }

                if (localName.equals("appInComp"))
                {
                    inAppInComp = false;
                }

                // Same device fields as above, except that devMsg here fills size rather than
                // date.
                if (inAppComp)
                {
                    // DEVICE TYPE
                    if (inDevice)
                    {
                        if (localName.equals("devName"))
                        {
                            currentDevice.label = textBuffer.toString().trim();
                        }

                        if (localName.equals("devVer"))
                        {
                            currentDevice.href = textBuffer.toString().trim();
                        }

                        if (localName.equals("devVerComp"))
                        {
                            currentDevice.type = textBuffer.toString().trim();
                        }

                        if (localName.equals("devMsg"))
                        {
                            currentDevice.size = textBuffer.toString().trim();
                        }
                    }

                    // END DEVICE
                    if (localName.equals("dev"))
                    {
                        // A device inside appComp goes to the branch's links list.
                        currentBranch.links.add(currentDevice);
                        inDevice = false;
                    }
                }
                if (localName.equals("appComp"))
                {
                    inAppComp = false;
                }
            }
            else
            {
                // DEVICE
                if (inAppInComp)
                {
                    // DEVICE TYPE
                    if (inDevice)
                    {
                        if (localName.equals("devName"))
                        {
                            currentDevice.label = textBuffer.toString().trim();
                        }

                        if (localName.equals("devVer"))
                        {
                            currentDevice.href = textBuffer.toString().trim();
                        }

                        if (localName.equals("devVerComp"))
                        {
                            currentDevice.type = textBuffer.toString().trim();
                        }

                        if (localName.equals("devMsg"))
                        {
                            currentDevice.date = textBuffer.toString().trim();
                        }
                    }

                    // END DEVICE
                    if (localName.equals("dev"))
                    {
                        // Outside a branch, devices attach to the notes and links of the app's own
                        // update instead.
                        currentApp.update.notes.add(currentDevice);
                        inDevice = false;
                    }

                }
                if (localName.equals("appInComp"))
                {
                    inAppInComp = false;
                }

                if (inAppComp)
                {
                    // DEVICE TYPE
                    if (inDevice)
                    {
                        if (localName.equals("devName"))
                        {
                            currentDevice.label = textBuffer.toString().trim();
                        }

                        if (localName.equals("devVer"))
                        {
                            currentDevice.href = textBuffer.toString().trim();
                        }

                        if (localName.equals("devVerComp"))
                        {
                            currentDevice.type = textBuffer.toString().trim();
                        }

                        if (localName.equals("devMsg"))
                        {
                            currentDevice.size = textBuffer.toString().trim();
                        }
                    }

                    // END DEVICE
                    if (localName.equals("dev"))
                    {
                        currentApp.update.links.add(currentDevice);
                        inDevice = false;
                    }

                }
                if (localName.equals("appComp"))
                {
                    inAppComp = false;
                }

                // General app fields are only read outside branches, so an appName inside a
                // branch_ element is ignored.
                if (localName.equals("appName"))
                {
                    currentApp.general.name = textBuffer.toString().trim();
                }

                if (localName.equals("appIcon"))
                {
                    currentApp.general.icon = textBuffer.toString().trim();
                }

                if (localName.equals("appDesc"))
                {
                    currentApp.general.description = textBuffer.toString().trim();
                }

                if (localName.equals("appUrl"))
                {
                    currentApp.general.url = textBuffer.toString().trim();
                }

                if (localName.equals("appLaunch"))
                {
                    currentApp.general.launchAction = textBuffer.toString().trim();
                }

                if (localName.equals("msgDevUnknown"))
                {
                    currentApp.general.unknownDeviceMessage = textBuffer.toString().trim();
                }

                if (localName.equals("msgNewVerReco"))
                {
                    currentApp.general.recommendedUpdateMessage = textBuffer.toString().trim();
                }

                if (localName.equals("msgNewVerManda"))
                {
                    currentApp.general.mandatoryUpdateMessage = textBuffer.toString().trim();
                }

                if (localName.equals("msgNoNetwork"))
                {
                    currentApp.general.noNetworkMessage = textBuffer.toString().trim();
                }
            }

        }

        // This runs after the field assignments above, so the app is stored only once all its
        // children have been read. The key is the packageName set in startElement.
        if (localName.startsWith("com.welvelia.android"))
        {
            inApplication = false;
            applications.put(currentApp.general.packageName, currentApp);
        }

        // Branches are appended to the app's items in the order their elements close.
        if (localName.startsWith("branch_"))
        {
            inBranch = false;

            currentApp.items.add(currentBranch);
        }

        // Clearing on every end tag means the text read at a closing tag is only what followed the
        // previous end tag. For <a><b>x</b>y</a>, b receives x and a receives y.
        textBuffer.setLength(0);
    }

    @Override
    public final void startDocument() throws SAXException
    {
        super.startDocument();
    }

    @Override
    public final synchronized void startElement(String uri, String localName, String qName, Attributes attributes)
    {

        // This is checked before the app-start test, so a serverVerif element applies to the app
        // already open. check becomes true only for the exact lowercase string true.
        if ((inApplication) && (localName.equals("serverVerif")))
        {
            this.currentApp.general.serverUrl = attributes.getValue("url");
            this.currentApp.general.serverCheck = attributes.getValue("check").equals("true");
        }

        if (localName.startsWith("com.welvelia.android"))
        {
            inApplication = true;
            this.currentApp = new AppConfig();
            // Post-increment, so the first app gets 0 and the counter then holds 1.
            this.currentApp.count = this.appCounter++;
            this.currentApp.general.packageName = localName;
            // The app element's attributes fill its update: ver goes to title, upgrade to mode,
            // nbPopup to url, url to message and excluded to checksum. A missing attribute leaves
            // null.
            this.currentApp.update.title = attributes.getValue("ver");
            this.currentApp.update.mode = attributes.getValue("upgrade");
            this.currentApp.update.url = attributes.getValue("nbPopup");
            this.currentApp.update.message = attributes.getValue("url");
            this.currentApp.update.checksum = attributes.getValue("excluded");
        }

        if (localName.equals("appInComp"))
        {
            inAppInComp = true;
        }

        if (localName.equals("appComp"))
        {
            inAppComp = true;
        }

        // requireNonNull throws NullPointerException when a dev element appears before any app
        // element has opened.
        if (localName.equals("dev"))
        {
            currentDevice = new LinkInfo(Objects.requireNonNull(this.currentApp));
            inDevice = true;
        }

        // The branch_ suffix is not read. Only ver, upgrade and url are copied, and url lands in
        // message.
        if (localName.startsWith("branch_"))
        {
            inBranch = true;

            currentBranch = new UpdateInfo(Objects.requireNonNull(this.currentApp));
            currentBranch.title = attributes.getValue("ver");
            currentBranch.mode = attributes.getValue("upgrade");
            currentBranch.message = attributes.getValue("url");
        }

    }
}
