/*
 * Moves shrunk superscript text up by the ascent it lost, so its top meets the top of the
 * full-size text; measuring and drawing apply the same shift.
 */
package com.sylalor.necessary.utils;

import android.text.TextPaint;
import android.text.style.SuperscriptSpan;

/**
 * Raises text that was shrunk by the given factor so its top lines up with the top of the
 * full-size text around it, instead of sharing its baseline.
 */
public class TopAlignSuperscriptSpan extends SuperscriptSpan {

    private final float sizeFactor;

    public TopAlignSuperscriptSpan(float sizeFactor) {
        // A factor of 0, a negative one, or one of 1 or more would give no shift or a wrong one,
        // so it falls back to 0.5.
        this.sizeFactor = sizeFactor > 0f && sizeFactor < 1f ? sizeFactor : 0.5f;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        // With ascent -10 and factor 0.5: -10 / 0.5 - (-10) = -10, so the baseline moves 10 px up;
        // the int cast drops any fraction.
        float ascent = tp.ascent();
        // ascent is negative, so the shift moves the text up by the height it lost.
        tp.baselineShift += (int) (ascent / sizeFactor - ascent);
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        // Measuring with the same shift makes the line reserve the raised height.
        updateDrawState(tp);
    }
}
