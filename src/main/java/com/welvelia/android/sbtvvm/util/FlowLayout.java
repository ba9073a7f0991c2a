/*
 * A container that places visible children left to right and starts a new row when the next child
 * would pass the available width, like words in a paragraph. onMeasure measures each child, keeps
 * the height of the tallest child plus its vertical margin as one row height for every row, and
 * stores it in the lineHeight field. onLayout then reuses that stored height, so it depends on a
 * measure pass having run first. Children must carry FlowLayoutParams, whose horizontal and
 * vertical margins set the gaps between items.
 */
package com.welvelia.android.sbtvvm.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.welvelia.vvm.download.Logger;

public class FlowLayout extends ViewGroup {
/*
 * ######################################################################################## 
 * ## Constants
 * ########################################################################################
 */

    private static final String TAG = FlowLayout.class.getSimpleName();

    /*
     * (non-Javadoc)
     * 
     * @see android.view.ViewGroup#checkLayoutParams(android.view.ViewGroup.LayoutParams)
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Only FlowLayoutParams are accepted, because onMeasure and onLayout cast each child's
        // params to that type.
        return (p != null) && (p instanceof FlowLayoutParams);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.ViewGroup#generateDefaultLayoutParams()
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params get a gap of 1 on each axis.
        return new FlowLayoutParams(1, 1);
    }

    /*
     * ######################################################################################## 
     * ## Constructors
     * ########################################################################################
     */

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*
     * ######################################################################################## 
     * ## Overridden methods
     * ########################################################################################
     */

    /*
     * (non-Javadoc)
     * 
     * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        // The wrap test below compares against the whole width r - l, padding included, while each
        // new row restarts at the left padding.
        int width = r - l;

        int left = getPaddingLeft();
        int top = getPaddingTop();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();

                // A child that would pass the right edge starts a new row, and every row moves
                // down by the same stored lineHeight. For example with width 300, no padding,
                // children 200 wide and horizontal margin 10, the second child has left 210 and
                // 210 + 200 > 300, so it wraps.
                if (left + childWidth > width) {
                    left = this.getPaddingLeft();
                    top += lineHeight;
                }

                child.layout(left, top, left + childWidth, top + childHeight);

                left += childWidth + lp.horizontalMargin;
            }
        }
    }

    /**
     * Row height shared by all rows, written at the end of onMeasure and read by onLayout.
     */
    private int lineHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (Logger.isDebugEnabled()) {
            // debug trace message
            String tag = TAG;
            String message = "FlowLayout onMeasure(widthMeasureSpec, heightMeasureSpec)="
                    + widthMeasureSpec + ", " + heightMeasureSpec;
        }

        // Content box: the size given by the parent minus the padding on each side.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int heightSize =
                MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        int count = getChildCount();

        // Measure each child.

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        int lineHeight = 0;

        /**
         * The height supplied by the parent is EXACTLY if the height of the child or of the
         * parent is fixed (number value) or MATCH_PARENT. The height spec is AT_MOST if the
         * child's height is set to WRAP_CONTENT, or the parent's height is WRAP_CONTENT.
         */
        for (int i = 0; i < count; i++) {

            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {

                // Access the child's LayoutParams
                FlowLayoutParams fdLp = (FlowLayoutParams) child.getLayoutParams();

                int childWidthSpec = 0;
                int childHeightSpec = 0;

                // Children get the remaining height as a cap only when this view is AT_MOST; for
                // EXACTLY or UNSPECIFIED they are measured with no height limit.
                if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                    childHeightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
                } else {
                    childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                }

                // Each child may take at most the full content width, so a wider child is capped
                // rather than spilling past the edge.
                childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);

                // measure child!
                child.measure(childWidthSpec, childHeightSpec);

                int childWidth = child.getMeasuredWidth();

                // The maximum is kept over all children seen so far, not per row, so one tall
                // child makes every row that tall.
                lineHeight =
                        Math.max(lineHeight, child.getMeasuredHeight() + fdLp.verticalMargin);

                // wrap to the next line
                if (paddingLeft + childWidth > widthSize) {
                    paddingLeft = getPaddingLeft();
                    paddingTop += lineHeight;
                }

                paddingLeft += childWidth + fdLp.horizontalMargin;
            }
        }
        this.lineHeight = lineHeight;

        // Width always fills the size given by the parent, whatever the children need.
        int measuredWidth = widthSize + getPaddingLeft() + getPaddingRight();
        int measuredHeight = 0;

        // EXACTLY uses the given height; AT_MOST uses the content height (top of the last row plus
        // one row), capped at heightSize; UNSPECIFIED uses the content height. For example with
        // top padding 0, two rows and lineHeight 50, the content height is 50 + 50 = 100.
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
        case MeasureSpec.EXACTLY:
            measuredHeight = heightSize + getPaddingTop() + getPaddingBottom();
            break;
        case MeasureSpec.AT_MOST:
            measuredHeight = paddingTop + lineHeight;
            if (measuredHeight >= heightSize) {
                measuredHeight = heightSize;
            }
            break;
        case MeasureSpec.UNSPECIFIED:
            measuredHeight = paddingTop + lineHeight;
            break;
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
