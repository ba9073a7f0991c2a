/*
 * Builds the help screens for references under "/aide" and sets the activity title for each one.
 * createViewProvider matches the reference, then reuses the view field from BaseScreen when it
 * already has the needed screen type, or creates a new screen. When it creates one, it keeps the
 * replaced view in currentScreen so that destroyView can detach that view's link listeners. Link
 * listeners on the home and sub-section screens call application.navigate with the clicked view's
 * tag, so navigation comes back here with a new reference. The reset screen opens a confirmation
 * dialog that restarts the app through activity2.
 */
package com.welvelia.android.sbtvvm.enabler.theme.help;

import android.os.Bundle;

import com.welvelia.android.common.ActivityHolder;
import com.welvelia.android.common.ViewProvider;
import com.welvelia.android.common.ui.base.BaseScreen;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.vvm.download.Logger;

/**
 * Factory generatant les ecrans de "Help", implementant
 * les interfaces associees
 * 
 */
public class HelpScreenBuilder extends BaseScreen {

    /**
     * Constante pour les traces
     */
    static final protected String TAG = "[VVM " + HelpScreenBuilder.class.getSimpleName() + "]";
    /**
     * Vue precedente, a liberer
     */
    private ViewProvider currentScreen;
    /**
     * contextual activity
     */
    SFRVVMMain activity2;

    /**
     * Constructeur
     *
     * @param activity    activite contextuelle
     */
    public HelpScreenBuilder(ActivityHolder activity) {
        super(activity);
        // The cast requires the holder to be an SFRVVMMain; any other ActivityHolder throws
        // ClassCastException here. activity2 is the path the reset confirmation dialog uses to
        // restart the app.
        this.activity2 = (SFRVVMMain) activity;
    }

    /**
     * Reuses the current view when it is already a HelpSubsectionScreen. Otherwise it records the
     * outgoing view in currentScreen for destroyView and builds a new screen, passing the given
     * content layout to the constructor.
     */
    private HelpSubsectionScreen getSubsectionScreen(int resourceId) {
        final HelpSubsectionScreen result;
        if ((null != view) && (view instanceof HelpSubsectionScreen)) {
            result = (HelpSubsectionScreen) view;
        } else {
            currentScreen = view;
            result = new HelpSubsectionScreen(activity, resourceId);
        }
        // A new HelpLinkListener is attached on every call, reused screens included, so a click on
        // any link in the screen navigates through this builder.
        result.setLinkClickListener(new HelpLinkListener(this));

        return result;
    }

    /**
     * Same reuse rule as getSubsectionScreen, but for detailed screens, which take no layout and
     * get no link listener because their content has no links to follow.
     */
    private HelpDetailedScreen getDetailedScreen() {
        final HelpDetailedScreen result;
        if ((null != view) && (view instanceof HelpDetailedScreen)) {
            result = (HelpDetailedScreen) view;
        } else {
            currentScreen = view;
            result = new HelpDetailedScreen(activity);
        }

        return result;
    }

    /**
     * @param ref reference de l'ecran
     */
    @Override
    public final void destroyView(String ref) {
        if (Logger.isInfoEnabled()) {
        }
        // Acts only on the screen that was replaced last. It clears that screen's link listener by
        // passing null and then drops the reference. When no screen was replaced, it does nothing.
        if (null != currentScreen) {
            // The two type checks are independent. Only the home and sub-section screens are given
            // link listeners in this builder, so detailed, reset and version screens need no
            // detaching.
            if (currentScreen instanceof ThemeHelpHomeScreen) {
                ((ThemeHelpHomeScreen) currentScreen).setLinkClickListener(null);
            }
	        if (currentScreen instanceof HelpSubsectionScreen) {
		        ((HelpSubsectionScreen) currentScreen).setLinkClickListener(null);
	        }

            currentScreen = null;
        }
    }

