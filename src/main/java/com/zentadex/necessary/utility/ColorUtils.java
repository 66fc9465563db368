/*
 * Resolves a color resource id into its actual color value for the given context through
 * ContextCompat.
 */
package com.zentadex.necessary.utility;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class ColorUtils {
    public static int getActualColor(Context context,int color){
        return ContextCompat.getColor(context,color);
    }
}
