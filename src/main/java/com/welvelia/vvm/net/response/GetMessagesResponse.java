/*
 * Parses a streamed XML reply listing voicemail calls into UrlMessage objects, driven by start,
 * text and end callbacks. onStartElement raises depth and, for a known child of the open Call,
 * sets a matching in* flag; onText appends each chunk to the buffer of whichever flag is set;
 * onEndElement turns that buffer into a setter call on the open Call, clears the flag, empties the
 * buffer and then lowers depth. A depth-3 Call start opens a new UrlMessage, and its end appends
 * it to the list getCalls returns. A depth-2 element not named 'out', or a depth-3 element not
 * named 'Call', aborts parsing with BadResponseException.
 */
package com.welvelia.vvm.net.response;

import com.welvelia.vvm.calls.UrlMessage;
import com.welvelia.vvm.calls.soap.SoapUtils;
import com.welvelia.vvm.credentials.XmlEventListener;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.AudioFormat;
import com.welvelia.vvm.data.model.Call;
import com.welvelia.vvm.data.model.CallId;
import com.welvelia.vvm.data.model.CallParty;
import com.welvelia.vvm.data.model.CallStatus;
import com.welvelia.vvm.data.model.MessageType;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * Wrapper class for GetMessagesResponse server response.
 * Parsed calls can be fetched from the related getter.
 */
public final class GetMessagesResponse implements XmlEventListener {

	// --------------------------------------------------
	// Attributes
	// --------------------------------------------------

	/**
	 * <pre>
	 *
	 * Expected structure (depth in parentheses) :
	 *
	 *      out (2)
	 *          Call (3)
	 *              idCall, dateAppel, folder, msisdn, statutAppel,
	 *              attachedLine, recipient, recipientType,
	 *              callee, calleeType, callerType (4)
	 *              messageVocal (4)
	 *                  delivery, dureeMsg, formatMsg, urlMsg (5)
	 *
	 * </pre>
	 */
	private UrlMessage currentCall = null;
	/**
	 * True from the start to the end of messageVocal; depth-5 elements are handled only while it
	 * is set, and each handled depth-5 start or end marks the Call as a voice message.
	 */
	private boolean inVoiceMessage = false;

	/**
	 * Each in* flag below marks the one element whose text is being gathered; its String partner
	 * collects that text across chunks and is reset to empty when the element ends, so a value
	 * never carries into the next Call.
	 */
	private boolean inAttachedLine = false;
	private String attachedLine = new String();

	private boolean inDateAppel = false;
	private String dateAppel = new String();

	private boolean inIdCall = false;
	private String idCall = new String();

	private boolean inDelivery = false;
	private String delivery = new String();

	private boolean inDuration = false;
	private String duration = new String();

	private boolean inFormat = false;
	private String format = new String();

	private boolean inUrl = false;
	private String url = new String();

	private boolean inMsisdn = false;
	private String msisdn = new String();

	private boolean inStatus = false;
	private String status = new String();

	private boolean inFolder = false;
	private String folder = new String();

	private boolean inRecipientType = false;
	private String recipientType = new String();

	private boolean inRecipient = false;
	private String recipient = new String();

	private boolean inCallerType = false;
	private String callerType = new String();

	private boolean inCalleeType = false;
	private String calleeType = new String();

	private boolean inCallee = false;
	private String callee = new String();

	/** Depth in the document */
	private int depth = 0;

	/**
	 * Completed Calls in document order; a Call is added only when its own end tag arrives at
	 * depth 3, so one still open is not included.
	 */
	private Vector calls = new Vector();