    /**
     * Lists the 16 references this builder answers. Each one has a matching equals branch in
     * createViewProvider, so a reference added here needs a branch there as well, or it yields
     * null.
     */
    @Override
    public final String[] getPageNames() {
        return new String[]{"/aide",                        //Index
                "/aide/message",                //Sous-menus
                "/aide/message/delete",
                "/aide/message/ecoute",
                "/aide/annonce",
                "/aide/annonce/dedied",
                "/aide/annonce/temporaire",
                "/aide/annonce/default",
                "/aide/annonce/gestion",
                "/aide/options",
                "/aide/options/reachmessage",
                "/aide/options/alerts",
                "/aide/options/enregistreur",
                "/aide/reinit",
                "/aide/version",
                "/aide/mentions_legales"
        };
    }

    /**
     * Construit un nouvelle vue pour l'ecran ref
     *
     * @param ref    reference de l'ecran a construire
     * @param params Ignore
     * @return la vue de l'ecran, ou null si la reference est inconnue
     */
    @Override
    public final ViewProvider createViewProvider(String ref, Bundle params) {
        if (Logger.isInfoEnabled()) {
        }
        // result is final and is assigned exactly once in each branch, so the compiler rejects a
        // branch that forgets to set it.
        final ViewProvider result;
        // Matching uses exact string equality, so a variant such as "/aide/" gets no screen, and a
        // null ref throws NullPointerException here.
        if (ref.equals("/aide")) {
            activity.setTitle(application.getText(R.string.help_title));
            // The home screen is reused when it is already displayed. Its HomeLinkListener is
            // replaced on every visit, so sub-menu clicks always navigate through this builder.
            if ((null != view) && (view instanceof ThemeHelpHomeScreen)) {
                result = (ThemeHelpHomeScreen) view;
            } else {
                currentScreen = view;
                result = new ThemeHelpHomeScreen(activity);
            }
            ((ThemeHelpHomeScreen) result).setLinkClickListener(new HomeLinkListener(this));
        } else if (ref.equals("/aide/message")) {
            // All sub-section screens share the help_subtitle title. The layout resource chooses
            // the list of entries, and the header and description strings fill the top of the
            // screen.
            activity.setTitle(application.getText(R.string.help_subtitle));
            final HelpSubsectionScreen screen = getSubsectionScreen(R.layout.help_subsection_message_content);
            result = screen;
            screen.setHeaderText(R.string.help_messages_header);
            screen.setDescriptionText(R.string.help_messages_description);

        } else if (ref.equals("/aide/message/ecoute")) {
            activity.setTitle(application.getText(R.string.help_subtitle));
            // On a detailed screen, setDescription fills only the first description block and
            // hides every title and the other blocks. A reused instance therefore drops the
            // sections left over from the previous reference.
            final HelpDetailedScreen screen = getDetailedScreen();
            result = screen;
            screen.setHeader(R.string.help_messages_ecoute_header);
            screen.setDescription(R.string.help_messages_ecoute_description);

        } else if (ref.equals("/aide/message/delete")) {
            activity.setTitle(application.getText(R.string.help_subtitle));
            final HelpDetailedScreen screen = getDetailedScreen();
            result = screen;
            screen.setHeader(R.string.help_messages_delete_header);
            screen.setDescription(R.string.help_messages_delete_description);

        } else if (ref.equals("/aide/annonce")) {
            activity.setTitle(application.getText(R.string.help_subtitle));
            final HelpSubsectionScreen screen = getSubsectionScreen(R.layout.help_subsection_annonce_content);
            result = screen;
            screen.setHeaderText(R.string.help_annonces_header);
            screen.setDescriptionText(R.string.help_annonces_description);

        } else if (ref.equals("/aide/annonce/dedied")) {
            activity.setTitle(application.getText(R.string.help_subtitle));
            final HelpDetailedScreen screen = getDetailedScreen();
            result = screen;
            screen.setHeader(R.string.help_dedied_annonces_header);
            screen.setDescription(R.string.help_dedied_annonces_description);

        } else if (ref.equals("/aide/annonce/temporaire")) {
            activity.setTitle(application.getText(R.string.help_subtitle));
            final HelpDetailedScreen screen = getDetailedScreen();
            result = screen;
            screen.setHeader(R.string.help_temp_annonces_header);
            screen.setDescription(R.string.help_temp_annonces_description);

        } else if (ref.equals("/aide/annonce/default")) {
            activity.setTitle(application.getText(R.string.help_subtitle));
            final HelpDetailedScreen screen = getDetailedScreen();
            result = screen;
            screen.setHeader(R.string.help_default_annonces_header);
            screen.setDescription(R.string.help_default_annonces_description);

        } else if (ref.equals("/aide/annonce/gestion")) {
            activity.setTitle(application.getText(R.string.help_subtitle));
            final HelpDetailedScreen screen = getDetailedScreen();
            result = screen;
            screen.setHeader(R.string.help_details_annonces_header);
            screen.setDescription(R.string.help_details_annonces_description);

        } else if (ref.equals("/aide/options")) {
            activity.setTitle(application.getText(R.string.help_subtitle));
            final HelpSubsectionScreen screen = getSubsectionScreen(R.layout.help_subsection_options_content);
            result = screen;
            screen.setHeaderText(R.string.help_options_header);
            screen.setDescriptionText(R.string.help_options_description);

        } else if (ref.equals("/aide/options/reachmessage")) {
            activity.setTitle(application.getText(R.string.help_subtitle));
            final HelpDetailedScreen screen = getDetailedScreen();
            result = screen;
            screen.setHeader(R.string.help_reachmessage_header);
            // This is the only detailed page with titled sections. setSections fills three title
            // and description pairs and hides the fourth and fifth pairs.
            screen.setSections(
                    R.string.help_reachmessage_title_1, R.string.help_reachmessage_description_1,
                    R.string.help_reachmessage_title_2, R.string.help_reachmessage_description_2,
                    R.string.help_reachmessage_title_3, R.string.help_reachmessage_description_3
            );

        } else if (ref.equals("/aide/options/alerts")) {
            activity.setTitle(application.getText(R.string.help_subtitle));
            final HelpDetailedScreen screen = getDetailedScreen();
            result = screen;
            screen.setHeader(R.string.help_alertes_header);
            screen.setDescription(R.string.help_alertes_description);

        } else if (ref.equals("/aide/options/enregistreur")) {
            activity.setTitle(application.getText(R.string.help_subtitle));
            final HelpDetailedScreen screen = getDetailedScreen();
            result = screen;
            screen.setHeader(R.string.help_mode_repondeur_header);
            screen.setDescription(R.string.help_mode_repondeur_description);

        } else if (ref.equals("/aide/reinit")) {
            activity.setTitle(application.getText(R.string.help_prefs_title));
            final ThemeHelpResetScreen screen;
            // The reset screen follows the same rule: it reuses the current view when its type
            // matches, and otherwise records the outgoing view in currentScreen before creating a
            // new screen.
            if ((null != view) && (view instanceof ThemeHelpResetScreen)) {
                screen = (ThemeHelpResetScreen) view;
            } else {
                currentScreen = view;
                screen = new ThemeHelpResetScreen(activity);
            }
            result = screen;
            // A new ResetPrefsClickListener is set on each visit. Its dialog reaches activity2
            // through this builder to restart the app when the user confirms.
            screen.setValidateListener(new ResetPrefsClickListener(this));
            screen.showResetHeader();

        } else if (ref.equals("/aide/version")) {
            // The version page and the legal mentions page both use help_a_propos_subtitle as the
            // activity title.
            activity.setTitle(application.getText(R.string.help_a_propos_subtitle));
            final ThemeHelpVersionScreen screen;
            if ((null != view) && (view instanceof ThemeHelpVersionScreen)) {
                screen = (ThemeHelpVersionScreen) view;
            } else {
                currentScreen = view;
                screen = new ThemeHelpVersionScreen(activity);
            }
            result = screen;

            screen.showVersionHeader();
        } else if (ref.equals("/aide/mentions_legales")) {
            activity.setTitle(application.getText(R.string.help_a_propos_subtitle));
            final HelpDetailedScreen screen = getDetailedScreen();
            result = screen;
            screen.setHeader(R.string.help_mentions_header);
            // showMentions puts the legal text in the first description block only and hides every
            // title and the remaining blocks.
            screen.showMentions();

        } else {
            // An unknown reference yields null rather than an exception.
            result = null;
        }

        return result;
    }

}
