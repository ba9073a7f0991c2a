/*
 * Background thread that sends one MMS per recipient address. It builds a template once from the
 * owner. For each contact in owner.contacts, it copies the template into a new MmsData for each
 * phone number, then for each email, changing only the recipient. Each copy goes to one
 * SendMMSHelper built with the owner's mmsListener.
 */
package com.welvelia.android.sbtvvm.view;

import com.welvelia.android.mms.MmsData;
import com.welvelia.android.mms.SendMMSHelper;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.VVMGreetingContact;

final class SendMmsToContactsThread extends Thread {
	final SendMmsView owner;

	SendMmsToContactsThread(SendMmsView owner, String threadName) {
		super(threadName);
		this.owner = owner;
	}

	@Override
	public final void run() {
		int emailIndex;
		MmsData template = this.owner.buildMessageData();
		SendMMSHelper helper = new SendMMSHelper(this.owner.context, this.owner.mmsListener);
		int contactIndex = 0;
		// owner.contacts.size() is read again on each pass. Example: a contact with two numbers
		// and one email yields three sends, the two numbers first.
		while(contactIndex < owner.contacts.size()) {
			VVMGreetingContact contact = (VVMGreetingContact) owner.contacts.get(contactIndex);
			String[] phoneNumbers = contact.getPhoneNumbers();
			int phoneIndex;
			// A null or empty phone array skips only the phone loop; the contact's emails are
			// still sent.
			if(phoneNumbers != null && phoneNumbers.length != 0) {
				phoneIndex = 0;
				while(phoneIndex < phoneNumbers.length) {
					int next = phoneIndex + 1;
					// Each recipient gets its own MmsData object, while the template field values
					// are copied by reference.
					MmsData data = new MmsData();
					data.name = template.name;
					data.text = template.text;
					data.sender = template.sender;
					data.contentType = template.contentType;
					data.file = template.file;
					data.recipient = phoneNumbers[phoneIndex];
					helper.sendMms(data);
					if(Logger.isDebugEnabled()) {
						String tag = SendMmsView.TAG6;
						String message = "send to: " + data.recipient;
					}
					phoneIndex = next;
				}
			}

			String[] emails = contact.getEmails();
			// An empty email array simply makes the loop run zero times; only null is tested.
			if(emails != null) {
				emailIndex = 0;
				while(emailIndex < emails.length) {
					MmsData data = new MmsData();
					data.name = template.name;
					data.text = template.text;
					data.sender = template.sender;
					data.contentType = template.contentType;
					data.file = template.file;
					data.recipient = emails[emailIndex];
					helper.sendMms(data);
					if(Logger.isDebugEnabled()) {
						String tag = SendMmsView.TAG6;
						String message = "send to: " + data.recipient;
					}
					++emailIndex;
				}
			}

			++contactIndex;
		}
	}
}
