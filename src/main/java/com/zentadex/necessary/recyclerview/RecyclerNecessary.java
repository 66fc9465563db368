/*
 * Static helpers for RecyclerViews: turning the current scroll offset into an item index, clamping
 * a value into a range, and colouring a FastScrollRecyclerView's thumb and popup for the current
 * theme. The single-argument position method measures scroll progress along the layout manager's
 * axis and passes it as a fraction to the two-argument form. That form scales the fraction by the
 * adapter's item count and clamps the result with getValueInRange.
 */
package com.zentadex.necessary.recyclerview;

import android.content.Context;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylalor.quran_bangla.R;
import com.zentadex.necessary.utility.Theme;
import com.elmeria.views.FastScrollRecyclerView;

import java.util.Objects;

public class RecyclerNecessary {

    /**
     * Requires a LinearLayoutManager; any other manager fails the cast and a missing one throws.
     */
    public static int getRecyclerViewPosition(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        Objects.requireNonNull(layoutManager);
        int offset, extent, range;
        if (layoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
            offset = recyclerView.computeHorizontalScrollOffset();
            extent = recyclerView.computeHorizontalScrollExtent();
            range = recyclerView.computeHorizontalScrollRange();
        } else {
            offset = recyclerView.computeVerticalScrollOffset();
            extent = recyclerView.computeVerticalScrollExtent();
            range = recyclerView.computeVerticalScrollRange();
        }
        Log.d("DREG_SCROLL", "offset: " + offset);
        Log.d("DREG_SCROLL", "extent: " + extent);
        Log.d("DREG_SCROLL", "range: " + range);
        // Progress is the offset divided by the scrollable distance. Example: offset 500, extent
        // 1000 and range 3000 give 0.25. If the content fits, so range equals extent at offset 0,
        // 0/0 is NaN, which later casts to 0.
        float scrollProgress = (float) offset / ((float) range - extent);
        return getRecyclerViewPosition(recyclerView, scrollProgress);
    }

    /**
     * Returns -1 for a null view and throws if the view has no adapter.
     */
    public static int getRecyclerViewPosition(RecyclerView recyclerView, float offsetProgress) {
        if (recyclerView == null) return -1;

        int totalCount = Objects.requireNonNull(recyclerView.getAdapter()).getItemCount();

        // Example: progress 0.25 with 40 items gives 10, and progress 1.0 gives 40, clamped to 39.
        // With no items the maximum is -1, so the result is -1.
        return (int) getValueInRange(0, totalCount - 1,
                (int) (offsetProgress * (float) totalCount));
    }

    /**
     * Clamps value into [min, max]; when min exceeds max, max is returned.
     */
    public static float getValueInRange(float min, float max, float value) {
        return Math.min(Math.max(min, value), max);
    }

    /**
     * Sets popup background, popup text, thumb and inactive-thumb colours for the light or dark
     * theme chosen by Theme.isLightTheme().
     */
    public static void setFastScrollColor(Context context, FastScrollRecyclerView recyclerView) {
        if (Theme.isLightTheme()) {
            recyclerView.setPopupBgColor(ContextCompat.getColor(context, R.color.primaryColorLightTheme));
            recyclerView.setPopupTextColor(ContextCompat.getColor(context, R.color.toolbar_item_color_light));
            recyclerView.setThumbColor(ContextCompat.getColor(context, R.color.primaryColorLightTheme));
            recyclerView.setThumbInactiveColor(ContextCompat.getColor(context, R.color.primaryColorLightThemeDark));
        } else {
            recyclerView.setPopupBgColor(ContextCompat.getColor(context, R.color.primaryColorDarkThemeTrans));
            recyclerView.setPopupTextColor(ContextCompat.getColor(context, R.color.toolbar_item_color_dark));
            recyclerView.setThumbColor(ContextCompat.getColor(context, R.color.thumbColorDarkTheme));
            recyclerView.setThumbInactiveColor(ContextCompat.getColor(context, R.color.thumbColorInactiveDarkTheme));
        }
    }

}
