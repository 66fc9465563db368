/*
 * Manages the activity's right-hand navigation drawer. loadRightDrawer finds the DrawerLayout,
 * panel and menu rows by id, applies the stored scrim, lock and night-mode settings, attaches
 * click handlers and sets the row texts. Each row handler closes the drawer if it is open, then
 * finishes the activity, starts another, or both, depending on the current activity's type.
 * Setters may run before or after loadRightDrawer: the private apply methods do nothing until the
 * DrawerLayout is found, and loadRightDrawer then replays them. Night mode and the current screen
 * together decide each row's background, icon tint and text colour.
 */
package com.sylalor.necessary.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.ImageViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sylalor.quran_bangla.QuranActivity;
import com.sylalor.quran_bangla.R;
import com.sylalor.search.SearchQuranActivity;
import com.sylalor.settings.SettingsActivity;
import com.sylalor.verses_bookmark.VersesBookmarkActivity;
import com.zentadex.first_screen.QuranPageActivity;

public class DrawerClass {
    private DrawerLayout mDrawerLayoutRight;
    private LinearLayout rightDrawer;

    private RelativeLayout relativeLayoutHome;
    private RelativeLayout relativeLayoutAyatBookmark;
    private RelativeLayout relativeLayoutSearch;
    private RelativeLayout relativeLayoutHafezi;
    private RelativeLayout relativeLayoutSettings;
    private RelativeLayout relativeLayoutRate;
    private RelativeLayout relativeLayoutShare;
    private RelativeLayout relativeLayoutMoreApps;

    private AppCompatImageView ivHome;
    private AppCompatImageView ivSuraBookmark;
    private AppCompatImageView ivAyatBookmark;
    private AppCompatImageView ivSearch;
    private AppCompatImageView ivHafezi;
    private AppCompatImageView ivSettings;
    private AppCompatImageView ivRate;
    private AppCompatImageView ivShare;
    private AppCompatImageView ivMoreApps;

    private AppCompatTextView tvHome;
    private AppCompatTextView tvSuraBookmark;
    private AppCompatTextView tvAyatBookmark;
    private AppCompatTextView tvSearch;
    private AppCompatTextView tvHafezi;
    private AppCompatTextView tvSettings;
    private AppCompatTextView tvRate;
    private AppCompatTextView tvShare;
    private AppCompatTextView tvMoreApps;

    private View viewSeparator;

    private Activity activity;
    private boolean isNightMode;
    private boolean isLockEnabled;
    private boolean isSwipeLockDisabled;
    private boolean isFromMainActivity;
    /**
     * -1 means no custom scrim; because an int colour of -1 is opaque white, white itself can't be
     * applied through this field.
     */
    private int scrimColor = -1;

    /**
     * Only stores the activity; no views are looked up until loadRightDrawer runs.
     */
    public DrawerClass(Activity activity) {
        this.activity = activity;
    }

    /**
     * Passed on to Utils.openHafiziActivity when the Hafezi row is tapped.
     */
    public void setFromMainActivity(boolean fromMainActivity) {
        isFromMainActivity = fromMainActivity;
    }

    public void setScrimColor(int scrimColor) {
        this.scrimColor = scrimColor;
        setScrimColor();
    }

    public void setNightMode(boolean nightMode) {
        isNightMode = nightMode;
        setBackground();
    }

    /**
     * Passing false stores false but does not unlock a drawer that is already locked closed.
     */
    public void setLockEnabled(boolean lockEnabled) {
        isLockEnabled = lockEnabled;
        setLocked();
    }

    public void setSwipeLockDisabled(boolean swipeLockDisabled) {
        isSwipeLockDisabled = swipeLockDisabled;
        setSwipeLockDisabled();
    }