	@Override
	public final void onText(final String text) {
		if( Logger.isVerboseEnabled() ) { String log = new StringBuilder("[").append(depth).append("] characters (").append(text).append(")").toString() ; }

		// Only the first set flag in this chain receives the chunk; each flag is set by its own
		// start tag and cleared by its end tag, so for the expected structure at most one is set.
		// Chunks are appended, so text delivered as '06' then '12' ends as '0612'.
		if (inAttachedLine) {
			attachedLine = new StringBuilder(attachedLine)
					.append(text)
					.toString();
		} else if (inDateAppel) {
			dateAppel = new StringBuilder(dateAppel)
					.append(text)
					.toString();
		} else if (inFolder) {
			folder = new StringBuilder(folder)
					.append(text)
					.toString();
		} else if (inIdCall) {
			idCall = new StringBuilder(idCall)
					.append(text)
					.toString();
		} else if (inMsisdn) {
			msisdn = new StringBuilder(msisdn)
					.append(text)
					.toString();
		} else if (inRecipient) {
			recipient = new StringBuilder(recipient)
					.append(text)
					.toString();
		} else if (inRecipientType) {
			recipientType = new StringBuilder(recipientType)
					.append(text)
					.toString();
		} else if (inCallee) {
			callee = new StringBuilder(callee)
					.append(text)
					.toString();
		} else if (inCalleeType) {
			calleeType = new StringBuilder(calleeType)
					.append(text)
					.toString();
		} else if (inStatus) {
			status = new StringBuilder(status)
					.append(text)
					.toString();
		} else if (inCallerType) {
			callerType = new StringBuilder(callerType)
					.append(text)
					.toString();
		} else if (inDelivery) {
			delivery = new StringBuilder(delivery)
					.append(text)
					.toString();
		} else if (inDuration) {
			duration = new StringBuilder(duration)
					.append(text)
					.toString();
		} else if (inFormat) {
			format = new StringBuilder(format)
					.append(text)
					.toString();
		} else if (inUrl) {
			url = new StringBuilder(url)
					.append(text)
					.toString();
		} else {
			// Text outside any tracked element, such as whitespace between tags or text directly
			// inside messageVocal, lands here and is dropped.
			if (Logger.isDebugEnabled()) {
				String log = new StringBuilder("[").append(depth).append("] characters (").append(text).append(") => NOT AFFECTED").toString();
			}
		}

	}


