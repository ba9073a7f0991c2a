/*
 * Turns the start, text and end events of a greeting list response into GreetingMedia objects,
 * collected in document order and returned by getGreetings. onStartElement raises depth first. It
 * then uses the depth and element name to set a flag for each leaf element it knows and to create
 * the object for that level: a GreetingMedia at depth 3, a contact list or PlanningPeriod at 5, a
 * VVMGreetingContact at 6 and a number list at 7. onText appends each text piece to the buffer
 * whose flag is set. onEndElement turns that buffer into a value on the current object, empties
 * the buffer, clears the flag and lowers depth last, so both handlers see the same depth for one
 * element. The three handlers share all of this state, so the calls must arrive in document order
 * from one parse; greetings only grows, so a second parse adds to the first one's results.
 */
package com.welvelia.vvm.net.response;

import com.welvelia.vvm.calls.soap.SoapUtils;
import com.welvelia.vvm.credentials.XmlEventListener;
import com.welvelia.vvm.data.model.GreetingCategory;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.GreetingType;
import com.welvelia.vvm.data.model.PlanningPeriod;
import com.welvelia.vvm.data.model.SyncAction;
import com.welvelia.vvm.data.model.VVMGreetingContact;
import com.welvelia.vvm.download.Logger;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 *         <pre>
 * <out>
       <ClientGreeting>
        <dtLastSoundUpdate></dtLastSoundUpdate>
        <greetingId>50531</greetingId>
        <isActive>False</isActive>
        <label>Song of love</label>
        <params>...</params>
        <priority></priority>
        <type>PERSONALIZED|NAME|PRIMARY|SECONDARY|DEFAULT</type>
       </ClientGreeting>
       ...
          <params>
           <contacts>
            <GreetingContact>
             <contactId></contactId>
             <externalContactId></externalContactId>
             <msisdns>
             </msisdns>
             <name></name>
             <source></source>
            </GreetingContact>
            <GreetingContact>
             <contactId></contactId>
             <externalContactId></externalContactId>
             <msisdns>
              <string></string>
              <string></string>
              <string></string>
             </msisdns>
             <name></name>
             <source></source>
            </GreetingContact>
           </contacts>
           <planning>
            <dayMask></dayMask>
            <endDate></endDate>
            <endTime></endTime>
            <startDate></startDate>
            <startTime></startTime>
           </planning>
          </params>
       </ClientGreeting>
 * </out>
 * </pre>
 */
