/*
 * Sets up the process once at start-up. It moves a reading position and bookmark saved under older
 * keys into the current Hafizi settings. It writes a default for each font, translator, reciter
 * and text preference that is still empty, picking fonts by Android API level. It loads the
 * matching Arabic typeface from assets and registers the crash screen with the crash handler. The
 * static instance is assigned first in onCreate, because every later step reaches the preference
 * helpers through getInstance().
 */
package com.sylalor;

import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.sylalor.necessary.utils.Constants;
import com.sylalor.necessary.utils.Utils;
import com.zentadex.necessary.utility.settings.HafiziQuranSettings;

public class QuranApplication extends MultiDexApplication {
    static {
        // Runs when the class loads, before any activity inflates vector resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    /**
     * Holds null until onCreate runs; getInstance() returns this same field.
     */
    public static QuranApplication quranApplication;

    public Typeface getArabicTypeface() {
        return arabicTypeface;
    }

    private Typeface arabicTypeface;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the preference writes below, which all pass getInstance() as their
        // context.
        quranApplication = this;
        restoreHafiziForPreviousApps();
        // An empty arabic_font is taken as a first run. The new-user flags and a font chosen by
        // API level are written together here: level 18 and up gets uthmani_font_hafs9, level 17
        // gets me_quran_font, and anything lower gets al_mushaf_font.
        if (TextUtils.isEmpty(Utils.getString("arabic_font"))) {
            Utils.putBoolean(QuranApplication.getInstance(), "new_user", true);
            Utils.putBoolean(QuranApplication.getInstance(), "isSaved",true);
            // Apply default arabic font here
            if (Build.VERSION.SDK_INT >= 18) {
                Utils.putString(QuranApplication.getInstance(), "arabic_font", "uthmani_font_hafs9");
                Utils.putInt(QuranApplication.getInstance(), "arabic_font_selected", 1);

            } else if ((Build.VERSION.SDK_INT >= 17)) {
                Utils.putString(QuranApplication.getInstance(), "arabic_font", "me_quran_font");
                Utils.putInt(QuranApplication.getInstance(), "arabic_font_selected", 0);
            } else {
                Utils.putString(QuranApplication.getInstance(), "arabic_font", "al_mushaf_font");
                Utils.putInt(QuranApplication.getInstance(), "arabic_font_selected", 0);
            }
        } else {
            // For an existing install, the flags are written only while new_user is still false,
            // so later launches leave them untouched.
            if (!Utils.getBoolean(QuranApplication.getInstance(), "new_user")) {
                Utils.putBoolean(QuranApplication.getInstance(), "new_user", true);
                Utils.putBoolean(QuranApplication.getInstance(), "isSaved",true);
            }
        }
        if (TextUtils.isEmpty(Utils.getString("KEY_ARABIC_TEXT"))) {
            Utils.putString(QuranApplication.getInstance(), "KEY_ARABIC_TEXT", "arabic_uthmanic");
        }
        if (TextUtils.isEmpty(Utils.getString("bangla_font"))) {
            if (Build.VERSION.SDK_INT >= 16) {
                Utils.putString(QuranApplication.getInstance(), "bangla_font", "default_font");
                Utils.putInt(QuranApplication.getInstance(), "bangla_font_selected", 0);
            } else {
                Utils.putString(QuranApplication.getInstance(), "bangla_font", "sutonny_mj");
                Utils.putInt(QuranApplication.getInstance(), "bangla_font_selected", 2);
            }
        }
        if (TextUtils.isEmpty(Utils.getString("bangla_translator"))) {
            Utils.putString(QuranApplication.getInstance(), "bangla_translator", "bn_muhi");
            Utils.putInt(QuranApplication.getInstance(), "bangla_translator_selected", 0);
        }
        // Whenever the stored flag reads false, both it and the mood string are set to the "on"
        // values.
        if(!Utils.getBoolean(QuranApplication.getInstance(), "quran_transliteration")){
            Utils.putBoolean(QuranApplication.getInstance(), "quran_transliteration", true);
            Utils.putString(QuranApplication.getInstance(), "transliteration_mood", "transliteration_mood_on");
        }
        Log.d("FONT", Utils.getString("arabic_font"));

        if (TextUtils.isEmpty(Utils.getString("key_receiter"))) {
            Utils.putInt(QuranApplication.getInstance(), "key_receiter_selected", 2);
            Utils.putString(QuranApplication.getInstance(), "key_receiter", "Alafasy");
        }
        if (TextUtils.isEmpty(Utils.getString("arabic_font_style"))) {
            Utils.putString(QuranApplication.getInstance(), "arabic_font_style", "font_style_normal");
        }
        if (TextUtils.isEmpty(Utils.getString("indo_font_style"))) {
            Utils.putString(QuranApplication.getInstance(), "indo_font_style", "font_style_normal");
        }


        // The Bangla flag splits at API 16, the same level that picks default_font over sutonny_mj
        // above.
        if (Build.VERSION.SDK_INT >= 16) {
            Constants.isBanglaFontSupported = true;
        } else {
            Constants.isBanglaFontSupported = false;
        }
        Constants.isArabicFontSupported = true;

        // The asset choice follows the same API thresholds as the arabic_font default, so each
        // level gets the font file that matches its stored name.
        if (Build.VERSION.SDK_INT>=18) {
            arabicTypeface = Typeface.createFromAsset(getAssets(), "fonts/arabic/UthmanicHafs1_Ver09.otf");
        }else if (Build.VERSION.SDK_INT>=17){
            arabicTypeface = Typeface.createFromAsset(getAssets(), "fonts/arabic/me_quran.ttf");
        }else {
            arabicTypeface = Typeface.createFromAsset(getAssets(), "fonts/arabic/Al_Mushaf.ttf");
        }

        afterCrash();

    }

