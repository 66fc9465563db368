/*
 * Gives RecyclerView rows a position-based tap callback without any adapter setting click
 * listeners itself. A child-attach listener puts one shared click listener on each row as it
 * appears and removes it as the row leaves. That click listener maps the tapped view back to its
 * adapter position and forwards the tap. Only one callback is held: setting another one replaces
 * it, and null turns taps off.
 */
package com.zentadex.first_screen;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylalor.quran_bangla.R;

/**
 * Reports taps on the rows of a RecyclerView. One instance is kept per RecyclerView in its
 * R.id.item_click_support tag, so addTo returns the same instance when called again.
 */
public class ItemClickSupport {
    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap made while no callback is set is ignored.
            if (onItemClickListener == null) {
                return;
            }
            int position = recyclerView.getChildViewHolder(v).getAdapterPosition();
            // NO_POSITION comes back when the holder's position cannot be resolved, for example
            // while a removal is still pending; such taps are dropped.
            if (position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClicked(recyclerView, position, v);
            }
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(@NonNull View view) {
            view.setOnClickListener(onClickListener);
        }

        @Override
        public void onChildViewDetachedFromWindow(@NonNull View view) {
            // Clearing the listener on detach means views waiting for reuse hold no click listener
            // until they are attached again.
            view.setOnClickListener(null);
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setTag(R.id.item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        // Reusing the instance found in the tag means a second addTo call never registers a second
        // attach listener.
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(view);
        }
        return support;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
