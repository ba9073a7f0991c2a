/*
 * Turns a phone-lines reply, delivered as SAX-style start, text and end events, into a
 * LineConfiguration. A depth counter plus one boolean per open element act as a hand-written path.
 * Level 2 must be out; level 3 chooses lines, availableLines or deviceIdentifier; deeper levels
 * pick the field being read. onText appends characters to the buffer whose flag is set, and
 * onEndElement converts that buffer, stores it on the PhoneLine being built or in a list, and
 * resets it. buildResult copies the collected state out after parsing.
 */
package com.welvelia.vvm.net.response;

import com.welvelia.vvm.calls.FiveFlags;
import com.welvelia.vvm.calls.TenFlags;
import com.welvelia.vvm.calls.soap.SoapUtils;
import com.welvelia.vvm.credentials.XmlEventListener;
import com.welvelia.vvm.data.model.CustomerPath;
import com.welvelia.vvm.data.model.DefaultVoicemailAccount;
import com.welvelia.vvm.data.model.LineConfiguration;
import com.welvelia.vvm.data.model.LineType;
import com.welvelia.vvm.data.model.VoicemailAccount;
import com.welvelia.vvm.download.Logger;

import java.util.Vector;

import org.xml.sax.Attributes;

public class PhoneLinesResponseHandler implements XmlEventListener {

    private static final String logTag = "[VVM " + PhoneLinesResponseHandler.class.getSimpleName() + "]";

    /**
     * Account being filled between a PhoneLine start tag and its end tag, and null outside one.
     * The level-5 to level-6 setters depend on inPhoneLine being true so that they never reach a
     * null target.
     */
    private DefaultVoicemailAccount currentLine;

    // == XPath-like state variables
    private boolean inLines = false;
    /**
     * Section flags such as this one are set on a start tag and cleared on the matching end tag.
     * Reading flags mark the leaf element whose text is being gathered.
     */
    private boolean inPhoneLine = false;

    private boolean inAvailableLines = false;
    private boolean inDeviceIdentifier = false;
    /**
     * Text of the level-3 deviceIdentifier. It is never reset and is trimmed only in buildResult.
     */
    private String deviceIdentifier = new String();

    private boolean inAvailableLine = false;
    private boolean readingAvailablePhoneNumber = false;
    /**
     * Buffer for one AvailableLine phoneNumber. On its end tag it is trimmed, pushed to
     * availablePhoneNumbers and emptied.
     */
    private String availablePhoneNumber = new String();

    private boolean readingActiveGreetingMax = false;
    private String activeGreetingMaxText = new String();
    private boolean readingContactMaxPerGreeting = false;
    private String contactMaxPerGreetingText = new String();
    private boolean readingGreetingMax = false;
    private String greetingMaxText = new String();
    private boolean readingCustomerPath = false;
    /**
     * The customerPath, key and value buffers are reset to empty after use. onText still treats
     * null as empty before appending.
     */
    private String customerPathText = new String();
    private boolean inExtendedParams = false;
    private boolean inParams = false;
    private boolean readingKey = false;
    private String keyText = new String();
    private boolean readingValue = false;
    private String valueText = new String();
    private boolean inUserRights;

    // == UserRights elements
    private boolean readingAvailableGreetingMask = false;
    private boolean readingProfileAccessMask = false;
    private String availableGreetingMaskText = new String();
    private String profileAccessMaskText = new String();

    private boolean readingPhoneNumber = false;
    private String phoneNumberText = new String();

    private boolean readingType = false;
    private String typeText = new String();

    private boolean readingLastMessagesUpdate = false;
    private String lastMessagesUpdateText = new String();
    private boolean readingLastGreetingsUpdate = false;
    private String lastGreetingsUpdateText = new String();

    private int depth = 0;
    /**
     * Finished accounts in document order. The raw Vector is why buildResult builds typed arrays.
     */
    private Vector phoneLines = new Vector();
    /**
     * Trimmed numbers from availableLines, one per phoneNumber end tag, with duplicates kept.
     */
    private Vector availablePhoneNumbers = new Vector();

