/*
 * Slides a view out of sight as vertical nested scrolls move content up, and back in as they move
 * it down; onStartNestedScroll chooses which scrolls are followed and onNestedPreScroll moves the
 * view.
 */
package com.zentadex.necessary.utility.behaviour;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

public class BottomLayoutBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    public BottomLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed, int type) {
        // The offset stays between 0 (fully shown) and the view's height (fully hidden). With
        // height 120, offset 100 and dy 40, the sum is 140, which is clamped to 120.
        child.setTranslationY(Math.max(0f, Math.min(child.getHeight(), child.getTranslationY() + dy)));
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int axes, int type) {
        // This is an exact equality test, so a scroll that reports both axes at once is not
        // followed.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

}
