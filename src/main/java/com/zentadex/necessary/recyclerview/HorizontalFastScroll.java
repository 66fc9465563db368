/*
 * Adds a horizontal seek bar along the bottom of a RelativeLayout and a centred page-number popup,
 * letting the user drag a thumb to jump through a horizontal RecyclerView. The constructor builds
 * both views with a default maximum of 10. setAdapter must be called next to read the item count,
 * reverse-layout flag and orientation from the list's LinearLayoutManager. While dragging, each
 * 1-based thumb value is shown in the popup and passed zero-based to the Tracking listener. On
 * release the list scrolls to that item and the popup hides half a second later.
 */
package com.zentadex.necessary.recyclerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylalor.quran_bangla.R;
import com.zentadex.necessary.utility.Theme;
import com.zentadex.necessary.utility.Utils;
import com.zentadex.necessary.utility.language.LanguageUtils;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.IndicatorType;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.Objects;

public class HorizontalFastScroll {
    private Context context;
    private RelativeLayout parentLayout;
    private LinearLayoutManager rvLayoutManager;
    private IndicatorSeekBar fastScrollerIndicator;
    private RecyclerView recyclerView;
    private boolean isLightTheme, r2l;
    /**
     * totalCount is the seek bar maximum and the number shown as the popup's total; it stays 10
     * until setAdapter reads the layout manager's item count.
     */
    private int totalCount = 10, visibility;
    private RelativeLayout toastLayout;
    /**
     * handler and runnable hold the pending popup-hide task so that a new drag can cancel it.
     */
    private Handler handler;
    private Runnable runnable;
    private Tracking tracking;
    private TextView tvPageNo, tvOutOf;

    /**
     * Receives each thumb position while seeking, already converted to a zero-based item index.
     */
    public interface Tracking {
        void onTracking(int value);
    }

    public HorizontalFastScroll(Context context, RelativeLayout parentLayout) {
        this.context = context;
        this.parentLayout = parentLayout;
        isLightTheme = Theme.isLightTheme();
        initFastScroller();
    }

    private void initFastScroller() {
        // Built before setAdapter, so r2l is still false and max is 10 here; initNecessary later
        // updates both. The range starts at 1, so the thumb value is a 1-based item number, and
        // the transparent track colours leave only the thumb visible.
        fastScrollerIndicator = IndicatorSeekBar.with(context)
                .min(1)
                .max(totalCount)
                .progress(1)
                .r2l(r2l)
                .indicatorColor(getIndicatorColor())
                .indicatorTextSize(20)
                .onlyThumbDraggable(true)
                .indicatorTextColor(Color.WHITE)
                .showIndicatorType(IndicatorType.NONE)
                .thumbDrawable(getThumbDrawable())
                .thumbSize(30)
                .trackProgressColor(Color.TRANSPARENT)
                .trackBackgroundColor(Color.TRANSPARENT)
                .build();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.leftMargin = 15;
        layoutParams.rightMargin = 15;
        // The negative bottom margin pushes the bar 15 pixels past the parent's bottom edge.
        layoutParams.bottomMargin = -15;
        fastScrollerIndicator.setLayoutParams(layoutParams);
        parentLayout.addView(fastScrollerIndicator);

        // Inflated without a parent, so layout params are set explicitly before it is added
        // centred in the parent.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.qp_fast_scroller_toast, null, false);
        RelativeLayout.LayoutParams toastLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        toastLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        toastLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        view.setLayoutParams(toastLayoutParams);
        view.setGravity(Gravity.CENTER);
        parentLayout.addView(view);
        toastLayout = view.findViewById(R.id.toastLayout);
        tvPageNo = view.findViewById(R.id.tvPageNo);
        tvOutOf = view.findViewById(R.id.tvOutOf);
        // The popup stays hidden until a drag begins.
        toastLayout.setVisibility(View.GONE);
    }

    private int getIndicatorColor() {
        if (isLightTheme) {
            return ContextCompat.getColor(context, R.color.primaryColorLightTheme);
        } else {
            return ContextCompat.getColor(context, R.color.primaryColorDarkThemeTrans);
        }
    }

    private Drawable getThumbDrawable() {
        Drawable drawable;
        if (isLightTheme) {
            drawable = AppCompatResources.getDrawable(context, R.drawable.qp_thumb_drawable_light);
        } else {
            drawable = AppCompatResources.getDrawable(context, R.drawable.qp_thumb_drawable_dark);
        }
        // Throws NullPointerException if the theme's thumb drawable cannot be loaded.
        Objects.requireNonNull(drawable);
        return drawable;
    }

    /**
     * The RecyclerView must already have a LinearLayoutManager: any other manager fails the cast
     * and a missing one throws. The item count is read only here, so this needs calling again
     * after the data size changes.
     */
    public void setAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        rvLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        Objects.requireNonNull(rvLayoutManager);
        initNecessary();
        scrollListener();
    }

    private void initNecessary() {
        totalCount = rvLayoutManager.getItemCount();
        r2l = rvLayoutManager.getReverseLayout();
        // The scroller is shown only for horizontal lists; vertical ones keep it GONE.
        if (rvLayoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        fastScrollerIndicator.setMax(totalCount);
        fastScrollerIndicator.setR2L(r2l);
        fastScrollerIndicator.setVisibility(visibility);
        tvOutOf.setText(LanguageUtils.getNumericDigits(totalCount));
    }

    private void scrollListener() {
        recyclerViewScroll();
        fastScrollerScroll();
    }

    private void recyclerViewScroll() {
    }

    private void fastScrollerScroll() {
        fastScrollerIndicator.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Example: thumb at 5 of 40 reports index 4 to the listener and shows 5 in the
                // popup.
                int position = seekParams.progress;
                if (tracking != null) {
                    tracking.onTracking(position - 1);
                }
                tvPageNo.setText(LanguageUtils.getNumericDigits(position));
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                // Cancels a hide scheduled by the previous release so the popup stays visible
                // during this drag.
                if (handler != null && runnable != null) {
                    handler.removeCallbacks(runnable);
                }
                toastLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Converts the 1-based thumb value back to the adapter index before scrolling.
                int position = seekBar.getProgress();
                recyclerView.scrollToPosition(position - 1);
                if (handler != null && runnable != null) {
                    handler.removeCallbacks(runnable);
                }
                // The Handler binds to the current thread's Looper, the UI thread in these
                // callbacks, so the runnable can touch views.
                handler = new Handler();
                runnable = () -> {
                    // The cast requires the constructor's context to be an Activity; the popup is
                    // left alone when Utils.isActivityActive reports the activity inactive.
                    if (Utils.isActivityActive((Activity) context))
                        toastLayout.setVisibility(View.GONE);
                };
                handler.postDelayed(runnable, 500);
            }
        });
    }

    /**
     * Takes a value in the seek bar's 1 to totalCount range, the same 1-based numbering the thumb
     * uses.
     */
    public void updateProgress(int progress) {
        fastScrollerIndicator.setProgress(progress);
    }

    public void setOnTrackingListener(HorizontalFastScroll.Tracking tracking) {
        this.tracking = tracking;
    }

}
