/*
 * Wraps the fast-scroll list's touch handling so that a failing pinch event ends quietly instead
 * of crashing the screen. Both the intercept path and the touch path run the superclass first, and
 * only the IllegalArgumentException case is changed.
 */
package com.zentadex.necessary.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.elmeria.views.FastScrollRecyclerView;

/**
 * The page list. A pinch on a page can leave the list with a pointer index it no longer has,
 * which makes the touch handling throw IllegalArgumentException; such an event is dropped.
 */
public class HackyRecyclerView extends FastScrollRecyclerView {

    public HackyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false lets the children receive the event instead of the list taking it.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
