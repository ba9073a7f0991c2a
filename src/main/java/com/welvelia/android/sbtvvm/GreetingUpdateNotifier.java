/*
 * Shows a toast on the host activity confirming a saved greeting, with wording chosen by the
 * greeting's category. The greeting label and action word come from string resources only when the
 * greeting is a GreetingMedia; otherwise both stay empty. Each toast puts the number after the
 * greeting label. It then adds details for the category: the contact mode with a count or name, or
 * the planning dates, time range and recurring days formatted with the host's helpers. Categories
 * other than the three handled produce no toast.
 */
package com.welvelia.android.sbtvvm;

import android.text.format.DateFormat;

import com.welvelia.android.sbtvvm.enabler.theme.CustomToast;
import com.welvelia.android.sbtvvm.util.ContactValidator;
import com.welvelia.vvm.data.model.Greeting;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.PlanningPeriod;
import com.welvelia.vvm.data.model.TimeOfDay;
import com.welvelia.vvm.data.model.VVMGreetingContact;

/**
 * A Runnable that shows a toast notifying the user when the greeting update
 * request has succeded.
 */
final class GreetingUpdateNotifier implements Runnable {

	private final Greeting greeting;
	final GreetingListener host;
	/**
	 * Chooses the action word: the enregistree string when true, the miseajour string when false.
	 */
	private final boolean registered;
	private final String number;

	GreetingUpdateNotifier(GreetingListener host, Greeting greeting,
			boolean registered, String number) {
		super();
		this.host = host;
		this.greeting = greeting;
		this.registered = registered;
		this.number = number;
	}

	@Override
	public final void run() {
		String greetingName = "";
		String action = "";
		if (this.greeting instanceof GreetingMedia) {
			greetingName = this.host.activity.getString(R.string.greeting_instance);
			if (this.registered) {
				action = this.host.activity.getString(R.string.enregistree);
			} else {
				action = this.host.activity.getString(R.string.miseajour);
			}
		}

		switch (greeting.getCategory()) {
		case UNCONDITIONAL:
			// Unconditional greetings are announced only for an active GreetingMedia; otherwise
			// nothing is shown.
			if ((this.greeting instanceof GreetingMedia)
					&& (greeting.isActive())) {
				CustomToast.createWithText(this.host.activity, this.host.activity
						.getString(com.welvelia.android.sbtvvm.R.string.update_default,
								greetingName, this.number, action), 1).show();
			}
			break;
		case CONTACTS:
			// White-list greetings use the contact-mode text, others the except-contact-mode text.
			String mode = greeting.isWhiteList() ? host.activity
					.getString(R.string.contact_mode_popup) : host.activity
					.getString(R.string.saufcontact_mode_popup);
			int nb = greeting.getContacts().length;
			// With several contacts the toast gives their count; for example, three contacts pass
			// nb = 3 instead of a name.
			if (nb > 1) {

				CustomToast.createWithText(
						host.activity,
						host.activity.getString(
								R.string.update_multi_contact, greetingName,
								this.number, mode, nb, action), 1).show();
			} else {
				String greetName = this.greeting.getContacts()[0].getName();
				// A contact whose name matches the ANONYMOUS contact is shown with the
				// unknown-number string rather than that name.
				if (!VVMGreetingContact.ANONYMOUS.getName().equals(greetName)) {

					CustomToast.createWithText(
							host.activity,
							host.activity.getString(
									R.string.update_one_contact, greetingName,
									this.number, mode, greetName, action), 1)
							.show();
				} else {
					CustomToast
							.createWithText(
									host.activity,
									host.activity.getString(
											R.string.update_one_contact,
											greetingName,
											this.number,
											mode,
											host.activity.getString(
													R.string.unknowned_numero),
											action), 1).show();
				}
			}
			break;
		case PLANNING:
			PlanningPeriod planningPeriod = this.greeting.getPlanning();
			long dateDebut = planningPeriod.getStartDate();
			long dateFin = planningPeriod.getEndDate();
			TimeOfDay heureDebut = planningPeriod.getStartTime();
			TimeOfDay heureFin = planningPeriod.getEndTime();
			// Start and end dates use ContactValidator's date pattern, and the two times are
			// joined into one range text.
			String dateDebutText = (String) DateFormat.format(
					ContactValidator.DATE_FORMAT, dateDebut);
			String dateFinText = (String) DateFormat.format(
					ContactValidator.DATE_FORMAT, dateFin);
			String heureText = GreetingListener.formatTimeRange(host.activity, heureDebut,
					heureFin);
			boolean[] joursRecurrences = planningPeriod.getDayRecurrency();
			String joursRecurrencesText = host.formatRecurrence(
					joursRecurrences);
			CustomToast
					.createWithText(
							host.activity,
							host.activity
									.getString(R.string.update_periode,
											greetingName, this.number,
											dateDebutText, dateFinText,
											heureText, joursRecurrencesText,
											action), 1).show();
			break;
		}
	}
}
