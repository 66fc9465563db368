/*
 * Gathers the app's shared constants and global mutable state: key strings with the values stored
 * under them, download locations, permission request codes and permission arrays, and static flags
 * and counters that screens use to pass navigation context to one another. Code that saves or
 * compares a KEY_ constant matches on its text, not on the field name, so changing a value's text
 * breaks that matching. The non-final statics are process-wide globals with no synchronisation.
 * They go back to the initial values shown here whenever the process restarts, and a flag set by
 * one screen stays set until some code clears it.
 */
package com.sylalor.necessary.utils;

import android.Manifest;

public class Constants {
    public static int mi = 0;
    /**
     * Both start false, and any reader sees false until other code sets them.
     */
    public static boolean isArabicFontSupported = false;
    public static boolean isBanglaFontSupported = false;

    public static final String LOG_TAG = "DRWG";

    /**
     * Static origin flags: whoever sets one must reset it, or a later screen reads a stale true.
     */
    public static boolean IS_FROM_HOME = false;
    public static boolean IS_FROM_SETTINGS = false;

    public static int SHOW_MAIN_AD = 0;

    public static final String QURAN = "http://downloads.example/Islamic/Quran/";
    /**
     * Built from QURAN, so changing that prefix also moves this archive.
     */
    public static final String HAFIZI_QURAN = QURAN + "Hafizi/Q_Saudi.zip";
    /**
     * Ends with a slash, so a file name can be appended directly.
     */
    public static final String QURAN_STANDARD_URL = "http://download.quranicaudio.com/quran/abdurrahmaan_as-sudays/";

    public static final String QURAN_DIRECTORY = "QuranIDEA";
    public static final String BASE_URL = "http://downloads.example/";

    /**
     * Only the string values matter to anything saved or compared, so two keys sharing a value
     * would read and write the same entry.
     */
    public static final String KEY_ARABIC_FONT = "arabic_font";
    public static final String KEY_ARABIC_FONT_PROGRESS = "arabic_font_progress";
    public static final String KEY_ARABIC_FONT_SELECTED = "arabic_font_selected";
    public static final String KEY_BANGLA_FONT_SELECTED = "bangla_font_selected";
    public static final String KEY_ARABIC_FONT_SIZE = "arabic_font_size";
    public static final String KEY_ARABIC_FONT_STYLE = "arabic_font_style";
    public static final String KEY_BANGLA_FONT_SIZE = "bangla_font_size";
    public static final String KEY_BANGLA_FONT = "bangla_font";
    public static final String KEY_BANGLA_FONT_PROGRESS = "bangla_fndoont_progress";
    public static final String KEY_TRANSLATOR = "bangla_translator";
    public static final String KEY_TRANSLITERATION_MOOD = "transliteration_mood";
    public static final String KEY_READING_MOOD = "reading_mood";
    public static final String KEY_RECEITER = "key_receiter";
    public static final String KEY_RECEITER_SELECTED = "key_receiter_selected";

    public static final String KEY_BANGLA_TRANSLATOR_SELECTED = "bangla_translator_selected";
    public static final String KEY_INDO_FONT_STYLE = "indo_font_style";
    public static final String KEY_SURA_ID = "key_sura_id";
    public static final String KEY_SHOW_PARA_PAGE = "key_will_show_para_or_pages";
    public static final String KEY_ARABIC_TEXT = "KEY_ARABIC_TEXT";

    /**
     * Font identifier values, kept distinct so a stored choice maps back to exactly one font.
     */
    public static final String FONT_ARAB = "arabtype_font";
    public static final String FONT_DEFAULT = "default_font";
    public static final String FONT_ME_QURAN = "me_quran_font";
    public static final String FONT_AL_MUSHAF = "al_mushaf_font";
    public static final String FONT_NOOR_E_HUDA = "noor_e_huda";
    public static final String FONT_NOOR_E_HIDAYAT = "noor_e_hidayat";
    public static final String FONT_QALAM_MAJEED = "qalam_majeed_font";
    public static final String FONT_PDMS = "pdms_font";
    public static final String FONT_DROID_NASKH = "droid_naskh_regular_font";
    public static final String FONT_UTHMANI_BOLD = "uthmani_font_bold";
    public static final String FONT_UTHMANI_HAFS9 = "uthmani_font_hafs9";
    public static final String FONT_NOOR_E_HIRA = "noor_e_hira";
    public static final String FONT_SUTONNY_MJ = "sutonny_mj";
    public static final String FONT_KALPURUSH = "kalpurush";

    public static final String MY_LANGUAGE = "bn";
    public static final String STYLE_BOLD = "bold";

