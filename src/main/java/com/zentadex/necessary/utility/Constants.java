/*
 * String constants used as keys, theme identifiers and settings, plus non-final static fields
 * holding shared state: the current localized strings, the language list and the Quran type, page,
 * surah and juz lists. Because those fields are public, static and mutable, every class sees the
 * same instances, and any edit or reassignment is visible to all of them.
 */
package com.zentadex.necessary.utility;

import com.zentadex.model.QuranJuz;
import com.zentadex.model.QuranPage;
import com.zentadex.model.QuranSurah;
import com.zentadex.model.QuranType;
import com.zentadex.model.language.Language;
import com.zentadex.model.language.LocalizedString;

import java.util.ArrayList;

public class Constants {
    public static final String KEY_IS_FIRST_TIME = "key_is_first_time";
    public static final String KEY_AVAILABLE_QURAN_TYPE = "key_available_quran_type";
    public static final String KEY_LANGUAGE = "key_language";
    public static final String KEY_QURAN_TYPES = "key_quran_types";
    public static final String KEY_QURAN_PAGES = "key_quran_pages";
    public static final String KEY_QURAN_SURAHS = "key_quran_surahs";
    public static final String KEY_QURAN_BOOKMARKS = "key_quran_bookmarks";
    public static final String KEY_QURAN_JUZS = "key_quran_juzs";
    public static final String KEY_BOOKMARK = "key_bookmark";
    public static final String KEY_BOOKMARK_HAFIZI = "key_bookmark_hafizi";
    /**
     * Ends with an underscore, unlike most neighbouring keys, which suits use as a prefix joined
     * with a further value.
     */
    public static final String KEY_QURAN_PAGE_ = "key_quran_page_";
    public static final String KEY_QURAN_PAGE_HAFIZI = "key_quran_page_hafizi";
    public static final String KEY_BOOKMARK_ = "key_bookmark_";
    public static final String KEY_QURAN_TOTAL_PAGE = "key_quran_total_page";
    public static final String KEY_CURRENT_POSITION_PAGE_SURA_PARA_BOOKMARK = "key_current_position_page_sura_para_bookmark";
    public static final String KEY_QURAN_TYPE = "key_quran_type";
    public static final String KEY_HAFIZI_PAGE = "key_hafizi_page";
    /**
     * Its text does not follow the key_ naming of its neighbours; keep the exact string, since a
     * key matches by its value, not by the constant's name.
     */
    public static final String KEY_HAFIZI_PAGE_PREVIOUS = "hafizi_saved_page";
    /**
     * Package-private, so only classes in this utility package can read the theme key, the dark
     * theme name and the default.
     */
    static final String KEY_THEME = "key_theme";
    public static final String THEME_LIGHT = "theme_light";
    static final String THEME_DARK = "theme_dark";
    /**
     * Refers to THEME_LIGHT, so changing THEME_LIGHT's text changes the default as well.
     */
    static final String DEFAULT_THEME = THEME_LIGHT;
    /**
     * Starts as null; readers must handle null until some code assigns it.
     */
    public static LocalizedString LOCALIZED_STRING = null;
    public static ArrayList<Language> LANGUAGES = new ArrayList<>();
    public static final String FIT_SCREEN = "fit_screen";
    /**
     * These lists start empty and are not final, so code may fill them in place or replace them,
     * and all readers share whichever instance is current.
     */
    public static ArrayList<QuranType> QURAN_TYPE_LIST = new ArrayList<>();
    public static ArrayList<QuranPage> QURAN_PAGE_LIST = new ArrayList<>();
    public static ArrayList<QuranSurah> QURAN_SURAH_LIST = new ArrayList<>();
    public static ArrayList<QuranJuz> QURAN_JUZ_LIST = new ArrayList<>();
    public static int IS_SHOWN = 0;
    public static boolean isArabicFontSupported = false;

    static String URL_POS = "7,19,19,15,27,28,28,12,20,11,19,8,19,4,2,7,18,14,5,19,26,23,24,25,28";

    static String BASE_URL = "";
    /**
     * Not final, unlike most other names here, so it can be reassigned at runtime.
     */
    public static String UTF_8 = "UTF-8";
    static final String PAGE_DOWNLOAD_URL = "Islamic/Quran/";
}
