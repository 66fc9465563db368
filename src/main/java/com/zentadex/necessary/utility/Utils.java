/*
 * Static helpers whose only state is iAd. Preference reads and writes all go through
 * PreferenceManager's default shared preferences, so a key written here is read by any helper
 * using that same store. Several methods only forward to classes in com.sylalor.necessary.utils,
 * which is how these screens share the download server, the Bangla text setter, network checks,
 * store actions and the interstitial with the rest of the app. The view helpers animate height
 * through layout params and need a view that already has a parent and layout params.
 */
package com.zentadex.necessary.utility;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.InterstitialAd;
import com.sylalor.QuranApplication;
import com.sylalor.quran_bangla.R;
import com.zentadex.necessary.utility.settings.HafiziQuranSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Preferences (the default shared preferences, shared with the other Utils classes), list, view
 * and app-action helpers of the page-image Quran screens.
 */
public class Utils {
    /**
     * The interstitial loaded by loadAdvertisement; null until then.
     */
    public static InterstitialAd iAd;

    public static boolean putString(Context context, String key, String value) {
        // commit writes synchronously and returns whether the value was stored, so the value is
        // persisted before the call returns; the other put methods work the same way.
        return PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    /**
     * Returns "" for an absent key, never null.
     */
    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static boolean putInt(Context context, String key, int value) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    /**
     * Pages fill the screen until the reader turns it off.
     */
    public static boolean getBooleanFitScreen(Context context, String key) {
        return getBoolean(context, key, true);
    }

    /**
     * Points BASE_URL at the download server of the app's other screens.
     */
    public static void setBU() {
        Constants.BASE_URL = com.sylalor.necessary.utils.Constants.BASE_URL;
    }

    public static String getBasePageDownloadUrl() {
        // The URL is only as current as Constants.BASE_URL, so setBU must have run for it to start
        // at the shared server.
        return Constants.BASE_URL + Constants.PAGE_DOWNLOAD_URL;
    }

    public static boolean isEmptyArr(List<?> list) {
        // A null list counts as empty, so callers need no separate null check.
        return list == null || list.isEmpty();
    }

    /**
     * The 0-based pages stored as "|i|" in the bookmark string of the current type, ascending.
     */
    public static ArrayList<Integer> loadBookmarks() {
        ArrayList<Integer> bookmarks = new ArrayList<>();
        String bookmark = HafiziQuranSettings.Bookmark.getBookmark();
        int totalPage = HafiziQuranSettings.QuranTotalPage.getTotalPage();
        // Every page index below the total is probed. A bookmark string of "|3||10|" with 604
        // pages gives [3, 10], and the delimiters on both sides keep 1 from matching inside |11|.
        // Pages at or past the total are never returned, even if stored.
        for (int i = 0; i < totalPage; i++) {
            if (bookmark.contains("|" + i + "|")) {
                bookmarks.add(i);
            }
        }
        return bookmarks;
    }

    /**
     * Independent of the device locale, so "hafizi" always gives "HAFIZI".
     */
    public static String toUpperCase(String text) {
        return text.toUpperCase(Locale.ENGLISH);
    }

    public static Typeface getArabicTypeface() {
        return QuranApplication.quranApplication.getArabicTypeface();
    }

    public static void setText(TextView textView, String text) {
        com.sylalor.necessary.utils.Utils.setMyBanglaText(textView, text);
    }

    public static CharSequence spannable(CharSequence text, float proportion) {
        SpannableString spannableString = new SpannableString(text);
        // The span covers the whole text, so a proportion of 0.8 draws every character at 80% of
        // the view's text size.
        spannableString.setSpan(new RelativeSizeSpan(proportion), 0, spannableString.length(), 0);
        return spannableString;
    }

    public static Drawable setMenuDrawable(Context context, int drawableRes, int color) {
        // Wrapping and mutating gives a drawable whose tint does not spread to other users of the
        // same resource.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableRes)).mutate();
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Views whose layout params carry no margins are left untouched, with no error.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Grows the view from no height to its wrapped height, then leaves it VISIBLE.
     */
    public static void expand(final View view) {
        // Measuring at the parent's exact width with an unbounded height yields the height the
        // content wraps to; the parent must already have been laid out.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();
        // The height starts at 1 px before the view is made visible, so it appears collapsed and
        // then grows.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Each frame sets targetHeight times the progress, for example 150 of 300 px
                // halfway. The last frame switches to WRAP_CONTENT so later content changes resize
                // the view.
                view.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(getAnimationDuration(view, targetHeight));
        view.startAnimation(animation);
    }

    /**
     * Shrinks the view to no height, then leaves it GONE with its wrapped height restored.
     */
    public static void collapse(final View view) {
        // The animation starts from the last measured height, so a view that was never laid out
        // collapses from 0 in no time.
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // At the end the view goes GONE and gets WRAP_CONTENT back, so a later expand
                    // measures it afresh.
                    view.setVisibility(View.GONE);
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                }
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(getAnimationDuration(view, initialHeight));
        view.startAnimation(animation);
    }

    /**
     * One millisecond per dp of height.
     */
    private static long getAnimationDuration(View view, int height) {
        // Height in px divided by density gives dp, which is used as milliseconds: 300 px at
        // density 2 takes 150 ms.
        return (long) (height / view.getContext().getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(int dp) {
        // Uses the system display density rather than a given context's: 16 dp at density 3 gives
        // 48 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static boolean isActivityActive(Activity activity) {
        // A null activity, or one that is finishing or destroyed, gives false, so a caller
        // arriving after the screen closed can skip view work.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isNetworkAvailable(Context context) {
        return com.sylalor.necessary.utils.Utils.isNetworkAvailable(context);
    }

    public static void gotoLink(Activity activity) {
        com.sylalor.necessary.utils.Utils.gotoLink(activity);
    }

    public static void share(Activity activity) {
        com.sylalor.necessary.utils.Utils.share(activity);
    }

    public static void moreApps(Activity activity) {
        com.sylalor.necessary.utils.Utils.moreApps(activity);
    }

    /**
     * An e-mail to the app's report addresses, with the default feedback subject.
     */
    public static void sendFeedback(Activity activity) {
        com.sylalor.necessary.utils.Utils.gmailIntent(activity, "", "");
    }

    /**
     * Loads the interstitial the other screens share; QuranPageActivity shows it once loaded.
     */
    public static void loadAdvertisement(Activity activity) {
        com.sylalor.necessary.utils.Utils.showAdvertisement(activity);
        // The reference is copied after the load call, so iAd is the object that class holds at
        // this moment. A later reassignment there is not seen here until this method runs again.
        iAd = com.sylalor.necessary.utils.Utils.iAd;
    }

    /**
     * No banner ad is served, so the banner strip stays hidden.
     */
    public static void showBannerAd(Activity activity) {
        View banner = activity.findViewById(R.id.bannerAdRelativeLayout);
        if (banner != null) {
            // A layout without the banner strip is skipped.
            banner.setVisibility(View.GONE);
        }
    }
}
