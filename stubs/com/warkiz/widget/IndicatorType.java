// Stand-in for IndicatorType of the IndicatorSeekBar library (not on Maven Central): the kinds of
// value bubble shown over the thumb. Only NONE is used, so no bubble is ever drawn.
package com.warkiz.widget;

public final class IndicatorType {
    public static final int NONE = 0;

    private IndicatorType() {
    }
}
