package com.welvelia.android.sbtvvm.enabler.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvelia.android.sbtvvm.Styleables;

import java.util.ArrayList;

/**
 * A custom layout for menus that can auto-size, depending on the number of items.
 */
public final class MenuContentLayout extends ViewGroup {

    /**
     * The minimum height of an item, in pixels.
     */
    private int itemMinHeight;

    /**
     * The maximum number of rows to display.
     */
    private int maxRows;

    /**
     * The maximum number of items in a row.
     */
    private int itemsPerRow;

    /* These fields contain the actual layout dimensions after being measured
     */
    private int visibleCount = 0, rowCount;

    /**
     * The drawable used to separate rows.
     */
    private Drawable rowDivider;

    /**
     * The height of the row divider; 1 when the drawable has no intrinsic height.
     */
    private int rowDividerHeight;

    /**
     * The width of the column divider; 1 when the drawable has no intrinsic width.
     */
    private int columnDividerWidth;

    /**
     * The instance of drawable used to separate columns within the table.
     */
    private Drawable columnDivider;

    /**
     * List of divider bounds used to draw effectively.
     */
    private ArrayList rowDividerBounds, columnDividerBounds;

    /**
     * The array that holds the count of items per row.
     */
    private int[] rowSizes;

    /**
     * @see android.view.View#View(Context, AttributeSet)
     */
    public MenuContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Our specific properties:

        TypedArray a = context.obtainStyledAttributes (attrs,
                Styleables.secondAttrs,
                0, 0);
        // Indexes 0 to 4 of secondAttrs are the item minimum height (64 px default),
        // maximum rows (5), items per row (10), and the row and column dividers.
        this.itemMinHeight = a.getDimensionPixelSize (0, 64);
        this.maxRows = a.getInt (1, 5);
        this.itemsPerRow = a.getInt (2, 10);

        this.rowDivider = a.getDrawable(3);
        this.rowDividerBounds = new ArrayList ();
        this.columnDivider = a.getDrawable(4);
        this.columnDividerBounds = new ArrayList ();

        a.recycle();

        if (this.rowDivider != null) {
            this.rowDividerHeight = this.rowDivider.getIntrinsicHeight();
            // getIntrinsicHeight returns -1 for drawables with no size, such as colors; a 1 px
            // line is used then.
            if (this.rowDividerHeight == -1) {
                this.rowDividerHeight = 1;
            }
        }
        if (this.columnDivider != null) {
            this.columnDividerWidth = this.columnDivider.getIntrinsicWidth();
            if (this.columnDividerWidth == -1) {
                this.columnDividerWidth = 1;
            }
        }

        // Sized for the maximum number of rows, which onMeasure never exceeds.
        this.rowSizes = new int[this.maxRows];

        // ViewGroups skip onDraw by default, and the dividers are drawn there.
        setWillNotDraw(false);

