/*
 * Passes text through ICU's ArabicShaping to replace each Arabic letter with the contextual form
 * it has at its position. If shaping fails, the input is returned unchanged.
 */
package com.sylalor.necessary.utils;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

/**
 * Turns Arabic letters into their joined presentation forms, for fonts that do not join them
 * themselves.
 */
public class ArabicFarsiUrduGlyphUtils {

    public static String formatToDisplayArabic(String text) {
        try {
            // LENGTH_GROW_SHRINK lets the output differ in length from the input, as when two
            // letters merge into one ligature.
            return new ArabicShaping(ArabicShaping.LETTERS_SHAPE | ArabicShaping.TEXT_DIRECTION_LOGICAL
                    | ArabicShaping.LENGTH_GROW_SHRINK).shape(text);
        } catch (ArabicShapingException e) {
            e.printStackTrace();
            return text;
        }
    }
}