    /**
     * Method by which result is given
     * @return LineConfiguration
     */
    public final LineConfiguration buildResult() {
        // Can be called at any time, including mid-parse from toString. A PhoneLine that is still
        // open is left out, because it is added only on its end tag.
        LineConfiguration result = new LineConfiguration();
        result.setDeviceIdentifier(deviceIdentifier.trim());

        // An array sized exactly lets toArray fill it in place. With no lines, the result holds an
        // empty array, not null.
        VoicemailAccount[] phoneLinesArray = new VoicemailAccount[phoneLines.size()];
        phoneLines.toArray(phoneLinesArray);
        result.setPhoneLines(phoneLinesArray);

        String[] availableLinesArray = new String[availablePhoneNumbers.size()];
        availablePhoneNumbers.toArray(availableLinesArray);
        result.setAvailableLines(availableLinesArray);

        return result;
    }

    /**
     * Event produced when parsing character of a node
     */
    @Override
    public final void onText(String characters) {
        if (Logger.isVerboseEnabled()) {
            String message = "[" + depth + "] characters (" + characters + ")";
        }
        // Each chunk goes to at most one buffer, the first whose flag is set in this chain. Chunks
        // are appended because a parser may split one element's text across several calls.
        if (readingAvailablePhoneNumber) {
            availablePhoneNumber += characters;
        } else if (inDeviceIdentifier) {
            deviceIdentifier += characters;
        } else if (readingPhoneNumber) {
            phoneNumberText += characters;
        } else if (readingActiveGreetingMax) {
            activeGreetingMaxText += characters;
        } else if (readingContactMaxPerGreeting) {
            contactMaxPerGreetingText += characters;
        } else if (readingCustomerPath) {
            if (customerPathText == null) {
                customerPathText = characters;
            } else {
                customerPathText += characters;
            }
        } else if (readingGreetingMax) {
            greetingMaxText += characters;
        } else if (readingKey) {
            if (keyText == null) {
                keyText = characters;
            } else {
                keyText += characters;
            }
        } else if (readingValue) {
            if (valueText == null) {
                valueText = characters;
            } else {
                valueText += characters;
            }
        } else if (readingAvailableGreetingMask) {
            availableGreetingMaskText += characters;
        } else if (readingProfileAccessMask) {
            profileAccessMaskText += characters;
        } else if (readingLastMessagesUpdate) {
            lastMessagesUpdateText += characters;
        } else if (readingLastGreetingsUpdate) {
            lastGreetingsUpdateText += characters;
        } else if (readingType) {
            typeText += characters;
        } else {
            if (Logger.isWarnEnabled()) {
                String message = "[" + depth + "] characters (" + characters + ") => NOT AFFECTED";
            }
        }
    }

