package com.welvelia.android.sbtvvm.enabler.theme;

/**
 * Callback servant a definir le comportement du menu associe
 */
public interface MenuCallback {

    /**
     * Appelee lorsqu'un item a ete clique et que le menu se referme
     *
     * @param itemId id du menu
     */
    void onItemSelected(int itemId);
	
}
