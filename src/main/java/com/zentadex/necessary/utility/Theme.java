/*
 * Stores the chosen theme as a string under "key_theme" in the app's preferences through Utils;
 * reads default to light when nothing is stored, and changeTheme toggles between the two values.
 */
package com.zentadex.necessary.utility;

import android.text.TextUtils;

import com.sylalor.QuranApplication;

public class Theme {
    public static final String THEME_LIGHT = "theme_light";
    public static final String THEME_DARK = "theme_dark";

    public static void setLightTheme() {
        setTheme(THEME_LIGHT);
    }

    public static void setDarkTheme() {
        setTheme(THEME_DARK);
    }

    private static void setTheme(String theme) {
        Utils.putString(QuranApplication.quranApplication, "key_theme", theme);
    }

    public static String getTheme() {
        return Utils.getString(QuranApplication.quranApplication, "key_theme", THEME_LIGHT);
    }

    public static boolean isLightTheme() {
        return getTheme().equals(THEME_LIGHT);
    }

    /**
     * Tests a given string instead of the stored value; null or empty gives false.
     */
    public static boolean isLightTheme(String themeArgs) {
        return !TextUtils.isEmpty(themeArgs) && themeArgs.equals(THEME_LIGHT) ? true : false;
    }

    public static boolean isDarkTheme() {
        return getTheme().equals(THEME_DARK);
    }

    public static boolean isDarkTheme(String themeArgs) {
        return !TextUtils.isEmpty(themeArgs) && themeArgs.equals(THEME_DARK) ? true : false;
    }

    /**
     * Any stored value that is not light, including an unknown one, becomes light.
     */
    public static void changeTheme() {
        if (isLightTheme()) {
            setDarkTheme();
        } else {
            setLightTheme();
        }
    }
}
