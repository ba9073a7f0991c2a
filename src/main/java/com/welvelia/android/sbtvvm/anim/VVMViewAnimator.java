package com.welvelia.android.sbtvvm.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewAnimator;

/**
 * ViewAnimator des ecrans de l'application : l'ecran ajoute remplace l'ecran precedent avec
 * l'animation du mode choisi.
 */
public class VVMViewAnimator extends ViewAnimator {

    /**
     * Mode 3 : le nouvel ecran glisse depuis la droite ; mode 4 : fondu ; tout autre : sans animation
     */
    private int animationMode = 0;
    private View nextScreen;
    private View previousScreen;

    public VVMViewAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * L'ecran que le prochain changement affiche
     */
    public final void appendScreen(View screen) {
        nextScreen = screen;
    }

    /**
     * L'ecran que le prochain changement remplace
     */
    public final void setPreviousScreen(View screen) {
        previousScreen = screen;
    }

    public final void setAnimationMode(int mode) {
        animationMode = mode;
    }

    @Override
    public void setDisplayedChild(int whichChild) {
        super.setDisplayedChild(whichChild);
        final View in = nextScreen != null ? nextScreen : getCurrentView();
        final View out = previousScreen;
        nextScreen = null;
        previousScreen = null;
        final int inAnim, outAnim;
        switch (animationMode) {
            case 3:
                inAnim = android.R.anim.slide_in_left;
                outAnim = android.R.anim.slide_out_right;
                break;
            case 4:
                inAnim = android.R.anim.fade_in;
                outAnim = android.R.anim.fade_out;
                break;
            default:
                return;
        }
        if (in != null) {
            in.startAnimation(AnimationUtils.loadAnimation(getContext(), inAnim));
        }
        if (out != null) {
            out.startAnimation(AnimationUtils.loadAnimation(getContext(), outAnim));
        }
    }
}
