/*
 * Loads language data from bundled JSON assets into shared fields on Constants and converts ASCII
 * digits to localized ones for display. The language list and the localized strings are parsed
 * lazily on first request, with the strings chosen by the language code in settings.
 * setLocalizedQuranString must run again after the language changes, as LanguageAdapter does.
 * getNumericDigits and getLocalizedQuranType read Constants.LOCALIZED_STRING directly, so the
 * strings must already be loaded.
 */
package com.zentadex.necessary.utility.language;

import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sylalor.QuranApplication;
import com.zentadex.model.language.Language;
import com.zentadex.model.language.LocalizedString;
import com.zentadex.necessary.utility.Constants;
import com.zentadex.necessary.utility.settings.HafiziQuranSettings;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class LanguageUtils {

    /**
     * Created on first use by getGson and reused for later parses.
     */
    private static Gson gson;
    /**
     * The character at index i is the ASCII digit whose localized form sits at index i of the
     * localized digits string.
     */
    private static String engDigits = "0123456789";

    private static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public static void setLanguageList() {
        String json = loadJSONFromAsset("json_files/language/languages.json");
        Log.d("DREG_JSON", "json: " + json);
        Type type = new TypeToken<ArrayList<Language>>() {
        }.getType();
        Constants.LANGUAGES = getGson().fromJson(json, type);
    }

    public static ArrayList<Language> getLanguageList() {
        // The list is reparsed when it is missing or empty, so an empty parse result leads to
        // another asset read on the next call.
        if (Constants.LANGUAGES == null || Constants.LANGUAGES.size() == 0) {
            setLanguageList();
        }
        return Constants.LANGUAGES;
    }

    /**
     * Reads the whole asset into a byte array sized by available() and decodes it as UTF-8. On
     * IOException it prints the stack trace and returns null.
     */
    private static String loadJSONFromAsset(String fileName) {
        String json = null;
        try {
            InputStream is = QuranApplication.quranApplication.getAssets().open(fileName);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            // StandardCharsets exists only from KITKAT on, so older versions decode with the
            // charset held in Constants.UTF_8.
            json = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? new String(buffer, StandardCharsets.UTF_8) : new String(buffer, Constants.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    public static void setLocalizedQuranString() {
        String json = loadJSONFromAsset("json_files/language/localized_strings.json");
        Log.d("DREG_JSON", "json: " + json);

        // Top-level keys are language codes, each mapping to an object holding that language's
        // strings.
        JsonObject stringsByLanguage = getGson().fromJson(json, JsonObject.class);

        String currentLanguageCode = HafiziQuranSettings.Language.getLanguage();
        if (!stringsByLanguage.has(currentLanguageCode)) {
            // language code could be wrong or not found, so fall back to the default language
            currentLanguageCode = HafiziQuranSettings.DEFAULT_LANGUAGE;
        }

        JsonObject languageStrings = stringsByLanguage.getAsJsonObject(currentLanguageCode);

        // This replaces the shared strings, so later getLocalizedString calls return the newly
        // selected language.
        Constants.LOCALIZED_STRING = getGson().fromJson(languageStrings, LocalizedString.class);
        Log.d("DREG_JSON", "json Quran: " + Constants.LOCALIZED_STRING.getBookmark());
    }

    public static LocalizedString getLocalizedString() {
        if (Constants.LOCALIZED_STRING == null) {
            setLocalizedQuranString();
        }

        return Constants.LOCALIZED_STRING;
    }

    public static String getLocalizedQuranType(String quranType) {
        // Round-trips the typed object through JSON so its fields can be looked up by name. A
        // quran type of hafizi reads the key hafizi_quran.
        JsonObject jsonObject = getGson().fromJson(getGson().toJson(Constants.LOCALIZED_STRING.getLocalizedQuranType()), JsonObject.class);

        String typedQuran = jsonObject.get(quranType + "_quran").getAsString();

        Log.d("DREG_JSON", "typedQuran: " + typedQuran);
        if (typedQuran != null) {
            return typedQuran;
        }
        return null;
    }

    /**
     * Converts the value to localized digits, then parses the result with Integer.parseInt.
     */
    public static int getNumericDigitsInt(int value) {
        return Integer.parseInt(getNumericDigits(value));
    }

    public static int getNumericDigitsInt(String value) {
        return Integer.parseInt(getNumericDigits(value));
    }


    /**
     * It returns the value written with the localized digits
     *
     * @param value of quran
     * @return quran value in string
     */
    public static String getNumericDigits(int value) {
        return getNumericDigits(String.valueOf(value));
    }

    /**
     * It returns the value written with the localized digits
     *
     * @param value of quran
     * @return quran value in string
     */
    public static String getNumericDigits(float value) {
        // String.valueOf keeps the decimal point, so 1.5f becomes the localized 1, a dot, then the
        // localized 5.
        return getNumericDigits(String.valueOf(value));
    }

    /**
     * It converts the english digits of the string to the localized digits
     *
     * @param engString could be an english numeric string
     * @return It returns the string with localized digits
     */
    public static String getNumericDigits(String engString) {
        // Each ASCII digit is replaced in turn by the character at the same index. With localized
        // digits L, the input 12 becomes L[1] followed by L[2].
        char[] engDigitsChar = engDigits.toCharArray();
        char[] localizedDigitsChar = Constants.LOCALIZED_STRING.getDigits().toCharArray();

        // If the localized digit string is not exactly ten characters long, the input is returned
        // unchanged.
        if (engDigitsChar.length == localizedDigitsChar.length) {
            for (int i = 0; i < engDigits.length(); i++) {
                engString = engString.replace(engDigitsChar[i], localizedDigitsChar[i]);
            }
        }

        return engString;
    }
}