    /**
     * Event produced when parsing closure of a node
     * @throws BadResponseException
     */
    @Override
    public final void onEndElement(final String uri, final String localName, final String qName) throws BadResponseException {
        if (Logger.isVerboseEnabled()) {
            String message = "[" + depth + "] endElement (" + uri + ", " + localName + ", " + qName + ")";
        }
        // Depth still equals the level of the element being closed, because it is lowered only at
        // the end of the method. Closing anything but out at level 2 throws.
        if (depth == 2) {
            if (!localName.equalsIgnoreCase("out")) {
                throw new BadResponseException("initSessionResponse", "'out' expected");
            }
            // else nothing to do...
        }

        // Closing a level-3 section clears its flag. An unknown level-3 name throws here as well
        // as on its start tag.
        if (depth == 3) {

            if (localName.equalsIgnoreCase("lines")) {
                inLines = false;
            }
            else if (localName.equalsIgnoreCase("availableLines")) {
                availablePhoneNumbers.toArray(new String[availablePhoneNumbers.size()]);
                inAvailableLines = false;
            }
            else if (localName.equalsIgnoreCase("deviceIdentifier")) {
                inDeviceIdentifier = false;
            }
            else {
                if (Logger.isErrorEnabled()) {
                    String message = "'" + localName + "' is an unknown parameter for " + PhoneLinesResponseHandler.class.getSimpleName();
                }
                throw new BadResponseException("AuthenticateResponse", localName + " not expected on level 3");
            }
        }

        // At level 4 the section flags decide which child is expected. Unexpected names are
        // skipped without throwing.
        if (depth == 4) {
            if (inAvailableLines) {
                if (localName.equalsIgnoreCase("AvailableLine")) {
                    inAvailableLine = false;
                } else {
                    if (Logger.isWarnEnabled()) {
                        String message = "Unexpected element [" + localName + "] in availableLines";
                    }
                }
            } else if (inLines) {
                // Closing PhoneLine commits the account even if some fields never appeared; those
                // keep whatever DefaultVoicemailAccount started with.
                if (localName.equalsIgnoreCase("PhoneLine")) {
                    // add phone line to the list of lines
                    phoneLines.add(currentLine);
                    // clean
                    currentLine = null;
                    inPhoneLine = false;
                } else {
                    if (Logger.isWarnEnabled()) {
                        String message = "Unexpected element [" + localName + "] in lines";
                    }
                }
            } else {
                if (Logger.isWarnEnabled()) {
                    String message = "Unexpected element [" + localName + "] on level 4";
                }
            }
        }

        if (depth == 5) {
            if (inAvailableLines && inAvailableLine) {
                if (localName.equalsIgnoreCase("phoneNumber")) {
                    // Trimmed before storing, so " 123 " is kept as "123"; the buffer is then
                    // emptied for the next AvailableLine.
                    availablePhoneNumbers.add(availablePhoneNumber.trim());
                    availablePhoneNumber = new String();
                    readingAvailablePhoneNumber = false;
                }
                else {
                    if (Logger.isWarnEnabled()) {
                        String message = "Unexpected element [" + localName + "] in availableLines>AvailableLine";
                    }
                }
            } else if (inLines && inPhoneLine) {
                // The text is parsed untrimmed, so an empty element or spaces around the number
                // make Integer.parseInt throw NumberFormatException, which propagates out of this
                // method.
                if (localName.equalsIgnoreCase("activeGreetingMax")) {
                    currentLine.setActiveGreetingMax(Integer.parseInt(activeGreetingMaxText));
                    activeGreetingMaxText = new String();
                    readingActiveGreetingMax = false;
                } else if (localName.equalsIgnoreCase("contactMaxPerGreeting")) {
                    currentLine.setContactMaxPerGreeting(Integer.parseInt(contactMaxPerGreetingText));
                    contactMaxPerGreetingText = new String();
                    readingContactMaxPerGreeting = false;
                } else if (localName.equalsIgnoreCase("customerPath")) {
                    // The untrimmed text is matched ignoring case, and both ENTR and ENTREPRISE
                    // map to CustomerPath.ENTR. A value matching none of the cases leaves the
                    // line's customer path unchanged.
                    if (customerPathText.equalsIgnoreCase("ACTIVE")) {
                        currentLine.setCustomerPath(CustomerPath.ACTIVE);
                    } else if (customerPathText.equalsIgnoreCase("MOBILE_ELIGIBLE")) {
                        currentLine.setCustomerPath(CustomerPath.MOBILE_ELIGIBLE);
                    } else if (customerPathText.equalsIgnoreCase("ENTR") || customerPathText.equalsIgnoreCase("ENTREPRISE")) {
                        currentLine.setCustomerPath(CustomerPath.ENTR);
                    } else if (customerPathText.equalsIgnoreCase("GP")) {
                        currentLine.setCustomerPath(CustomerPath.GP);
                    } else if (customerPathText.equalsIgnoreCase("ERROR")) {
                        currentLine.setCustomerPath(CustomerPath.ERROR);
                    } else if (customerPathText.equalsIgnoreCase("SUSPENDED")) {
                        currentLine.setCustomerPath(CustomerPath.SUSPENDED);
                    } else {
                        if (Logger.isErrorEnabled()) {
                            String message = "'customerPath' bad value => " + customerPathText;
                        }
                    }
                    // Reset to empty so the next customerPath starts fresh, even if it has no
                    // text.
                    customerPathText = new String();
                    readingCustomerPath = false;
                } else if (localName.equalsIgnoreCase("extendedParams")) {
                    inExtendedParams = false;
                } else if (localName.equalsIgnoreCase("greetingMax")) {
                    // Same untrimmed parseInt rule as activeGreetingMax.
                    currentLine.setGreetingMax(Integer.parseInt(greetingMaxText));
                    greetingMaxText = new String();
                    readingGreetingMax = false;
                } else if (localName.equalsIgnoreCase("lastGreetingsUpdateDate")) {
                    // without an update date, fall back to one day ago
                    if ((lastGreetingsUpdateText == null) || (lastGreetingsUpdateText.trim().equalsIgnoreCase(""))) {
                        // A day in milliseconds is 1000*60*60*24 = 86,400,000, which fits in int
                        // before being subtracted from the long current time. Blank or
                        // whitespace-only text takes this path.
                        currentLine.setLastCustomerUpdate(System.currentTimeMillis() - (1000 * 60 * 60 * 24));
                    } else {
                        long updateDate = SoapUtils.parseDateMillis(lastGreetingsUpdateText);
                        // A parse result of 0 is treated as no date: the setter is skipped and the
                        // line keeps its previous value.
                        if (updateDate != 0) {
                            currentLine.setLastCustomerUpdate(updateDate);
                        }
                    }
                    lastGreetingsUpdateText = new String();
                    readingLastGreetingsUpdate = false;
                } else if (localName.equalsIgnoreCase("lastMessagesUpdateDate")) {
                    // without an update date, fall back to one day ago
                    if ((lastMessagesUpdateText == null) || (lastMessagesUpdateText.trim().equalsIgnoreCase(""))) {
                        // Same one-day fallback and zero check as for greetings, applied to the
                        // info update time.
                        currentLine.setLastInfoUpdate(System.currentTimeMillis() - (1000 * 60 * 60 * 24));
                    } else {
                        long updateDate = SoapUtils.parseDateMillis(lastMessagesUpdateText);
                        if (updateDate != 0) {
                            currentLine.setLastInfoUpdate(updateDate);
                        }
                    }
                    lastMessagesUpdateText = new String();
                    readingLastMessagesUpdate = false;
                } else if (localName.equalsIgnoreCase("phoneNumber")) {
                    // Trimmed, unlike the numeric and enumerated fields.
                    currentLine.setPhoneNumber(phoneNumberText.trim());
                    phoneNumberText = new String();
                    readingPhoneNumber = false;
                }
                else if (localName.equalsIgnoreCase("type")) {
                    // Compared untrimmed and ignoring case. An unmatched value leaves the line
                    // type unchanged.
                    if (typeText.equalsIgnoreCase("F")) {
                        currentLine.setLineType(LineType.F);
                    } else if (typeText.equalsIgnoreCase("M")) {
                        currentLine.setLineType(LineType.M);
                    } else if (typeText.equalsIgnoreCase("U")) {
                        currentLine.setLineType(LineType.F);
                    } else {
                        if (Logger.isErrorEnabled()) {
                            String message = "'type' bad value => " + customerPathText;
                        }
                    }
                    typeText = new String();
                    readingType = false;
                }
                else if (localName.equalsIgnoreCase("userRights")) {
                    inUserRights = false;
                } else {
                    if (Logger.isErrorEnabled()) {
                        String message = "Unexpected element [" + localName + "] in lines>PhoneLine";
                    }
                }
            }
        }

        // depth 6
        if (depth == 6) {
            // userRights and extendedParams are both level-5 children, so their own flags decide
            // which set of level-6 names applies.
            if (inLines && inPhoneLine && inUserRights) {
                // userRights XPath level
                if (localName.equalsIgnoreCase("availableGreetingMask")) {
                    // The mask texts go to the FiveFlags and TenFlags constructors untrimmed; an
                    // element with no text gives an empty string.
                    currentLine.setGreetingRights(new FiveFlags(availableGreetingMaskText));
                    availableGreetingMaskText = new String();
                    readingAvailableGreetingMask = false;
                } else if (localName.equalsIgnoreCase("profileAccessMask")) {
                    currentLine.setProfileRights(new TenFlags(profileAccessMaskText));
                    profileAccessMaskText = new String();
                    readingProfileAccessMask = false;
                } else {
                    if (Logger.isErrorEnabled()) {
                        String message = "Unexpected element [" + localName + "] in lines>PhoneLine>userRights";
                    }
                }
            } else if (inLines && inPhoneLine && inExtendedParams) {
                // extendedParams XPath level
                if (localName.equalsIgnoreCase("Params")) {
                    // A Params pair is applied only when Params closes, after both key and value
                    // are collected, so the two may appear in either order. The key is matched
                    // ignoring case, the value is stored untrimmed, and an unknown key drops the
                    // pair.
                    if (keyText.equalsIgnoreCase("CODE")) {
                        currentLine.setCode(valueText);
                    } else if (keyText.equalsIgnoreCase("MESSAGE")) {
                        // Turns backslash-quote into a plain double quote, then backslash-n into a
                        // real line break. For example, a value holding a backslash followed by n
                        // becomes a newline in the stored message.
                        valueText = valueText.replace("\\\"", "\"");
                        valueText = valueText.replace("\\n", "\n");
                        currentLine.setMessage(valueText);
                    } else if (keyText.equalsIgnoreCase("PRODUCTS")) {
                        currentLine.setProducts(valueText);
                    } else {
                        if (Logger.isErrorEnabled()) {
                            String message = "'Params' bad value => (" + keyText + "," + valueText + ")";
                        }
                    }
                    // Cleared to empty so the next Params starts fresh, even if its key or value
                    // has no text.
                    keyText = new String();
                    valueText = new String();
                    // Cleared so that level-7 elements outside the next Params are not read as key
                    // or value.
                    inParams = false;
                } else {
                    if (Logger.isErrorEnabled()) {
                        String message = "Unexpected element [" + localName + "] in lines>PhoneLine>extendedParams";
                    }
                }
            } else {
                if (Logger.isErrorEnabled()) {
                    String message = "Unexpected level=" + depth + " element [" + localName + "]";
                }
            }
        }

        // depth 7
        if (depth == 7) {
            // Only the key and value flags are cleared here. Their buffers stay until the
            // enclosing Params end tag uses and resets them.
            if (inLines && inPhoneLine && inExtendedParams && inParams) {
                // extendedParams > Params XPath level
                if (localName.equalsIgnoreCase("key")) {
                    readingKey = false;
                } else if (localName.equalsIgnoreCase("value")) {
                    readingValue = false;
                }
            } else {
                if (Logger.isErrorEnabled()) {
                    String message = "Unexpected level=" + depth + " element [" + localName + "]";
                }
            }
        }

        // Lowered last, so every check above sees the closing element's own level.
        depth--;
    }

