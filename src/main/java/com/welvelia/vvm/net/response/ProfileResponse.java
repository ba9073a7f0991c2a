/*
 * Fills one VoicemailSettings object from an XML reply whose depth-2 element must be 'out' and
 * whose depth-3 children each hold one setting. onStartElement raises depth and sets a flag for
 * the recognised child; onText applies each text chunk directly to the matching setter, while
 * onEndElement clears the flag and lowers depth. emailsAddressToArchive is the one child with
 * depth-4 'string' items: their text is gathered, trimmed and collected into a list that is stored
 * as a String[] when the list element ends. Unknown names and elements deeper than 4 are logged
 * and otherwise skipped.
 */
package com.welvelia.vvm.net.response;

import com.welvelia.vvm.credentials.XmlEventListener;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.PushNotificationMode;
import com.welvelia.vvm.data.model.VoicemailSettings;

import java.util.Vector;

import org.xml.sax.Attributes;

public class ProfileResponse implements XmlEventListener {

	// --------------------------------------------------
	// Constants
	// --------------------------------------------------

	/** Tag for logs */
	private static final String TAG = "[VVM " + ProfileResponse.class.getSimpleName() + "]";

	// --------------------------------------------------
	// Parsing attributes
	// --------------------------------------------------

	private boolean inSmsIconNotificationState = false;
	private boolean inSmsNotificationState = false;
	private boolean inCallNotificationState = false;
	private boolean inCallScreeningState = false;
	private boolean inMediaBoxRecordState = false;
	private boolean inMissedCallState = false;
	private boolean inPushMailEmailAddress = false;
	private boolean inPushMailNotificationState = false;
	private boolean inSecretCode = false;
	private boolean inSecretCodeState = false;

	private boolean inEmailsAddressToArchive = false;
	private boolean inVoiceMailStatus = false;
	private boolean inQuotaLeft = false;

	// Additional parameters
	private boolean inAddressString = false;
	/**
	 * Created when emailsAddressToArchive starts and set back to null when it ends, so it is null
	 * outside that element.
	 */
	private Vector emailAddresses;
	/**
	 * Text of the current 'string' item, gathered across chunks and reset after each item.
	 */
	private String addressText = new String();

	/** Depth in the document */
	private int depth = 0;

	// the settings data object
	private VoicemailSettings profile = new VoicemailSettings();

	// --------------------------------------------------
	// Getter
	// --------------------------------------------------

	public final VoicemailSettings getProfile() {
		// Returns the settings object being filled, not a copy.
		return profile;
	}

	// --------------------------------------------------
	// XML callbacks
	// --------------------------------------------------

	@Override
	public final void onText(final String text) {
		if( Logger.isVerboseEnabled() ) { String log = new StringBuilder("[").append(depth).append("] characters (").append(text).append(")").toString() ; }
		// Each setting is applied directly from the chunk at hand; only address text, at the end
		// of this chain, is gathered across chunks.
		if (inSmsNotificationState) {
			// Boolean.parseBoolean yields true only for 'true' in any case, so 'TRUE' gives true
			// and '1' gives false; the same holds for every boolean setting below.
			profile.setSMSNotifActive(Boolean.parseBoolean(text));
		} else if (inSmsIconNotificationState) {
			profile.setSMSIconNotifActive(Boolean.parseBoolean(text));
		} else if (inCallNotificationState) {
			profile.setOutCallActive(Boolean.parseBoolean(text));
		} else if (inCallScreeningState) {
			profile.setCallScreenActive(Boolean.parseBoolean(text));
		} else if (inMediaBoxRecordState) {
			profile.setMediaBoxRecordActive(Boolean.parseBoolean(text));
		} else if (inMissedCallState) {
			profile.setMissedCallActive(Boolean.parseBoolean(text));
		} else if (inPushMailEmailAddress) {
			profile.setPushEmailAddress(text);
		} else if (inPushMailNotificationState) {
			// The chunk is resolved by name through PushNotificationMode.valueOf as it arrives,
			// without trimming.
			profile.setPushMailNotificationState(PushNotificationMode.valueOf(text));
		} else if (inSecretCode) {
			profile.setSecretCode(text);
		} else if (inSecretCodeState) {
			profile.setSecretCodeActive(Boolean.parseBoolean(text));
		} else if (inAddressString) {
			// Chunks are joined, so 'ab' then 'cd' become 'abcd'; trimming happens only when the
			// item ends.
			addressText = new StringBuilder(addressText).append(text).toString();
		}
	}