    /**
     * Every id must exist in the current activity's layout, because the listener and theming code
     * below uses these views without null checks.
     */
    public void loadRightDrawer() {
        mDrawerLayoutRight = activity.findViewById(R.id.drawer_layout_right);
        rightDrawer = activity.findViewById(R.id.right_drawer);

        relativeLayoutHome = activity.findViewById(R.id.relativeLayoutHome);
        relativeLayoutAyatBookmark = activity.findViewById(R.id.relativeLayoutAyatBookmark);
        relativeLayoutSearch = activity.findViewById(R.id.relativeLayoutSearch);
        relativeLayoutHafezi = activity.findViewById(R.id.relativeLayoutHafezi);
        relativeLayoutSettings = activity.findViewById(R.id.relativeLayoutSettings);
        relativeLayoutRate = activity.findViewById(R.id.relativeLayoutRate);
        relativeLayoutShare = activity.findViewById(R.id.relativeLayoutShare);
        relativeLayoutMoreApps = activity.findViewById(R.id.relativeLayoutMoreApps);

        ivHome = activity.findViewById(R.id.ivHome);
        ivSuraBookmark = activity.findViewById(R.id.ivSuraBookmark);
        ivAyatBookmark = activity.findViewById(R.id.ivAyatBookmark);
        ivSearch = activity.findViewById(R.id.ivSearch);
        ivHafezi = activity.findViewById(R.id.ivHafezi);
        ivSettings = activity.findViewById(R.id.ivSettings);
        ivRate = activity.findViewById(R.id.ivRate);
        ivShare = activity.findViewById(R.id.ivShare);
        ivMoreApps = activity.findViewById(R.id.ivMoreApps);

        tvHome = activity.findViewById(R.id.tvHome);
        tvSuraBookmark = activity.findViewById(R.id.tvSuraBookmark);
        tvAyatBookmark = activity.findViewById(R.id.tvAyatBookmark);
        tvSearch = activity.findViewById(R.id.tvSearch);
        tvHafezi = activity.findViewById(R.id.tvHafezi);
        tvSettings = activity.findViewById(R.id.tvSettings);
        tvRate = activity.findViewById(R.id.tvRate);
        tvShare = activity.findViewById(R.id.tvShare);
        tvMoreApps = activity.findViewById(R.id.tvMoreApps);

        viewSeparator = activity.findViewById(R.id.viewSeparator);

        // The replays must come after the lookups above, since setBackground also touches
        // rightDrawer, viewSeparator and every row view assigned there.
        setScrimColor();
        setLocked();
        setSwipeLockDisabled();
        setBackground();

        // Home goes back by finishing the current activity instead of starting one; on
        // QuranActivity it only closes the drawer.
        relativeLayoutHome.setOnClickListener(view -> {
            if (mDrawerLayoutRight.isDrawerOpen(rightDrawer)) {
                mDrawerLayoutRight.closeDrawer(rightDrawer);
            }
            if (!(activity instanceof QuranActivity)) {
                activity.finish();
            }
        });

        relativeLayoutAyatBookmark.setOnClickListener(view -> {
            if (mDrawerLayoutRight.isDrawerOpen(rightDrawer)) {
                mDrawerLayoutRight.closeDrawer(rightDrawer);
            }
            // finish only schedules the close, so startActivity afterwards still launches from
            // this activity; the type check avoids reopening the screen already shown.
            if (!(activity instanceof VersesBookmarkActivity)) {
                activity.finish();
                activity.startActivity(new Intent(activity, VersesBookmarkActivity.class));
            }
        });

        relativeLayoutSearch.setOnClickListener(view -> {
            if (mDrawerLayoutRight.isDrawerOpen(rightDrawer)) {
                mDrawerLayoutRight.closeDrawer(rightDrawer);
            }
            if (!(activity instanceof SearchQuranActivity)) {
                activity.finish();
                Intent intent = new Intent(activity, SearchQuranActivity.class);
                activity.startActivity(intent);
            }
        });

        relativeLayoutHafezi.setOnClickListener(view -> {
            if (mDrawerLayoutRight.isDrawerOpen(rightDrawer)) {
                mDrawerLayoutRight.closeDrawer(rightDrawer);
            }
            // Launching is left to Utils.openHafiziActivity, and this activity is not finished
            // here.
            if (!(activity instanceof QuranPageActivity)) {
                Utils.openHafiziActivity(activity, isFromMainActivity);
            }
        });

        relativeLayoutSettings.setOnClickListener(view -> {
            if (mDrawerLayoutRight.isDrawerOpen(rightDrawer)) {
                mDrawerLayoutRight.closeDrawer(rightDrawer);
            }
            // Unlike the other rows there is no type check, so tapping Settings while on
            // SettingsActivity finishes it and starts it again.
            activity.finish();
            Intent intent = new Intent(activity, SettingsActivity.class);
            activity.startActivity(intent);
        });

        setRightDrawerText();
    }

    private void setScrimColor() {
        // Guards like this make each apply method a no-op until loadRightDrawer has found the
        // DrawerLayout.
        if (mDrawerLayoutRight == null)
            return;
        if (scrimColor != -1) {
            mDrawerLayoutRight.setScrimColor(scrimColor);
        }
    }