    /**
     * final fixes only the array reference, so its elements can still be replaced at runtime.
     */
    public static final CharSequence[] BANGLA_FONTS = {"Default Font", "BenSenHandwriting Font", "SutonnyMJ Font"};

    public static final String ARABIC_INDOPAK = "arabic_indopak";
    public static final String ARABIC_INDOPAK_ASIA = "arabic_indopak_asia";
    public static final String ARABIC_SIMPLE = "arabic_simple";
    public static final String ARABIC_UTHMANIC = "arabic_uthmanic";

    public static final String FONT_STYLE_NORMAL = "font_style_normal";

    /**
     * Modes are ON/OFF string pairs rather than booleans, so a check has to compare text against
     * the chosen value.
     */
    public static final String TRANSLITERATION_MOOD_ON = "transliteration_mood_on";
    public static final String TRANSLITERATION_MOOD_OFF = "transliteration_mood_off";

    public static final String READING_MOOD_ON = "reading_mood_on";
    public static final String READING_MOOD_OFF = "reading_mood_off";

    public static final String RECEITER_SUDAIS = "Sudais";
    public static final String RECEITER_AL_AFASY = "Alafasy";
    public static final String RECEITER_ABDUL_BASET = "AbdulBaset";
    public static final String RECEITER_GHAMDI = "Ghamdi";

    // bangla translators
    public static final String TRANS_HOQUE = "bn_hoque";
    public static final String TRANS_MUHI = "bn_muhi";

    // English translators
    public static final String TRANS_INTERNATIONAL = "en_sahih";
    public static final String TRANS_TAQI = "en_taqi";


    public static final String IS_SAVED = "isSaved";
    /**
     * Both start at -1, which no zero-based index can equal, until some code assigns a selection.
     */
    public static int SELECTED_AYAT = -1;
    public static int SELECTED_ID = -1;
    /**
     * There is no initializer, so IS_FROM and the other uninitialised int fields below start at 0.
     */
    public static int IS_FROM;
    public static boolean FROM_QURAN_DETAILS = false;
    public static boolean FROM_SURA_DETAILS = false;
    public static boolean FROM_RESUME = false;

    public static boolean IS_FROM_SEARCH = false;

    /**
     * The request codes are distinct, so a permission-result callback can tell which request
     * answered.
     */
    public static final int STORAGE_REQUEST_CODE_HAFIZI = 1387;
    public static final int STORAGE_REQUEST_CODE_AUDIO = 1388;
    public static final int STORAGE_REQUEST_CODE_SINGLE_AUDIO = 1389;
    public static final int LOCATION_REQUEST_CODE = 128;
    /**
     * Single-permission arrays, where final fixes only the reference and elements can still be
     * overwritten.
     */
    public static final String[] location_permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    public static final String[] sd_card_permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Download control flags that, once set, stay true until some code clears them.
     */
    public static boolean CLOSE_DOWNLOAD = false;
    public static boolean CANCEL_DOWNLOAD = false;

    public static int PREVIOUS_ITEM;
    public static int PAGE_NO;
    public static boolean IS_BISMILLAH = false;

    public static boolean SINGLE_PLAY = false;
    public static int SCROLL_TO;
    public static int CURRENT_POS;
    public static int INITIAL_SELECTION = 0;
    public static boolean isFirst = true;

    public static int IS_SHOWN = 0;

    public static long QURAN_ZIP_SIZE = 0;

    public static final int ARABIC_TEXT_WITH_NUMERIC_BANGLA_DIGITS_MAX_VERSION_CODE = 29;

    public static int CITY_ID;

    /**
     * Unlike the KEY_ constants these names are not final, so any code can reassign them; each
     * setting has a Pos key and a plain key.
     */
    public static String CALCULATE_ASR_TIME_POS = "Calculate_Asr_Time_Pos";
    public static String CALCULATE_ASR_TIME = "Calculate_Asr_Time";

    public static String CALCULATION_METHOD_POS = "Calculation_Method_Pos";
    public static String CALCULATION_METHOD = "Calculation_Method";

    public static String HIJRI_DATE_ADJUSTMENT_POS = "Hijri_Date_Adjustment_Pos";
    public static String HIJRI_DATE_ADJUSTMENT = "Hijri_Date_Adjustment";

    public static String LATITUDE_ADJUSTMENT_POS = "Latitude_Adjustment_Pos";
    public static String LATITUDE_ADJUSTMENT = "Latitude_Adjustment";

    /**
     * Kept distinct from the storage and location request codes above.
     */
    public static final int REQUEST_CHECK_SETTINGS = 1287;
}
