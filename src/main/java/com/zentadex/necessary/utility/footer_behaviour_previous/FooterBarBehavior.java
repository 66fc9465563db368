/*
 * Keeps a FooterBarLayout moving in step with an AppBarLayout in the same CoordinatorLayout.
 * layoutDependsOn registers the app bar as a dependency, and each time the app bar moves,
 * onDependentViewChanged shifts the footer.
 */
package com.zentadex.necessary.utility.footer_behaviour_previous;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class FooterBarBehavior extends CoordinatorLayout.Behavior<FooterBarLayout> {

    public FooterBarBehavior() {
        super();
    }

    public FooterBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FooterBarLayout child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FooterBarLayout child, View dependency) {
        // As the app bar scrolls up, its top goes negative. A top of -56 gives a translation of
        // 56, so the footer slides down by the same distance the bar moved up.
        child.setTranslationY(-dependency.getTop());
        // Returning true reports that the child's position changed.
        return true;
    }
}
