/*
 * Computes the seven daily times for a date and place by turning the stored method, Asr and
 * latitude settings into adhan CalculationParameters, then replacing some adhan results with times
 * taken straight from solar hour angles. The setters and tune only store values, and
 * getPrayerTimes reads all of them, so they must be called first. The offsets array is indexed in
 * step with the returned list. Each time is moved by its offset in minutes and printed in a
 * fixed-offset zone built from the timezone argument.
 */
package com.sylalor.prayerTimes;

import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.HighLatitudeRule;
import com.batoulapps.adhan.Madhab;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.CalendarUtil;
import com.batoulapps.adhan.data.DateComponents;
import com.batoulapps.adhan.data.TimeComponents;
import com.batoulapps.adhan.internal.SolarTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;

/**
 * Prayer times for one day and place: Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib and Isha. The
 * astronomy comes from the adhan library; this class maps the app's settings onto it.
 */
public class PrayTime {

    // Calculation methods (stored in preferences, so the values must not change)
    public static final int Jafari = 0;
    public static final int Karachi = 1;
    public static final int ISNA = 2;
    public static final int MWL = 3;
    public static final int Makkah = 4;
    public static final int Egypt = 5;
    public static final int Tehran = 6;
    public static final int Custom = 7;

    // Asr juristic methods
    public static final int Shafii = 0;
    public static final int Hanafi = 1;

    // Adjusting methods for higher latitudes
    public static final int None = 0;
    public static final int MidNight = 1;
    public static final int OneSeventh = 2;
    public static final int AngleBased = 3;

    // 12-hour format without the am/pm suffix
    public static final int Time12NS = 1;

    private static final String INVALID_TIME = "-----";

    private int calcMethod = MWL;
    private int asrJuristic = Shafii;
    private int adjustHighLats = None;
    /**
     * Defaults to 0, which format treats as 24-hour "HH:mm"; only Time12NS selects the 12-hour
     * pattern.
     */
    private int timeFormat;
    /**
     * Holds seven zeros until tune is called; getPrayerTimes reads offsets[0] to offsets[6], so a
     * tuned array needs at least seven entries.
     */
    private int[] offsets = new int[7];

    public void setCalcMethod(int calcMethod) {
        this.calcMethod = calcMethod;
    }

    public void setAsrJuristic(int asrJuristic) {
        this.asrJuristic = asrJuristic;
    }

