/*
 * Groups two stored settings, the saved list position and the ayah-ending choice. Both are read
 * and written through Utils, with the application instance as the context.
 */
package com.sylalor.necessary.utils;

import com.sylalor.QuranApplication;

public class QuranSettings {

    public static class RecyclerViewPosition  {

        public static void saveRecyclerViewPosition(int position) {
            // Saved under a fixed key that getRecyclerViewPosition reads back.
            Utils.putInt(QuranApplication.quranApplication,"dddd", position);
        }

        public static int getRecyclerViewPosition() {
            return Utils.getInt("dddd");
        }
    }

    public static class ArabicEnds {

        public static void setArabicEnds(String value) {
            Utils.putString(QuranApplication.quranApplication, Keys.KEY_ARABIC_ENDS, value);
        }

        public static String getArabicEnds() {
            // The Arabic ending is the fallback, except below API 23, where Bangla is. The
            // fallback is passed along with the key to Utils.getString.
            String defaultValue = Keys.ARABIC_AYAH;
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                defaultValue = Keys.BANGLA_AYAH;
            }
            return Utils.getString(Keys.KEY_ARABIC_ENDS, defaultValue);
        }

        public static String getArabicEndsWithEmptyDefault() {
            // Reads the same key without supplying a fallback value.
            return Utils.getString(Keys.KEY_ARABIC_ENDS);
        }
    }
}
