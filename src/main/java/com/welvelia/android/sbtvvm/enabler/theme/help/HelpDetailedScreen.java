package com.welvelia.android.sbtvvm.enabler.theme.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welvelia.android.common.ViewProvider;
import com.welvelia.android.sbtvvm.R;

/**
 * Implementation de ViewProvider pour les pages de "description detaillee"
 * du menu aide. 
 * 
 */
public final class HelpDetailedScreen implements ViewProvider {

    /**
     * Cache de la vue obtenue par inflation
     */
    private View rootView;
    /**
     * Header
     */
    private final TextView header;
    /**
     * Titres de la section
     */
    private final TextView title1;
    /**
     * Five fixed slots. setSections fills three of them and the other setters fill only the first.
     */
    private final TextView title2;
    private final TextView title3;
    private final TextView title4;
    private final TextView title5;
    /**
     * Description de la section
     */
    private final TextView description1;
    private final TextView description2;
    private final TextView description3;
    private final TextView description4;
    private final TextView description5;

    /**
     * Constante pour les traces
     */
    protected static final String TAG = null;

    /**
     * Constructeur
     *
     * @param context Contexte de l'activite demarrante
     */
    public HelpDetailedScreen(Context context) {
        //Inflation de la vue principale
        final LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once, and every setter reuses these views. Each setter must therefore reset the
        // blocks it does not fill, since the builder reuses this screen across pages.
        rootView = factory.inflate(R.layout.theme_help_detailed, null);
        //Recuperation d'acces aux vues
        header = (TextView) rootView.findViewById(R.id.helpscreen_header);
        title1 = (TextView) rootView.findViewById(R.id.helpscreen_title1);
        title2 = (TextView) rootView.findViewById(R.id.helpscreen_title2);
        title3 = (TextView) rootView.findViewById(R.id.helpscreen_title3);
        title4 = (TextView) rootView.findViewById(R.id.helpscreen_title4);
        title5 = (TextView) rootView.findViewById(R.id.helpscreen_title5);
        description1 = (TextView) rootView.findViewById(R.id.helpscreen_description1);
        description2 = (TextView) rootView.findViewById(R.id.helpscreen_description2);
        description3 = (TextView) rootView.findViewById(R.id.helpscreen_description3);
        description4 = (TextView) rootView.findViewById(R.id.helpscreen_description4);
        description5 = (TextView) rootView.findViewById(R.id.helpscreen_description5);
    }

    /**
     * Affiche le texte de la resource, ou masque la vue si la resource vaut 0
     *
     * @param textView vue a mettre a jour
     * @param resId resource du texte
     */
    private static void setTextOrHide(TextView textView, int resId) {
        // 0 means no text. The view becomes GONE and takes no space, rather than being left empty.
        if (resId != 0) {
            textView.setText(resId);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public final View getView() {
        return rootView;
    }

    /**
     * Assigne un texte au header
     *
     * @param resId Resource a assigner
     */
    public final void setHeader(int resId) {
        // Same rule as setTextOrHide: a resId of 0 hides the header.
        if (resId != 0) {
            header.setText(resId);
            header.setVisibility(View.VISIBLE);
        } else {
            header.setVisibility(View.GONE);
        }
    }

    /**
     * Assigne les resources aux differentes descriptions
     *
     * @param resId1 resource du texte 1
     * @param desc1 description du premier element a afficher
     * @param resId2 resource du texte 2
     * @param desc2 description du deuxieme element a afficher
     * @param ressId3 resource du texte 3
     * @param desc3 description du troisieme element a afficher
     */
    public final void setSections(int resId1, int desc1, int resId2, int desc2, int ressId3, int desc3) {

        // Pairs go by index, and a 0 in either hides just that view. Blocks 4 and 5 are always
        // hidden, so text left by an earlier page never shows.
        setTextOrHide(title1, resId1);
        setTextOrHide(description1, desc1);

        setTextOrHide(title2, resId2);
        setTextOrHide(description2, desc2);

        setTextOrHide(title3, ressId3);
        setTextOrHide(description3, desc3);

        setTextOrHide(title4, 0);
        setTextOrHide(description4, 0);

        setTextOrHide(title5, 0);
        setTextOrHide(description5, 0);
    }

    /**
     * Affiche les mentions legales dans le premier bloc
     *
     */
    public final void showMentions() {

        setTextOrHide(title1, 0);
        // Only description 1 is shown, with a fixed resource; every title and other block is
        // hidden.
        setTextOrHide(description1, R.string.help_mentions_description_1);

        setTextOrHide(title2, 0);
        setTextOrHide(description2, 0);

        setTextOrHide(title3, 0);
        setTextOrHide(description3, 0);

        setTextOrHide(title4, 0);
        setTextOrHide(description4, 0);

        setTextOrHide(title5, 0);
        setTextOrHide(description5, 0);
    }

    /**
     * Assigne les resources aux descriptions du premier bloc
     *
     * @param resId description resource du texte 1
     */
    public final void setDescription(int resId) {

        // Hides title 1 and all other blocks, so a screen reused after setSections shows only this
        // text.
        setTextOrHide(title1, 0);
        setTextOrHide(description1, resId);

        setTextOrHide(title2, 0);
        setTextOrHide(description2, 0);

        setTextOrHide(title3, 0);
        setTextOrHide(description3, 0);

        setTextOrHide(title4, 0);
        setTextOrHide(description4, 0);

        setTextOrHide(title5, 0);
        setTextOrHide(description5, 0);
    }

}
