package com.welvelia.android.sbtvvm.enabler.theme;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelia.android.sbtvvm.R;

/**
 * Boite de dialogue avec le theme personnalise : un titre, un panneau de contenu (une progress bar
 * par defaut) et deux boutons. Seule, elle sert d'attente ; {@link CustomDialog} remplace son
 * contenu.
 */
public class ThemeDialog extends Dialog {

    /**
     * Constructeur
     *
     * @param context le contexte de la boite de dialogue
     */
    public ThemeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.theme_dialog);
        resetContent();
    }

    /**
     * Cache le titre et les boutons, avant de les renseigner a nouveau
     */
    public void resetContent() {
        findViewById(R.id.custom_dialog_title).setVisibility(View.GONE);
        setIcon(0, null);
        setPositiveButton(0, null);
        setNegativeButton(0, null);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        final TextView txtTitle = (TextView) findViewById(R.id.custom_dialog_title);
        txtTitle.setText(title);
        txtTitle.setVisibility(title != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Icone du titre, par resource ou par image ; 0 et null la cachent
     */
    public void setIcon(int iconId, Drawable icon) {
        final ImageView image = (ImageView) findViewById(R.id.custom_dialog_icon);
        if (iconId != 0) {
            image.setImageResource(iconId);
        } else {
            image.setImageDrawable(icon);
        }
        image.setVisibility(iconId != 0 || icon != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Desactive les deux boutons, le temps que l'action choisie s'execute
     */
    public void disableButtons() {
        findViewById(R.id.custom_dialog_positive).setEnabled(false);
        findViewById(R.id.custom_dialog_negative).setEnabled(false);
    }

    /**
     * Bouton positif ; un texte 0 le cache
     */
    public void setPositiveButton(int textId, final View.OnClickListener listener) {
        setButton((Button) findViewById(R.id.custom_dialog_positive), textId, listener);
    }

    /**
     * Bouton negatif ; un texte 0 le cache
     */
    public void setNegativeButton(int textId, final View.OnClickListener listener) {
        setButton((Button) findViewById(R.id.custom_dialog_negative), textId, listener);
    }

    private static void setButton(Button button, int textId, View.OnClickListener listener) {
        if (textId != 0) {
            button.setText(textId);
            button.setEnabled(true);
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }
        button.setOnClickListener(listener);
    }

    public void dismissDialog() {
        dismiss();
    }
}
