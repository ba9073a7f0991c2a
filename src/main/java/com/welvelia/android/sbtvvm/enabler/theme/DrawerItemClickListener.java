/*
 * Stores the clicked view's id as the menu selection and closes the menu, whose onClosed then
 * reports that id to the callback.
 */
package com.welvelia.android.sbtvvm.enabler.theme;

import android.view.View;

/**
 * Ecouteur standard pour les items de menu
 */
final class DrawerItemClickListener implements View.OnClickListener {
    final DrawerMenu menu;

    DrawerItemClickListener(DrawerMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View v) {
        menu.selectedId = v.getId();
        menu.close();
    }

}
