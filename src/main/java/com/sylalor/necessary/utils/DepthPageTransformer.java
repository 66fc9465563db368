/*
 * Page transformer for a depth effect: pages at or before position 0 are reset to no offset and
 * full scale, while a page in (0,1] fades, is held over the centre and shrinks toward MIN_SCALE.
 * Pages beyond 1 are left untouched.
 */
package com.sylalor.necessary.utils;

import android.view.View;

public class DepthPageTransformer extends BaseTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    protected void onTransform(View view, float position) {
        if (position <= 0f) {
            view.setTranslationX(0f);
            view.setScaleX(1f);
            view.setScaleY(1f);
        } else if (position <= 1f) { // (0,1]
            // Fade the page out.
            view.setAlpha(1 - position);

            // Counteract the default slide transition
            view.setPivotY(view.getHeight() * 0.5f);
            view.setTranslationX(view.getWidth() * -position);

            // Scale the page down (between MIN_SCALE and 1)
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        }
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }
}