	@Override
	public final void onEndElement(final String namespaceURI, final String localName, final String qName) {
		if( Logger.isVerboseEnabled() ) { String log = new StringBuilder("[").append(depth).append("] endElement (").append(namespaceURI).append(", ")
																				.append(localName).append(", ").append(qName).append(")").toString() ; }

		// Depth still equals the ending element's level here, because it is decremented only at
		// the very end of this method.
		if ((depth == 3) && (localName.equalsIgnoreCase("Call"))) {

			// Associate last Call object to the calls vector
			if (currentCall.getOriginator() != null
					&& currentCall.getOriginator().equals("Bienvenue") ) {
				// This runs after every child of the Call has ended, so WELCOME_MSG overrides a
				// VOICE_MSG set by messageVocal children; an 'anonymous' msisdn leaves the
				// originator null and skips this.
				currentCall.setType(MessageType.WELCOME_MSG);
			}
			// currentCall is non-null here because the matching depth-3 start created it.
			calls.add(currentCall);

			// No current Call until the next one starts
			currentCall = null;
		}

		// Depth-4 children carry the Call's own fields; each branch converts its buffered text,
		// then clears its flag and buffer.
		if (depth==4) {

			if (currentCall != null) {
				if (localName.equalsIgnoreCase("attachedLine")) {
					currentCall.setAttachedLine(attachedLine);
					inAttachedLine = false;
					attachedLine = new String();

				}
				else if (localName.equalsIgnoreCase("dateAppel")) {

					// A result of 0 is skipped, so the Call keeps whatever date it already had.
					long dateMs = SoapUtils.parseDateMillis(this.dateAppel);
					if (dateMs != 0)
						currentCall.setDate(dateMs);

					inDateAppel = false;
					dateAppel = new String();
				}
				else if (localName.equalsIgnoreCase("folder")) {

					// Matched case-insensitively; any folder other than Inbox or Trash leaves the
					// trash flag as it was.
					if (folder.equalsIgnoreCase("Inbox")) {
						currentCall.setTrash(false);
					} else if (folder.equalsIgnoreCase("Trash")) {
						currentCall.setTrash(true);
					} else {
						if (Logger.isWarnEnabled()) {
							String log = new StringBuilder("Unexpected value of 'folder' : ").append(this.folder).toString();
						}
					}

					inFolder = false;
					folder = new String();
				}
				else if (localName.equalsIgnoreCase("idCall")) {
					currentCall.setCallId(new CallId(idCall));

					inIdCall = false;
					idCall = new String();
				}
				else if (localName.equalsIgnoreCase("messageVocal")) {
					// messageVocal has no text of its own; ending it stops depth-5 handling for
					// this Call.
					inVoiceMessage = false;
				}
				else if (localName.equalsIgnoreCase("msisdn")) {
					// 'anonymous' in any case becomes a null originator, so 'Anonymous' gives null
					// while '0612' is stored as is.
					if( msisdn.equalsIgnoreCase("anonymous") ) {
						currentCall.setOriginator((String) null);
					} else {
						currentCall.setOriginator(msisdn);
					}

					inMsisdn = false;
					msisdn = new String();
				}
				else if (localName.equalsIgnoreCase("recipient")) {
					currentCall.setRecipient(recipient);

					inRecipient = false;
					recipient = new String();
				}
				else if (localName.equalsIgnoreCase("recipientType")) {
					// Only 'M' maps to a party type; any other value leaves the recipient type
					// untouched.
					if (recipientType.equalsIgnoreCase("M")) {
						currentCall.setRecipientType(CallParty.MOBILE);
					} else {
						if (Logger.isWarnEnabled()) {
							String log = new StringBuilder("Unexpected value of 'recipientType' : ").append(this.recipientType).toString();
						}
					}

					inRecipientType = false;
					recipientType = new String();
				}
				else if (localName.equalsIgnoreCase("callee")) {
					// callee text is stored through setRecipient as well, so when both recipient
					// and callee appear, the one that ends later wins.
					currentCall.setRecipient(callee);

					inCallee = false;
					callee = new String();
				}
				else if (localName.equalsIgnoreCase("calleeType")) {
					// 'F' and 'M' map to their party types, and any other value, including empty
					// text, maps to UNKNOWN.
					if (calleeType.equalsIgnoreCase("F")) {
						currentCall.setCalleeType(CallParty.FIX);
					} else if (calleeType.equalsIgnoreCase("M")) {
						currentCall.setCalleeType(CallParty.MOBILE);
					} else {
						currentCall.setCalleeType(CallParty.UNKNOWN);
					}

					inCalleeType = false;
					calleeType = new String();
				}
				else if (localName.equalsIgnoreCase("statutAppel")) {
					// NEW_MSG, ARC_MSG and DEL_MSG map to NEW, READ and DELETED; any other value
					// leaves the status unchanged.
					if (status.equalsIgnoreCase("NEW_MSG")) {
						currentCall.setStatus(CallStatus.NEW);
					} else if (status.equalsIgnoreCase("ARC_MSG")) {
						currentCall.setStatus(CallStatus.READ);
					} else if (status.equalsIgnoreCase("DEL_MSG")) {
						currentCall.setStatus(CallStatus.DELETED);
					} else {
						if (Logger.isWarnEnabled()) {
							String log = new StringBuilder("Unexpected 'statutAppel' : ").append(this.status).toString();
						}
					}

					inStatus = false;
					status = new String();
				}
				else if (localName.equalsIgnoreCase("callerType")) {
					// Unlike recipientType, an unrecognised caller type is stored as UNKNOWN
					// rather than left untouched.
					if (callerType.equalsIgnoreCase("M")) {
						currentCall.setCallerType(CallParty.MOBILE);
					} else if (callerType.equalsIgnoreCase("F")) {
						currentCall.setCallerType(CallParty.FIX);
					} else {
						if (Logger.isWarnEnabled()) {
							String log = new StringBuilder("Unexpected value of 'callerType' : ").append(this.recipientType).toString();
						}
						currentCall.setCallerType(CallParty.UNKNOWN);
					}

					inCallerType = false;
					callerType = new String();
				}
				else {
					if (Logger.isWarnEnabled()) {
						String log = new StringBuilder("Unexpected element [").append(localName).append("] in Call").toString();
					}
				} // unknown tag
			} // Call created
			else {
				if (Logger.isErrorEnabled()) {
					String log = new StringBuilder("Unexpected level=").append(depth).append(" element [").append(localName).append("]").toString();
				}
			}
		} // level 4 == 'Call'

		// Mirrors the start-side check, so an element skipped at its start is also skipped at its
		// end.
		if (depth == 5) {
			if ((currentCall != null) && (inVoiceMessage)) {

				currentCall.setType(MessageType.VOICE_MSG);

				if (localName.equalsIgnoreCase("delivery")) {
					// 'True' and 'False' in any case set the saved flag; other text leaves it
					// unchanged.
					if (delivery.equalsIgnoreCase("True")) {
						currentCall.setSaved(true);
					} else if (delivery.equalsIgnoreCase("False")) {
						currentCall.setSaved(false);
					} else {
						if (Logger.isWarnEnabled()) {
							String log = new StringBuilder("Unexpected 'delivery' : ").append(this.delivery).toString();
						}
					}

					inDelivery = false;
					delivery = new String();
				}
				else if (localName.equalsIgnoreCase("dureeMsg")) {
					// Long.parseLong throws NumberFormatException for text that is not a plain
					// decimal number, such as empty text or digits with surrounding spaces: '42'
					// gives 42 but ' 42' fails, and the exception leaves this callback.
					currentCall.setDuration(Long.parseLong(duration));

					inDuration = false;
					duration = new String();
				}
				else if (localName.equalsIgnoreCase("formatMsg")) {
					// Only AMR is recognised; any other format leaves the format untouched.
					if (format.equalsIgnoreCase("AMR")) {
						currentCall.setFormat(AudioFormat.AMR);
					} else {
						if (Logger.isWarnEnabled()) {
							String log = new StringBuilder("Unexpected 'formatMsg' : ").append(this.format).toString();
						}
					}

					inFormat = false;
					format = new String();
				}
				else if (localName.equalsIgnoreCase("urlMsg")) {
					currentCall.setUrl(url);

					inUrl = false;
					url = new String();
				}
				else {
					if (Logger.isWarnEnabled()) {
						String log = new StringBuilder("Unexpected element [").append(localName).append("] in Call>messageVocal").toString();
					}
				}

			} // Voice Message created
			else {
				if (Logger.isErrorEnabled()) {
					String log = new StringBuilder("Unexpected level=").append(depth).append(" element [").append(localName).append("]").toString();
				}
			}
		}

		// Decremented last so every check above sees the ending element's own depth, the same
		// value the start callback saw.
		depth--;
	}


