package com.welvelia.android.sbtvvm.enabler.theme;

/**
 * Ecouteur d'evenement pour un {@link SFRSlidingDrawer}
 */
public interface OnDrawerClosedListener {

    /**
     * Appele lorsque le Drawer est referme
     */
    void onClosed();
}
