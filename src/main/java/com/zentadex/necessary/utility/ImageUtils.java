/*
 * Turns a drawable into its colour negative by attaching a ColorMatrix filter.
 */
package com.zentadex.necessary.utility;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

public class ImageUtils {

    /**
     * Negative of the drawable's colours (alpha kept), used for pages in the dark theme: black
     * text on white becomes white on black. A null drawable (missing file) gives null.
     */
    public static Drawable invert(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // Each colour channel becomes 255 minus itself and alpha is kept: a grey of 200 turns into
        // 55, and transparent pixels stay transparent.
        ColorMatrix negative = new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0
        });
        // mutate keeps the filter off other drawables loaded from the same resource.
        Drawable inverted = drawable.mutate();
        inverted.setColorFilter(new ColorMatrixColorFilter(negative));
        return inverted;
    }
}