	@Override
	public final void onStartElement(final String namespaceURI,
						final String localName, final String qName, final Attributes attrs) throws BadResponseException {
		// Incremented first, so the root element is depth 1 and its children depth 2.
		depth++;
		if( Logger.isVerboseEnabled() ) {
			String log = new StringBuilder("[").append(depth).append("] startElement (").append(namespaceURI).append(", ").append(localName)
									.append(", ").append(qName).append(") attributes ...").append(attrs.getLength()).toString();
		}

		// Depth 1 is not checked; any depth-2 element other than 'out' aborts parsing.
		if (depth == 2) {
			if (!localName.equalsIgnoreCase("out")) {
				throw new BadResponseException("GetMessagesResponse", "'out' expected");
			}
		}

		if (depth == 3) {
			// Wait for self-contained Call representations
			if (!localName.equalsIgnoreCase("Call")) {
				if (Logger.isErrorEnabled()) {
					String log = new StringBuilder("'Call' expected, found '").append(localName).append("'").toString() ;
				}
				throw new BadResponseException("GetMessagesResponse", "'Call' expected");
			}

			// A fresh UrlMessage per Call; NO_MSG stays unless a messageVocal child or the welcome
			// check at the Call's end changes it.
			currentCall = new UrlMessage();
			currentCall.setType(MessageType.NO_MSG);
		}

		if (depth == 4) {
			//@see doc. above ...
			if (currentCall != null) {

				// Each known child only sets its flag here; its text is read and applied when the
				// element ends.
				if (localName.equalsIgnoreCase("attachedLine")) {
					inAttachedLine = true;
				}
				else if (localName.equalsIgnoreCase("dateAppel")) {
					inDateAppel = true;
				}
				else if (localName.equalsIgnoreCase("folder")) {
					inFolder = true;
				}
				else if (localName.equalsIgnoreCase("idCall")) {
					inIdCall = true;
				}
				else if (localName.equalsIgnoreCase("messageVocal")) {
					inVoiceMessage = true;
				}
				else if (localName.equalsIgnoreCase("msisdn")) {
					inMsisdn = true;
				}
				else if (localName.equalsIgnoreCase("recipient")) {
					inRecipient = true;
				}
				else if (localName.equalsIgnoreCase("recipientType")) {
					inRecipientType = true;
				}
				else if (localName.equalsIgnoreCase("statutAppel")) {
					inStatus = true;
				}
				else if (localName.equalsIgnoreCase("callerType")) {
					inCallerType = true;
				}
				else if (localName.equalsIgnoreCase("calleeType")) {
					inCalleeType = true;
				}
				else if (localName.equalsIgnoreCase("callee")) {
					inCallee = true;
				}
				else {
					// An unknown child sets no flag, so its text falls through to the dropped
					// branch of onText.
					if (Logger.isWarnEnabled()) {
						String log = new StringBuilder("Unexpected element [").append(localName).append("] in Call").toString();
					}
				}
			}
			else {
				if (Logger.isErrorEnabled()) {
					String log = new StringBuilder("Unexpected level=").append(depth).append(" element [").append(localName).append("]").toString();
				}
			}
		} // level 4 == 'Call'

		if (depth == 5) {
			// messageVocal children are handled only while its flag is set; a depth-5 element
			// anywhere else is only logged.
			if ((currentCall != null) && (inVoiceMessage)) {
				// Set as soon as any child of messageVocal starts, including an unknown one.
				currentCall.setType(MessageType.VOICE_MSG);

				if (localName.equalsIgnoreCase("delivery")) {
					inDelivery = true;
				} else if (localName.equalsIgnoreCase("dureeMsg")) {
					inDuration = true;
				} else if (localName.equalsIgnoreCase("formatMsg")) {
					inFormat = true;
				} else if (localName.equalsIgnoreCase("urlMsg")) {
					inUrl = true;
				} else {
					if (Logger.isWarnEnabled()) {
						String log = new StringBuilder("Unexpected element [").append(localName).append("] in Call>messageVocal").toString();
					}
				}
			} else {
				if (Logger.isErrorEnabled()) {
					String log = new StringBuilder("Unexpected level=").append(depth).append(" element [").append(localName).append("]").toString();
				}
			}
		} // level 5 == 'messageVocal'
	}



	/**
	 * Copies the completed Calls into a new array, empty if none has closed; calling it mid-parse
	 * returns only the Calls finished so far.
	 */
	public final Call[] getCalls() {
		return (Call[]) calls.toArray(new Call[calls.size()]);
	}


	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder("[GetMessagesResponse");

		sb.append(" calls:").append(calls.size());

		sb.append("]");
		return sb.toString();
	}

}
