// Stands in for futuremind's recycler fast scroller: a bar with a handle that follows the
// RecyclerView it is given and, when dragged, scrolls that RecyclerView to the matching item.
// Horizontal unless android:orientation="vertical".
package com.futuremind.recyclerviewfastscroll;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class FastScroller extends FrameLayout {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final boolean vertical;
    private final View handle;
    private RecyclerView recyclerView;
    private boolean dragging;

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        vertical = attrs != null && attrs.getAttributeIntValue(ANDROID_NS, "orientation", 0) == 1;
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        // Only this handle is drawn here; the library's scroller also shows a bubble with the
        // section title an adapter gives through SectionTitleProvider.
        handle = new View(context);
        handle.setBackgroundColor(Color.parseColor("#9E6B00"));
        addView(handle, vertical
                ? new LayoutParams(LayoutParams.MATCH_PARENT, size, Gravity.TOP)
                : new LayoutParams(size, LayoutParams.MATCH_PARENT, Gravity.START));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (!dragging) {
                    int offset = vertical ? rv.computeVerticalScrollOffset() : rv.computeHorizontalScrollOffset();
                    int range = vertical ? rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent()
                            : rv.computeHorizontalScrollRange() - rv.computeHorizontalScrollExtent();
                    moveHandle(range <= 0 ? 0f : (float) offset / range);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                float handleSize = vertical ? handle.getHeight() : handle.getWidth();
                float track = (vertical ? getHeight() : getWidth()) - handleSize;
                float along = (vertical ? event.getY() : event.getX()) - handleSize / 2;
                float fraction = track <= 0 ? 0f : Math.max(0f, Math.min(1f, along / track));
                moveHandle(fraction);
                int count = recyclerView.getAdapter().getItemCount();
                recyclerView.scrollToPosition(Math.round(fraction * (count - 1)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveHandle(float fraction) {
        if (vertical) {
            handle.setTranslationY(fraction * (getHeight() - handle.getHeight()));
        } else {
            handle.setTranslationX(fraction * (getWidth() - handle.getWidth()));
        }
    }
}
