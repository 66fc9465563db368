/*
 * Keeps a list and its empty view in step. An observer on whichever adapter is current calls
 * checkIfEmpty after each insert, removal or full change, and setAdapter and setEmptyView call it
 * too. So the two views swap visibility whenever the item count may have moved between zero and
 * non-zero.
 */
package com.zentadex.necessary.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.elmeria.views.FastScrollRecyclerView;

/**
 * A fast-scroll list that shows its empty view instead of itself while it has no items.
 */
public class RecyclerViewEmptySupport extends FastScrollRecyclerView {
    private View emptyView;

    /**
     * Range changes and moves are not observed because they leave getItemCount unchanged.
     */
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public RecyclerViewEmptySupport(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        // Unregistering first stops a replaced adapter from toggling this view later.
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        // Without an empty view nothing is toggled. A null adapter counts as empty, so the list
        // stays hidden until an adapter with items is set.
        if (emptyView != null) {
            boolean isEmpty = getAdapter() == null || getAdapter().getItemCount() == 0;
            emptyView.setVisibility(isEmpty ? VISIBLE : GONE);
            setVisibility(isEmpty ? GONE : VISIBLE);
        }
    }
}
