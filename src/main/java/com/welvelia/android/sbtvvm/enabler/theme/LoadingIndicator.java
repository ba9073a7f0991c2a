package com.welvelia.android.sbtvvm.enabler.theme;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.welvelia.android.sbtvvm.R;

/**
 * Indicateur affiche sur une vue le temps d'approcher le telephone de l'oreille, avant de lancer
 * une action
 */
public final class LoadingIndicator implements Runnable {

    /**
     * Duree d'affichage avant de lancer l'action, en millisecondes
     */
    private static final long DELAY = 1500L;

    private final Handler handler = new Handler();
    private final View indicator;
    private Runnable action;

    /**
     * @param activity activite de la vue
     * @param root vue a laquelle l'indicateur est ajoute
     */
    public LoadingIndicator(Activity activity, ViewGroup root) {
        indicator = activity.getLayoutInflater().inflate(R.layout.theme_loading_indicator, root, false);
        indicator.setVisibility(View.GONE);
        root.addView(indicator);
    }

    /**
     * Affiche l'indicateur puis lance l'action une fois le delai ecoule
     */
    public final void show(Runnable onShown) {
        handler.removeCallbacks(this);
        action = onShown;
        indicator.setVisibility(View.VISIBLE);
        handler.postDelayed(this, DELAY);
    }

    /**
     * Cache l'indicateur ; l'action en attente n'est pas lancee
     */
    public final void hide() {
        handler.removeCallbacks(this);
        action = null;
        indicator.setVisibility(View.GONE);
    }

    @Override
    public final void run() {
        final Runnable action = this.action;
        hide();
        if (action != null) {
            action.run();
        }
    }
}