	@Override
	public final void onEndElement(final String namespaceURI, final String localName, final String qName) {
		// Depth here is still the ending element's level, because it drops only at the end of this
		// method.
		if (depth == 3) {
			if (localName.equalsIgnoreCase("smsNotificationState")) {
				inSmsNotificationState = false;
			} else if (localName.equalsIgnoreCase("smsIconNotificationState")) {
				inSmsIconNotificationState = false;
			} else if (localName.equalsIgnoreCase("callNotificationState")) {
				inCallNotificationState = false;
			} else if (localName.equalsIgnoreCase("callScreeningState")) {
				inCallScreeningState = false;
			} else if (localName.equalsIgnoreCase("mediaBoxRecordState")) {
				inMediaBoxRecordState = false;
			} else if (localName.equalsIgnoreCase("missedCallState")) {
				inMissedCallState = false;
			} else if (localName.equalsIgnoreCase("pushMailEmailAddress")) {
				inPushMailEmailAddress = false;
			} else if (localName.equalsIgnoreCase("pushMailNotificationState")) {
				inPushMailNotificationState = false;
			} else if (localName.equalsIgnoreCase("secretCode")) {
				inSecretCode = false;
			} else if (localName.equalsIgnoreCase("secretCodeState")) {
				inSecretCodeState = false;
			} else if (localName.equalsIgnoreCase("emailsAddressToArchive")) {
				// The collected addresses are stored in document order as a new array, empty if
				// the list had no 'string' items, and the list reference is then dropped.
				profile.setEmailAddressesToArchive( (String[]) emailAddresses.toArray(new String[emailAddresses.size()]));
				emailAddresses = null;
				inEmailsAddressToArchive = false;
			} else if (localName.equalsIgnoreCase("voiceMailStatus")) {
				inVoiceMailStatus = false;
			} else if (localName.equalsIgnoreCase("quotaLeft")) {
				inQuotaLeft = false;
			} else {
				if (Logger.isErrorEnabled()) {
					String log = new StringBuilder("Unexpected level=").append(depth).append(" element [").append(localName).append("]").toString();
				}
			}
		}
		else if (depth == 4) {
			if (inEmailsAddressToArchive) {
				// Each item's text is trimmed before it is added, so ' x \n' becomes 'x', and the
				// buffer is emptied for the next item.
				if (localName.equalsIgnoreCase("string")) {
					if( Logger.isVerboseEnabled() ) { String log = new StringBuilder("add address (").append(addressText.trim()).append(")").toString() ; }
					emailAddresses.add(addressText.trim());
					addressText = new String();
					inAddressString = false;
				} else {
					if (Logger.isWarnEnabled()) {
						String log = new StringBuilder("Unexpected element [").append(localName).append("] in emailAddressToArchive").toString();
					}
				}
			} else {
				if (Logger.isErrorEnabled()) {
					String log = new StringBuilder("Unexpected level=").append(depth).append(" element [").append(localName).append("]").toString();
				}
			}
		}

		// Deeper elements are only logged, and depth still drops below so starts and ends stay
		// balanced.
		if (depth > 4) {
			if (Logger.isErrorEnabled()) {
				String log = new StringBuilder("Unexpected level=").append(depth).append(" element [").append(localName).append("]").toString();
			}
		}
		depth--;
	}


	@Override
	public final void onStartElement(final String namespaceURI,
			final String localName, final String qName,
			final Attributes attrs) throws BadResponseException {
		// Incremented first, so the root is depth 1 and 'out' sits at depth 2.
		depth++;
		if( Logger.isVerboseEnabled() ) {
			String log = new StringBuilder("[").append(depth).append("] startElement (").append(namespaceURI).append(", ")
									.append(localName).append(", ").append(qName).append(") attributes ...")
									.append(attrs.getLength()).toString();
		}

		// Depth 1 is not checked; any depth-2 element other than 'out' aborts parsing.
		if (depth == 2) {
			if (!localName.equalsIgnoreCase("out")) {
				throw new BadResponseException("getProfileResponse", "'out' expected");
			}
		}

		if (depth == 3) {
			if (localName.equalsIgnoreCase("smsNotificationState")) {
				inSmsNotificationState = true;
			} else if (localName.equalsIgnoreCase("smsIconNotificationState")) {
				inSmsIconNotificationState = true;
			} else if (localName.equalsIgnoreCase("callNotificationState")) {
				inCallNotificationState = true;
			} else if (localName.equalsIgnoreCase("callScreeningState")) {
				inCallScreeningState = true;
			} else if (localName.equalsIgnoreCase("mediaBoxRecordState")) {
				inMediaBoxRecordState = true;
			} else if (localName.equalsIgnoreCase("missedCallState")) {
				inMissedCallState = true;
			} else if (localName.equalsIgnoreCase("pushMailEmailAddress")) {
				inPushMailEmailAddress = true;
			} else if (localName.equalsIgnoreCase("pushMailNotificationState")) {
				inPushMailNotificationState = true;
			} else if (localName.equalsIgnoreCase("secretCode")) {
				inSecretCode = true;
			} else if (localName.equalsIgnoreCase("secretCodeState")) {
				inSecretCodeState = true;
			} else if (localName.equalsIgnoreCase("emailsAddressToArchive")) {
				// Each occurrence starts from an empty list, so its stored array holds only its
				// own items.
				emailAddresses = new Vector();
				inEmailsAddressToArchive = true;
			} else if (localName.equalsIgnoreCase("voiceMailStatus")) {
				inVoiceMailStatus = true;
			} else if (localName.equalsIgnoreCase("quotaLeft")) {
				inQuotaLeft = true;
			} else {
				if (Logger.isErrorEnabled()) {
					String log = new StringBuilder("Unexpected level=").append(depth).append(" element [").append(localName).append("]").toString();
				}
			}
		} else if (depth == 4) {
			// 'string' items count only inside emailsAddressToArchive; any other depth-4 element
			// is logged and gets no flag, so its text is dropped.
			if (inEmailsAddressToArchive) {
				if (localName.equalsIgnoreCase("string")) {
					inAddressString = true;
				} else {
					if (Logger.isWarnEnabled()) {
						String log = new StringBuilder("Unexpected element [").append(localName).append("] in emailAddressToArchive").toString();
					}
				}
			} else {
				if (Logger.isErrorEnabled()) {
					String log = new StringBuilder("Unexpected level=").append(depth).append(" element [").append(localName).append("]").toString();
				}
			}
		}

		if (depth > 4) {
			if (Logger.isErrorEnabled()) {
				String log = new StringBuilder("Unexpected level=").append(depth).append(" element [").append(localName).append("]").toString();
			}
		}
	}

	// --------------------------------------------------
	// Debugging overrides
	// --------------------------------------------------

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[getProfileResponse");

		sb.append(" vvmRemoteProfile:").append(profile);

		sb.append("]");
		return sb.toString();
	}

}
