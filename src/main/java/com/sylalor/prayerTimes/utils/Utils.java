/*
 * Static helpers for the prayer screens. They read and write the default SharedPreferences, give
 * each country's default calculation settings, and move times, digits and date names between
 * English and Bangla. They also check and request runtime permissions and show an interstitial
 * once. Many methods only forward to com.sylalor.necessary.utils.Utils, so both classes read the
 * same keys. Permission requests and settings screens report back to the calling activity under
 * the requestCode the caller passes.
 */
package com.sylalor.prayerTimes.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.sylalor.necessary.utils.Constants;
import com.sylalor.prayerTimes.PrayTime;
import com.sylalor.quran_bangla.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Preference, date, time and permission helpers of the prayer screens. Preferences live in the
 * default store shared with com.sylalor.necessary.utils.Utils.
 */
public class Utils {

    private static final String[] MONTHS = {"January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};
    /**
     * Parallel to MONTHS: the same index holds the same month.
     */
    private static final String[] BANGLA_MONTHS = {"জানুয়ারি", "ফেব্রুয়ারি", "মার্চ", "এপ্রিল", "মে", "জুন", "জুলাই",
            "আগস্ট", "সেপ্টেম্বর", "অক্টোবর", "নভেম্বর", "ডিসেম্বর"};
    /**
     * Starts on Saturday; only the match by index with BANGLA_WEEK_DAYS matters.
     */
    private static final String[] WEEK_DAYS = {"Saturday", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday"};
    private static final String[] BANGLA_WEEK_DAYS = {"শনিবার", "রবিবার", "সোমবার", "মঙ্গলবার", "বুধবার", "বৃহস্পতিবার", "শুক্রবার"};

    public static String getString(Context context, String key) {
        // A missing key reads as the empty string, which countryCalc sends to its default branch.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static boolean putString(Context context, String key, String value) {
        return com.sylalor.necessary.utils.Utils.putString(context, key, value);
    }

    public static float getFloat(Context context, String key) {
        // A missing key reads as 0f.
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, 0f);
    }

    public static boolean putFloat(Context context, String key, float value) {
        // commit writes at once and returns whether the write succeeded.
        return PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(key, value).commit();
    }

    /**
     * -1 when the key was never saved.
     */
    public static int getPrayerInt(Context context, String key) {
        return com.sylalor.necessary.utils.Utils.getMyInt(context, key);
    }

    public static boolean putInt(Context context, String key, int value) {
        return com.sylalor.necessary.utils.Utils.putInt(context, key, value);
    }

    /**
     * The default settings of a country: {method, its position in the settings list, Asr
     * juristic method, its position}. Slot 0 is -1 for a country with no prayer-time setup.
     */
    public static int[] countryCalc(String countryCode) {
        // A null code becomes the empty string, so switching on it cannot throw and it lands in
        // the default row.
        switch (countryCode == null ? "" : countryCode) {
            case "BD":
            case "IN":
            case "PK":
            case "AF":
                // The positions are kept apart from the method constants because they differ:
                // Tehran is constant 6 but sits at position 7 in the settings list.
                return new int[]{PrayTime.Karachi, 1, PrayTime.Hanafi, 1};
            case "US":
            case "CA":
                return new int[]{PrayTime.ISNA, 2, PrayTime.Shafii, 0};
            case "GB":
            case "MY":
            case "ID":
                return new int[]{PrayTime.MWL, 3, PrayTime.Shafii, 0};
            case "SA":
            case "AE":
            case "QA":
            case "KW":
            case "BH":
            case "OM":
                return new int[]{PrayTime.Makkah, 4, PrayTime.Shafii, 0};
            case "EG":
                return new int[]{PrayTime.Egypt, 5, PrayTime.Shafii, 0};
            case "IR":
                return new int[]{PrayTime.Tehran, 7, PrayTime.Shafii, 0};
            default:
                return new int[]{-1, -1, -1, -1};
        }
    }

    /**
     * 0 when the saved place is in a country with a prayer-time setup, -1 otherwise (or when no
     * place is saved).
     */
    public static int countryCode(Context context) {
        // "BD" gives Karachi (1) in slot 0, so the result is 0; an unlisted code such as "FR"
        // gives -1.
        return countryCalc(getString(context, "country_code"))[0] == -1 ? -1 : 0;
    }

    /**
     * Moves a 12-hour "hh:mm" time (no am/pm) by the given minutes "before" or "after" it.
     */
    public static String getActualTime(String time, String minutes, String direction) {
        // Bangla digits are turned into English ones first so that parseInt can read them.
        String[] parts = getEnglishNumber(time).trim().split(":");
        // % 12 maps hour 12 to 0, so "12:30" counts as 30 minutes.
        int total = (Integer.parseInt(parts[0]) % 12) * 60 + Integer.parseInt(parts[1]);
        // Any direction other than "before" adds the minutes.
        total += ("before".equals(direction) ? -1 : 1) * Integer.parseInt(minutes);
        // Wraps into the range 0 to 719. For "12:10" moved 20 minutes before, the total is 10 - 20
        // = -10, which becomes 710, and the result is "11:50".
        total = ((total % 720) + 720) % 720;
        // A zero hour is shown as 12 to keep the 12-hour form.
        int hour = total / 60 == 0 ? 12 : total / 60;
        return String.format(Locale.US, "%02d:%02d", hour, total % 60);
    }

    public static String getBanglaNumber(String number) {
        return com.sylalor.necessary.utils.Utils.getBanglaNumber(number);
    }

    public static String getEnglishNumber(String number) {
        // null is passed back as null instead of being converted.
        return number == null ? null : com.sylalor.necessary.utils.Utils.getMyEnglishNumber(number);
    }

    /**
     * Replaces English month and week-day names with Bengali ones.
     */
    public static String getBanglaMonthWeek(String date) {
        for (int i = 0; i < MONTHS.length; i++) {
            // replace changes every occurrence, so one call handles repeated names.
            date = date.replace(MONTHS[i], BANGLA_MONTHS[i]);
        }
        for (int i = 0; i < WEEK_DAYS.length; i++) {
            date = date.replace(WEEK_DAYS[i], BANGLA_WEEK_DAYS[i]);
        }
        return date;
    }

    /**
     * Today as "Saturday, 12 October 2024".
     */
    public static String getMyCurrentDate() {
        // Locale.ENGLISH keeps the names English, so getBanglaMonthWeek can swap them out.
        return formatDate(Calendar.getInstance(), "EEEE, d MMMM yyyy");
    }

    public static String getMySelectedDate(int day, int month, int year) {
        return formatDate(getCalendar(day, month, year), "EEEE, d MMMM yyyy");
    }

    /**
     * A short date for the notification, e.g. "Sat, 12 Oct 2024".
     */
    public static String getNotificationDate(int day, int month, int year) {
        return formatDate(getCalendar(day, month, year), "EEE, d MMM yyyy");
    }

    private static Calendar getCalendar(int day, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time of day, so the result is midnight of the date; month is
        // 1-based here, and October (10) becomes Calendar's 9.
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar;
    }

    private static String formatDate(Calendar calendar, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(calendar.getTime());
    }

    /**
     * True while the 24-hour time now lies between midnight and the 24-hour time end (sunset).
     */
    public static boolean isTimeBetweenTwoTime(String end, String now) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        try {
            // Both strings parse onto the same default date, so only the clock time is compared.
            // before is strict, so now equal to end gives false; now "05:30" and end "18:10" gives
            // true.
            return format.parse(getEnglishNumber(now)).before(format.parse(getEnglishNumber(end)));
        } catch (ParseException e) {
            e.printStackTrace();
            // A string that does not parse counts as not between.
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return com.sylalor.necessary.utils.Utils.isNetworkAvailable(context);
    }

    public static boolean isAllPermissionsGranted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            // One missing permission is enough to return false; an empty array returns true.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when all permissions are granted; otherwise asks for them under requestCode.
     */
    public static boolean checkPermissions(Activity activity, String[] permissions, int requestCode) {
        if (isAllPermissionsGranted(activity, permissions)) {
            return true;
        }
        // The request runs asynchronously, and the answer arrives in the activity's
        // onRequestPermissionsResult under requestCode.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return false;
    }

    /**
     * Tells why a permission is needed; its action opens the app's system settings, whose result
     * comes back to the activity under requestCode.
     */
    public static void setSnackbarPermission(final Activity activity, View view, String message, final int requestCode) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG)
                .setAction(activity.getString(R.string.prayer_allow), v -> {
                    // The package URI opens this app's own details page.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    // Using a result call lets onActivityResult check the permissions again when
                    // the user comes back.
                    activity.startActivityForResult(intent, requestCode);
                })
                .show();
    }

    public static int getStatusBarHeight(Activity activity) {
        return com.sylalor.necessary.utils.Utils.getStatusBarHeight(activity);
    }

    /**
     * Loads an interstitial when online and shows it as soon as it arrives, once per home screen.
     */
    public static void checkAdMobInternetAndShow(final Activity activity) {
        com.sylalor.necessary.utils.Utils.showAdvertisement(activity);
        final InterstitialAd interstitialAd = com.sylalor.necessary.utils.Utils.iAd;
        // With no interstitial there is nothing to listen to, so the method returns quietly.
        if (interstitialAd == null) {
            return;
        }
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // SHOW_MAIN_AD going from 0 to 1 lets only the first ad that loads be shown. The
                // isFinishing check keeps the ad from showing over a closing activity.
                if (Constants.SHOW_MAIN_AD == 0 && !activity.isFinishing()) {
                    interstitialAd.show();
                    Constants.SHOW_MAIN_AD = 1;
                }
            }
        });
    }

    public static void showToast(Activity activity, String message, int duration) {
        Toast.makeText(activity, message, duration).show();
    }
}
