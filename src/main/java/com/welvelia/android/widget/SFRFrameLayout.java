/*
 * FrameLayout that caps its measured size at the maxWidth and maxHeight values read from the
 * standard android attributes. It first measures normally. It then measures again with an EXACTLY
 * spec for any dimension that came out larger than its cap.
 */
package com.welvelia.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout permettant de spécifier une taille maximale en précisant les attributs <pre>maxWidth</pre> et/ou <pre>maxHeight</pre>
 */
public class SFRFrameLayout extends FrameLayout {

    static final String tag = null;

    /**
     * A value of -1 means no limit, because onMeasure skips any negative cap.
     */
    protected int maxWidth = -1;
    protected int maxHeight = -1;

    public SFRFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SFRFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // getDimensionPixelSize indices 0 and 1 follow the order of ViewAttrs.attrs, maxWidth then
        // maxHeight. An attribute left unset keeps -1.
        TypedArray attributes = context.obtainStyledAttributes(attrs, ViewAttrs.attrs, defStyle, 0);
        maxWidth = attributes.getDimensionPixelSize(0, maxWidth);
        maxHeight = attributes.getDimensionPixelSize(1, maxHeight);
        attributes.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        boolean measureNeeded = false;
        // Example: with maxWidth 300px and a first pass of 480px, the width spec becomes EXACTLY
        // 300. A 200px result leaves the original spec.
        if(maxWidth >= 0 && this.getMeasuredWidth() > maxWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
            measureNeeded = true;
        }
        if(maxHeight >= 0 && this.getMeasuredHeight() > maxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
            measureNeeded = true;
        }

        // The second pass runs only when a cap applied, so children are remeasured against the
        // capped size.
        if(measureNeeded) super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
