// Stands in for lsjwzh's RecyclerViewPager: a RecyclerView whose items are pages. A drag settles
// on the page nearest the centre, a fling moves one page when single-page fling is on, and every
// change of the centred page is reported to the listeners.
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewPager extends RecyclerView {

    public interface OnPageChangedListener {
        void onPageChanged(int oldPosition, int newPosition);
    }

    private final List<OnPageChangedListener> listeners = new ArrayList<>();
    private boolean singlePageFling;
    private int currentPosition = NO_POSITION;
    private int dragStartPosition = NO_POSITION;

    /**
     * Attributes go only to RecyclerView here; the library also reads its own rvp_ attributes,
     * such as rvp_singlePageFling, which in this stub only setSinglePageFling sets.
     */
    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSinglePageFling(boolean singlePageFling) {
        this.singlePageFling = singlePageFling;
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (!singlePageFling) {
            return super.fling(velocityX, velocityY);
        }
        boolean horizontal = getLayoutManager() != null && getLayoutManager().canScrollHorizontally();
        int velocity = horizontal ? velocityX : velocityY;
        View centre = findCentreChild();
        if (centre == null || Math.abs(velocity) < getMinFlingVelocity()) {
            return false;
        }
        // One page on from the page centred when the drag began, not from the one centred now.
        int from = dragStartPosition != NO_POSITION ? dragStartPosition : getChildAdapterPosition(centre);
        int target = from + (velocity > 0 ? 1 : -1);
        int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
        smoothScrollToPosition(Math.max(0, Math.min(count - 1, target)));
        return true;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        View centre = findCentreChild();
        if (state == SCROLL_STATE_DRAGGING) {
            dragStartPosition = centre == null ? NO_POSITION : getChildAdapterPosition(centre);
        }
        if (state == SCROLL_STATE_IDLE && centre != null) {
            int offset = offsetFromCentre(centre);
            if (offset != 0) {
                boolean horizontal = getLayoutManager().canScrollHorizontally();
                smoothScrollBy(horizontal ? offset : 0, horizontal ? 0 : offset);
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        View centre = findCentreChild();
        if (centre == null) {
            return;
        }
        int position = getChildAdapterPosition(centre);
        if (position == NO_POSITION || position == currentPosition) {
            return;
        }
        int old = currentPosition;
        currentPosition = position;
        // The first layout only sets the starting page.
        if (old != NO_POSITION) {
            for (OnPageChangedListener listener : new ArrayList<>(listeners)) {
                listener.onPageChanged(old, position);
            }
        }
    }

    private View findCentreChild() {
        if (getLayoutManager() == null) {
            return null;
        }
        View nearest = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs(offsetFromCentre(child));
            if (distance < best) {
                best = distance;
                nearest = child;
            }
        }
        return nearest;
    }

    private int offsetFromCentre(View child) {
        if (getLayoutManager().canScrollHorizontally()) {
            return (child.getLeft() + child.getRight()) / 2 - getWidth() / 2;
        }
        return (child.getTop() + child.getBottom()) / 2 - getHeight() / 2;
    }
}
