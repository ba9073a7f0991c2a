package com.welvelia.android.sbtvvm.enabler.theme;

/**
 * Ecouteur d'evenement pour un {@link SFRSlidingDrawer}
 */
public interface OnDrawerOpenedListener {

    /**
     * Appele lorsque le Drawer est ouvert
     */
    void onOpened();
}
