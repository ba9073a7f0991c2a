package com.welvelia.android.sbtvvm.enabler.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Tiroir a deux enfants : la poignee (premier enfant), qui ouvre et ferme le tiroir, et le contenu
 * (second enfant), qui glisse sous elle.
 */
public class SFRSlidingDrawer extends LinearLayout {

    /**
     * Pas de l'animation, en millisecondes
     */
    private static final int FRAME_DELAY = 16;

    /**
     * Nombre de pas de l'animation
     */
    private static final int FRAME_COUNT = 8;

    /**
     * Un tiroir verrouille ignore les clics sur la poignee
     */
    boolean locked = false;

    /**
     * Indique si le tiroir est ouvert
     */
    boolean expanded = false;

    private boolean strictTranslation = false;
    private OnDrawerOpenedListener onDrawerOpenedListener;
    private OnDrawerClosedListener onDrawerClosedListener;
    private final DrawerHandler handler = new DrawerHandler(this);
    private View handle;
    private View content;
    private boolean opening;
    private int frame;

    public SFRSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        handle = getChildAt(0);
        content = getChildAt(1);
        handle.setOnClickListener(new DrawerToggleListener(this));
        content.setVisibility(View.GONE);
    }

    /**
     * Le contenu glisse depuis la poignee au lieu d'apparaitre d'un coup
     */
    public final void setStrictTranslation() {
        strictTranslation = true;
    }

    public final void setOnDrawerOpenedListener(OnDrawerOpenedListener listener) {
        onDrawerOpenedListener = listener;
    }

    public final void setOnDrawerClosedListener(OnDrawerClosedListener listener) {
        onDrawerClosedListener = listener;
    }

    /**
     * Verrouille ou deverrouille la poignee
     */
    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final View getHandle() {
        return handle;
    }

    public final boolean isOpened() {
        return expanded;
    }

    /**
     * Ouvre le tiroir sans animation
     */
    public final void open() {
        handler.removeMessages(1000);
        content.setTranslationY(0);
        content.setVisibility(View.VISIBLE);
        expanded = true;
        if (onDrawerOpenedListener != null) {
            onDrawerOpenedListener.onOpened();
        }
    }

    /**
     * Ferme le tiroir sans animation
     */
    public final void close() {
        handler.removeMessages(1000);
        content.setTranslationY(0);
        content.setVisibility(View.GONE);
        expanded = false;
        if (onDrawerClosedListener != null) {
            onDrawerClosedListener.onClosed();
        }
    }

    public final void animateOpen() {
        startAnimation(true);
    }

    public final void animateClose() {
        startAnimation(false);
    }

    private void startAnimation(boolean opening) {
        this.opening = opening;
        frame = 0;
        if (opening) {
            content.setVisibility(View.VISIBLE);
        }
        handler.removeMessages(1000);
        handler.sendEmptyMessage(1000);
    }

    /**
     * Un pas de l'animation, lance par {@link DrawerHandler}
     */
    final void doAnimation() {
        final int height = content.getHeight();
        if (!strictTranslation || height == 0 || ++frame > FRAME_COUNT) {
            if (opening) {
                open();
            } else {
                close();
            }
            return;
        }
        final float shown = opening ? (float) frame / FRAME_COUNT : 1f - (float) frame / FRAME_COUNT;
        content.setTranslationY(-height * (1f - shown));
        handler.sendEmptyMessageDelayed(1000, FRAME_DELAY);
    }
}
