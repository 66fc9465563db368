/*
 * Draws one-pixel separators after each attached child of a RecyclerView: horizontal lines under
 * rows or vertical lines to the right of columns. The constructor loads the theme's listDivider
 * drawable and checks the orientation. getItemOffsets reserves one pixel on the bottom or right of
 * each item, and onDraw paints the drawable into that strip. When the theme supplies no divider,
 * no space is reserved and nothing is drawn.
 */
package com.zentadex.first_screen;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Resolved against the context's theme in the constructor; index 0 of the styled attributes
     * corresponds to this single entry.
     */
    private static final int[] ATTRS = new int[] {
            android.R.attr.listDivider
    };

    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;

    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

    /**
     * Null when the theme defines no listDivider; onDraw and getItemOffsets both check for that.
     */
    private Drawable mDivider;

    private int mOrientation;

    public DividerItemDecoration(Context context, int orientation) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        mDivider = styledAttributes.getDrawable(0);
        // The TypedArray is recycled once the drawable has been read from it.
        styledAttributes.recycle();
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Only the two LinearLayoutManager constants are accepted; any other value, e.g. 5, throws
        // IllegalArgumentException.
        if(orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Draws nothing until a layout manager is attached, or when there is no divider drawable.
        if(parent.getLayoutManager() == null || mDivider == null) return;
        if(mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * Draws for every attached child, the last one included, spanning the parent's width inside
     * its left and right padding.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() -  parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0 ; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView v = new RecyclerView(parent.getContext());

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts just past the child's bottom margin and is one pixel tall, whatever
            // the drawable's own height. For example, a child ending at 120 with margin 4 gets a
            // line from 124 to 125.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + 1;
            mDivider.setBounds(left, top, right, bottom);

            mDivider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Mirrors drawVertical on the x axis: a one-pixel column starts after the child's
            // right margin and spans the padded height.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + 1;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if(mDivider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (mOrientation == VERTICAL_LIST) {
            // One pixel on the bottom (vertical) or on the right (horizontal) matches the strip
            // the draw methods fill.
            outRect.set(0, 0, 0, 1);
        } else {
            outRect.set(0, 0, 1, 0);
        }
    }
}
