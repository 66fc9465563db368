/*
 * Page transformer that turns each page about a vertical edge as it scrolls, so neighbouring pages
 * swing like the faces of a cube.
 */
package com.sylalor.necessary.utils;

import android.view.View;

public class CubeOutTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        // Negative positions hinge on the right edge and others on the left; position 0.5 gives a
        // 45° turn.
        view.setPivotX(position < 0 ? view.getWidth() : 0);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationY(90f * position);
    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }
}