    private void restoreHafiziForPreviousApps(){

        // Restoring hafizi from previous app:
        // 1. hafizi_saved_page
        // 2. key_hafizi_page
        // 3. key_bookmark

        int oldHafiziPage = com.zentadex.necessary.utility.Utils.getInt(this, "hafizi_saved_page", -1);
        if (oldHafiziPage != -1) {
            // A page stored under the first old key is converted by subtracting it from 611, so a
            // stored 600 becomes page 11. The old key is then set to -1 so the move runs only
            // once.
            HafiziQuranSettings.QuranPage.saveQuranPage("key_quran_page_hafizi", 611 - com.zentadex.necessary.utility.Utils.getInt(this, "hafizi_saved_page"));
            com.zentadex.necessary.utility.Utils.putInt(this, "hafizi_saved_page", -1);
        }
        // This key is checked after the first one and writes to the same target key, so if both
        // are present its value wins. It is copied without conversion.
        oldHafiziPage = com.zentadex.necessary.utility.Utils.getInt(this, "key_hafizi_page", -1);
        if (oldHafiziPage  != -1) {
            HafiziQuranSettings.QuranPage.saveQuranPage("key_quran_page_hafizi", com.zentadex.necessary.utility.Utils.getInt(this, "key_hafizi_page"));
            com.zentadex.necessary.utility.Utils.putInt(this, "key_hafizi_page", -1);
        }

        if(!TextUtils.isEmpty(com.zentadex.necessary.utility.Utils.getString(this, "key_bookmark"))){
            HafiziQuranSettings.Bookmark.saveBookmark("key_bookmark_hafizi",
                    com.zentadex.necessary.utility.Utils.getString(this, "key_bookmark")
            );
            // Clearing to an empty string makes the isEmpty check above skip the bookmark on every
            // later launch.
            com.zentadex.necessary.utility.Utils.putString(this, "key_bookmark", "");
        }



    }

    private void afterCrash() {
        // Configures the crash handler with background mode 0, a zero minimum time between
        // crashes, and CustomErrorActivity as the screen it opens.
        CaocConfig.Builder
                .create()
                .backgroundMode(0)
                .minTimeBetweenCrashesMs(0)
                .errorActivity(CustomErrorActivity.class)
                .apply();

    }

    public static QuranApplication getInstance() {
        return quranApplication;
    }
}
