/*
 * Closes the menu when the view outside the drawer is clicked; DrawerMenu attaches it to that view
 * in bindView.
 */
package com.welvelia.android.sbtvvm.enabler.theme;

import android.view.View;

/**
 * Ecouteur standard pour fermer le menu rapidement
 * 
 */
final class OutsideClickListener implements View.OnClickListener {
    final DrawerMenu menu;

    OutsideClickListener(DrawerMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View v) {
        menu.close();
    }
}
