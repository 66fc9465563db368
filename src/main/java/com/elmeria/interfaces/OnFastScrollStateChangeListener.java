/*
 * Callbacks for when a fast-scroll gesture starts and stops.
 */
package com.elmeria.interfaces;

public interface OnFastScrollStateChangeListener {

    void onFastScrollStart();

    void onFastScrollStop();

}
