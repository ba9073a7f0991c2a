package com.welvelia.android.widget;

/**
 * Contrôleur permettant de notifier au développeur la sélection de l'utilisateur.
 */
public interface SlideController {

}
