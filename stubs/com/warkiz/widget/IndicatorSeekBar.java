// Stand-in for IndicatorSeekBar of the IndicatorSeekBar library (not on Maven Central), written
// from HorizontalFastScroll's calls: a seek bar built by a Builder, with whole-number progress
// between min and max, a thumb drawable, optional right-to-left direction and a listener told
// while the user drags. The value bubble is shown for no IndicatorType but NONE exists here.
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

public class IndicatorSeekBar extends View {
    private float min, max, progress;
    private boolean r2l, onlyThumbDraggable, tracking;
    private Drawable thumb;
    private int thumbSize;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSeekChangeListener listener;

    IndicatorSeekBar(Builder builder) {
        super(builder.context);
        min = builder.min;
        max = builder.max;
        progress = builder.progress;
        r2l = builder.r2l;
        onlyThumbDraggable = builder.onlyThumbDraggable;
        thumb = builder.thumbDrawable;
        thumbSize = Math.round(builder.thumbSize * getResources().getDisplayMetrics().density);
        float trackWidth = 2 * getResources().getDisplayMetrics().density;
        backgroundPaint.setColor(builder.trackBackgroundColor);
        backgroundPaint.setStrokeWidth(trackWidth);
        progressPaint.setColor(builder.trackProgressColor);
        progressPaint.setStrokeWidth(trackWidth);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(min, Math.min(max, progress));
        invalidate();
    }

    public void setMax(float max) {
        this.max = Math.max(min, max);
        setProgress(progress);
    }

    public void setR2L(boolean r2l) {
        this.r2l = r2l;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = thumbSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float trackStart() {
        return getPaddingLeft() + thumbSize / 2f;
    }

    private float trackLength() {
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - thumbSize);
    }

    /** x of the thumb centre; min sits on the left, or on the right when r2l. */
    private float thumbX() {
        float fraction = max > min ? (progress - min) / (max - min) : 0;
        return trackStart() + (r2l ? 1 - fraction : fraction) * trackLength();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + thumbSize / 2f;
        float start = trackStart(), end = start + trackLength(), x = thumbX();
        canvas.drawLine(start, y, end, y, backgroundPaint);
        canvas.drawLine(r2l ? end : start, y, x, y, progressPaint);
        // With no thumb drawable, nothing marks the thumb in this stub, whereas the library draws
        // a filled circle in its thumb colour.
        if (thumb != null) {
            int half = thumbSize / 2;
            thumb.setBounds(Math.round(x) - half, Math.round(y) - half, Math.round(x) + half, Math.round(y) + half);
            thumb.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (onlyThumbDraggable && Math.abs(event.getX() - thumbX()) > thumbSize) {
                    return false;
                }
                tracking = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                seekTo(event.getX(), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    seekTo(event.getX(), false);
                }
                return tracking;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    tracking = false;
                    seekTo(event.getX(), false);
                    if (listener != null) {
                        listener.onStopTrackingTouch(this);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Moves the thumb under x (unless only a drag may move it and this is the touch-down). */
    private void seekTo(float x, boolean down) {
        int old = getProgress();
        if (!(down && onlyThumbDraggable)) {
            float fraction = Math.max(0, Math.min(1, (x - trackStart()) / trackLength()));
            setProgress(Math.round(min + (r2l ? 1 - fraction : fraction) * (max - min)));
        }
        if (listener != null && (down || getProgress() != old)) {
            listener.onSeeking(new SeekParams(getProgress()));
        }
    }

    public static class Builder {
        final Context context;
        float min = 0, max = 100, progress = 0;
        boolean r2l, onlyThumbDraggable;
        int trackBackgroundColor = 0xFFD7D7D7, trackProgressColor = 0xFF009688, thumbSize = 14;
        Drawable thumbDrawable;

        Builder(Context context) {
            this.context = context;
        }

        public Builder min(float min) {
            this.min = min;
            return this;
        }

        public Builder max(float max) {
            this.max = max;
            return this;
        }

        public Builder progress(float progress) {
            this.progress = progress;
            return this;
        }

        public Builder r2l(boolean r2l) {
            this.r2l = r2l;
            return this;
        }

        public Builder onlyThumbDraggable(boolean onlyThumbDraggable) {
            this.onlyThumbDraggable = onlyThumbDraggable;
            return this;
        }

        public Builder thumbDrawable(Drawable thumbDrawable) {
            this.thumbDrawable = thumbDrawable;
            return this;
        }

        /** In dp. */
        public Builder thumbSize(int thumbSize) {
            this.thumbSize = thumbSize;
            return this;
        }

        public Builder trackProgressColor(int color) {
            trackProgressColor = color;
            return this;
        }

        public Builder trackBackgroundColor(int color) {
            trackBackgroundColor = color;
            return this;
        }

        /** Only IndicatorType.NONE exists here, so no bubble is drawn. */
        public Builder showIndicatorType(int indicatorType) {
            return this;
        }

        // The bubble's colours and text size: there is no bubble for NONE to apply them to.
        public Builder indicatorColor(int color) {
            return this;
        }

        public Builder indicatorTextColor(int color) {
            return this;
        }

        public Builder indicatorTextSize(int sp) {
            return this;
        }

        public IndicatorSeekBar build() {
            return new IndicatorSeekBar(this);
        }
    }
}
