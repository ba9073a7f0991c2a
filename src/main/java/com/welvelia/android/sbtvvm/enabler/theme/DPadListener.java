package com.welvelia.android.sbtvvm.enabler.theme;

/**
 * Ecouteur des appuis gauche/droite du d-pad sur une {@link DPadSeekBar}
 */
public interface DPadListener {

    /**
     * Appele lorsqu'un appui du d-pad peut deplacer la progression
     *
     * @param progress progression courante de la barre
     * @param direction -1 vers la gauche, 1 vers la droite
     */
    void onDPadEvent(int progress, int direction);
}
