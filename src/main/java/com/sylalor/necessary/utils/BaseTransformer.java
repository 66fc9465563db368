/*
 * Common first step for ViewPager page transitions: transformPage resets every property a
 * transition might have changed, then calls the subclass's onTransform with the same position.
 * Position is 0 for the centred page and -1 or 1 for the pages one width to the left or right.
 */
package com.sylalor.necessary.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Base of the page transitions. Each page is first put back to its plain state, so a transition
 * only sets what it changes. Without paging the pager's own slide is cancelled and the page stays
 * in place; pages out of view are hidden.
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View view, float position);

    @Override
    public void transformPage(View view, float position) {
        // The pager reuses page views, so a rotation or scale left by the last frame would
        // otherwise stay.
        view.setRotation(0f);
        view.setRotationX(0f);
        view.setRotationY(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setTranslationY(0f);
        // The pager moves a page by width × position, and this cancels it: at position 0.5 the
        // page is shifted back half a width to stay in place.
        view.setTranslationX(isPagingEnabled() ? 0f : -view.getWidth() * position);
        // Pages at or beyond one page away become invisible; those in between stay fully opaque
        // unless onTransform changes them.
        view.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
        onTransform(view, position);
    }

    /**
     * Subclasses return true to keep the normal slide.
     */
    protected boolean isPagingEnabled() {
        return false;
    }
}
