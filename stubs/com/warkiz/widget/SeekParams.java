// Stand-in for SeekParams of the IndicatorSeekBar library (not on Maven Central): the state sent
// to OnSeekChangeListener.onSeeking.
package com.warkiz.widget;

public class SeekParams {
    /**
     * Only progress is kept here; the library's SeekParams also carries fields such as seekBar,
     * fromUser and tickText.
     */
    public int progress;

    SeekParams(int progress) {
        this.progress = progress;
    }
}