    /**
     * Event produced when parsing each new tag
     * @throws BadResponseException
     */
    @Override
    public final void onStartElement(final String uri, final String localName, final String qName, final Attributes attributes) throws BadResponseException {
        // Raised first, so the document element is level 1 and the required out element is level
        // 2.
        depth++;
        if (Logger.isVerboseEnabled()) {
            String message = "[" + depth + "] startElement (" + uri + ", " + localName + ", " + qName + ")"
                    + " attributes ..." + attributes.getLength();
        }

        if (depth == 2) {
            if (!localName.equalsIgnoreCase("out")) {
                throw new BadResponseException("initSessionResponse", "'out' expected");
            }
            // else skip
            return;
        }

        // Unlike levels 4 to 7, an unknown name here throws instead of being skipped.
        if (depth == 3) {
            if (localName.equalsIgnoreCase("lines")) {
                inLines = true;
            } else if (localName.equalsIgnoreCase("availableLines")) {
                inAvailableLines = true;
            } else if (localName.equalsIgnoreCase("deviceIdentifier")) {
                inDeviceIdentifier = true;
            } else {
                if (Logger.isErrorEnabled()) {
                    String message = "'" + localName + "' is an unknown parameter for " + PhoneLinesResponseHandler.class.getSimpleName();
                }
                throw new BadResponseException("AuthenticateResponse", localName + " not expected on level 3");
            }
        }

        if (depth == 4) {
            if (inAvailableLines) {
                if (localName.equalsIgnoreCase("AvailableLine")) {
                    inAvailableLine = true;
                } else {
                    if (Logger.isWarnEnabled()) {
                        String message = "Unexpected element [" + localName + "] in availableLines";
                    }
                }
            } else if (inLines) {
                if (localName.equalsIgnoreCase("PhoneLine")) {
                    inPhoneLine = true;
                    // A new account for each PhoneLine, so no field carries over from the previous
                    // line.
                    currentLine = new DefaultVoicemailAccount();
                } else {
                    if (Logger.isWarnEnabled()) {
                        String message = "Unexpected element [" + localName + "] in lines";
                    }
                }
            } else {
                if (Logger.isWarnEnabled()) {
                    String message = "Unexpected element [" + localName + "] on level 4";
                }
            }
        }
        if (depth == 5) {
            // Both sections use a child named phoneNumber; the enclosing section flags decide
            // whether it feeds availablePhoneNumbers or the current line.
            if (inAvailableLines && inAvailableLine) {
                if (localName.equalsIgnoreCase("phoneNumber")) {
                    readingAvailablePhoneNumber = true;
                } else {
                    if (Logger.isWarnEnabled()) {
                        String message = "Unexpected element [" + localName + "] in availableLines>AvailableLine";
                    }
                }
            } else if (inLines && inPhoneLine) {
                // line config
                if (localName.equalsIgnoreCase("activeGreetingMax")) {
                    // Each leaf only sets a reading flag here. Conversion waits for the end tag,
                    // when all text chunks have arrived.
                    readingActiveGreetingMax = true;
                } else if (localName.equalsIgnoreCase("contactMaxPerGreeting")) {
                    readingContactMaxPerGreeting = true;
                } else if (localName.equalsIgnoreCase("customerPath")) {
                    readingCustomerPath = true;
                } else if (localName.equalsIgnoreCase("extendedParams")) {
                    inExtendedParams = true;
                } else if (localName.equalsIgnoreCase("greetingMax")) {
                    readingGreetingMax = true;
                } else if (localName.equalsIgnoreCase("lastGreetingsUpdateDate")) {
                    readingLastGreetingsUpdate = true;
                } else if (localName.equalsIgnoreCase("lastMessagesUpdateDate")) {
                    readingLastMessagesUpdate = true;
                } else if (localName.equalsIgnoreCase("phoneNumber")) {
                    readingPhoneNumber = true;
                } else if (localName.equalsIgnoreCase("type")) {
                    readingType = true;
                } else if (localName.equalsIgnoreCase("userRights")) {
                    inUserRights = true;
                } else {
                    if (Logger.isErrorEnabled()) {
                        String message = "Unexpected element [" + localName + "] in lines>PhoneLine";
                    }
                }
            }
        }

        // depth 6
        if (depth == 6) {
            if (inLines && inPhoneLine && inUserRights) {
                // userRights XPath level
                if (localName.equalsIgnoreCase("availableGreetingMask")) {
                    readingAvailableGreetingMask = true;
                } else if (localName.equalsIgnoreCase("profileAccessMask")) {
                    readingProfileAccessMask = true;
                } else {
                    if (Logger.isErrorEnabled()) {
                        String message = "Unexpected element [" + localName + "] in lines>PhoneLine>userRights";
                    }
                }
            } else if (inLines && inPhoneLine && inExtendedParams) {
                // extendedParams XPath level
                if (localName.equalsIgnoreCase("Params")) {
                    // Opening Params does not reset keyText or valueText. It relies on the
                    // previous Params end tag having emptied them.
                    inParams = true;
                } else {
                    if (Logger.isErrorEnabled()) {
                        String message = "Unexpected element [" + localName + "] in lines>PhoneLine>extendedParams";
                    }
                }
            } else {
                if (Logger.isErrorEnabled()) {
                    String message = "Unexpected level=" + depth + " element [" + localName + "]";
                }
            }
        }

        // depth 7
        if (depth == 7) {
            // Level-7 starts outside a PhoneLine are ignored entirely. Inside Params, names other
            // than key and value set no flag, so their text is discarded.
            if (currentLine != null) {
                if (inLines && inPhoneLine && inExtendedParams && inParams) {
                    // extendedParams > Params XPath level
                    if (localName.equalsIgnoreCase("key")) {
                        readingKey = true;
                    } else if (localName.equalsIgnoreCase("value")) {
                        readingValue = true;
                    }
                } else {
                    if (Logger.isErrorEnabled()) {
                        String message = "Unexpected level=" + depth + " element [" + localName + "]";
                    }
                }
            }
        }

    }

    @Override
    public String toString() {
        // With debug disabled, returns an empty string without calling buildResult. With it
        // enabled, each call builds a new LineConfiguration from the current state.
        return Logger.isDebugEnabled() ? "[" + PhoneLinesResponseHandler.class.getSimpleName() + " :" + buildResult() + "]" : "";
    }
}