public final class GetGreetingsResponseParser
implements XmlEventListener {

	/**
	 * Each in-flag marks that the parser is inside that element and routes text pieces to the
	 * buffer beside it; each buffer is emptied when its element ends, so one element's text never
	 * mixes with the next.
	 */
	private boolean inDtLastSoundUpdate = false;
	private String  dtLastSoundUpdate   = new String();

	private boolean inGreetingId = false;
	private String  greetingId   = new String();

	private boolean inIsActive = false;
	private String  isActive   = new String();

	private boolean inLabel = false;
	private String  label   = new String();

	/**
	 * Set on entering params; the depth 5 to 8 branches of onStartElement act only while it is
	 * true.
	 */
	private boolean inParams = false;

		private boolean inContacts       = false;
		/**
		 * Contact being filled between its GreetingContact start and end; null outside that span.
		 */
		private VVMGreetingContact currentContact;
		private boolean inGreetingContact = false;

			private boolean inContactId = false;
			private String  contactId   = new String();

			private boolean inExternalContactId = false;
			private String  externalContactId   = new String();

			private boolean inMsisdns     = false;
			/**
			 * Trimmed texts of the string children of the current msisdns, turned into the
			 * contact's phone number array when msisdns ends.
			 */
			private Vector  msisdns;// of String
			private boolean inString      = false;
			private String  stringValue   = new String();

			private boolean inName = false;
			private String  name   = new String();

			private boolean inSource = false;
			private String  source   = new String();

		private boolean inPlanning = false;
		/**
		 * Period filled by the planning children; kept on the greeting only if its start date ends
		 * up above zero, and set to null at planning end either way.
		 */
		private PlanningPeriod planning;

			private boolean inDayMask = false;
			private String  dayMask   = new String();

			private boolean inEndDate = false;
			private String  endDate   = new String();

			private boolean inEndTime = false;
			private String  endTime   = new String();

			private boolean inStartDate = false;
			private String  startDate   = new String();

			private boolean inStartTime = false;
			private String  startTime   = new String();

	private boolean inPriority = false;
	private String  priority   = new String();

	private boolean      inType = false;
	private String       typeText   = new String();

	/**
	 * Greeting being built between a ClientGreeting start and end at depth 3; null once it has
	 * been added to greetings.
	 */
	private GreetingMedia greeting;
	/**
	 * Contacts of the current contacts element, created anew at each contacts start.
	 */
	private Vector        contacts;

// Result
	private int   depth = 0;
	/**
	 * Finished greetings in document order; the only state read by getGreetings and toString.
	 */
	private Vector greetings;

	/**
	 * Only the result list is made here; the per-greeting objects are created as their elements
	 * start.
	 */
	public GetGreetingsResponseParser() {
		super();

		this.greetings = new Vector();
	}

	/**
	 * Text of one element may come in several pieces, so each piece is appended to its buffer
	 * rather than assigned; only the first set flag in this chain gets it, and text outside any
	 * flagged leaf, such as whitespace between elements, is dropped.
	 */
	@Override
	public final void onText(String charSeq) {
		if(Logger.isVerboseEnabled()) {
			String message = "[" + depth + "] characters (" + charSeq + ")";
		}

		if(this.inDtLastSoundUpdate) {
			// greeting.dtLastSoundUpdate
			this.dtLastSoundUpdate += charSeq;
		}
		else if(this.inGreetingId) {
			// greeting.id
			this.greetingId += charSeq;
		}
		else if(this.inIsActive) {
			// greeting.active
			this.isActive += charSeq;
		}
		else if(this.inLabel) {
			// greeting.label
			this.label += charSeq;
		}
		else if(this.inContactId) {
			// contact.contactId
			this.contactId += charSeq;
		}
		else if(this.inExternalContactId) {
			// contact.externalId
			this.externalContactId += charSeq;
		}
		else if(this.inString) {
			// msisdn
			this.stringValue += charSeq;
		}
		else if(this.inName) {
			// contact.name
			this.name += charSeq;
		}
		else if(this.inSource) {
			// contact.source
			this.source += charSeq;
		}
		else if(this.inDayMask) {
			// period.dayMask
			this.dayMask += charSeq;
		}
		else if(this.inEndDate) {
			// period.endDate
			this.endDate += charSeq;
		}
		else if(this.inEndTime) {
			// period.endTime
			this.endTime += charSeq;
		}
		else if(this.inStartDate) {
			// period.startDate
			this.startDate += charSeq;
		}
		else if(this.inStartTime) {
			// period.startTime
			this.startTime += charSeq;
		}
		else if(this.inPriority) {
			// greeting.priority
			this.priority += charSeq;
		}
		else if(this.inType) {
			// greeting.type
			this.typeText += charSeq;
		}
	}

	/**
	 * Checks by depth run before the checks by name alone, and depth is lowered only at the very
	 * end, so the depth seen here equals the one onStartElement had for the same element.
	 */
	@Override
	public final void onEndElement(String namespaceUri, String localName, String qName) {
		if(Logger.isVerboseEnabled()) {
			String message = "[" + depth + "] endElement (" + namespaceUri + ", " + localName + ", " + qName + ")";
		}
		// The category becomes final here: a CONTACTS or PLANNING value set by the params children
		// is kept, and anything else becomes UNCONDITIONAL. The greeting then joins greetings and
		// the slot is emptied for the next ClientGreeting.
		if(depth == 3
		&& localName.equalsIgnoreCase("ClientGreeting")) {
			switch(greeting.getCategory()) {
			case PLANNING:
			case CONTACTS:break;
			default                : {
				// Force "UNCONDITIONAL" event if NO extra configuration provided
				this.greeting.setCategory(GreetingCategory.UNCONDITIONAL);
				break;
			}
			}

			this.greetings.add(greeting);

			this.greeting = null;
		}

		if(depth == 5) {
			if(localName.equalsIgnoreCase("contacts")) {
				// A contacts element with no GreetingContact children leaves the greeting's
				// contacts and category untouched. If both contacts and planning qualify,
				// whichever closes later sets the category; with contacts before planning, as in
				// the sample layout, PLANNING wins.
				if(this.contacts != null && this.contacts.size() > 0) {
					final VVMGreetingContact[] contacts = (VVMGreetingContact[])this.contacts.toArray(new VVMGreetingContact[this.contacts.size()]);
					this.greeting.setContacts(contacts);
					this.greeting.setCategory(GreetingCategory.CONTACTS);
				}
				this.inContacts = false;
			}
			if(localName.equalsIgnoreCase("planning")) {
				// An empty startDate element sets now minus one day, so a planning block holding
				// only an empty startDate still passes this check.
				if(this.planning != null && this.planning.getStartDate() > 0) {
					this.greeting.setPlanning(planning);
					this.greeting.setCategory(GreetingCategory.PLANNING);
				}

				this.planning = null;
				this.inPlanning = false;
			}
		}
		if(depth == 6
		&& localName.equalsIgnoreCase("GreetingContact")) {
			// Adds the contact as it stands at its end tag, which is the shared ANONYMOUS instance
			// if its name matched.
			this.contacts.add(currentContact);

			this.currentContact     = null;
			this.inGreetingContact = false;
		}
		if(depth == 7
		&& localName.equalsIgnoreCase("msisdns")) {
			// An msisdns element with no string children gives a zero-length array, not null.
			final String[] msisdns = (String[])this.msisdns.toArray(new String[this.msisdns.size()]);

			this.currentContact.setPhoneNumbers(msisdns);

			this.msisdns   = null;
			this.inMsisdns = false;
		}
		else if(depth == 8
		&& localName.equalsIgnoreCase("string")) {
			// Each number is trimmed; the buffer is reset here because this one field collects
			// every string sibling in turn.
			this.msisdns.add(this.stringValue.trim());
			this.stringValue = new String();
			this.inString  = false;
		}

		// From here on, elements are matched by name alone at any depth. Each branch writes into
		// greeting, currentContact or planning, so that object must exist when the tag closes.
		if(localName.equalsIgnoreCase("dtLastSoundUpdate")) {
			this.greeting.setLastSoundUpdate(SoapUtils.parseDateMillis(this.dtLastSoundUpdate));
			this.dtLastSoundUpdate = new String();
			this.inDtLastSoundUpdate = false;
		}
		else if(localName.equalsIgnoreCase("greetingId")) {
			// The id text is passed on as received, without trimming.
			this.greeting.setIdText(this.greetingId);
			this.greetingId   = new String();
			this.inGreetingId = false;
		}
		else if(localName.equalsIgnoreCase("isActive")) {
			// Only the text True, in any letter case and with no surrounding spaces, gives true;
			// False, an empty element or padded text all give false.
			this.greeting.setActive(this.isActive.equalsIgnoreCase("True"));

			this.isActive    = new String();
			this.inIsActive = false;
		}
		else if(localName.equalsIgnoreCase("label")) {
			this.greeting.setLabel(this.label.trim());
			this.label   = new String();
			this.inLabel = false;
		}
		else if(localName.equalsIgnoreCase("contactId")) {
			// Long.parseLong throws NumberFormatException for empty or non-numeric text, which
			// leaves the contact's id unset.
			try {
				this.currentContact.setId(Long.parseLong(this.contactId));
			}
			catch(NumberFormatException e) {
				if(Logger.isVerboseEnabled()) {
					String message = "contactId(" + contactId + ") ignored";
				}
			}
			this.contactId   = new String();
			this.inContactId = false;
		}
		else if(localName.equalsIgnoreCase("externalContactId")) {
			this.currentContact.setExternalContactId(this.externalContactId.trim());
			this.externalContactId   = new String();
			this.inExternalContactId = false;
		}
		else if(localName.equalsIgnoreCase("name")) {
			// A name equal to the ANONYMOUS contact's name, ignoring case and after trimming,
			// swaps currentContact for that shared instance. The object built so far, with any id,
			// external id or phone numbers already set on it, is no longer referenced, and later
			// children such as source are set on the shared instance.
			if (this.name.trim().equalsIgnoreCase(VVMGreetingContact.ANONYMOUS.getName())) {
				currentContact = VVMGreetingContact.ANONYMOUS;
			}
			else {
				this.currentContact.setName(this.name.trim());
			}
			this.name   = new String();
			this.inName = false;
		}
		else if(localName.equalsIgnoreCase("source")) {
			this.currentContact.setSource(this.source.trim());
			this.source   = new String();
			this.inSource = false;
		}
		else if(localName.equalsIgnoreCase("dayMask")) {
			try {
				// An empty or non-numeric mask throws NumberFormatException and falls back to all
				// seven days set; for example, an empty dayMask element gives every day.
				final double v = Double.parseDouble(dayMask);

				// one flag per day of the week
				this.planning.setDayRecurrency(SoapUtils.toFlags(v, 7));
			}
			catch(NumberFormatException e) {
				if(Logger.isVerboseEnabled()) {
					String message = "dayMask(" + dayMask + ") => Every Day";
				}
				this.planning.setDayRecurrency(new boolean[]{true, true, true, true, true, true, true});// Every Day
			}
			this.dayMask   = new String();
			this.inDayMask = false;
		}
		else if(localName.equalsIgnoreCase("endDate")) {
			// An empty endDate means ten years ahead: 1000 × 60 × 60 × 24 × 365 × 10 =
			// 315,360,000,000 ms added to now, and the long literal keeps the product out of int
			// range. A non-empty date that parses to 0 leaves the end date as the period already
			// had it.
			if (endDate == null || endDate.trim().equalsIgnoreCase("")) {
				// 10 years from today
				long endDate = System.currentTimeMillis() + 1000L * 60 * 60 * 24 * 365 * 10;
				this.planning.setEndDate(endDate);
			} else {
				final long dateValue = SoapUtils.parseDateMillis(this.endDate);
				if(dateValue != 0) {
					this.planning.setEndDate(dateValue);
				}
			}

			this.endDate   = new String();
			this.inEndDate = false;
		}
		else if(localName.equalsIgnoreCase("endTime")) {

			// Blank times are skipped, so the period keeps whatever time it already has.
			if(endTime != null && !endTime.trim().equalsIgnoreCase("")) {
				this.planning.setEndTime(SoapUtils.parseTime(this.endTime));
			}

			this.endTime   = new String();
			this.inEndTime = false;
		}
		else if(localName.equalsIgnoreCase("startDate")) {
			// An empty startDate means one day back, 86,400,000 ms, which fits in int; this keeps
			// the start above zero, so the planning check at planning end passes.
			if (startDate == null || startDate.trim().equalsIgnoreCase("")) {
				// Starting one day ago
				planning.setStartDate(System.currentTimeMillis() - 1000 * 60 * 60 * 24);
			} else {
				final long dateValue = SoapUtils.parseDateMillis(this.startDate);
				if(dateValue != 0) {
					this.planning.setStartDate(dateValue);
				}
			}

			this.startDate   = new String();
			this.inStartDate = false;
		}
		else if(localName.equalsIgnoreCase("startTime")) {

			if(startTime != null && !startTime.trim().equalsIgnoreCase("")) {
				this.planning.setStartTime(SoapUtils.parseTime(this.startTime));
			}

			this.startTime   = new String();
			this.inStartTime = false;
		}
		else if(localName.equalsIgnoreCase("priority")) {
			// Integer.parseInt throws NumberFormatException for empty or non-numeric priority
			// text, which leaves the greeting's index unset.
			try {
				this.greeting.setIndex(Integer.parseInt(this.priority));
			}
			catch(NumberFormatException e) {
				if(Logger.isVerboseEnabled()) {
					String message = "priority(" + priority + ") ignored";
				}
			}
			this.priority   = new String();
			this.inPriority = false;
		}
		else if(localName.equalsIgnoreCase("type")) {
			// The match ignores letter case but is exact and untrimmed; any other text leaves the
			// type as GreetingMedia had it and reaches only the warning branch.
			if(this.typeText.equalsIgnoreCase("PRIMARY")) {
				this.greeting.setType(GreetingType.PRIMARY);
			}
			else if(this.typeText.equalsIgnoreCase("SECONDARY")) {
				this.greeting.setType(GreetingType.SECONDARY);
			}
			else if(this.typeText.equalsIgnoreCase("NAME")) {
				this.greeting.setType(GreetingType.NAME);
			}
			else if(this.typeText.equalsIgnoreCase("DEFAULT")) {
				this.greeting.setType(GreetingType.DEFAULT);
			}
			else if(this.typeText.equalsIgnoreCase("PERSONALIZED")) {
				this.greeting.setType(GreetingType.PERSONALIZED);
			}
			else if(Logger.isWarnEnabled()) {
				String message = "Unexpected 'typeStr' : " + this.typeText;
			}
			this.typeText = new String();
			this.inType  = false;
		}

		// Lowered last so that every check above saw the depth of the element being closed.
		this.depth--;
	}

	/**
	 * Depth is raised first, so the document element is depth 1, out 2, ClientGreeting 3, its
	 * fields 4, contacts and planning 5, GreetingContact and the planning fields 6, the contact
	 * fields 7 and string 8.
	 */
	@Override
	public final void onStartElement(String namespaceUri, String localName, String qName, Attributes atts)
	throws BadResponseException {
		this.depth++;

		if(Logger.isVerboseEnabled()) {
			String message = "[" + depth + "] startElement (" + namespaceUri + ", " + localName + ", " + qName + ") attributes ..." + atts.getLength();
		}
		// Any element other than out at depth 2 stops parsing with BadResponseException.
		if(depth == 2 && !localName.equalsIgnoreCase("out")) {
			throw new BadResponseException("GetMessagesResponse", "'out' expected");
		}
		if(depth == 3) {
			if(!localName.equalsIgnoreCase("ClientGreeting")) {
				Logger.isErrorEnabled();
				throw new BadResponseException("GetMessagesResponse", "'ClientGreeting' expected");
			}

			// Each ClientGreeting starts a fresh GreetingMedia with SyncAction.NONE; any other
			// element at this depth throws instead.
			this.greeting = new GreetingMedia(SyncAction.NONE);
		}

		// Fields are recognised only inside a greeting; an unknown name sets no flag, so its text
		// is ignored.
		if(depth == 4
		&& this.greeting != null) {
			if(localName.equalsIgnoreCase("dtLastSoundUpdate")) {
				this.inDtLastSoundUpdate = true;
			}
			else if(localName.equalsIgnoreCase("greetingId")) {
				this.inGreetingId = true;
			}
			else if(localName.equalsIgnoreCase("isActive")) {
				this.inIsActive = true;
			}
			else if(localName.equalsIgnoreCase("label")) {
				this.inLabel = true;
			}
			else if(localName.equalsIgnoreCase("params")) {
				this.inParams = true;
			}
			else if(localName.equalsIgnoreCase("priority")) {
				this.inPriority = true;
			}
			else if(localName.equalsIgnoreCase("type")) {
				this.inType = true;
			}
			else {
				if(Logger.isWarnEnabled()) {
					String message = "Unexpected element [" + localName + "] in ClientGreeting";
				}
			}
		}

		if(depth == 5 && this.inParams) {
			if(localName.equalsIgnoreCase("contacts")) {
				// A new contact list for each contacts element, so contacts from one greeting do
				// not carry into the next.
				this.contacts = new Vector();
				this.inContacts = true;
			}
			else if(localName.equalsIgnoreCase("planning")) {
				this.planning = new PlanningPeriod();
				this.inPlanning = true;
			}
			else {
				if(Logger.isWarnEnabled()) {
					String message = "Unexpected element [" + localName + "] in params";
				}
			}
		}

		if(depth == 6 && this.inParams) {
			// Depth-6 children are routed by which container is open; those flags are set at depth
			// 5 and cleared when their element ends.
			if(this.inContacts) {
				if(localName.equalsIgnoreCase("GreetingContact")) {
					this.currentContact = new VVMGreetingContact();
					this.inGreetingContact = true;
				}
				else {
					if(Logger.isWarnEnabled()) {
						String message = "Unexpected element [" + localName + "] in contacts";
					}
				}
			}
			else if(this.inPlanning) {
				if(localName.equalsIgnoreCase("dayMask")) {
					this.inDayMask = true;
				}
				else if(localName.equalsIgnoreCase("endDate")) {
					this.inEndDate = true;
				}
				else if(localName.equalsIgnoreCase("endTime")) {
					this.inEndTime = true;
				}
				else if(localName.equalsIgnoreCase("startDate")) {
					this.inStartDate = true;
				}
				else if(localName.equalsIgnoreCase("startTime")) {
					this.inStartTime = true;
				}
				else {
					if(Logger.isWarnEnabled()) {
						String message = "Unexpected element [" + localName + "] in planning";
					}
				}
			}
			else {
				if(Logger.isWarnEnabled()) {
					String message = "Unexpected element [" + localName + "] in params";
				}
			}
		}

		// Every enclosing flag must hold, so a contactId or name outside a GreetingContact gets no
		// flag here.
		if(depth == 7
		&& this.inParams
		&& this.inContacts
		&& this.inGreetingContact) {
			if(localName.equalsIgnoreCase("contactId")) {
				this.inContactId = true;
			}
			else if(localName.equalsIgnoreCase("externalContactId")) {
				this.inExternalContactId = true;
			}
			else if(localName.equalsIgnoreCase("msisdns")) {
				// A fresh list for each msisdns, filled as string elements end at depth 8 and set
				// to null when msisdns closes.
				this.msisdns   = new Vector();
				this.inMsisdns = true;
			}
			else if(localName.equalsIgnoreCase("name")) {
				this.inName = true;
			}
			else if(localName.equalsIgnoreCase("source")) {
				this.inSource = true;
			}
			else {
				if(Logger.isWarnEnabled()) {
					String message = "Unexpected element [" + localName + "] in GreetingContact";
				}
			}
		}

		if(depth == 8
		&& this.inParams
		&& this.inContacts
		&& this.inGreetingContact
		&& this.inMsisdns) {
			if(localName.equalsIgnoreCase("string")) {
				this.inString = true;
			}
			else {
				if(Logger.isWarnEnabled()) {
					String message = "Unexpected element [" + localName + "] in GreetingContact>msisdns";
				}
			}
		}
	}

	/**
	 * Copies the collected greetings into a new array in document order; with no greetings it
	 * returns a zero-length array.
	 */
	public final GreetingMedia[] getGreetings() {
		return (GreetingMedia[])this.greetings.toArray(new GreetingMedia[this.greetings.size()]);
	}

	/**
	 * Reports only how many greetings have been collected.
	 */
	@Override
	public final String toString() {
		return "[GetGreetingsResponse greetings:" + this.greetings.size() + "]";
	}
}
