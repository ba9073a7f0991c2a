package com.welvelia.android.sbtvvm.enabler.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvelia.android.applicationmanager.activity.ManagedDialog;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.ui.widget.TextViewHelper;

/**
 * Implementation de {@link ManagedDialog} avec le theme
 * personnalise
 */
public final class CustomDialog extends ThemeDialog implements ManagedDialog {

    /**
     * Constructeur
     * 
     * @param context le contexte de la boite de dialogue
     */
    private CustomDialog(Context context) {
        // The base layout is set up first, so the custom_dialog_contentPanel looked up below
        // already exists.
        super(context);
        //
        // Surcharge de la vue principale de CustomDialog
        //
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View content = inflater.inflate(R.layout.theme_custom_dialog, null);
        TextViewHelper.disableFocusHighlight((TextView) content.findViewById(R.id.custom_dialog_message));

        final FrameLayout contentPanel = (FrameLayout) findViewById(R.id.custom_dialog_contentPanel);

        // Whatever the base layout put in the panel is dropped, so only theme_custom_dialog is
        // shown. setMessage and showProgressBar then find their views inside it.
        contentPanel.removeAllViews();
        if (content != null) {
            contentPanel.addView(content);
        }
    }

    /**
     * Constructeur public
     *
     * @param context le contexte de la boite de dialogue
     * @param variant valeur non utilisee
     */
    public CustomDialog(Context context, byte variant) {
        // variant is ignored; every instance gets the same themed layout.
        this(context);
    }

    @Override
    public final void setMessage(int resId) {
        final TextView txtMessage = (TextView) findViewById(R.id.custom_dialog_message);
        // A resource id of 0 hides the message instead of showing empty text.
        if (resId != 0) {
            txtMessage.setText(resId);
            txtMessage.setVisibility(View.VISIBLE);
        } else {
            txtMessage.setVisibility(View.GONE);
        }
    }

    @Override
    public final void setMessage(CharSequence message) {
        final TextView txtMessage = (TextView) findViewById(R.id.custom_dialog_message);
        // null hides the message; an empty string still leaves the view visible.
        if (message != null) {
            txtMessage.setText(message);
            txtMessage.setVisibility(View.VISIBLE);
        } else {
            txtMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Affiche la progress bar dans la boite de dialogue
     */
    public final void showProgressBar() {
        final ProgressBar progress = (ProgressBar) findViewById(R.id.sfrProgressBar);
        progress.setVisibility(View.VISIBLE);
    }

}
