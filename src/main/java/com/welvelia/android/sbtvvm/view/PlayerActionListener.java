/*
 * Handles clicks on the player's contact, SMS and MMS buttons, telling them apart by view id.
 * Every click first stops playback. The contact button removes the cached contact, then opens a
 * known contact by id. Otherwise, on SDK5 it searches contacts by number: several matches show a
 * chooser, one match opens that card, and none opens the show-or-create screen. Without SDK5 it
 * goes straight to show-or-create. SMS opens a composer addressed to the originator. MMS navigates
 * to "/vvm/sendmms" with the message in a bundle.
 */
package com.welvelia.android.sbtvvm.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.welvelia.android.api_compatibility.contacts.CallerInfo;
import com.welvelia.android.api_compatibility.contacts.ContactIntentHolder;
import com.welvelia.android.api_compatibility.contacts.ViewActionHolder;
import com.welvelia.android.sbtvvm.ContactCache;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.SessionLogger;
import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.vvm.download.Logger;

/**
 * Reaction to click on player view actions.
 * <ul>
 * <li>Display contact</li>
 * <li>Send SMS</li>
 * <li>Transfer by MMS</li>
 * </ul>
 */
final class PlayerActionListener implements View.OnClickListener {
	final VoicemailPlayerView owner;

	PlayerActionListener(final VoicemailPlayerView v) {
		this.owner = v;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View v) {
		// Playback stops before any screen is launched, so audio does not keep running behind it.
		this.owner.stop();

		switch (v.getId()) {
		case R.id.player_action_contact:
			SessionLogger.addUserActionElement(this.owner.activity.getApplication(), "display_contact_message", null);
			// remove this cached contact
			if (this.owner.contact != null) {
				// Removing the entry keyed by number makes the next lookup read the contact again,
				// for example after the user edits it on the card opened below.
				ContactCache.removeFromCache(this.owner.contact.number);
			}

			final String number = this.owner.call.getOriginator();
			if (Logger.isDebugEnabled()) {
				String tag = VoicemailPlayerView.TAG5;
			}

			if ((this.owner.contact == null) || (this.owner.contact == CallerInfo.EMPTY)) {
				if (Logger.isDebugEnabled()) {
					String tag = VoicemailPlayerView.TAG5;
					String message = "Ask for creating contact for " + number;
				}
			} else {
				if (Logger.isDebugEnabled()) {
					String tag = VoicemailPlayerView.TAG5;
					String message = "Display contact #" + this.owner.contact.contactId;
				}
			}
			// The tel URI is built once here, but only the show-or-create branches use it.
			final Uri telURI = Uri.fromParts("tel", number, null);

			// A contactId of 0 counts as unresolved, so a contact without an id still goes through
			// the number search.
			if ((this.owner.contact != null) && (this.owner.contact.contactId != 0)) {
				// we already have the contact ID
				// open the contact fiche
				Intent ficheContactIntent = new Intent(
						ViewActionHolder.VIEW_ACTION, 
						this.owner.activity.getContactsHelper().getContactUri(this.owner.contact.contactId));
				this.owner.activity.startActivity(ficheContactIntent);
			} else 
			if (CallerInfo.IS_SDK5) {
				// when  API level > 5, we can find contact from phone number
				// open the contact store fiche, or the contact creation panel
				CallerInfo[] contactFromNumber = this.owner.activity.getContactsHelper().searchContacts(
						this.owner.activity.getContentResolver(), number);
				// A null or empty result falls through to the create branch. For example, two
				// matches go to chooseContact, and exactly one opens that card directly.
				if ((contactFromNumber != null) && (contactFromNumber.length > 1)) {
					// multiple entry
					this.owner.chooseContact(contactFromNumber);
				} else if ((contactFromNumber != null) && (contactFromNumber.length == 1)) {
					Long contactId = contactFromNumber[0].contactId;
					Intent ficheContactIntent = new Intent(
							ViewActionHolder.VIEW_ACTION,
							this.owner.activity.getContactsHelper().getContactUri(contactId));
					this.owner.activity.startActivity(ficheContactIntent);
				} else {
					if (Logger.isDebugEnabled()) {
						String tag = VoicemailPlayerView.TAG5;
						String message = "In case of no contact resolution & API Level > 5 => Starting activity SHOW_OR_CREATE_CONTACT with "
										+ "telURI=" + telURI + ", vvmMessage.getOriginator()=" + this.owner.call.getOriginator();
					}
					// we haven't found a contact, we ask to add it
					Intent createContactIntent = new Intent(ContactIntentHolder.ACTION_SHOW_OR_CREATE, telURI);
					this.owner.activity.startActivity(createContactIntent);
				}
			} else {
				if (Logger.isDebugEnabled()) {
					String tag = VoicemailPlayerView.TAG5;
					String message = "Starting activity SHOW_OR_CREATE_CONTACT with " + "telURI="
							+ telURI + ", vvmMessage.getOriginator()=" + this.owner.call.getOriginator();
				}
				// we haven't found a contact, we ask to add it
				Intent createContactIntent = new Intent(ContactIntentHolder.ACTION_SHOW_OR_CREATE, telURI);
				this.owner.activity.startActivity(createContactIntent);
			}

			break;
		case R.id.player_action_sms:
			if (Logger.isDebugEnabled()) {
				String tag = VoicemailPlayerView.TAG5;
			}
			// ACTION_SENDTO with an "sms" URI opens a message composer addressed to the
			// originator.
			final Uri smsURI = Uri.fromParts("sms", this.owner.call.getOriginator(), null);
			SessionLogger.addUserActionElement(this.owner.activity.getApplication(), "sms_reply_message", null);
			final Intent sendintent = new Intent(Intent.ACTION_SENDTO, smsURI);
			this.owner.activity.startActivity(sendintent);
			break;
		case R.id.player_action_mms:
			final Bundle args = new Bundle();
			// The call is stored as a Serializable under "message", so the send-MMS screen must
			// read that same key.
			args.putSerializable("message", this.owner.call);
			((VVMApplication) this.owner.activity.getApplication()).navigate("/vvm/sendmms", args);
			break;
		// Any other id does nothing beyond the stop above.
		default:
			break;
		}
	}
}
