/*
 * Reads system bar sizes in pixels from the platform's dimen resources and from the theme, and
 * sets up the window so the app's layout extends under transparent status and navigation bars. The
 * size readers keep no state and may be called in any order. getNavigationBarHeight expects the
 * value of getStatusBarHeight as its second argument. setNavigationBarHeight keeps a view sized
 * from window insets instead of from a one-off reading.
 */
package com.zentadex.necessary.utility;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;

/**
 * Sizes of the status bar, action bar and navigation bar in px, and the window set-up that lets
 * the reader draw its own bar backgrounds (status_bg / nav_bg) under translucent system bars.
 */
public class StatusToolNav {

    public static int getStatusBarHeight(Activity activity) {
        return getSystemDimen(activity.getResources(), "status_bar_height");
    }

    /**
     * The same height read from the system resources, for callers that have no activity.
     */
    public static int getStatusBarHeight() {
        return getSystemDimen(Resources.getSystem(), "status_bar_height");
    }

    public static int getActionBarHeight(Activity activity) {
        TypedValue typedValue = new TypedValue();
        // The final true resolves references so that data holds the dimension itself. With no
        // actionBarSize in the theme, the height is 0.
        if (activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.actionBarSize, typedValue, true)) {
            return TypedValue.complexToDimensionPixelSize(typedValue.data, activity.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * The part of the screen height the app window does not get. Displays that also leave the
     * status bar strip out of the app height report it in that gap, and it is taken off again.
     */
    public static int getNavigationBarHeight(Activity activity, int statusBarHeight) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(usable);
        // Worked case: a real height of 2400 and a usable height of 2211 give a gap of 189. With a
        // status bar of 63 and a navigation bar of 126, the gap covers both, so 63 is removed and
        // 126 is returned; a gap of 126 alone is returned unchanged.
        int gap = real.heightPixels - usable.heightPixels;
        int navBar = getSystemDimen(activity.getResources(), "navigation_bar_height");
        if (statusBarHeight > 0 && gap >= statusBarHeight + navBar) {
            gap -= statusBarHeight;
        }
        // A usable height larger than the real one would make the gap negative, so it is clamped
        // to 0.
        return Math.max(gap, 0);
    }

    /**
     * Keeps navBg as tall as the bottom system inset, which is the navigation bar in portrait
     * and 0 when the bar sits at the side.
     */
    public static void setNavigationBarHeight(Activity activity, final View navBg) {
        ViewCompat.setOnApplyWindowInsetsListener(navBg, (v, insets) -> {
            int height = insets.getSystemWindowInsetBottom();
            // Layout is requested only when the height differs, so repeated inset dispatches with
            // the same value cost no extra pass. Returning the insets unconsumed lets other views
            // still see them.
            if (v.getLayoutParams().height != height) {
                v.getLayoutParams().height = height;
                v.requestLayout();
            }
            return insets;
        });
        // Asks for a fresh inset dispatch so the listener sizes the view at once rather than at
        // the next change.
        ViewCompat.requestApplyInsets(activity.getWindow().getDecorView());
    }

    public static void transparentStatusAndNavigation(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Translucent flags would override the colours set below, so they are cleared.
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor and
            // setNavigationBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // On every version, these flags let content extend under both bars, while LAYOUT_STABLE
        // keeps the reported insets constant when the bars show or hide.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * A display cutout makes the system status bar taller than the standard 24dp, so a taller
     * status bar marks a notch display.
     */
    public static boolean isNotchDisplay() {
        Resources resources = Resources.getSystem();
        // At density 2.75 the standard is 66 px, so a status bar of 83 px reports a notch.
        int standard = Math.round(24 * resources.getDisplayMetrics().density);
        return getStatusBarHeight() > standard;
    }

    private static int getSystemDimen(Resources resources, String name) {
        int resourceId = resources.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimen, which gives a size of 0
        // rather than an exception.
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
