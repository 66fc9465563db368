/*
 * Checks the prayer times against solar, an independent implementation of NOAA's solar position
 * formulas. PrayTime itself is tested for two methods at two places. The home panel is tested with
 * its date picker, Hijri date, ongoing notification and salat settings, and the 30-day list is
 * tested too. Shown times are read through text, which turns Bengali digits into Latin ones.
 * assertNear compares them in minutes modulo 12 hours, within one minute. PlaceTest reuses
 * savePlace and assertPanel.
 */
package com.sylalor.prayerTimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.sylalor.AppFlow;
import com.sylalor.quran_bangla.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PrayerTimesTest {

    /**
     * Each place is {latitude, longitude, UTC offset in hours}. London's 0 holds for the March
     * dates; the June check looks only at missing times.
     */
    static final double[] DHAKA = {23.8103, 90.4125, 6}, LONDON = {51.5074, -0.1278, 0};

    /** Known Hijri (tabular) dates: 10, 11 and 12 March 2024 are 29 Sha'ban, 1 and 2 Ramadan 1445. */
    private static final String[] HIJRI_MARCH_2024 = {"২৯ শাবান ১৪৪৫ হিঃ", "১ রমজান ১৪৪৫ হিঃ", "২ রমজান ১৪৪৫ হিঃ"};

    @Test
    public void timesFollowPlaceAndMethod() {
        // getInstance keeps the current time of day; only the year, month (zero-based constant)
        // and day are set.
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.MARCH, 11);
        for (double[] place : new double[][]{DHAKA, LONDON}) {
            PrayTime karachi = new PrayTime();
            karachi.setCalcMethod(PrayTime.Karachi);
            karachi.setAsrJuristic(PrayTime.Hanafi);
            PrayTime isna = new PrayTime();
            isna.setCalcMethod(PrayTime.ISNA);
            ArrayList<String> k = karachi.getPrayerTimes(day, place[0], place[1], place[2]);
            ArrayList<String> i = isna.getPrayerTimes(day, place[0], place[1], place[2]);
            // Karachi means 18° for both Fajr and Isha, and Hanafi means an Asr shadow factor of
            // 2. ISNA means 15° with a shadow factor of 1.
            double[] kSun = solar(LocalDate.of(2024, 3, 11), place, 18, 18, 2);
            double[] iSun = solar(LocalDate.of(2024, 3, 11), place, 15, 15, 1);
            // Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha
            int[] slot = {0, 1, 2, 3, 4, 4, 5};
            // The seven PrayTime outputs map onto solar's six events, with Sunset and Maghrib both
            // on the sunset event and no offset.
            for (int n = 0; n < 7; n++) {
                assertNear(kSun[slot[n]], k.get(n), 0);
                assertNear(iSun[slot[n]], i.get(n), 0);
            }
        }
    }

    @Test
    public void panelDatePickerHijriAndNotification() throws Exception {
        savePlace("ঢাকা", DHAKA, "BD");
        FirstActivity home = AppFlow.home();
        assertPanel(home, LocalDate.now(), DHAKA, 18, 18, 2);

        // Picking a date must move the whole panel to that day, so it is checked against solar for
        // the chosen date rather than for today.
        pickDate(home, 2024, Calendar.MARCH, 11);
        assertPanel(home, LocalDate.of(2024, 3, 11), DHAKA, 18, 18, 2);
        assertEquals("সোমবার, ১১ মার্চ ২০২৪ ইং", raw(home, R.id.tv_english_date));
        // Bangladesh's day lags the tabular calendar by one until sunset.
        assertEquals(HIJRI_MARCH_2024[beforeSunset(home) ? 0 : 1], raw(home, R.id.tv_arabic_date));

        // The ongoing notification shows today's date and times once the date changes.
        home.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        // After ACTION_DATE_CHANGED and an idle, the ongoing notification with id 1 is inflated
        // through its RemoteViews to read what it shows.
        AppFlow.idle();
        Notification notification = shadowOf(home.getSystemService(NotificationManager.class)).getNotification(1);
        View shown = notification.contentView.apply(RuntimeEnvironment.getApplication(), null);
        // The expected date uses the pattern "EEE, d MMM yyyy" in English, upper-cased.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("EEE, d MMM yyyy", Locale.ENGLISH)).toUpperCase(Locale.US),
                ((TextView) shown.findViewById(R.id.tvDate)).getText().toString());
        double[] today = solar(LocalDate.now(), DHAKA, 18, 18, 2);
        assertNear(today[0], text(shown, R.id.tvFajrTime), 0);
        // Dhuhr and Maghrib get one minute of tolerance here because the panel shows them one
        // minute after the computed time.
        assertNear(today[2], text(shown, R.id.tvJuhrTime), 1);
        assertNear(today[3], text(shown, R.id.tvAsrTime), 0);
        assertNear(today[4], text(shown, R.id.tvMagribTime), 1);
        assertNear(today[5], text(shown, R.id.tvIshaTime), 0);
    }

    @Test
    public void settingsChangeThePanel() throws Exception {
        savePlace("London, United Kingdom", LONDON, "GB");
        FirstActivity home = AppFlow.home();
        pickDate(home, 2024, Calendar.MARCH, 11);
        // A GB place starts with 18° Fajr, 17° Isha and a shadow factor of 1, unlike Dhaka's 18,
        // 18, 2.
        assertPanel(home, LocalDate.of(2024, 3, 11), LONDON, 18, 17, 1);

        home.findViewById(R.id.layoutSettings).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_salat_settings).performClick();
        Activity settings = AppFlow.waitForNext(home);
        // Items are chosen by their index in each setting's list. Together these give 18, 18, 2
        // with no high-latitude rule and a Hijri adjustment of plus one day.
        choose(settings, R.id.layout_calculation_method, 1);
        choose(settings, R.id.layout_calculate_asr_time, 1);
        choose(settings, R.id.layout_latitude_adjustment, 0);
        choose(settings, R.id.layout_hijri_date_adjustment, 2);
        assertEquals(settings.getString(R.string.plus_one_day), raw(settings, R.id.tv_hijri_date_adjustment_value));
        settings.onBackPressed();
        // The home screen is paused and resumed by hand so that its panel is rebuilt from the
        // saved settings once the settings screen is gone.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        AppFlow.idle();

        // Midsummer in London: without a high-latitude rule an 18° twilight never comes.
        pickDate(home, 2024, Calendar.JUNE, 21);
        // With no high-latitude rule, solar gives NaN for Fajr and Isha at midsummer; the panel
        // shows dashes and toasts salat_time_error.
        assertEquals("--:--", text(home, R.id.tvFajrTime));
        assertEquals("--:--", text(home, R.id.tvIshaTime));
        assertEquals(home.getString(R.string.salat_time_error), ShadowToast.getTextOfLatestToast());
        pickDate(home, 2024, Calendar.MARCH, 11);
        assertPanel(home, LocalDate.of(2024, 3, 11), LONDON, 18, 18, 2);
        // The plus one day shifts the expected Hijri date one entry later than the Bangladesh case
        // above.
        assertEquals(HIJRI_MARCH_2024[beforeSunset(home) ? 1 : 2], raw(home, R.id.tv_arabic_date));
    }

    @Test
    public void thirtyDayListStartsToday() throws Exception {
        savePlace("ঢাকা", DHAKA, "BD");
        FirstActivity home = AppFlow.home();
        home.findViewById(R.id.layoutSalat).performClick();
        Activity days = AppFlow.waitForNext(home);
        AppFlow.idle();
        assertEquals("ঢাকা", text(days, R.id.tvPlaceName));
        RecyclerView list = days.findViewById(R.id.rvPrayerTimes);
        // The list always holds 30 days, starting from today.
        assertEquals(30, list.getAdapter().getItemCount());
        // A 60000-pixel-tall box makes all 30 rows lay out, so the view holder for position 29
        // exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 60000);
        for (int n : new int[]{0, 29}) {
            View row = list.findViewHolderForAdapterPosition(n).itemView;
            LocalDate date = LocalDate.now().plusDays(n);
            // Row n shows its number n + 1 and its date, for example "1 (dd MMM, yyyy)" for today.
            assertEquals((n + 1) + " (" + date.format(DateTimeFormatter.ofPattern("dd MMM, yyyy", Locale.ENGLISH)) + ")", text(row, R.id.tvDate));
            double[] sun = solar(date, DHAKA, 18, 18, 2);
            assertNear(sun[0], text(row, R.id.tvFajr), 0);
            assertNear(sun[3], text(row, R.id.tvAsar), 0);
            assertNear(sun[4], text(row, R.id.tvMagrib), 1);
        }
    }

    static void savePlace(String name, double[] place, String country) {
        // commit writes synchronously, so the place is stored before AppFlow.home reads it. The
        // coordinates are stored as floats, which is far below a minute of error.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("city_name", name).putFloat("latitude", (float) place[0]).putFloat("longitude", (float) place[1])
                .putFloat("timezone", (float) place[2]).putString("country_code", country).commit();
    }

    private static void pickDate(FirstActivity home, int year, int month, int day) throws Exception {
        // Clicking the app bar opens a DatePickerDialog in a fragment tagged "Theme 4". updateDate
        // followed by the positive button acts like a user's choice, and idling lets the panel
        // recompute.
        home.findViewById(R.id.app_bar).performClick();
        AppFlow.idle();
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) home.getFragmentManager().findFragmentByTag("Theme 4")).getDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.idle();
    }

    private static void choose(Activity settings, int row, int item) throws Exception {
        settings.findViewById(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The list item is clicked with a null view, passing the index as both the position and
        // the id.
        dialog.getListView().performItemClick(null, item, item);
        AppFlow.idle();
    }

    /** The panel's Sahri, Fajr, Sunrise, Ishraq, Diprohor, Dhuhr, Asr, Sunset, Maghrib and Isha with their offsets. */
    static void assertPanel(Activity home, LocalDate date, double[] place, double fajr, double isha, int shadow) {
        // Each entry is a solar event plus an offset in minutes. Sahri is Fajr − 8, Ishraq is
        // Sunrise + 15, Diprohor is noon − 2, and Dhuhr and Maghrib each add 1. For example, a
        // computed sunrise of 6:20 expects Ishraq at 6:35.
        double[] sun = solar(date, place, fajr, isha, shadow);
        int[] ids = {R.id.tvSahriTime, R.id.tvFajrTime, R.id.tvSunriseTime, R.id.tvIshraqTime, R.id.tvDiprohorTime,
                R.id.tvJuhrTime, R.id.tvAsrTime, R.id.tvSunsetTime, R.id.tvMagribTime, R.id.tvIshaTime};
        int[] slot = {0, 0, 1, 1, 2, 2, 3, 4, 4, 5};
        int[] offset = {-8, 0, -1, 15, -2, 1, 0, 0, 1, 0};
        for (int n = 0; n < ids.length; n++) {
            assertNear(sun[slot[n]], text(home, ids[n]), offset[n]);
        }
    }

    private static boolean beforeSunset(Activity home) {
        String[] sunset = text(home, R.id.tvSunsetTime).split(":");
        // The shown sunset is read as an afternoon time: "6:05" becomes 18:05 through 6 % 12 + 12.
        // The test compares the current clock with the sunset of the panel's date.
        return LocalTime.now().isBefore(LocalTime.of(Integer.parseInt(sunset[0]) % 12 + 12, Integer.parseInt(sunset[1])));
    }

    static String raw(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** A TextView's text with Bengali digits turned into Latin ones. */
    static String text(View root, int id) {
        // The Bengali digits ০ to ৯ are contiguous code points, so subtracting ০ gives each
        // digit's value.
        StringBuilder text = new StringBuilder(((TextView) root.findViewById(id)).getText());
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) >= '০' && text.charAt(i) <= '৯') text.setCharAt(i, (char) ('0' + text.charAt(i) - '০'));
        }
        return text.toString();
    }

    /** A shown "hh:mm" (12- or 24-hour) within a minute of the computed local hours plus offset minutes. */
    static void assertNear(double hours, String shown, int offset) {
        // A NaN time means the sun never reaches that angle, and the screen must show dashes
        // instead of a time.
        if (Double.isNaN(hours)) {
            assertTrue(shown, shown.contains("--"));
            return;
        }
        String[] hm = shown.split(":");
        // The difference is taken modulo 720 minutes so that 12- and 24-hour displays both pass.
        // Java's % keeps the sign, so both |diff| and 720 − |diff| are tried. Example: shown
        // "6:05" against 18.1 hours (18:06) gives 365 − 1086 = −721, and −721 % 720 = −1, which
        // passes.
        double diff = (Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]) - hours * 60 - offset) % 720;
        assertTrue(shown + " vs " + hours, Math.min(Math.abs(diff), 720 - Math.abs(diff)) <= 1);
    }

    /**
     * Local clock hours of Fajr, Sunrise, Dhuhr, Asr (shadow factor 1 or 2), Sunset and Isha at
     * {lat, lng, timezone}, from NOAA's solar position formulas; NaN when the sun never gets there.
     */
    static double[] solar(LocalDate date, double[] place, double fajr, double isha, int shadow) {
        // Each event starts from a guess of noon and is refined three times, each pass recomputing
        // the sun's position at the previous estimate. A NaN stops the refining early and is
        // returned as it is.
        double lat = place[0];
        double[] result = new double[6];
        double[] altitude = {-fajr, -0.833, 0, 0, -0.833, -isha};
        for (int event = 0; event < 6; event++) {
            double t = 12;
            for (int pass = 0; pass < 3 && !Double.isNaN(t); pass++) {
                // epochDay + 2440587.5 is the Julian day at 0h UT. Subtracting the UTC offset from
                // t turns local hours into UT, and the result becomes Julian centuries since
                // J2000.
                double jc = (date.toEpochDay() + 2440587.5 + (t - place[2]) / 24 - 2451545) / 36525;
                double l0 = (280.46646 + jc * (36000.76983 + jc * 0.0003032)) % 360;
                double m = 357.52911 + jc * (35999.05029 - 0.0001537 * jc);
                double e = 0.016708634 - jc * (0.000042037 + 0.0000001267 * jc);
                double c = sin(m) * (1.914602 - jc * (0.004817 + 0.000014 * jc)) + sin(2 * m) * (0.019993 - 0.000101 * jc) + sin(3 * m) * 0.000289;
                double omega = 125.04 - 1934.136 * jc;
                double lambda = l0 + c - 0.00569 - 0.00478 * sin(omega);
                double eps = 23 + (26 + (21.448 - jc * (46.815 + jc * (0.00059 - jc * 0.001813))) / 60) / 60 + 0.00256 * cos(omega);
                double decl = Math.toDegrees(Math.asin(sin(eps) * sin(lambda)));
                double y = Math.pow(Math.tan(Math.toRadians(eps / 2)), 2);
                double eot = 4 * Math.toDegrees(y * sin(2 * l0) - 2 * e * sin(m) + 4 * e * y * sin(m) * cos(2 * l0)
                        - 0.5 * y * y * sin(4 * l0) - 1.25 * e * e * sin(2 * m));
                // Local solar noon in hours, for example 12 + 6 − 90.4125/15 ≈ 11.97 for Dhaka
                // before the equation of time.
                double noon = 12 + place[2] - place[1] / 15 - eot / 60;
                if (event == 3) {
                    // The Asr altitude is atan(1 / (shadow + tan|lat − decl|)). At Dhaka with a
                    // declination near 0 and a shadow factor of 1, this gives atan(1/1.441) ≈
                    // 34.8°.
                    altitude[3] = Math.toDegrees(Math.atan(1 / (shadow + Math.tan(Math.toRadians(Math.abs(lat - decl))))));
                }
                // The hour angle is in hours (degrees / 15). acos of a value outside −1..1 gives
                // NaN, which is how the polar-twilight case arises.
                double hour = Math.toDegrees(Math.acos((sin(altitude[event]) - sin(lat) * sin(decl)) / (cos(lat) * cos(decl)))) / 15;
                // Fajr and Sunrise fall before noon, Dhuhr is noon itself, and Asr, Sunset and
                // Isha fall after it.
                t = event == 2 ? noon : event < 2 ? noon - hour : noon + hour;
            }
            result[event] = t;
        }
        return result;
    }

    private static double sin(double degrees) {
        // Both helpers take degrees, matching the NOAA formulas above.
        return Math.sin(Math.toRadians(degrees));
    }

    private static double cos(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }
}
