/*
 * Builds one GreetingMedia, made with SyncAction.CREATE, from an XML reply whose depth-2 element
 * must be 'out' and whose depth-3 children carry the greeting's fields. onStartElement raises
 * depth and sets a flag for a recognised child, resetting its buffer where it has one; onText
 * routes each chunk by flag; onEndElement clears the flag by name and lowers depth. Only
 * greetingId, type and isActive text changes the greeting. getGreeting returns the same object
 * throughout, so it reflects only the events seen so far.
 */
package com.welvelia.vvm.net.response;

import com.welvelia.vvm.credentials.XmlEventListener;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.GreetingType;
import com.welvelia.vvm.data.model.SyncAction;

import org.xml.sax.Attributes;

public class InitNewGreetingResponse implements XmlEventListener {

	// --------------------------------------------------
	// Constants
	// --------------------------------------------------

	/** Tag for logs */
	private static final String TAG = "[VVM " + InitNewGreetingResponse.class.getSimpleName() + "]";

	// --------------------------------------------------
	// Parsing attributes
	// --------------------------------------------------

	// Tags of the SOAP response
	private boolean inGreetingId = false;
	private boolean inIsActive = false;
	private boolean inLabel = false;
	private boolean inParams = false;
	private boolean inPriority = false;
	private boolean inType = false;

	// Text gathered over several character events
	private final StringBuilder greetingIdText = new StringBuilder();
	private final StringBuilder typeText = new StringBuilder();

	/** Depth in the document */
	private int depth = 0;

	// the newly created greeting object
	private GreetingMedia greeting = new GreetingMedia(SyncAction.CREATE);

	// --------------------------------------------------
	// Getter
	// --------------------------------------------------

	public final GreetingMedia getGreeting() {
		// Returns the object being filled, not a copy.
		return greeting;
	}

	// --------------------------------------------------
	// XML callbacks
	// --------------------------------------------------

	@Override
	public final void onText(final String in) {
		if( Logger.isVerboseEnabled() ) {
			String log = new StringBuilder("[").append(depth).append("] characters (").append(in).append(")").toString() ;
		}
		// Id and type text are accumulated across chunks. Text of label and params is
		// ignored, and priority is only logged.
		if( inGreetingId ) {
			// The whole buffer is pushed on every chunk, so chunks '12' then '34' set the id to
			// '12' and then to '1234'.
			greetingIdText.append(in);
			greeting.setIdText(greetingIdText.toString());
		}
		else if( inType ) {
			// The type is resolved from the trimmed text when the element ends.
			typeText.append(in);
		}
		else if( inIsActive ) {
			// Each chunk is parsed on its own; Boolean.parseBoolean gives true only for 'true' in
			// any case, so ' true' or 'yes' give false.
			greeting.setActive(Boolean.parseBoolean(in));
		}
		else if( inPriority ) {
			if( Logger.isDebugEnabled() ) {
				String log = new StringBuilder("'priority' => ").append(in).toString() ;
			}
		}
	}


	@Override
	public final void onEndElement(final String namespaceURI, final String localName, final String qName) {
		// Flags are cleared by name without a depth check, whereas onStartElement sets them only
		// at depth 3.
		if (localName.equalsIgnoreCase("greetingId")) {
			inGreetingId = false;
		}
		else if (localName.equalsIgnoreCase("isActive")) {
			inIsActive = false;
		}
		else if (localName.equalsIgnoreCase("label")) {
			inLabel = false;
		}
		else if (localName.equalsIgnoreCase("params")) {
			inParams = false;
		}
		else if (localName.equalsIgnoreCase("priority")) {
			inPriority = false;
		}
		else if (localName.equalsIgnoreCase("type")) {
			// The guard means a 'type' end with no depth-3 'type' start changes nothing.
			if (inType) {
				String type = typeText.toString().trim();
				// Empty or whitespace-only text leaves the type as it was; otherwise the trimmed
				// text, e.g. '  X\n' as 'X', is resolved through GreetingType.valueOf.
				if (type.length() > 0) {
					greeting.setType(GreetingType.valueOf(type));
				}
			}
			inType = false;
		}

		// Decremented last to mirror the increment at the start of onStartElement.
		depth--;
	}


	@Override
	public final void onStartElement(final String namespaceURI, final String localName,
																	final String qName, final Attributes attrs) throws BadResponseException {
		// Incremented first, so the root is depth 1 and 'out' is expected at depth 2.
		depth++;
		if( Logger.isVerboseEnabled() ) {
			String log = new StringBuilder("[").append(depth).append("] startElement (").append(namespaceURI).append(", ")
									.append(localName).append(", ").append(qName).append(") attributes ...")
									.append(attrs.getLength()).toString();
		}

		// Check the 'out' element
		if (depth == 2) {
			if (!localName.equalsIgnoreCase("out")) {
				throw new BadResponseException("InitNewGreetingResponse", "'out' expected");
			}
		}
		else if (depth == 3) {
			if (localName.equalsIgnoreCase("greetingId")) {
				// Cleared at each start so a repeated greetingId does not append to the previous
				// text.
				greetingIdText.setLength(0);
				inGreetingId = true;
			}
			else if (localName.equalsIgnoreCase("isActive")) {
				inIsActive = true;
			}
			else if (localName.equalsIgnoreCase("label")) {
				inLabel = true;
			}
			else if (localName.equalsIgnoreCase("params")) {
				inParams = true;
			}
			else if (localName.equalsIgnoreCase("priority")) {
				inPriority = true;
			}
			else if (localName.equalsIgnoreCase("type")) {
				typeText.setLength(0);
				inType = true;
			}
			else {
				// Unknown depth-3 names only reach the error log; elements deeper than 3 get no
				// handling at all.
				if (Logger.isErrorEnabled()) {
					String log = new StringBuilder("'").append(localName).append("' is an unknown parameter for ")
																					.append(InitNewGreetingResponse.class.getSimpleName()).toString() ;
				}
			}
		}
	}

	// --------------------------------------------------
	// Debugging overrides
	// --------------------------------------------------

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[InitNewGreetingResponse");

		sb.append(" VVMGreeting:").append(greeting);

		sb.append("]");
		return sb.toString();
	}

}
