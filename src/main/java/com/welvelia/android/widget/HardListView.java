package com.welvelia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Liste sans defilement ni adaptateur : les lignes sont ajoutees comme vues enfants, les unes sous
 * les autres, et toutes dessinees (pour une liste placee dans un ScrollView).
 */
public class HardListView extends LinearLayout {

    public HardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
