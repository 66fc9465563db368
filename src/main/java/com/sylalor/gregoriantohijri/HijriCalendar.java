/*
 * Converts one Gregorian date to a Hijri date in the constructor and formats it with Bengali month
 * names. The conversion uses ICU's IslamicCalendar in its civil (tabular) mode, so the result is
 * arithmetic and does not follow moon sightings.
 */
package com.sylalor.gregoriantohijri;

import android.icu.util.IslamicCalendar;

import java.util.GregorianCalendar;

/**
 * The Hijri (tabular Islamic) date of a Gregorian date, with Bengali month names.
 */
public class HijriCalendar {

    private static final String[] MONTHS = {"মহররম", "সফর", "রবিউল আউয়াল", "রবিউস সানি", "জমাদিউল আউয়াল",
            "জমাদিউস সানি", "রজব", "শাবান", "রমজান", "শাওয়াল", "জিলকদ", "জিলহজ"};

    private final int day, month, year;

    /**
     * month is 1 to 12. A day outside the month (e.g. 0 or 32) rolls over into the month before
     * or after.
     */
    public HijriCalendar(int year, int month, int day) {
        // Starts on day 1 at noon and then adds the days, so the platform normalises out-of-range
        // days: (2024, 3, 0) becomes 29 February.
        GregorianCalendar gregorian = new GregorianCalendar(year, month - 1, 1, 12, 0);
        gregorian.add(GregorianCalendar.DAY_OF_MONTH, day - 1);
        IslamicCalendar islamic = new IslamicCalendar();
        // The civil calculation is purely arithmetic, so a given Gregorian day always maps to the
        // same Hijri day.
        islamic.setCalculationType(IslamicCalendar.CalculationType.ISLAMIC_CIVIL);
        islamic.setTime(gregorian.getTime());
        this.day = islamic.get(IslamicCalendar.DAY_OF_MONTH);
        // IslamicCalendar months are zero-based, which matches the MONTHS index directly.
        this.month = islamic.get(IslamicCalendar.MONTH);
        this.year = islamic.get(IslamicCalendar.YEAR);
    }

    /**
     * "day month year", e.g. "7 সফর 1441".
     */
    public String getHicriTakvim() {
        return day + " " + MONTHS[month] + " " + year;
    }
}
