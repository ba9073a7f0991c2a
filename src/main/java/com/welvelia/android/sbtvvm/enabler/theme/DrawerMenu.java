package com.welvelia.android.sbtvvm.enabler.theme;

import android.view.View;
import android.widget.CheckedTextView;

import com.welvelia.android.sbtvvm.R;

import java.util.ArrayList;

/**
 * Classe utilitaire permettant de gerer un menu a base de {@link SFRSlidingDrawer}, mais avec une gestion
 * simplifiee de comportement standard :
 * <ul>
 *     <li>Les clics sur les items du menu ferment automatiquement le drawer et appellent
 *         {@link MenuCallback#onItemSelected} lorsque le bouton de menu est referme</li>
 *     <li>Le clic en dehors de la zone du menu ferme le drawer</li>
 *     <li>Le clic sur le menu ferme le drawer s'il est ouvert ou l'ouvre s'il est referme</li>
 * </ul>
 *
 */
public final class DrawerMenu implements OnDrawerClosedListener, OnDrawerOpenedListener {

    /**
     * Constante pour les traces
     */
    private static final String TAG = null;
    /**
     * callback pour la reactions aux appuis
     */
    protected MenuCallback callback;
    /**
     * Vue pour le drawer
     */
    protected View drawerView;
    /**
     * Liste des id des items che menu
     */
    public ArrayList items = new ArrayList();
    /**
     * Drawer
     */
    private SFRSlidingDrawer drawer;
    /**
     * Toggle pour ouvrir/fermer le menu
     */
    private CheckedTextView menuToggle;
    /**
     * View pour intercepter les events
     */
    View outsideView;
    /**
     * Identifiant de l'item de menu selectionne
     */
    int selectedId = -1;
    /**
     * ecouteurs d'evenements des items
     */
    final View.OnClickListener itemClickListener = new DrawerItemClickListener(this);
    /**
     * Ecouteur d'evenement pour le clic sur la zone exterieure au drawer
     */
    final View.OnClickListener outsideClickListener = new OutsideClickListener(this);
    /**
     * Indicateur d'activation du menu
     */
    private boolean enabled = true;

    /**
     * callback may be null; onClosed then drops the selection without calling anything.
     */
    public DrawerMenu(MenuCallback menuCallback) {
        this.callback = menuCallback;
    }

    /**
     * Needs bindView and registerItems first. Only the registered item whose id equals itemId is
     * selected and all others are cleared, so an unregistered id clears them all.
     */
    public final void selectItem(int itemId) {
        for ( Object item : items ) {
            final int id = (Integer) item;
            drawer.findViewById(id).setSelected(id == itemId);
        }
    }

    /**
     * Ajout du menu sur la vue fournie.
     *
     * @param activityView vue principale de l'activite, a laquelle ajouter le menu
     */
    public final void bindView(View activityView) {

        //Recuperation de la vue du drawer
        drawerView = activityView.findViewById(R.id.drawerMenu);

        //Recuperation du drawer
        final SFRSlidingDrawer drawer = (SFRSlidingDrawer) drawerView.findViewById(R.id.menuSlidingDrawer);

        drawer.setStrictTranslation();

        //Ecouteurs
        drawer.setOnDrawerOpenedListener((OnDrawerOpenedListener) this);
        // The menu listens to its own drawer, so the toggle and the outside view follow every open
        // and close, whatever triggered it.
        drawer.setOnDrawerClosedListener((OnDrawerClosedListener) this);

        this.drawer = drawer;

        //Toggle
        menuToggle = (CheckedTextView) drawer.getHandle();

        //Zone exterieure au menu
        outsideView = drawerView.findViewById(R.id.outside);
        // The outside view only takes clicks while it is VISIBLE, which onOpened and onClosed keep
        // in step with the drawer.
        outsideView.setOnClickListener(outsideClickListener);
    }

    /**
     * Enregistrement des items de menu
     *
     * @param items liste des ID de menu
     */
    public final void registerItems(int... items) {
        // Must run after bindView, since ids are looked up in drawerView, and each id must exist
        // there. The same id registered twice is added twice to items.
        final View drawerView = this.drawerView;
        final ArrayList menuItems = this.items;
        final View.OnClickListener listener = this.itemClickListener;
        for (int id : items) {
            menuItems.add(Integer.valueOf(id));
            drawerView.findViewById(id).setOnClickListener(listener);
        }
    }

    /**
     * Requires bindView to have been called first; drawer is null before.
     */
    public final boolean isOpen() {
        return drawer.isOpened();
    }

    /**
     * Bascule la visibilite du menu
     */
    public final void toggle() {
        if (drawer.isOpened()) {
            drawer.animateClose();
        } else {
            drawer.animateOpen();
        }
    }

    /**
     * Ouvre le menu
     */
    public final void open() {
        drawer.animateOpen();
    }

    /**
     * Ferme le menu
     */
    public final void close() {
        drawer.animateClose();
    }

    @Override
    public final void onOpened() {
        //Coche le toggle
        menuToggle.setChecked(true);
        //Active la vue exterieure au menu
        outsideView.setVisibility(View.VISIBLE);
        //Force le focus sur la vue du menu
        final View drawerView = this.drawerView;
        if (null != drawerView) {
            drawerView.requestFocus();
        }
    }

    @Override
    public final void onClosed() {
        //Decoche le toggle
        menuToggle.setChecked(false);
        //Desactive la vue exterieure au menu
        outsideView.setVisibility(View.INVISIBLE);
        // An item click sets selectedId just before closing, so the callback waits until the
        // drawer has shut. Resetting it to -1 stops a later close by toggle or outside click from
        // firing it again.
        if (selectedId >= 0) {
            final MenuCallback callback = this.callback;
            if (null != callback) {
                callback.onItemSelected(selectedId);
            }
            selectedId = -1;
        }
    }


}
