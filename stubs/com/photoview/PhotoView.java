// Stand-in for the PhotoView zoomable image view (its package renamed to com.photoview), which is
// not on Maven Central. Written from the page reader's calls: an ImageView that fits its image by
// the scale type it is given and zooms it by pinch and double tap between the given scales.
package com.photoview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private ScaleType fitType = ScaleType.FIT_CENTER;
    private float minScale = 1f, midScale = 1.75f, maxScale = 3f;
    private int zoomDuration = 200;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float target = clamp(getScale() * detector.getScaleFactor());
                scaleTo(target, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        // No fling is handled here, so a pan stops when the finger lifts; PhotoView keeps the
        // image moving after a fling.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                float target = scale < midScale ? midScale : scale < maxScale ? maxScale : minScale;
                animateScale(scale, target, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scaleDetector.isInProgress()) {
                    return true;
                }
                suppMatrix.postTranslate(-dx, -dy);
                boolean moved = applyMatrix(-dx, -dy);
                // A page at its edge (or not zoomed) lets the pager take the swipe.
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(moved);
                }
                return true;
            }
        });
    }

    /**
     * This stub checks no order among the three scales; PhotoView throws IllegalArgumentException
     * unless minimum < medium < maximum.
     */
    public void setMinimumScale(float scale) {
        minScale = scale;
    }

    public void setMediumScale(float scale) {
        midScale = scale;
    }

    public void setMaximumScale(float scale) {
        maxScale = scale;
    }

    public void setZoomTransitionDuration(int milliseconds) {
        zoomDuration = milliseconds;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The fit is done by baseMatrix; the view itself always draws through a matrix.
        fitType = scaleType;
        resetMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(getScale() > minScale);
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        if (event.getPointerCount() > 1 && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return gestureDetector.onTouchEvent(event) || handled;
    }

    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private float clamp(float scale) {
        return Math.max(minScale, Math.min(maxScale, scale));
    }

    private void scaleTo(float target, float focusX, float focusY) {
        float factor = target / getScale();
        suppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix(0, 0);
    }

    private void animateScale(float from, float to, final float focusX, final float focusY) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(zoomDuration);
        animator.addUpdateListener(animation -> scaleTo((float) animation.getAnimatedValue(), focusX, focusY));
        animator.start();
    }

    private void resetMatrix() {
        Drawable drawable = getDrawable();
        if (baseMatrix == null) {
            return; // called by the ImageView constructor before the fields exist
        }
        baseMatrix.reset();
        suppMatrix.reset();
        int viewW = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewH = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable != null && viewW > 0 && viewH > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewW, viewH);
            // Every scale type but FIT_XY gets the centred fit here, so CENTER_CROP, FIT_START and
            // the rest look like FIT_CENTER; PhotoView fits by each of them and rejects MATRIX.
            baseMatrix.setRectToRect(src, dst, fitType == ScaleType.FIT_XY
                    ? Matrix.ScaleToFit.FILL : Matrix.ScaleToFit.CENTER);
        }
        applyMatrix(0, 0);
    }

    /**
     * Keeps the zoomed image covering the view (centred where it is smaller) and draws it.
     * Returns whether the requested move was carried out, i.e. the image was not at its edge.
     */
    private boolean applyMatrix(float wantedX, float wantedY) {
        Drawable drawable = getDrawable();
        float fixX = 0, fixY = 0;
        if (drawable != null) {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            fixX = fix(rect.left, rect.right, getWidth());
            fixY = fix(rect.top, rect.bottom, getHeight());
            suppMatrix.postTranslate(fixX, fixY);
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
        return Math.abs(wantedX + fixX) > 0.5f || Math.abs(wantedY + fixY) > 0.5f;
    }

    private static float fix(float start, float end, int size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
