package com.welvelia.android.sbtvvm.view.greeting;

/**
 * Enumération des informations transmises lorsque l'on souhaite afficher l'écran Boite Mail.
 */
public enum ScreenExtra {
	/** Rafraichir la liste pour le message indiqué */
	REFRESH_LIST
}