        setFocusableInTouchMode(true);
        // Children get focus first; the layout itself takes focus only when no child wants it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    /**
     * Only accepts the parameters specific to this layout.
     */
    @Override
    protected final boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // onMeasure and onLayout cast every child's params to this type.
        return (p instanceof MenuContentLayout$LayoutParams);
    }

    /**
     * Override this method to specify parameters specific to the layout.
     */
    @Override
    public final ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MenuContentLayout$LayoutParams (getContext(), attrs);
    }

    /**
     * As we have focusable descendant, we need to grab focus upon attaching.
     */
    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();

        requestFocus();
    }

    /**
     * Draws the row and column dividers.
     */
    @Override
    protected final void onDraw(final Canvas canvas) {

        int count, i;

        // Horizontal dividers

        Drawable tmpDrawable;
        // Draws the bounds collected by the last onMeasure, so nothing is drawn before the first
        // measure.
        if ((tmpDrawable = this.rowDivider) != null) {
            ArrayList dividerBounds = this.rowDividerBounds;
            count = dividerBounds.size();
            for (i = count - 1; i >= 0; i--) {
                tmpDrawable.setBounds((Rect)dividerBounds.get(i));
                tmpDrawable.draw(canvas);
            }
        }

        // Vertical dividers

        if ((tmpDrawable = this.columnDivider) != null) {
            ArrayList dividerBounds = this.columnDividerBounds;
            count = dividerBounds.size();
            for (i = count - 1; i >= 0; i--) {
                tmpDrawable.setBounds((Rect)dividerBounds.get(i));
                tmpDrawable.draw(canvas);
            }
        }
    }

    /**
     * Adjust children according to the measures obtained during the measurement step.
     */
    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {

        MenuContentLayout$LayoutParams lp;

        int childIndex;
        View child;

        // Positions were computed in onMeasure and stored in each child's params; l, t, r and b
        // are not used.
        for (childIndex = getChildCount() - 1; childIndex >= 0; childIndex--) {
            child = getChildAt(childIndex);
            lp = (MenuContentLayout$LayoutParams)child.getLayoutParams();

            child.layout(lp.left, lp.top,
                    lp.right, lp.bottom);
        }
    }

    /**
     * <p>Distributes the visible children over the smallest number of rows (at most maxRows) in
     * which every item fits the width its row gives it, then measures and places the children
     * and computes the divider bounds.</p>
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int ii, jj, tmpInt, tmpMax, rowCount, remaining;
        boolean done;

        MenuContentLayout$LayoutParams lp;
        View child;

        // Resolve to maximum dimension.
        int resolvedWidth = resolveSize(Integer.MAX_VALUE, widthMeasureSpec);
        int itemsPerRow = this.itemsPerRow;

        tmpMax = getChildCount();

        // Count the visible children and compute, for each one, the largest number of items a row
        // may hold while still leaving this child enough width.
        this.visibleCount = 0;
        for (ii = 0; ii < tmpMax ; ii++) {
            child = getChildAt(ii);
            if (child.getVisibility() != View.VISIBLE) continue;

            this.visibleCount++;
            lp = (MenuContentLayout$LayoutParams)child.getLayoutParams();

            // If the width has been computed before, use it as is. This saves the
            // Layout.getDesiredWidth() call.
            if (lp.measuredWidth <= 0) {
                // Children must be TextViews. The text width is cached, so it is reused until
                // measuredWidth is reset to 0 or below.
                lp.measuredWidth = (int)Layout.getDesiredWidth(((TextView)child).getText(),
                        ((TextView)child).getPaint());
            }

            lp.span = 1;
            // span is the largest items-per-row count jj for which the text is narrower than
            // resolvedWidth / jj. For example, width 600 and text 130 give span 4 (150), since 600
            // / 5 = 120 is too small. It stays 1 when nothing fits.
            for (jj = itemsPerRow; jj > 0; jj--) {
                if (lp.measuredWidth < (resolvedWidth / jj)) {
                    lp.span = jj;
                    break;
                }
            }
            continue;
        }

        // For example, 23 visible items with 10 per row start at ceil(2.3) = 3 rows.
        tmpMax = this.visibleCount;
        // Try row counts from the smallest one allowed by itemsPerRow up to maxRows.
        for (rowCount = Math.max(1, Math.min((int)Math.ceil((float)tmpMax / this.itemsPerRow),
                this.maxRows)); rowCount <= this.maxRows; rowCount++) {

            // Spread the items evenly over the rows.
            tmpInt = tmpMax / rowCount;
            // ii is the first row that takes an extra item. With 23 items over 3 rows, each row
            // gets 7 and rows from 3 - 2 = 1 on get 8, giving sizes 7, 8, 8.
            ii = rowCount - (tmpMax % rowCount);

            int[] list = this.rowSizes;

            for (jj = 0; jj < rowCount; jj++) {
                list[jj] = tmpInt;
                // Distribute extra items by placing them at the end of the list
                if (jj >= ii) list[jj]++;
            }

            this.rowCount = rowCount;

            // With at least as many rows as items, each row holds one item, which always fits.
            if (rowCount >= tmpMax) break;

            // Check that every visible child in a row of several items allows that many items
            // in its row; otherwise retry with one more row.

            done = true;

            jj = 0;
            // jj walks child indices in placement order; rows holding a single item skip the span
            // check.
            outer: for (ii = 0; ii < rowCount; ii++) {
                tmpInt = list[ii];
                if (tmpInt == 1) {
                    while (getChildAt(jj).getVisibility() != View.VISIBLE) jj++;
                    jj++;
                    continue;
                }
                remaining = tmpInt;
                while (remaining > 0) {
                    child = getChildAt(jj);
                    if ((child.getVisibility() == View.VISIBLE) &&
                            (((MenuContentLayout$LayoutParams)child.getLayoutParams()).span < tmpInt)) {
                        done = false;
                        break outer;
                    }
                    if (child.getVisibility() == View.VISIBLE) remaining--;
                    jj++;
                    continue;
                }
            }

            // If no row count up to maxRows passes, the last one tried (maxRows) is kept.
            if (done) {
                break;
            }
        }

        // Proceed with actual measure for positive values.
        // We need parent dimensions to assign children.

        tmpInt = (this.itemMinHeight + this.rowDividerHeight) * this.rowCount - this.rowDividerHeight;
        // Desired height example: 3 rows of 64 px with 1 px dividers give 3 * 65 - 1 = 194;
        // resolveSize then applies the parent's limit.
        setMeasuredDimension(resolvedWidth,
                resolveSize(tmpInt, heightMeasureSpec));

        // Assign children dimensions and placement.

        MenuContentLayout$LayoutParams lp1 = null;

        ii = getMeasuredWidth();
        jj = getMeasuredHeight();

        // Index of the last row, number of columns, index of child being processed
        int maxRows = this.rowCount - 1, maxColumns, childIndex = 0,
                rowIndex, columnIndex;

        /*
        All rows share the same height; the cell width is computed for each row from its
        number of items.
        */
        float left, top;

        // Rows share what is left after the rowCount - 1 dividers. For example, with height 194
        // and two 1 px dividers, (194 - 2) / 3 = 64.
        float cellWidth, cellHeight = (float)(jj - this.rowDividerHeight * maxRows) / (float)this.rowCount;

        // Bounds are rebuilt on every measure so they do not accumulate.
        if (this.rowDivider != null) this.rowDividerBounds.clear();
        if (this.columnDivider != null) this.columnDividerBounds.clear();

        top = 0;
        for (rowIndex = 0; rowIndex < this.rowCount; rowIndex++) {
            left = 0;
            maxColumns = this.rowSizes[rowIndex];

            // For example, width 600 with 4 items and 1 px column dividers gives (600 - 3) / 4 =
            // 149.25 per cell.
            cellWidth = (float)(ii - this.columnDividerWidth * (maxColumns - 1)) / (float)maxColumns;

            for (columnIndex = 0; columnIndex < maxColumns; columnIndex++) {

                // Hidden children take no cell.
                child = getChildAt(childIndex);
                if (child.getVisibility() != View.VISIBLE) {
                    // This undoes the column step, so the same cell goes to the next child.
                    columnIndex--;
                    childIndex++;
                    continue;
                }

                child.measure(MeasureSpec.makeMeasureSpec((int)cellWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int)cellHeight, MeasureSpec.EXACTLY));

                lp1 = (MenuContentLayout$LayoutParams)child.getLayoutParams();

                // Children are placed from top to bottom, from left to right.
                lp1.left = (int)left;
                lp1.right = (int)(left + cellWidth);

                lp1.top = (int)top;
                lp1.bottom = (int)(top + cellHeight);

                left += cellWidth;

                childIndex++;

                // A column divider follows every item, including the last in its row, starting
                // where the cell ends.
                if (this.columnDivider != null) {
                    this.columnDividerBounds.add(new Rect((int)left, (int)top,
                            (int)(left + this.columnDividerWidth), (int)(top + cellHeight)));
                }

                left += this.columnDividerWidth;
                continue;
            }

            // The last item placed is stretched to the parent's width
            if (lp1 != null) lp1.right = ii;

            // From the top of the container
            top += cellHeight;

            // There is no divider below the last row, matching the height computed for
            // setMeasuredDimension.
            if ((this.rowDivider == null) || (rowIndex >= maxRows)) continue;

            this.rowDividerBounds.add(new Rect(0, (int)top,
                    ii, (int)(top + this.rowDividerHeight)));

            top += this.rowDividerHeight;
            continue;
        }
    }

    /**
     * Focus the same item as previously, if it still exist
     */
    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        // The state comes from onSaveInstanceState. A saved -1 passes the bound check, and
        // getChildAt returns null for it, so no child is focused.
        MenuContentLayout$SavedState ss = (MenuContentLayout$SavedState)state;
        super.onRestoreInstanceState(ss.getSuperState());

        if (ss.focusedIndex < getChildCount()) {
            View child = getChildAt(ss.focusedIndex);
            if (child != null) child.requestFocus();
        }
    }

    /**
     * <p>Saves the index of the focused child, or -1 when no child has focus.</p>
     */
    @Override
    protected final Parcelable onSaveInstanceState() {

        Parcelable parcelable = super.onSaveInstanceState();
        View child = getFocusedChild();

        int ii;
        for (ii = getChildCount() - 1; ii >= 0; ii--) {
            if (getChildAt(ii) == child) return new MenuContentLayout$SavedState(parcelable, ii);
        }

        return new MenuContentLayout$SavedState(parcelable, -1);
    }
}