    private void setLocked() {
        if (mDrawerLayoutRight == null)
            return;
        if (isLockEnabled) {
            mDrawerLayoutRight.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    private void setSwipeLockDisabled() {
        if (mDrawerLayoutRight == null)
            return;
        // Both lock flags set the same LOCK_MODE_LOCKED_CLOSED, and neither ever sets an unlocked
        // mode.
        if (isSwipeLockDisabled) {
            mDrawerLayoutRight.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    private void setBackground() {
        if (mDrawerLayoutRight == null)
            return;

        // Night mode swaps the panel and separator colours: a dark panel with a white line, or a
        // white panel with a dark line.
        if (isNightMode) {
            rightDrawer.setBackgroundColor(Utils.getActualColor(R.color.drawerColorDark));
            viewSeparator.setBackgroundColor(Color.WHITE);
        } else {
            rightDrawer.setBackgroundColor(Color.WHITE);
            viewSeparator.setBackgroundColor(Utils.getActualColor(R.color.drawerColorDark));
        }

        // The last argument marks the row for the screen being shown, chosen by the activity's
        // type; the rate, share and more-apps rows are never highlighted.
        setLightNightTheme(relativeLayoutHome, ivHome, tvHome, R.mipmap.ic_home, activity instanceof QuranActivity);
        setLightNightTheme(relativeLayoutAyatBookmark, ivAyatBookmark, tvAyatBookmark, R.mipmap.ic_sura_bookmark, activity instanceof VersesBookmarkActivity);
        setLightNightTheme(relativeLayoutSearch, ivSearch, tvSearch, R.mipmap.ic_search, activity instanceof SearchQuranActivity);
        setLightNightTheme(relativeLayoutHafezi, ivHafezi, tvHafezi, R.mipmap.ic_hafezi, activity instanceof QuranPageActivity);
        setLightNightTheme(relativeLayoutSettings, ivSettings, tvSettings, R.mipmap.ic_settings, activity instanceof SettingsActivity);
        setLightNightTheme(relativeLayoutRate, ivRate, tvRate, R.drawable.ic_rate, false);
        setLightNightTheme(relativeLayoutShare, ivShare, tvShare, R.drawable.ic_menu_share_black, false);
        setLightNightTheme(relativeLayoutMoreApps, ivMoreApps, tvMoreApps, R.drawable.ic_more_apps_black, false);
    }

    /**
     * Picks one of four colour pairs from the current-screen and night flags. For example, the
     * current row in day mode gets a detailsbutton background with white text and icon, while
     * other rows in day mode get white with black.
     */
    private void setLightNightTheme(RelativeLayout layout, AppCompatImageView imageView, AppCompatTextView textView, int drawable, boolean isCurrentScreen) {

        int backgroundColor, textIconColor;
        if (isCurrentScreen) {
            if (isNightMode) {
                backgroundColor = Utils.getActualColor(R.color.toolbar_item_color_dark);
                textIconColor = Utils.getActualColor(R.color.drawerColorDark);
            } else {
                backgroundColor = Utils.getActualColor(R.color.detailsbutton);
                textIconColor = Color.WHITE;
            }
        } else {
            if (isNightMode) {
                backgroundColor = Utils.getActualColor(R.color.drawerColorDark);
                textIconColor = Utils.getActualColor(R.color.toolbar_item_color_dark);
            } else {
                backgroundColor = Color.WHITE;
                textIconColor = Color.BLACK;
            }
        }

        layout.setBackgroundColor(backgroundColor);
        imageView.setImageResource(drawable);
        // The tint recolours the whole icon with the text colour, so one drawable serves both
        // modes.
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(textIconColor));
        textView.setTextColor(textIconColor);
    }

    /**
     * Texts go through Utils.setMyBanglaText rather than setText. The rate, share and more-apps
     * rows get no listener in this class, and Utils.rateShare receives the activity, layout and
     * panel.
     */
    private void setRightDrawerText() {
        Utils.setMyBanglaText(tvHome, activity.getResources().getString(R.string.quran_1));
        Utils.setMyBanglaText(tvSuraBookmark, activity.getResources().getString(R.string.saved_suras));
        Utils.setMyBanglaText(tvAyatBookmark, activity.getResources().getString(R.string.saved_ayats));
        Utils.setMyBanglaText(tvSearch, activity.getResources().getString(R.string.search));
        Utils.setMyBanglaText(tvHafezi, activity.getResources().getString(R.string.hafezi_quran));
        Utils.setMyBanglaText(tvSettings, activity.getResources().getString(R.string.settings));
        Utils.rateShare(activity, mDrawerLayoutRight, rightDrawer);
    }

    /**
     * Returns false before loadRightDrawer, since the layout is still null.
     */
    public boolean isRightDrawerOpen() {
        return mDrawerLayoutRight != null && mDrawerLayoutRight.isDrawerOpen(rightDrawer);
    }

    /**
     * Toggles the drawer, closing it when open and opening it otherwise; it does nothing before
     * loadRightDrawer.
     */
    public void clickRightDrawer() {
        if (mDrawerLayoutRight == null)
            return;
        if (mDrawerLayoutRight.isDrawerOpen(rightDrawer)) {
            mDrawerLayoutRight.closeDrawer(rightDrawer);
        } else {
            mDrawerLayoutRight.openDrawer(rightDrawer);
        }
    }

    /**
     * Closes only when open, so it has no effect when the drawer is already shut or not yet
     * loaded.
     */
    public void closeRightDrawer() {
        if (mDrawerLayoutRight == null)
            return;

        if (mDrawerLayoutRight.isDrawerOpen(rightDrawer)) {
            mDrawerLayoutRight.closeDrawer(rightDrawer);
        }
    }

}
