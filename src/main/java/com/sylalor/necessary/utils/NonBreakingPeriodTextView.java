/*
 * Re-wraps its editable text by hand each time the view's size changes. It measures every
 * character with the view's paint. When a line runs past the padded width, it turns the last
 * whitespace on that line into a newline. The text is set again only if a break was added. Nothing
 * happens when there is no editable text or the content width is zero.
 */
package com.sylalor.necessary.utils;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView ensuring that period is not wrapped on its own line.
 */
public class NonBreakingPeriodTextView extends TextView {

    @SuppressWarnings("unused")
    private static final String TAG = "NonBreakingPeriodTextView";

    public NonBreakingPeriodTextView(Context context) {
        super(context);
    }

    public NonBreakingPeriodTextView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Editable editable = getEditableText();

        if (editable == null) {
            return;
        }

        int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();

        if (maxWidth==0) {
            return;
        }

        Paint paint = getPaint();
        // Widths are measured once up front. Replacing one whitespace with one newline keeps the
        // length the same, so textWidths stays aligned with the text.
        float[] textWidths = new float[editable.length()];
        paint.getTextWidths(editable.toString(), textWidths);

        int lastWhitespacePos = -1;
        float lineWidth = 0;
        boolean recalculateLineWidth = false;
        boolean lineBreakAdded = false;

        for (int i =0;i < editable.length();i++) {
            lineWidth += textWidths[i];
            char c = editable.charAt(i);

            if (c == '\n') {
                recalculateLineWidth = true;
            } else if (Character.isWhitespace(c)) {
                lastWhitespacePos = i;
            } else if (lineWidth>maxWidth && lastWhitespacePos>=0) {
                editable.replace(lastWhitespacePos, lastWhitespacePos+1, "\n");
                // Scanning restarts at the new newline: i++ then moves past it and lineWidth is
                // reset below. A word wider than the line has no whitespace since the last break,
                // so it is left to overflow.
                i = lastWhitespacePos;
                lastWhitespacePos = -1;
                lineBreakAdded = true;
                recalculateLineWidth = true;
            }

            if (recalculateLineWidth) {
                recalculateLineWidth = false;
                lineWidth = 0;
            }
        }

        if (lineBreakAdded) {
            setText(editable);
        }
    }
}
