/*
 * A LinearLayout subtype that adds no behaviour and has only the inflation constructor, so XML
 * layouts can declare it under its own class name.
 */
package com.zentadex.necessary.utility.footer_behaviour_previous;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A bottom bar that FooterBarBehavior moves with the app bar.
 */
public class FooterBarLayout extends LinearLayout {
    public FooterBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
