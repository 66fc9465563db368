/*
 * Groups persisted app settings into static nested classes, each pairing setters and getters
 * around fixed keys through Utils and the QuranApplication instance. Getters supply fallbacks when
 * nothing is stored: language code bn, quran type hafizi, 611 total pages, page 2, position 1 and
 * first-time true. Page and bookmark keys end with the current quran type, so each type keeps its
 * own saved page and bookmark.
 */
package com.zentadex.necessary.utility.settings;

import com.sylalor.QuranApplication;
import com.zentadex.necessary.utility.Utils;

public class HafiziQuranSettings {
    /**
     * LanguageUtils also falls back to this value when the stored language has no entry in the
     * localized strings file.
     */
    public static String DEFAULT_LANGUAGE = "bn";
    public static String DEFAULT_QURAN_TYPE = "hafizi";
    public static int DEFAULT_QURAN_TOTAL_PAGE = 611;

    public static class Language {
        public static void setLanguage(String language) {
            Utils.putString(QuranApplication.quranApplication, "key_language", language);
        }

        public static String getLanguage() {
            return Utils.getString(QuranApplication.quranApplication, "key_language", DEFAULT_LANGUAGE);
        }
    }

    public static class QuranTotalPage {
        public static void setTotalPage(int totalPage) {
            Utils.putInt(QuranApplication.quranApplication, "key_quran_total_page", totalPage);
        }

        public static int getTotalPage() {
            return Utils.getInt(QuranApplication.quranApplication, "key_quran_total_page", DEFAULT_QURAN_TOTAL_PAGE);
        }
    }

    public static class QuranType {
        public static void setQuranType(String quranType) {
            Utils.putString(QuranApplication.quranApplication, "key_quran_type", quranType);
        }

        public static String getQuranType() {
            return Utils.getString(QuranApplication.quranApplication, "key_quran_type", DEFAULT_QURAN_TYPE);
        }

        /**
         * Uses the Utils.getString overload without a fallback value, unlike getQuranType, so no
         * default type is applied here.
         */
        public static String getQuranTypeDefaultValueNull() {
            return Utils.getString(QuranApplication.quranApplication, "key_quran_type");
        }
    }

    public static class QuranPage {
        public static void saveQuranPage(String key, int currentPage) {
            Utils.putInt(QuranApplication.quranApplication, key, currentPage);
        }

        /**
         * The key is built from the type stored at call time, for example key_quran_page_hafizi.
         * setQuranType must run first for a page to be saved under a new type.
         */
        public static void saveQuranPage(int currentPage) {
            String quranType = QuranType.getQuranType();
            saveQuranPage("key_quran_page_" + quranType, currentPage);
        }

        public static int getQuranPage() {
            String quranType = QuranType.getQuranType();
            // Page 2 is returned for a type that has no saved page yet.
            return Utils.getInt(QuranApplication.quranApplication, "key_quran_page_" + quranType, 2);
        }
    }

    public static class FirstTime {
        public static void setFirstTime(boolean firstTime) {
            Utils.putBoolean(QuranApplication.quranApplication, "key_is_first_time", firstTime);
        }

        public static boolean isFirstTime() {
            // Reports true until setFirstTime(false) has been stored.
            return Utils.getBoolean(QuranApplication.quranApplication, "key_is_first_time", true);
        }
    }

    public static class PageSuraParaBookmark {
        public static void saveCurrentPosition(int position) {
            Utils.putInt(QuranApplication.quranApplication, "key_current_position_page_sura_para_bookmark", position);
        }

        public static int getCurrentPosition() {
            return Utils.getInt(QuranApplication.quranApplication, "key_current_position_page_sura_para_bookmark", 1);
        }
    }

    public static class Bookmark {
        public static void saveBookmark(String key, String bookmark) {
            Utils.putString(QuranApplication.quranApplication, key, bookmark);
        }

        public static void saveBookmark(String bookmark) {
            String quranType = QuranType.getQuranType();
            // Uses the same per-type keying as QuranPage: with type hafizi, the bookmark is saved
            // under key_bookmark_hafizi.
            saveBookmark("key_bookmark_" + quranType, bookmark);
        }

        public static String getBookmark() {
            String quranType = QuranType.getQuranType();
            // No fallback is passed here, as in getQuranTypeDefaultValueNull.
            return Utils.getString(QuranApplication.quranApplication, "key_bookmark_" + quranType);
        }
    }
}
