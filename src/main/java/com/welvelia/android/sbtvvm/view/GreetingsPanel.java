/*
 * Builds and refreshes the greetings screen. The constructor inflates the layout and wires the
 * help button and the three create buttons. setGreetings then sorts the greeting array into
 * dedicated (personalized with contacts), temporary (personalized with planning) and active lists,
 * records which default greeting is in use, and redraws each section, showing a loading dialog
 * while no greetings are available. The greetings array and activeGreetings are package-visible
 * because the create listeners read them, so setGreetings must run before those buttons are used.
 * The context is cast to SFRVVMMain everywhere and must be that activity.
 */
package com.welvelia.android.sbtvvm.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.android.common.ViewProvider;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.SessionLogger;
import com.welvelia.android.sbtvvm.activity.MainActivityException;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;
import com.welvelia.android.sbtvvm.enabler.theme.ThemeDialog;
import com.welvelia.android.widget.HardListView;
import com.welvelia.vvm.data.db.DatabaseException;
import com.welvelia.vvm.data.db.VVMDatabase;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.GreetingSavedState;
import com.welvelia.vvm.data.model.GreetingType;
import com.welvelia.vvm.data.model.PlanningPeriod;
import com.welvelia.vvm.data.model.SyncAction;
import com.welvelia.vvm.data.model.VVMGreetingContact;
import com.welvelia.vvm.download.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class GreetingsPanel implements ViewProvider {

	final static String LOG_TAG = "[VVM " + GreetingsPanel.class.getSimpleName() + "]";

	public static String PLANNING_KEY = "planning";
	public static String CONTACTS_KEY = "contacts";
	public static String WHITE_CONTACT_SELECTION_KEY = "iswhitecontactselection";

	/**
	 * Id of the greeting whose view is placed first in its list. resetSelectedId clears it only
	 * when the given id matches.
	 */
	private String selectedId;
	private ArrayList dedicatedGreetings;
	private ArrayList temporaryGreetings;
	/**
	 * Holds PRIMARY and SECONDARY greetings that are active, plus a remembered fallback. It also
	 * holds every non-deleted NAME greeting and any personalized greeting with neither planning
	 * nor contacts. CreateAllAlwaysClickListener reads it too.
	 */
	ArrayList activeGreetings;
	/**
	 * The whole array from the last setGreetings call, including entries marked DELETE.
	 * createGreetingArgs counts personalized greetings in it.
	 */
	GreetingMedia[] greetings;
	private String pendingPath;
	final Context context;

	private boolean dirty = false;
	/**
	 * Created on first need and reused afterwards. It is shown while no greetings can be obtained
	 * and dismissed once setGreetings gets a non-null array.
	 */
	private ThemeDialog loadingDialog;
	private LinearLayout sampleLayout1;
	private LinearLayout sampleLayout2;

	private HardListView dedicatedListView;
	private HardListView temporaryListView;
	private HardListView defaultListView;

	private View helpButton;

	private TextView createButton1;
	private TextView createButton2;
	private TextView createButton3;

	/**
	 * Replaced on every setGreetings call. cancelLoading and destroy act on it and do nothing
	 * before the first call.
	 */
	private GreetingPlaybackController loader;

	private View rootView;

	/**
	 * Inflates ri_main without a parent and caches its views. The three create buttons map in
	 * order to the WHO, WHEN and ALL_ALWAYS listeners. The greeting lists stay null until
	 * setGreetings runs.
	 */
	public GreetingsPanel(Context context) {
		if (Logger.isDebugEnabled()) {
		}
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.rootView = inflater.inflate(R.layout.ri_main, null);
		sampleLayout1 = (LinearLayout) this.rootView.findViewById(R.id.sample_greeting_1);
		sampleLayout2 = (LinearLayout) this.rootView.findViewById(R.id.sample_greeting_2);

		dedicatedListView = (HardListView) this.rootView.findViewById(R.id.annonces_dediees);
		temporaryListView = (HardListView) this.rootView.findViewById(R.id.annonces_temp);
		defaultListView = (HardListView) this.rootView.findViewById(R.id.annonces_defauts);

		helpButton = this.rootView.findViewById(R.id.help_greeting_btn);
		helpButton.setOnClickListener(new HelpClickListener(this));

		createButton1 = (TextView)this.rootView.findViewById(R.id.greeting1_create);
		createButton2 = (TextView)this.rootView.findViewById(R.id.greeting2_create);
		createButton3 = (TextView)this.rootView.findViewById(R.id.greeting3_create);

		createButton1.setOnClickListener(new CreateWhoClickListener(this));
		createButton2.setOnClickListener(new CreateWhenClickListener(this));
		createButton3.setOnClickListener(new CreateAllAlwaysClickListener(this));
	}

	/**
	 * Shows the header only when the list is non-empty and returns how many entries are active.
	 * For example, three greetings with two active give VISIBLE and 2, and an empty list gives
	 * GONE and 0. Every element must be a GreetingMedia.
	 */
	private static int updateSectionVisibility(final ArrayList data, final LinearLayout header) {
		int size = 0;
		if (data.size() != 0) {// ajout de la bar de séparation si elle n'existe pas déjà
			header.setVisibility(View.VISIBLE);
			for (int i = 0; i < data.size(); i++) {
				if (((GreetingMedia) ((GreetingMedia) data.get(i))).isActive()) {
					size++;
				}
			}
		} else {// supression de la bar de séparation s'il n'y a aucun greeting
			header.setVisibility(View.GONE);
		}
		return size;
	}

	/*
	 * Prépare la création d'un greeting perso, ou affiche une alerte si le nombre max est atteint (retourne alors null)
	 */
	static Bundle createGreetingArgs(final GreetingsPanel panel) {
		// The user action is logged before the limit check, so it is recorded even when the alert
		// is shown.
		SessionLogger.addUserActionElement(((SFRVVMMain) panel.context).getApplication(), "create_greeting_perso", null);

		// Créer un greeting perso
		final int maxGreetings = ((SFRVVMMain) panel.context).getNewCount();
		// Counts personalized greetings in panel.greetings, including ones marked for deletion.
		// The array must be non-null, so setGreetings must have loaded it.
		int count = 0;

		final GreetingMedia[] greetings = panel.greetings;
		for (GreetingMedia greetingMedia : greetings) {
			if (greetingMedia.getType() == GreetingType.PERSONALIZED) {
				count++;
			}
		}

		Bundle args = null;
		// The alert appears only when the count equals the limit exactly. With a limit of 5, five
		// personalized greetings show the dialog and return null, while four yield arguments for a
		// fifth.
		if (count == maxGreetings) {
			// Afficher alerte max nb de greetings atteint
			final String[] messageArgs = new String[] { Integer.toString(maxGreetings) };

			final CustomDialog dialog = new CustomDialog(panel.context, (byte) 0);
			final DialogDismissListener dismissListener = new DialogDismissListener(panel, dialog);

			// The dialog is cleared first. It then gets the failure title, the message with the
			// limit substituted, and an OK button that only dismisses it.
			dialog.resetContent();
			dialog.setTitle(R.string.alert_dialog_failure_title);
			dialog.setMessage(panel.context.getString(R.string.ri_max_number_of_greeting_reached_msg, messageArgs));
			dialog.setPositiveButton(R.string.alert_dialog_ok, dismissListener);
			dialog.show();
		} else {
			GreetingMedia greeting;

			// Créer un greeting
			greeting = new GreetingMedia(SyncAction.CREATE);
			// The new greeting is marked for creation and starts active and personalized, with an
			// empty planning and no contacts. The parameters screen receives it under greeting,
			// together with the mode name CREATE.
			greeting.setActive(true);
			greeting.setType(GreetingType.PERSONALIZED);
			greeting.setPlanning(new PlanningPeriod());
			greeting.setContacts(new VVMGreetingContact[] {});

			args = new Bundle();
			args.putSerializable("greeting", greeting);
			args.putString("mode", GreetingMode.CREATE.name());
			args.remove("backview");
		}
		return args;
	}

	/**
	 * Replaces all child views with one inflated greeting view per entry in list order. The entry
	 * whose id equals selectedId is inserted at the top instead. Afterwards the child at the last
	 * index has its separator hidden; for three entries that is child 2, the bottom row.
	 */
	private void populateList(HardListView listView, ArrayList list) {
		if (Logger.isDebugEnabled()) {
		}
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listView.removeAllViews();
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				SFRVVMGreetingView gv = (SFRVVMGreetingView) inflater.inflate(R.layout.vvm_greeting, null);
				gv.setGreeting((GreetingMedia) list.get(i));
				// With selectedId null nothing matches, so the order is unchanged. Each entry's id
				// value must be non-null.
				if (((GreetingMedia) list.get(i)).getId().getValue().equals(this.selectedId)) {
					listView.addView(gv, 0);
				} else {
					listView.addView(gv);
				}
			}
			SFRVVMGreetingView v = (SFRVVMGreetingView) listView.getChildAt(list.size() - 1);

			if (v != null) {
				v.hideSeparator();
			}
		}
	}

	/**
	 * Chooses the greeting that counts as in use among activeGreetings, reconciles it with the
	 * stored preference, then redraws the default section the same way populateList does. It must
	 * run after setGreetings has filled activeGreetings.
	 */
	private void refreshActiveGreetings() {
		if (Logger.isDebugEnabled()) {
		}
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		defaultListView.removeAllViews();
		GreetingMedia gmTmp = null;
		if (this.activeGreetings.size() > 0) {
			if (Logger.isVerboseEnabled()) {
			}
			/*
			 * Trouver si un greeting personalisé est actif pour déterminer si on affiche le default ou pas
			 */
			GreetingMedia lastActiveGreeting = null;
			Iterator<GreetingMedia> it = this.activeGreetings.iterator();
			while (it.hasNext()) {
				GreetingMedia candidate = it.next();

				// Only greetings with no pending sync action are candidates; DELETE and every
				// other action are skipped.
				if (candidate.getState().getAction() == SyncAction.DELETE) {
					continue;
				}

				if (candidate.getState().getAction() != SyncAction.NONE) {
					continue;
				}

				// The first active personalized greeting wins and ends the scan. Otherwise the
				// last active greeting that is not DEFAULT is kept. For example, with an active
				// PRIMARY, then an active NAME, and no personalized greeting, NAME is chosen.
				if (candidate.isActive()) {
					if (candidate.getType() == GreetingType.PERSONALIZED) {
						if (Logger.isDebugEnabled()) {
							String message = "greeting personnalized actif : " + candidate.getLabel();
						}
						gmTmp = candidate;
						break;
					}
					if (candidate.getType() != GreetingType.DEFAULT) {
						lastActiveGreeting = candidate;
					}
				}
			}

			// Sinon, dernier greeting actif qui n'est pas le default
			if (gmTmp == null) {
				if (Logger.isDebugEnabled() && lastActiveGreeting != null) {
					String message = "greeting personnalized actif 123 : " + lastActiveGreeting.getLabel();
				}
				gmTmp = lastActiveGreeting;
			}

			// Update the stored default greeting id when it differs
			if (gmTmp != null) {
				String name = gmTmp.getId().getValue();
				String idDefaultActive = null;
				VVMDatabase db = null;
				// If the store cannot be reached, db stays null and the comparison below does
				// nothing.
				try {
					db = ((SFRVVMMain) context).postDeferredCheck().getGreetingStore();
					idDefaultActive = db.getPreferences().getStatusMessage();

					if (Logger.isDebugEnabled()) {
						String message = "get from database idPreferencesDefaultActive : " + idDefaultActive;
					}
				} catch (MainActivityException e) {
					if (Logger.isErrorEnabled()) {
						e.getClass().getSimpleName();
					}
				}
				// A null or different stored value leads to deleteGreetingMedia being called with
				// the chosen id, and nothing happens when they match. A DatabaseException is
				// caught and dropped.
				if (db != null && (idDefaultActive == null || !name.equals(idDefaultActive))) {
					if (Logger.isDebugEnabled()) {
						String message = "idDefaultActive must change to " + name;
					}
					try {
						db.deleteGreetingMedia(name);
					} catch (DatabaseException e) {
						if (Logger.isErrorEnabled()) {
							e.getClass().getSimpleName();
						}
					}

				}
			}

			// Each entry gets a view, the one matching selectedId goes to index 0, and the last
			// child loses its separator, as in populateList.
			for (int i = 0; i < this.activeGreetings.size(); i++) {
				GreetingMedia gm = (GreetingMedia) this.activeGreetings.get(i);
				SFRVVMGreetingView gv = (SFRVVMGreetingView) inflater.inflate(R.layout.vvm_greeting, null);
				gv.setGreeting(gm);
				if (((GreetingMedia) this.activeGreetings.get(i)).getId().getValue().equals(this.selectedId)) {
					defaultListView.addView(gv, 0);
				} else {
					defaultListView.addView(gv);
				}
			}
			SFRVVMGreetingView v = (SFRVVMGreetingView) defaultListView.getChildAt(this.activeGreetings.size() - 1);
			if (v != null) {
				v.hideSeparator();
			}
		}
	}

	@Override
	public final View getView() {
		return this.rootView;
	}

	public final void setPendingPath(String pendingPath) {
		this.pendingPath = pendingPath;
		this.dirty = false;
	}

	/**
	 * Takes the given array or, when it is null, loads one from the store, swallowing any failure.
	 * With no array at all it only shows the loading dialog. Otherwise it dismisses that dialog,
	 * sorts the greetings into the three lists, updates the saved default state and redraws every
	 * section.
	 */
	public final void setGreetings(GreetingMedia[] greetings) {
		if (Logger.isDebugEnabled()) {
		}

		// A new playback controller is created before the null check, so cancelLoading has one
		// even while loading.
		loader = new GreetingPlaybackController(context);

		this.greetings = greetings;
		// The lists are rebuilt from scratch on each call, so earlier entries never carry over.
		this.dedicatedGreetings = new ArrayList();// personalisé avec contacts
		this.temporaryGreetings = new ArrayList();// personalisé avec planning
		this.activeGreetings = new ArrayList(); // defaults, name, 123, personalisé A_vie
		if (this.greetings == null) {
			try {
				this.greetings = ((SFRVVMMain) this.context).postDeferredCheck().getGreetingStore().getGreetings();
			} catch (Exception e) {
				if (Logger.isErrorEnabled()) {
					e.getClass().getSimpleName();
				}
			}
		}
		if (this.greetings != null) {
			if (Logger.isDebugEnabled()) {
				String message = "Total greetings size = " + this.greetings.length;
			}
			if (this.loadingDialog != null) {
				this.loadingDialog.dismiss();
			}

			// Set when an active PRIMARY or SECONDARY greeting finds the saved state INITIAL or
			// equal to its own type. It suppresses the fallback added after the loop.
			Boolean one = false;
			/*
			 * Get first from db if saved is null we set the first active '123' by default.
			 */
			GreetingSavedState state = GreetingSavedState.INITIAL;
			try {
				state = ((SFRVVMMain) this.context).postDeferredCheck().getGreetingStore().getPreferences().getGreetingSaved();
			} catch (MainActivityException e) {
				if (Logger.isErrorEnabled()) {
					e.getClass().getSimpleName();
				}
			}
			GreetingType type;

			GreetingMedia primaryDefaultGreeting = null;

			for (int i = 0; i < this.greetings.length; i++) {

				final GreetingMedia greetingMedia = this.greetings[i];
				type = (GreetingType) greetingMedia.getType();
				// Greetings marked DELETE are left out of every list and every count below.
				if (greetingMedia.getState().getAction() == SyncAction.DELETE) {
					continue;
				}
				if (Logger.isInfoEnabled()) {
					String message = "Greeting " + greetingMedia.getLabel() + " - is Active : " + greetingMedia.isActive();
				}

				/*
				 * Partie 123 et gestion catégorie.
				 */

				if (type.name().equals(GreetingType.PRIMARY.name())) {
					// An active PRIMARY always joins the active list. From INITIAL the state is
					// saved as PRIMARY and counts as matched, and from PRIMARY it is matched. From
					// SECONDARY or NONE it is saved as PRIMARY but not matched, so the fallback
					// can still be added.
					if (greetingMedia.isActive()) {
						this.activeGreetings.add(greetingMedia);
						switch (state) {
						case INITIAL:
							try {
								((SFRVVMMain) this.context).postDeferredCheck().getGreetingStore().updateDeviceStatus(GreetingSavedState.PRIMARY);
								if (Logger.isInfoEnabled()) {
								}
							} catch (Exception e) {
								if (Logger.isErrorEnabled()) {
								}
							}
							one = true;
							if (Logger.isInfoEnabled()) {
							}
							break;
						case PRIMARY:
							if (Logger.isDebugEnabled()) {
							}
							one = true;
							break;
						case SECONDARY:
						case NONE:
							try {
								((SFRVVMMain) this.context).postDeferredCheck().getGreetingStore().updateDeviceStatus(GreetingSavedState.PRIMARY);
								if (Logger.isInfoEnabled()) {
								}
							} catch (Exception e) {
								if (Logger.isErrorEnabled()) {
								}
							}
							break;
						}
					} else if (state == GreetingSavedState.PRIMARY) {
						if (Logger.isDebugEnabled()) {
						}
						// An inactive PRIMARY is remembered only when the saved state is PRIMARY,
						// so it can reappear in the active list after the loop.
						primaryDefaultGreeting = greetingMedia;
					}
				} else if (type.name().equals(GreetingType.SECONDARY.name())) {
					// Same rules as PRIMARY with the roles swapped. INITIAL saves SECONDARY and
					// matches, SECONDARY matches, and PRIMARY or NONE saves SECONDARY without
					// matching.
					if (greetingMedia.isActive()) {
						this.activeGreetings.add(greetingMedia);
						switch (state) {
						case INITIAL:
							try {
								((SFRVVMMain) this.context).postDeferredCheck().getGreetingStore().updateDeviceStatus(GreetingSavedState.SECONDARY);
								if (Logger.isInfoEnabled()) {
								}
							} catch (Exception e) {
								if (Logger.isErrorEnabled()) {
								}
							}
							one = true;
							break;
						case SECONDARY:
							if (Logger.isDebugEnabled()) {
							}
							one = true;
							break;
						case PRIMARY:
						case NONE:
							try {
								((SFRVVMMain) this.context).postDeferredCheck().getGreetingStore().updateDeviceStatus(GreetingSavedState.SECONDARY);
								if (Logger.isInfoEnabled()) {
								}
							} catch (Exception e) {
								if (Logger.isErrorEnabled()) {
								}
							}
							break;
						}
					} else if (state == GreetingSavedState.SECONDARY) {
						// Secondary is desactivate and last state it was secondary
						if (Logger.isDebugEnabled()) {
						}
						primaryDefaultGreeting = greetingMedia;
					}
				} else if (type.name().equals(GreetingType.NAME.name())) {
					if (greetingMedia.isActive() && state == GreetingSavedState.INITIAL) {
						// Name greeting active on first run: state becomes NONE
						try {
							((SFRVVMMain) this.context).postDeferredCheck().getGreetingStore().updateDeviceStatus(GreetingSavedState.NONE);
							if (Logger.isInfoEnabled()) {
							}
						} catch (Exception e) {
							if (Logger.isErrorEnabled()) {
							}
						}
					}
					// Added whether or not it is active, after the optional state update above.
					this.activeGreetings.add(greetingMedia);
				} else if (type.name().equals(GreetingType.PERSONALIZED.name())) {
					// Planning takes precedence: a personalized greeting with both planning and
					// contacts goes to the temporary list, and one with neither goes to the active
					// list.
					if (greetingMedia.getPlanning() != null) {
						this.temporaryGreetings.add(greetingMedia);
					} else if (greetingMedia.getContacts() != null && greetingMedia.getContacts().length > 0) {
						this.dedicatedGreetings.add(greetingMedia);
					} else {
						this.activeGreetings.add(greetingMedia);
					}
				} else if (type.name().equals(GreetingType.DEFAULT.name())) {
					// DEFAULT greetings are not added to any list.
					if (Logger.isDebugEnabled()) {
						String message = "Type greetings default : " + greetingMedia.toString();
					}
				} else {
					if (Logger.isDebugEnabled()) {
						String message = "Type greetings impossible : " + greetingMedia.toString();
					}
				}

			}

			// Worked case: saved state PRIMARY, PRIMARY inactive, SECONDARY active. SECONDARY is
			// added and saved without matching and PRIMARY is remembered, so one stays false.
			// PRIMARY is then appended after SECONDARY, giving both.
			if (primaryDefaultGreeting != null && !one) {
				this.activeGreetings.add(primaryDefaultGreeting);
			}

			if (Logger.isDebugEnabled()) {
			}

			/*
			 * Récupération du nbr de greetings max autorisé
			 */
			final int maxGreetings = ((SFRVVMMain) this.context).getNewCount();
			final int maxActiveGreetings = ((SFRVVMMain) this.context).wizardOrdinalMap();
			if (Logger.isDebugEnabled()) {
				String message = "maxGreetings=" + maxGreetings + ", maxActiveGreetings=" + maxActiveGreetings;
			}

			final int totalGreetingsNb = this.dedicatedGreetings.size() + this.temporaryGreetings.size() + this.activeGreetings.size();
			if (Logger.isDebugEnabled()) {
				String message = "totalGreetingsNb=" + totalGreetingsNb;
			}

			/*
			 * Afficher toutes les listes
			 */
			LinearLayout listHeaderdedie = (LinearLayout) this.rootView.findViewById(R.id.layout_full_list1);
			LinearLayout listHeadertemp = (LinearLayout) this.rootView.findViewById(R.id.layout_full_list2);
			LinearLayout listHeaderdefault = (LinearLayout) this.rootView.findViewById(R.id.layout_full_list3);
			LinearLayout listDedie = (LinearLayout) this.rootView.findViewById(R.id.annonces_dediees_layout);
			LinearLayout listTemporaire = (LinearLayout) this.rootView.findViewById(R.id.annonces_temp_layout);
			LinearLayout listDefault = (LinearLayout) this.rootView.findViewById(R.id.annonces_defauts_layout);

			int countDedie = updateSectionVisibility(this.dedicatedGreetings, listHeaderdedie);

			int countTemp = updateSectionVisibility(this.temporaryGreetings, listHeadertemp);

			int countDefault = updateSectionVisibility(this.activeGreetings, listHeaderdefault);
			// The sample placeholders appear only when the dedicated or temporary list is empty,
			// the opposite of their list containers.
			sampleLayout1.setVisibility(this.dedicatedGreetings.size() > 0 ? View.GONE : View.VISIBLE);
			sampleLayout2.setVisibility(this.temporaryGreetings.size() > 0 ? View.GONE : View.VISIBLE);

			listDedie.setVisibility(this.dedicatedGreetings.size() > 0 ? View.VISIBLE : View.GONE);

			listTemporaire.setVisibility(this.temporaryGreetings.size() > 0 ? View.VISIBLE : View.GONE);

			listDefault.setVisibility(this.activeGreetings.size() > 0 ? View.VISIBLE : View.GONE);


			final int totalGreetingsActifsNb = countDedie + countTemp + countDefault;
			if (Logger.isDebugEnabled()) {
				String message = "totalGreetingsActifsNb=" + totalGreetingsActifsNb;
			}


			// The default section is drawn last by refreshActiveGreetings, which may also touch
			// the store.
			populateList(dedicatedListView, dedicatedGreetings);
			populateList(temporaryListView, temporaryGreetings);
			refreshActiveGreetings();

		} else {
			// Neither the caller nor the store supplied greetings. The loading dialog is created
			// once and reused on later calls.
			if (this.loadingDialog == null) {
				this.loadingDialog = new ThemeDialog(context);
			}
			this.loadingDialog.show();
		}

	}

	/**
	 * Stops playback on the controller from the last setGreetings call, and does nothing before
	 * the first call.
	 */
	public final void cancelLoading() {
		if (this.loader != null) {
			this.loader.stopPlayback();
		}
	}

	/**
	 * Clears the selection only when id matches it. id must be non-null because equals is called
	 * on it.
	 */
	public final void resetSelectedId(String id) {
		if (id.equals(selectedId)) {
			this.selectedId = null;
			this.dirty = false;
		}
	}

	/**
	 * Resets playback, detaches the three create listeners and empties the lists. Afterwards the
	 * lists are null until setGreetings builds new ones.
	 */
	public final void destroy() {
		if (Logger.isDebugEnabled()) {
		}

		if (loader != null) {
			loader.resetPlayback();
		}

		createButton1.setOnClickListener(null);
		createButton1.setOnClickListener(null);
		createButton2.setOnClickListener(null);
		createButton2.setOnClickListener(null);
		createButton3.setOnClickListener(null);
		createButton3.setOnClickListener(null);

		if (dedicatedGreetings != null) {
			dedicatedGreetings.clear();
			dedicatedGreetings = null;
		}

		if (temporaryGreetings != null) {
			temporaryGreetings.clear();
			temporaryGreetings = null;
		}

		if (activeGreetings != null) {
			activeGreetings.clear();
			activeGreetings = null;
		}

	}

}
