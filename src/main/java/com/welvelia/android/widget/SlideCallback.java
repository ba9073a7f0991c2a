package com.welvelia.android.widget;

/**
 * Callback associé aux clics sur les vues d'un {@link SlideView}.
 */
public interface SlideCallback {

}
