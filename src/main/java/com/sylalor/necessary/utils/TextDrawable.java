/*
 * An oval ShapeDrawable that draws an optional border and a centred string on top of its fill. All
 * values come from Builder, and the drawable is built by buildRound, which sets the text and fill
 * colour. Sizes left at -1 fall back to the bounds: no intrinsic size, and a font size of half the
 * shorter side.
 */
package com.sylalor.necessary.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * A filled circle (or oval) with a border and a centred text, e.g. a verse number.
 */
public class TextDrawable extends ShapeDrawable {

    private final Paint textPaint;
    private final Paint borderPaint;
    private final String text;
    /**
     * -1 unless set, in which case the drawable reports no intrinsic size and takes whatever
     * bounds it is given.
     */
    private final int width;
    private final int height;
    private final int fontSize;
    private final int borderThickness;

    private TextDrawable(Builder builder) {
        super(new OvalShape());
        text = builder.text;
        width = builder.width;
        height = builder.height;
        fontSize = builder.fontSize;
        borderThickness = builder.borderThickness;
        getPaint().setColor(builder.color);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(builder.textColor);
        textPaint.setFakeBoldText(builder.bold);
        textPaint.setTypeface(builder.bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        textPaint.setTextAlign(Paint.Align.CENTER);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(builder.borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderThickness);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        // The inherited draw fills the oval with the paint colour set in the constructor.
        super.draw(canvas);
        Rect r = getBounds();
        if (borderThickness > 0) {
            RectF rect = new RectF(r);
            // The stroke is centred on the outline, so insetting by half its width keeps it inside
            // the bounds: a thickness of 4 insets by 2.
            rect.inset(borderThickness / 2f, borderThickness / 2f);
            canvas.drawOval(rect, borderPaint);
        }
        int w = r.width();
        int h = r.height();
        // Bounds of 48 × 40 with no font size give a text size of 20.
        textPaint.setTextSize(fontSize > 0 ? fontSize : Math.min(w, h) / 2f);
        // ascent is negative, so subtracting half of descent + ascent moves the baseline down and
        // centres the glyphs vertically.
        canvas.drawText(text, r.left + w / 2f, r.top + h / 2f - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        // The inherited method covers only the fill, so the text paint is updated here.
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        super.setColorFilter(cf);
        textPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // The area outside the oval is never painted, so the drawable is never opaque.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    public static class Builder {
        private String text = "";
        private int color;
        private int width = -1;
        private int height = -1;
        private int borderThickness;
        private int borderColor;
        private boolean bold;
        /**
         * -1 means the size is derived from the bounds when drawing.
         */
        private int fontSize = -1;
        /**
         * Opaque white in ARGB.
         */
        private int textColor = 0xFFFFFFFF;

        /**
         * Only returns the builder, as endConfig does.
         */
        public Builder beginConfig() {
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder withBorder(int thickness, int color) {
            borderThickness = thickness;
            borderColor = color;
            return this;
        }

        public Builder bold() {
            bold = true;
            return this;
        }

        public Builder fontSize(int size) {
            fontSize = size;
            return this;
        }

        public Builder textColor(int color) {
            textColor = color;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        /**
         * Each call builds a new drawable from the builder's current values.
         */
        public TextDrawable buildRound(String text, int color) {
            this.text = text;
            this.color = color;
            return new TextDrawable(this);
        }
    }
}