    public void setAdjustHighLats(int adjustHighLats) {
        this.adjustHighLats = adjustHighLats;
    }

    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }

    /**
     * Minutes added to each of the seven times, in the order getPrayerTimes returns them.
     */
    public void tune(int[] offsetTimes) {
        // Cloning keeps later changes to the caller's array from shifting the times.
        offsets = offsetTimes.clone();
    }

    /**
     * The seven times of the calendar's day at the given place, formatted for a time zone of
     * timezone hours from UTC. A time that cannot be found there (e.g. polar day or night, or a
     * twilight angle never reached without a latitude rule) contains "--".
     */
    public ArrayList<String> getPrayerTimes(Calendar date, double latitude, double longitude, double timezone) {
        Coordinates coordinates = new Coordinates(latitude, longitude);
        // Calendar months start at 0 and DateComponents months at 1, so October (9) becomes 10.
        DateComponents day = new DateComponents(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));

        // getParameters builds a new object on every call, so setting madhab and the latitude rule
        // here changes nothing that is shared.
        CalculationParameters params = getParameters();
        params.madhab = asrJuristic == Hanafi ? Madhab.HANAFI : Madhab.SHAFI;
        // None and MidNight both end in MIDDLE_OF_THE_NIGHT; for None, Fajr and Isha are
        // recomputed below without any rule.
        if (adjustHighLats == OneSeventh) {
            params.highLatitudeRule = HighLatitudeRule.SEVENTH_OF_THE_NIGHT;
        } else if (adjustHighLats == AngleBased) {
            params.highLatitudeRule = HighLatitudeRule.TWILIGHT_ANGLE;
        } else {
            params.highLatitudeRule = HighLatitudeRule.MIDDLE_OF_THE_NIGHT;
        }
        PrayerTimes prayerTimes = new PrayerTimes(coordinates, day, params);

        Date fajr = prayerTimes.fajr;
        Date isha = prayerTimes.isha;
        Date maghrib = prayerTimes.maghrib;
        // Gives hour angles for any sun depression on the same day and place; a negative angle
        // means below the horizon.
        SolarTime solarTime = new SolarTime(day, coordinates);
        if (adjustHighLats == None) {
            // Without a rule, a twilight angle the sun never reaches gives no time.
            fajr = solarTime(day, solarTime.hourAngle(-params.fajrAngle, false));
            // Makkah passes the int 90, which picks the interval constructor, so its Isha keeps
            // the library's interval-based value and is not recomputed.
            if (params.ishaInterval == 0) {
                isha = solarTime(day, solarTime.hourAngle(-params.ishaAngle, true));
            }
        }
        // Jafari and Tehran take Maghrib when the sun is 4 and 4.5 degrees below the horizon.
        if (calcMethod == Jafari || calcMethod == Tehran) {
            maghrib = solarTime(day, solarTime.hourAngle(calcMethod == Jafari ? -4.0 : -4.5, true));
        }

        // Slot 4 (Sunset) is the library's Maghrib, and slot 5 is Maghrib, which differs from it
        // only for Jafari and Tehran; this order is also the order of offsets.
        Date[] times = {fajr, prayerTimes.sunrise, prayerTimes.dhuhr, prayerTimes.asr, prayerTimes.maghrib, maghrib, isha};
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < times.length; i++) {
            // The adhan library gives no times at all for a day without sunrise or sunset.
            if (prayerTimes.sunrise == null || times[i] == null) {
                result.add(INVALID_TIME);
            } else {
                // An offset of 2 turns 05:10 into 05:12 before formatting; a negative offset moves
                // the time earlier.
                result.add(format(CalendarUtil.add(times[i], offsets[i], Calendar.MINUTE), timezone));
            }
        }
        return result;
    }

    private CalculationParameters getParameters() {
        // The two numbers are the Fajr and Isha angles in degrees; Custom and unknown values fall
        // back to the MWL pair.
        switch (calcMethod) {
            case Jafari:
                return new CalculationParameters(16.0, 14.0);
            case Karachi:
                return new CalculationParameters(18.0, 18.0);
            case ISNA:
                return new CalculationParameters(15.0, 15.0);
            case Makkah:
                return new CalculationParameters(18.5, 90);
            case Egypt:
                return new CalculationParameters(19.5, 17.5);
            case Tehran:
                return new CalculationParameters(17.7, 14.0);
            case MWL:
            case Custom:
            default:
                return new CalculationParameters(18.0, 17.0);
        }
    }

    private static Date solarTime(DateComponents day, double hourAngle) {
        // When the sun never reaches the angle the hour angle is not a number, fromDouble returns
        // null, and the slot becomes INVALID_TIME.
        TimeComponents time = TimeComponents.fromDouble(hourAngle);
        // roundedMinute rounds to the nearest minute, as the library's own times are.
        return time == null ? null : CalendarUtil.roundedMinute(time.dateComponents(day));
    }

    private String format(Date time, double timezone) {
        // Without an am/pm marker, 13:05 prints as "01:05".
        SimpleDateFormat format = new SimpleDateFormat(timeFormat == Time12NS ? "hh:mm" : "HH:mm", Locale.US);
        // Hours become milliseconds, so 5.5 gives 19,800,000; a SimpleTimeZone built this way has
        // no daylight saving, and "UTC" is only its ID.
        format.setTimeZone(new SimpleTimeZone((int) Math.round(timezone * 3600000), "UTC"));
        return format.format(time);
    }
}
