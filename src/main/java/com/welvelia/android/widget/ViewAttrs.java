package com.welvelia.android.widget;

/**
 * Paramètres <i>Android</i> réutilisables
 */
final class ViewAttrs {
    /** Paramètres de vue réutilisabes dans le code <i>Java</i> */
    static final int[] attrs = {
        android.R.attr.maxWidth,         // 0
        android.R.attr.maxHeight,        // 1
    };
}
